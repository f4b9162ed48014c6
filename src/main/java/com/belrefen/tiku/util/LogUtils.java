/*
 * Forwards question-bank debug and info messages, and request URLs with parameters, straight to
 * MyLog.
 */
package com.belrefen.tiku.util;

import com.belrefen.util.MyLog;

import java.util.Map;

/**
 * 题库日志
 */
public final class LogUtils {

	public static void d(String msg) {
		MyLog.d(msg);
	}

	public static void i(String msg) {
		MyLog.i(msg);
	}

	public static void l(String url, Map<String, String> map) {
		MyLog.l(url, map);
	}
}
