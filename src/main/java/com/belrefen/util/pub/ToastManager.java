/*
 * Shows short toasts from any thread by routing each one to the main looper, where each manager
 * reuses a single Toast.
 */
package com.belrefen.util.pub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 短提示。可在任意线程调用，提示总在主线程显示；同一个 ToastManager 复用一个 Toast，新提示替换旧的。
 */
public class ToastManager {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final Context context;

	private Toast toast;

	public ToastManager(Context context) {
		// Keeps the application context when there is one, so the manager holds no Activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void show(int resId) {
		show(context.getString(resId));
	}

	public void show(final String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		// showNow runs only on the main thread, so the toast field needs no locking.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showNow(text);
		} else {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					showNow(text);
				}
			});
		}
	}

	private void showNow(String text) {
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
}
