package com.belrefen.net;

/**
 * 常用的常量
 * 
 */
public class HttpContants {
	/**
	 * 默认连接超时连接20s
	 */
	public static final int DEFAULT_CONNECTION_TIMEOUT = 20000;
	/**
	 * 默认的阻塞时间20s
	 */
	public static final int DEFAULT_READ_TIMEOUT = 20000;
}
