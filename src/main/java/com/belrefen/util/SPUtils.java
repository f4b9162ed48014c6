/*
 * Stores and reads strings in private SharedPreferences files chosen by name. put saves through
 * apply, and get returns defValue when the key is missing.
 */
package com.belrefen.util;

import android.content.Context;

/**
 * 按文件名分开保存的 SharedPreferences 字符串
 */
public final class SPUtils {

	public static void put(Context context, String fileName, String key, String value) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static Object get(Context context, String fileName, String key, String defValue) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
	}
}
