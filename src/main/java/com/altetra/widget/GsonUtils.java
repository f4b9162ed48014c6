/*
 * Wraps one shared Gson instance; fromJson and toObject perform the same parse, and toJson
 * serialises any object.
 */
package com.altetra.widget;

import com.google.gson.Gson;

/**
 * Gson 的 JSON 与对象互转
 */
public final class GsonUtils {

	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}

	public static <T> T toObject(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}

	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}
}
