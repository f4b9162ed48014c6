/*
 * Lazily builds three shared static objects for a download notification. These are the system
 * NotificationManager, a Notification with the launcher icon, "开始下载" ticker text and all default
 * alerts, and a PendingIntent that opens MyDownloadActivity.
 */
package com.garbenor.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.garbenor.gdwx.activity.MyDownloadActivity;
import com.garbenor.gdwx3.R;

public class NotificationUtils {
	public static NotificationManager nManager;
	public static Notification notification;
	
	public static PendingIntent pIntent;
	
	private void showNotifityView(Context context){
		if (nManager == null) {
			nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (notification == null) {
			notification = new Notification(R.drawable.ic_launcher, "开始下载", System.currentTimeMillis());
			// DEFAULT_ALL turns on the default sound, vibration and lights together.
			notification.defaults = notification.defaults|Notification.DEFAULT_ALL;
		}
		if (pIntent == null) {
			Intent intent = new Intent(context, MyDownloadActivity.class);
			// Each object is built once, so later calls with another Context reuse those made from
			// the first Context.
			pIntent = PendingIntent.getActivity(context, 0, intent, 0);
		}
	}
}
