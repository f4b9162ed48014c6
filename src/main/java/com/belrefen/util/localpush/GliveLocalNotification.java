/*
 * Posts a reminder for a course's next live class. The text shows the formatted start time, then
 * the course name. Tapping the reminder opens the web view screen with the course name and id, and
 * the course's live URL wrapped by URLSet.getWebLogin.
 */
package com.belrefen.util.localpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.belrefen.constant.URLSet;
import com.belrefen.course.model.MyCourse;
import com.belrefen.glive.mode.GliveClass;
import com.belrefen.util.DateUtil;
import com.garbenor.gdwx3.GliveWebViewActivity;
import com.garbenor.gdwx3.R;

/**
 * 直播通知
 * 
 */
public class GliveLocalNotification {
	public void createNotification(Context context, GliveClass glive,
			MyCourse course, int mution) {
		Intent resultIntent = new Intent(context, GliveWebViewActivity.class);
		resultIntent.putExtra("TO", (short) 0);
		resultIntent.putExtra("name", course.getName());
		resultIntent.putExtra("url", URLSet.getWebLogin(course.getGliveUrl()));
		resultIntent.putExtra("courseId", String.valueOf(course.getId()));

		// FLAG_CANCEL_CURRENT with request code 0 cancels any earlier pending intent from here, so
		// only the newest course's extras stay valid.
		PendingIntent activity = PendingIntent.getActivity(context, 0,
				resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setOngoing(false); // true使notification变为ongoing，
									// 用户不能手动清除，false为用户可以清除
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_ALL);
		// The time is divided by 1000 before formatting, so 5000 is passed as 5.
		String date = DateUtil.formatDateHour(glive.getNextTime() / 1000L);
		builder.setSmallIcon(R.drawable.ic_launcher_download)
				.setTicker("")
				.setContentTitle(
						context.getString(R.string.outofdatenotice))
				.setContentText(date+" "+course.getName()).setContentIntent(activity)
				.getNotification();

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1 differs from the push notification's id 2, so a reminder and a push do not replace
		// each other.
		manager.notify(1, builder.build());
	}
}
