package com.belrefen.db.prefs;

import android.content.Context;

/**
 * The signed-in user's values (studentId, userImg, name, account, ...), kept with the other
 * settings in PrefsHelper's preferences file under the keys SharderManager reads them by.
 */
public class UserPrefs {

	public static void saveUserValue(Context context, String key, String value) {
		PrefsHelper.putString(context, key, value);
	}

	public static void saveString(Context context, String key, String value) {
		PrefsHelper.putString(context, key, value);
	}

	public static String getString(Context context, String key, String defValue) {
		return PrefsHelper.getString(context, key, defValue);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return PrefsHelper.getPreferences(context).getBoolean(key, defValue);
	}
}
