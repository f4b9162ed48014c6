package com.garbenor.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import java.util.regex.Pattern;

/**
 * Small helpers of the old screens: input checks, the SDK level, dialogs.
 */
public class SystemUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	private static long lastClickTime;

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** An 11-digit mainland mobile number. */
	public static boolean isMobileNum(String s) {
		return s != null && MOBILE.matcher(s.trim()).matches();
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s.trim()).matches();
	}

	/** True when called again within 800 ms of the last call that passed. */
	public static boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < 800) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/** Makes a shown dialog 4/5 of the screen width. */
	public static void setDialogWidth(Context c, Dialog d) {
		WindowManager.LayoutParams lp = d.getWindow().getAttributes();
		lp.width = c.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		d.getWindow().setAttributes(lp);
	}

	/** Dismisses the dialog if there is one; a dialog whose window is gone is ignored. */
	public static void dismissProgressDialog(ProgressDialog pd) {
		if (pd != null) {
			try {
				pd.dismiss();
			} catch (Exception e) {
			}
		}
	}
}
