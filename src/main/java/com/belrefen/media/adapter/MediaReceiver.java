/*
 * After registerMe subscribes it, forwards system volume-change broadcasts to an IPlayCallback as
 * EVENT_VOLUME; close drops the callback so later broadcasts are ignored.
 */
package com.belrefen.media.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * VedioReceiver(video listener)
 * 
 */
public final class MediaReceiver extends BroadcastReceiver {

	private IPlayCallback      callback;
	private static final String BROADCAST_ACTION = "android.media.VOLUME_CHANGED_ACTION";

	public MediaReceiver(IPlayCallback listener) {
		callback = listener;
	}

	public final void close() {
		callback = null;
	}

	/**
	 * listen video action
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Other actions, and any broadcast after close, do nothing.
		if (intent.getAction().equals(BROADCAST_ACTION) && callback != null) {
			callback.onPlayEvent(IPlayCallback.EVENT_VOLUME);
		}
	}

	/**
	 * regist to tell me Broadcast
	 */
	public final void registerMe(Context ctx) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_ACTION);
		// The filter matches only the volume action.
		ctx.registerReceiver(this, filter);
	}
}
