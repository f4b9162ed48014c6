package com.geetest.onepass;

import android.content.Context;

/**
 * Entry of the one-pass login for the login screen: sets up OnePassManager and cancels its
 * pending work when the screen closes.
 */
public class GOPGeetestUtils {

	private static GOPGeetestUtils instance;

	public static synchronized GOPGeetestUtils getInstance() {
		if (instance == null) {
			instance = new GOPGeetestUtils();
		}
		return instance;
	}

	private GOPGeetestUtils() {
	}

	public void init(Context context) {
		OnePassManager.getInstance().init(context);
	}

	public void cancelUtils() {
		OnePassManager.getInstance().cancel();
	}
}
