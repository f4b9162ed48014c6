/*
 * A text view that runs a clock up or down and shows it as hh:mm:ss. init sets the total in
 * seconds and the direction. start schedules run on the view's own queue one second later, and
 * each run moves the clock by the real uptime since the previous tick, redraws it, reports RUNNING
 * to the listener and calls start again. Counting down stops at zero and reports FINISH. pause
 * removes the pending tick and reports PAUSE.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.util.ui.adapter.IViewEventListener;

public class NewTimerTextView extends TextView implements Runnable {

	public static final short FINISH = 1;
	public static final short RUNNING = 2;
	public static final short PAUSE = 3;

	/** 倒计时总时间 毫秒 */
	private long mTotalTime;
	private boolean isCountDown;
	/**
	 * Clock value in milliseconds. init sets it to the total in both modes, so counting down
	 * shrinks it toward zero while counting up grows it above the total.
	 */
	private long original;
	/**
	 * Uptime of the last tick or start; run subtracts it so a late tick still advances by the real
	 * elapsed time.
	 */
	private long lasttime;
	private boolean isRunning = false;
	private IViewEventListener mListener;

	public NewTimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(0, false);

	}

	/** 剩余时间 单位秒 */
	public final int getRemainTime() {
		return original < 0 ? 0 : (int) (original / 1000);
	}
	
	/**已用时间 单位秒*/
	public final int getSpeedTime() {
		if (!isCountDown) {
			return (int) ((original - mTotalTime) / 1000);
		}
		long temp = mTotalTime - original;
		if (temp > mTotalTime) {
			return (int) (mTotalTime / 1000);
		} else {
			return (int) (temp / 1000);
		}
	}

	@Override
	public final void run() {
		long newtime = SystemClock.uptimeMillis();
		boolean isFinish = false;
		if (isCountDown) {
			original -= newtime - lasttime;
			// Clamping to zero keeps the display and getRemainTime from going negative and ends
			// the chain of ticks.
			if (original < 0) {
				original = 0;
				isFinish = true;
			}
		} else {
			original += newtime - lasttime;
		}
		// Example: original 3725000 ms gives 3725 s, which is 1 hour, 2 minutes and 5 seconds,
		// shown as 01:02:05.
		int time = (int) (original / 1000);
		int sec = time % 60;
		int min = (time / 60) % 60;
		int hor = (time / 60) / 60;
		StringBuilder sb = new StringBuilder();
		if (hor < 10) {
			sb.append('0');
		}
		sb.append(hor).append(':');
		if (min < 10) {
			sb.append('0');
		}
		sb.append(min).append(':');
		if (sec < 10) {
			sb.append('0');
		}
		sb.append(sec);
		setText(sb.toString());

		if (!isFinish) {
			if (mListener != null) {
				mListener.onUpdate(this, RUNNING);
			}
			start();
		} else {
			if (mListener != null) {
				mListener.onUpdate(this, FINISH);
			}
		}
	}

	/** 不带单位 秒 */
	public final void init(int totaltime) {
		init(totaltime, true);
	}

	/** 不带单位 秒 */
	public final void init(int totaltime, boolean isDown) {
		mTotalTime = totaltime * 1000;
		original = mTotalTime;
		isCountDown = isDown;
	}

	public final void start() {
		isRunning = true;
		// Reset on every start so that the first tick after a pause measures only from the resume
		// and not from the pause.
		lasttime = SystemClock.uptimeMillis();
		// Removing any queued tick first keeps repeated start calls from running two tick chains
		// at once.
		removeCallbacks(this);
		postDelayed(this, 1000);
	}

	public final void pause() {
		isRunning = false;
		if (mListener != null) {
			mListener.onUpdate(this, PAUSE);
		}
		removeCallbacks(this);
	}

	public final boolean isPause() {
		return !isRunning;
	}

	/** 是否从大到小计时 */
	public final boolean isCountDown() {
		return isCountDown;
	}

	public void setTimeListener(IViewEventListener l) {
		mListener = l;
	}

}
