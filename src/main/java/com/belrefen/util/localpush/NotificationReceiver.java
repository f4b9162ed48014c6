/*
 * Handles a broadcast carrying a push message under "pmsg". If the app is running, it routes the
 * message at once through ReceiverCtrl. Otherwise it starts the welcome screen and forwards the
 * string.
 */
package com.belrefen.util.localpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belrefen.util.SystemUtils;
import com.garbenor.gdwx3.WelcomeActivity;

public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			if (SystemUtils.isAppRun(context)) {
				new ReceiverCtrl(context, intent).getUmengPushMsg();
			} else {
				Intent i = new Intent();
				String muscString = intent.getStringExtra("pmsg");
				i.putExtra("pmsg", muscString);
				i.setClass(context, WelcomeActivity.class);
				// A receiver's context is not an activity, so starting one requires a new task.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}
	}

}
