/*
 * Umeng push receiver that shows each incoming message's "body" extra as a local notification
 * through CustomLocalNotification.
 */
package com.belrefen.util.localpush;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengMessageService;

public class MyPushIntentService extends UmengMessageService {

	@Override
	public void onMessage(Context context, Intent message) {
		String push_msg = message.getStringExtra("body");
		new CustomLocalNotification().createNotification(context, push_msg);
	}

}
