/*
 * Static helpers for device identity, screen size and orientation, notification permission and
 * settings, and a shared flag for the notification prompt. The version and MD5 calls delegate to
 * com.belrefen.tiku.util.pub classes.
 */
package com.belrefen.util.pub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.belrefen.tiku.util.pub.Md5Encrypt;

/**
 * 常用方法：设备、屏幕、版本、通知设置
 */
public final class Utils {

	/** 我的页里"打开通知"提示条未被关闭 */
	public static boolean notificationEnabled = true;

	public static String getAppVerName(Context context) {
		return com.belrefen.tiku.util.pub.Utils.getVersionName(context);
	}

	/** 设备号；读不到 IMEI 时用 ANDROID_ID */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			// Without permission this call throws. The exception is swallowed and id stays null.
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			// 没有权限
		}
		if (id == null) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// ANDROID_ID can also be null, so the result is never null but may be empty.
		return id == null ? "" : id;
	}

	public static String getMD5Str(String str) {
		return Md5Encrypt.getMD5Str(str);
	}

	/** 屏幕宽高（像素） */
	public static Point getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/** 窗口可用区的宽高（不含系统栏） */
	public static Point getScreenMarginSize(Activity act) {
		Point size = new Point();
		act.getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}

	public static boolean isLandScape(Activity act) {
		return act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isNotificationEnabled(Context context) {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	/** 打开本应用的通知设置页 */
	public static void goToSet(Activity act) {
		Intent intent;
		// Android O and later have a settings page for one app's notifications, chosen by the
		// package extra. Older versions get the app details page through a package: URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, act.getPackageName());
		} else {
			intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + act.getPackageName()));
		}
		// The intent is started from the activity, so it needs no new-task flag.
		act.startActivity(intent);
	}
}
