package com.garbenor.utils;

import android.content.Context;

import java.io.File;

/**
 * Clears the app's stored data before a new version is installed.
 */
public class DataCleanManager {

	/** Deletes every file under data/data/<package>/shared_prefs. */
	public static void cleanSharedPreference(Context context) {
		File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
