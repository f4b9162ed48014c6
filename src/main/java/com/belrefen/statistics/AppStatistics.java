package com.belrefen.statistics;

/**
 * base statistics define, need implement for platform
 */
public interface AppStatistics {

	/**
	 * @param code
	 *            事件类型id
	 * @param param
	 *            自定义参数
	 */
	public void start(int code, Object param);

	/**
	 * 启动，进入
	 * 
	 * @param code
	 * @param p1
	 * @param p2
	 * @param param
	 */
	public void start(int code, String p1, String p2, String param);

	/**
	 * 停止，退出
	 * 
	 * @param code
	 * @param p1
	 * @param param
	 * @param paramd
	 */
	public void stop(int code, String p1, String param, String paramd);

	/**
	 * @param code
	 *            事件类型id
	 * @param param
	 *            自定义事件
	 */
	public void start(int code, String param);

	/**
	 * 停止事件
	 * 
	 * @param code
	 *            事件id
	 * @param param
	 *            自定义事件
	 */
	public void stop(int code, String param);

	/**
	 * @param name
	 *            事件名称
	 * @param param
	 *            参数（自定义属性）
	 */
	public void start(String name, String param);

	/**
	 * 停止事件
	 * 
	 * @param name
	 *            事件名称
	 * @param param
	 *            参数（自定义属性）
	 */
	public void stop(String name, String param);
}
