/*
 * Writes log lines under one tag only while AppConfig.IS_DEBUGMODE is on. Each level method passes
 * its message through String.valueOf, so a null message logs as "null". The request helpers append
 * splitUrl's query string to the URL and log the result at info level.
 */
package com.belrefen.util;

import android.util.Log;

import com.belrefen.constant.AppConfig;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 日志，仅在 AppConfig.IS_DEBUGMODE 时输出
 */
public final class MyLog {

	private static final String TAG = "gdwx";

	public static void v(String msg) {
		if (AppConfig.IS_DEBUGMODE) Log.v(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		if (AppConfig.IS_DEBUGMODE) Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		if (AppConfig.IS_DEBUGMODE) Log.i(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		if (AppConfig.IS_DEBUGMODE) Log.w(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		if (AppConfig.IS_DEBUGMODE) Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String msg, Throwable tr) {
		if (AppConfig.IS_DEBUGMODE) Log.e(TAG, String.valueOf(msg), tr);
	}

	/** 类名.方法名(L:行号) */
	public static String generateTag(StackTraceElement caller) {
		String className = caller.getClassName();
		// Keeps only the simple class name: for a.b.Foo the substring after the last dot is Foo,
		// and with no dot, -1 + 1 keeps the whole name.
		className = className.substring(className.lastIndexOf('.') + 1);
		return className + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
	}

	/** 请求地址和参数 */
	public static void l(String url, Map<String, String> map) {
		i("URL:" + url + splitUrl(map));
	}

	public static void showReqLog(String url, Map<String, String> map) {
		l(url, map);
	}

	/** 请求地址、参数和返回结果 */
	public static void showLog(Map<String, String> map, String url, String result) {
		i("URL:" + url + splitUrl(map) + "\n" + result);
	}

	/** 参数拼成 "?k1=v1&k2=v2"（值按 UTF-8 编码）；空表返回 "" */
	public static String splitUrl(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				// The first entry gets '?' and later ones '&'. Keys are appended as they are, only
				// values are URL-encoded, and a null value becomes the text null.
				sb.append(sb.length() == 0 ? '?' : '&').append(entry.getKey()).append('=');
				try {
					sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				} catch (Exception e) {
					sb.append(entry.getValue());
				}
			}
		}
		return sb.toString();
	}
}
