/*
 * Collects small static helpers for the question bank: cancelling pending requests or tasks of
 * several kinds, hiding the keyboard, converting dp and reading screen size, reading the app
 * version, checking installed packages, testing for blank strings, and formatting query strings
 * and times. The two version getters share one package lookup that yields null on failure, which
 * they turn into 0 or "".
 */
package com.belrefen.tiku.util.pub;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import com.belrefen.tiku.util.network.AbsNetThread;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpJsonReq;
import com.belrefen.util.network.AbsOkHttpReq;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 题库常用方法
 */
public final class Utils {

	/** 取消请求：OkHttp 请求、题库线程、AsyncTask；其它对象调用其 close() */
	public static void closeTask(Object task) {
		if (task == null) {
			return;
		}
		// The first matching type decides the cancel call. Any other object is tried for a public
		// no-argument close() through reflection, and both a missing method and an exception
		// inside close() are ignored.
		if (task instanceof AbsOkHttpReq) {
			((AbsOkHttpReq) task).cancel();
		} else if (task instanceof AbsOkHttpJsonReq) {
			((AbsOkHttpJsonReq) task).cancel();
		} else if (task instanceof AbsNetThread) {
			((AbsNetThread) task).cancel();
		} else if (task instanceof com.belrefen.tiku.util.framework.AbsNetTask) {
			((com.belrefen.tiku.util.framework.AbsNetTask) task).cancel();
		} else if (task instanceof AsyncTask) {
			((AsyncTask<?, ?, ?>) task).cancel(true);
		} else {
			try {
				task.getClass().getMethod("close").invoke(task);
			} catch (Exception e) {
				// 没有 close()
			}
		}
	}

	public static void closeTasks(Object... tasks) {
		for (Object task : tasks) {
			closeTask(task);
		}
	}

	public static void closeSoftInput(Activity act) {
		// Without a focused view there is no window token to pass, so nothing is hidden.
		if (act.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
		}
	}

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus
		// 0.5 gives 5, where plain truncation would give 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 屏幕宽高（像素） */
	public static Point getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/** null、空串或 "null" */
	public static boolean isStringEmpty(String s) {
		// Also treats the literal text "null", as String.valueOf produces for a null, as empty.
		return TextUtils.isEmpty(s) || "null".equals(s);
	}

	/** 参数拼成 "?k1=v1&k2=v2" */
	public static String splitUrl(Map<String, String> params) {
		return MyLog.splitUrl(params);
	}

	/** seconds（秒）按 pattern 格式化 */
	public static String timeFormat(long seconds, String pattern) {
		// The seconds are multiplied into milliseconds for Date, and the default time zone
		// applies.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
	}
}
