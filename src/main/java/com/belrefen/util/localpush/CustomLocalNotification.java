/*
 * Turns a push message body, a JSON string, into a system notification whose tap opens the main
 * screen with the raw string attached under "pmsg". The message is parsed once here for title,
 * ticker and text, and the same string travels on unchanged so the opened screen can parse it
 * again. Any failure, from parsing through posting, is swallowed and printed only in debug mode.
 */
package com.belrefen.util.localpush;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.MyLog;
import com.umeng.message.entity.UMessage;
import com.garbenor.gdwx3.MainActivity;
import com.garbenor.gdwx3.R;

import org.json.JSONObject;

public class CustomLocalNotification {
	/**
	 * @param context
	 *            “MainActivity”表示自定义的需要打开的指定页面
	 * @param message
	 *            友盟推送的message为json格式字符串（包括通知、消息的所有内容）
	 */
	@SuppressWarnings("deprecation")
	public void createNotification(Context context, String message) {
		try {
			if (AppConfig.IS_DEBUGMODE) {
				MyLog.e("createNotification------------------> " + message);
			}
			// Malformed JSON throws here and jumps to the catch, so no notification is shown.
			UMessage msg = new UMessage(new JSONObject(message));

			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("pmsg", message);
			// Request code 0 with FLAG_UPDATE_CURRENT: a later push reuses the same pending intent
			// and replaces its "pmsg" extra.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					context);
			builder.setOngoing(false); // true使notification变为ongoing，用户不能手动清除，false为用户可以清除
			// setDefaults(-1) turns on every default bit: sound, vibration and lights.
			builder.setSmallIcon(R.drawable.ic_launcher_download)
					.setContentTitle(msg.title).setTicker(msg.ticker)
					.setContentText(msg.text).setDefaults(-1)
					.setContentIntent(pendingIntent).getNotification();
			
			builder.setAutoCancel(true);
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id 2 makes each new push replace the previous one in the tray.
			manager.notify(2, builder.build());
		} catch (Exception e) {
			if (AppConfig.IS_DEBUGMODE) {
				e.printStackTrace();
			}
		}
	}
}
