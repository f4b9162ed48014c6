package com.belrefen.db.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrefen.db.shared.SharderManager;

/**
 * Reads and writes the app's settings in the same preferences file as SharderManager, so the
 * keys (studentId, sessionId, projectId, ...) are the ones the rest of the app uses. The several
 * names of the string getter and setter are the ones the screens call; they do the same.
 */
public class PrefsHelper {

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(SharderManager.SP_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getPrefs(Context context) {
		return getPreferences(context);
	}

	public static String getString(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static String getStoredString(Context context, String key, String defValue) {
		return getString(context, key, defValue);
	}

	public static String getOptional(Context context, String key, String defValue) {
		return getString(context, key, defValue);
	}

	public static String readString(Context context, String key, String defValue) {
		return getString(context, key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static void saveString(Context context, String key, String value) {
		putString(context, key, value);
	}

	public static void putInt(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}
}
