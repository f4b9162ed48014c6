/*
 * Runs doInBackground on a worker thread, then posts a message to a handler on the main looper.
 * That handler, on the main thread, passes the construction code to the callback and then calls
 * onClose. The callback is held strongly here and weakly in the handler. Nulling the strong
 * reference through cancel or removeCallback stops delivery. isCancelled becomes true on cancel
 * and also once the end message is handled.
 */
package com.belrefen.tiku.util.pub;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class HandlerThread extends Thread {

	protected boolean isCancelled = false;

	private ThreadCallback mCallback;

	private Handler mHandler;

	private short mCode;

	public HandlerThread(ThreadCallback callback, short code) {
		mCallback = callback;
		mCode = code;
		mHandler = new ThreadHandler(Looper.getMainLooper(), mCallback);
	}

	public final boolean isCancelled() {
		return isCancelled;
	}

	public void cancel() {
		isCancelled = true;
		removeCallback();
		onClose();
	}

	public final void removeCallback() {
		mCallback = null;
	}

	public void onClose() {
	}

	@Override
	public final void run() {
		doInBackground();
		// The message is sent even after a cancel. The handler then skips the callback but still
		// calls onClose.
		mHandler.sendEmptyMessage(ThreadHandler.REQUEST_END);
	}

	protected abstract void doInBackground();

	private class ThreadHandler extends Handler {
		static final int REQUEST_END = 1;
		private WeakReference<ThreadCallback> mCallback;

		public ThreadHandler(Looper mainLooper, ThreadCallback callback) {
			super(mainLooper);
			mCallback = new WeakReference<ThreadCallback>(callback);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_END:
				isCancelled = true;
				// Both references must still be present, so a cancelled thread or a collected
				// callback gets no call. The weak reference is cleared after the first delivery.
				if (HandlerThread.this.mCallback != null && mCallback != null && mCallback.get() != null) {
					mCallback.get().onThreadCallback(mCode);
					mCallback.clear();
					mCallback = null;
				}
				onClose();
				break;
			default:
				break;
			}
		}
	}

	public static interface ThreadCallback {
		/**
		 * 被回调
		 * 
		 * @param code
		 */
		public void onThreadCallback(short code);
	}

}
