/*
 * Global settings: the server and update-file addresses, a support number, and switches for debug
 * logging, statistics and a debug mode. The non-final fields can be changed at run time.
 * GdwxApplication reads statistics.
 */
package com.garbenor.gdwx.cosnt;

public class AppConfig {

	/**
	 * 配置服务器地址
	 */
	public static final String BASE_URL = "http://api.app.example/";

	/**
	 * 配置客服电话
	 */
	public static String GDWX_QQ = "4000000001";

	/**
	 * 配置更新路径
	 */
	public static final String UPDATE = "http://api.app.example/AppConfig/gdwx3/Version.xml";


	/**
	 * 是否提供调试LOG
	 */
	public static boolean myLog = false;

	
	/**
	 * 统计配置
	 * */
	public static boolean statistics = true;

	public static boolean TENCENT_DEBUG = false;

}
