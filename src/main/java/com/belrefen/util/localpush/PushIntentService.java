/*
 * Takes each message delivered by the Umeng push service and passes its "body" JSON string to
 * CustomLocalNotification for display. In debug mode it also logs the message.
 */
package com.belrefen.util.localpush;

import android.content.Context;
import android.content.Intent;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.MyLog;
import com.umeng.message.UmengMessageService;

/**
 * 友盟IntentService
 * 
 */
public class PushIntentService extends UmengMessageService {
	@Override
	public void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra("body");
		new CustomLocalNotification().createNotification(context, message);
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.e("message : " + message);
		}
	}
}
