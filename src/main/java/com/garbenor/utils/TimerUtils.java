package com.garbenor.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * The answer-sheet clock: counts the time spent on a paper in a TextView as HH:mm:ss. It counts
 * only while isUpdate is true, so a screen pauses the clock by clearing the flag.
 */
public class TimerUtils {

	public static boolean isUpdate;

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	private static Runnable ticker;
	private static int seconds;

	/** Starts the clock from zero in tv; a clock already running is stopped first. */
	public static void startTimer(final TextView tv) {
		if (ticker != null) {
			HANDLER.removeCallbacks(ticker);
		}
		seconds = 0;
		tv.setText(format(0));
		final WeakReference<TextView> tvRef = new WeakReference<TextView>(tv);
		ticker = new Runnable() {
			@Override
			public void run() {
				TextView view = tvRef.get();
				if (view == null) {
					return;
				}
				if (isUpdate) {
					seconds++;
					view.setText(format(seconds));
				}
				HANDLER.postDelayed(this, 1000);
			}
		};
		HANDLER.postDelayed(ticker, 1000);
	}

	private static String format(int s) {
		return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}
}
