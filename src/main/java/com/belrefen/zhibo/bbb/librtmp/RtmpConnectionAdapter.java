/*
 * Turns the RTMP library's connection events into IConnectionAdapter success or failure callbacks.
 * It also keeps a disconnected flag that AbsRtmpRunner.isConnected reads. Async and IO errors are
 * only logged; only net status events reach the listener. Nothing in this class resets the flag to
 * false, and close also drops the listener, so later status events call nothing.
 */
package com.belrefen.zhibo.bbb.librtmp;

import com.smaxe.uv.client.INetConnection;

import java.util.Map;

/**
 * 连接监听器
 * */
public final class RtmpConnectionAdapter extends INetConnection.ListenerAdapter {

	/** 断线标记 */
	public volatile boolean disconnected = false;

	/** 监听器 */
	private IConnectionAdapter adapter;

	public RtmpConnectionAdapter(final IConnectionAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onAsyncError(final INetConnection source,
			final String message, final Exception exception) {
		if (Macro.IS_DEBUG) {
			System.err.println(getClass().getSimpleName() + " # onAsyncError");
			System.err.println(message + "\n" + exception);
		}
	}

	@Override
	public final void onIOError(final INetConnection source,
			final String message) {
		if (Macro.IS_DEBUG) {
			System.err.println(getClass().getSimpleName() + " # onIOError");
			System.err.println(message);
		}
	}

	@SuppressWarnings("boxing")
	@Override
	public final void onNetStatus(final INetConnection source,
			final Map<String, Object> info) {
		
		if (Macro.IS_DEBUG) {
			System.err.println(getClass().getSimpleName() + " # onNetStatus");
			System.err.println(info);
		}
		final Object code = info.get("code");
		// Only the exact code "NetConnection.Connect.Success" counts as success; any other code,
		// or none at all (null), is treated as a failure.
		if ("NetConnection.Connect.Success".equals(code)) {

			if (adapter != null) {
				adapter.onSucceed();
			}

		} else {
			// The field is volatile, so threads calling isConnected see this write made in the
			// library callback.
			disconnected = true;
			if (adapter != null) {
				adapter.onFailed();
			}

		}
	}

	public final void close() {
		disconnected = true;
		adapter = null;
	}
}
