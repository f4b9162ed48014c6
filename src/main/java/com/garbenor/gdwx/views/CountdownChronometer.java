/*
 * A Chronometer that counts down to an absolute end time instead of counting up. It ticks only
 * while it has been started and its window is visible; updateRunning starts or cancels a
 * one-second message loop on mHandler when that state changes. Each tick recomputes the whole
 * seconds left from the current wall-clock time and formats them as mm:ss, h:mm:ss, d:hh:mm:ss or
 * a custom format. The result can be wrapped in mFormat, and it is shown only while
 * TimerUtils.isUpdate is true. When the time reaches zero, the complete listener fires and the
 * countdown stops. Because the time left is recomputed from the clock on every tick, late messages
 * do not add up to drift.
 */
package com.garbenor.gdwx.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Chronometer;

import com.garbenor.utils.TimerUtils;

import java.util.Formatter;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * 根据给定的时间点(比如仿微信中“红包24小时倒计时”，微信中“可以对某条保密的记录撤消”。。。，) 自动开始倒计时的计时器，支持自定义时间格式及计时完毕时间
 * <p>
 * 注：时间参数为倒计时结束的时间点（System.currentTimeMillis() 基准，毫秒）
 */
public class CountdownChronometer extends Chronometer {

	private static final String TAG = "CountdownChronometer";
	/**
	 * End moment in System.currentTimeMillis milliseconds, not the elapsedRealtime base that the
	 * parent Chronometer uses.
	 */
	private long mBase;
	/**
	 * mVisible tracks window visibility, mStarted tracks start and stop requests, and mRunning
	 * records whether tick messages are currently scheduled.
	 */
	private boolean mVisible;
	private boolean mStarted;
	private boolean mRunning;
	/**
	 * Makes an invalid mFormat log a warning only once per instance.
	 */
	private boolean mLogged;
	private String mFormat;
	private String mChronoFormat;// 自定义时间格式
	private Formatter mFormatter;
	private Locale mFormatterLocale;
	private StringBuilder mFormatBuilder;
	private Chronometer.OnChronometerTickListener mOnChronometerTickListener;
	// 计时完毕监听
	private Chronometer.OnChronometerTickListener mOnCountdownCompleteListener;

	/**
	 * Message id used both to schedule ticks and to cancel them with removeMessages.
	 */
	private static final int TICK_WHAT = 3;

	public CountdownChronometer(Context context) {
		this(context, null, 0, 0);
	}

	/**
	 * 
	 * @param context
	 * @param base
	 *            倒计时结束的时间点
	 */
	public CountdownChronometer(Context context, long base) {
		this(context, null, 0, base);
	}

	public CountdownChronometer(Context context, AttributeSet attrs) {
		this(context, attrs, 0, 0);
	}

	/**
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 * @param base
	 *            倒计时结束的时间点
	 */
	public CountdownChronometer(Context context, AttributeSet attrs, int defStyle, long base) {
		super(context, attrs, defStyle);
		this.init(base);
	}

	private void init(long base) {
		mBase = base;
		// Shows the current remaining time at once without starting the tick loop; mRecycle and
		// mFormatterArgs are already set here because field initializers run before this
		// constructor body.
		updateText(System.currentTimeMillis());
	}

	/**
	 * Set the time at which the countdown ends.
	 * 
	 * @param base
	 *            倒计时结束的时间点
	 */
	public void setBase(long base) {
		mBase = base;
		// Notifies the tick listener and redraws, but does not restart a countdown that has
		// already ended.
		dispatchChronometerTick();
		updateText(System.currentTimeMillis());
	}

	/**
	 * Return the base time as set through {@link #setBase}.
	 * 
	 * @return The time of this Chronometer's reference.
	 */
	public long getBase() {
		return mBase;
	}

	@Override
	public void setFormat(String format) {
		mFormat = format;
		// The builder is created only once and reused; mFormat gets the time text as its single
		// argument, for example "Ends in %s".
		if (format != null && mFormatBuilder == null) {
			mFormatBuilder = new StringBuilder(format.length() * 2);
		}
	}

	/**
	 * Return the format string used to display the countdown.
	 * 
	 * @return The format string.
	 */
	public String getFormat() {
		return mFormat;
	}

	/**
	 * 自定义时间格式
	 */
	public void setCustomChronoFormat(String chronoFormat) {
		this.mChronoFormat = chronoFormat;
	}

	/**
	 * 返回自定义时间格式
	 */
	public String getCustomChronoFormat() {
		return mChronoFormat;
	}

	/**
	 * Set the listener that will be called on every tick of the countdown
	 * 
	 * 
	 * @param listener
	 *            监听器
	 * @see #setOnCompleteListener(OnChronometerTickListener)
	 * 
	 */
	public void setOnChronometerTickListener(Chronometer.OnChronometerTickListener listener) {
		mOnChronometerTickListener = listener;
	}

	/**
	 * Return the currently set listener invoked on every tick of the countdown
	 * 
	 * 
	 * @return The OnChronometerTickListener listener.
	 * @see #setOnCompleteListener(OnChronometerTickListener)
	 * 
	 */
	public Chronometer.OnChronometerTickListener getOnChronometerTickListener() {
		return mOnChronometerTickListener;
	}

	/**
	 * 设置当计时完成时监听器
	 */
	public void setOnCompleteListener(Chronometer.OnChronometerTickListener listener) {
		mOnCountdownCompleteListener = listener;
	}

	/**
	 * 返回当前设置的当计时完成时监听器
	 */
	public Chronometer.OnChronometerTickListener getOnCompleteListener() {
		return mOnCountdownCompleteListener;
	}

	/**
	 * Start counting down. This does not affect the base as set from
	 * {@link #setBase}, just the view display.
	 */
	public void start() {
		mStarted = true;
		updateRunning();
	}

	/**
	 * Stop counting down. This does not affect the base as set from
	 * {@link #setBase}, just the view display.
	 */
	public void stop() {
		mStarted = false;
		updateRunning();
	}

	@Override
	public void setStarted(boolean started) {
		mStarted = started;
		updateRunning();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mVisible = false;
		updateRunning();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Any state other than VISIBLE, including INVISIBLE, pauses the ticks.
		mVisible = visibility == VISIBLE;
		updateRunning();
	}

	private static final char TIME_PADDING = '0';
	private static final char TIME_SEPARATOR = ':';
	private static final String FAST_FORMAT_DHHMMSS = "%1$02d:%2$02d:%3$02d:%4$02d";
	private static final String FAST_FORMAT_HMMSS = "%1$02d:%2$02d:%3$02d";
	private static final String FAST_FORMAT_MMSS = "%1$02d:%2$02d";

	private Object[] mFormatterArgs = new Object[1];
	private StringBuilder mRecycle = new StringBuilder(8);

	/**
	 * Synchronized because both the constructor path and the handler call it. Example: 65,400 ms
	 * left gives 65 s and "01:05". Integer division truncates, so 999 ms left gives 0, shows
	 * "00:00" and returns false.
	 */
	private synchronized boolean updateText(long now) {
		// 【核心代码：注意累计剩余时间的计算公式】
		// 计算的原理为Handler不断地计算每一秒后的时间点跟已经设置好的基准时间点的差值
		boolean isContinue = true;
		long seconds = (mBase - now) / 1000;
		if (seconds <= 0) {
			seconds = 0;
			isContinue = false;
		}
		String text = formatRemainingTime(mRecycle, seconds);
		if (mFormat != null) {
			Locale loc = Locale.getDefault();
			// A new Formatter is built only on first use or after the default locale changes.
			if (mFormatter == null || !loc.equals(mFormatterLocale)) {
				mFormatterLocale = loc;
				mFormatter = new Formatter(mFormatBuilder, loc);
			}
			mFormatBuilder.setLength(0);
			mFormatterArgs[0] = text;
			try {
				mFormatter.format(mFormat, mFormatterArgs);
				text = mFormatBuilder.toString();
			} catch (IllegalFormatException ex) {
				if (!mLogged) {
					Log.w(TAG, "Illegal format string: " + mFormat);
					mLogged = true;
				}
			}
		}
		// While the global flag is false, ticks and listeners keep running, but the visible text
		// stays frozen.
		if (TimerUtils.isUpdate) {
			setText(text);
		}
		return isContinue;
	}

	private void updateRunning() {
		// 只有当计时器开始(start)且显示在前台时才进行倒计时的更新操作
		boolean running = mVisible && mStarted;
		// It acts only on transitions, so calling start() again while running does not schedule a
		// second message loop.
		if (running != mRunning) {
			if (running) {
				boolean isContinue = updateText(System.currentTimeMillis());
				if (isContinue) {
					dispatchChronometerTick();
					// 开始一个延迟消息，之后每隔一秒更新一次，直到计时结束或stop被调用
					mHandler.sendMessageDelayed(Message.obtain(mHandler, TICK_WHAT), 1000);
				} else {
					// 不需要继续发送handler消息
					running = false;
					mHandler.removeMessages(TICK_WHAT);
				}
			} else {
				mHandler.removeMessages(TICK_WHAT);
			}
			mRunning = running;
		}
	}

	void dispatchChronometerTick() {
		if (mOnChronometerTickListener != null) {
			mOnChronometerTickListener.onChronometerTick(this);
		}
	}

	void dispatchCountdownCompleteEvent() {
		if (mOnCountdownCompleteListener != null) {
			mOnCountdownCompleteListener.onChronometerTick(this);
		}
	}

	/**
	 * Bound to the Looper of the thread that builds the view, normally the UI thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message m) {
			// Skips stale messages that arrive after stop or after the window was hidden.
			if (mRunning) {
				boolean isContinue = updateText(System.currentTimeMillis());
				if (isContinue) {
					dispatchChronometerTick();
					sendMessageDelayed(Message.obtain(this, TICK_WHAT), 1000);
				} else {
					dispatchCountdownCompleteEvent();
					// stop clears mStarted, so the countdown stays stopped after it finishes, even
					// if the view becomes visible again, until start is called.
					stop();
				}
			}
		}
	};

	/**
	 * Format the given remaining seconds to a time string.
	 * 
	 * @param builder
	 *            The StringBuilder to recycle.
	 * @return Time string of the given time.
	 */
	private String formatRemainingTime(StringBuilder builder, long remainingSeconds) {
		long days = 0;
		long hours = 0;
		long minutes = 0;
		long seconds = 0;
		long remainSeconds = remainingSeconds;

		// Example: 90,061 s gives 1 day with 3,661 s left, then 1 hour with 61 s left, then 1
		// minute and 1 second, shown as "1:01:01:01".
		if (remainSeconds >= 86400) {
			days = remainSeconds / 86400;
			remainSeconds -= days * 86400;
		}
		// 剩余时间单位：小时
		if (remainSeconds >= 3600) {
			hours = remainSeconds / 3600;
			remainSeconds -= hours * 3600;
		}
		// 剩余时间单位：分钟
		if (remainSeconds >= 60) {
			minutes = remainSeconds / 60;
			remainSeconds -= minutes * 60;
		}
		// 剩余时间单位：秒
		seconds = remainSeconds;
		// A custom format always receives four long arguments in the order days, hours, minutes,
		// seconds.
		if (mChronoFormat != null) {
			// 自定义时间格式
			return formatRemainingTime(builder, mChronoFormat, days, hours, minutes, seconds);
		} else {
			// Without a custom format, the shortest layout that keeps every non-zero unit is
			// chosen.
			return days > 0 ? formatRemainingTime(builder, FAST_FORMAT_DHHMMSS, days, hours, minutes, seconds) :
					(hours > 0 ? formatRemainingTime(builder, FAST_FORMAT_HMMSS, hours, minutes, seconds) :
							formatRemainingTime(builder, FAST_FORMAT_MMSS, minutes, seconds));
		}
	}

	/**
	 * 输出格式:dd:hh:mm:ss
	 */
	private static String formatRemainingTime(StringBuilder builder, String chronoFormat, long days, long hours,
		long minutes, long seconds) {
		String text = null;
		// The fast path builds the text by hand and leaves days unpadded (1 day prints as "1:");
		// any other format goes through String.format.
		if (FAST_FORMAT_DHHMMSS.equals(chronoFormat)) {
			StringBuilder sb = builder;
			// The shared mRecycle is cleared and reused, and toString copies the text before the
			// next tick overwrites the builder.
			if ((sb == null)) {
				sb = new StringBuilder(8);
			} else {
				sb.setLength(0);
			}
			sb.append(days);
			sb.append(TIME_SEPARATOR);
			if (hours < 10) {
				sb.append(TIME_PADDING);
			} else {
				sb.append(toDigitChar(hours / 10));
			}
			sb.append(toDigitChar(hours % 10));
			sb.append(TIME_SEPARATOR);
			if (minutes < 10) {
				sb.append(TIME_PADDING);
			} else {
				sb.append(toDigitChar(minutes / 10));
			}
			sb.append(toDigitChar(minutes % 10));
			sb.append(TIME_SEPARATOR);
			if (seconds < 10) {
				sb.append(TIME_PADDING);
			} else {
				sb.append(toDigitChar(seconds / 10));
			}
			sb.append(toDigitChar(seconds % 10));
			text = sb.toString();
		} else {
			text = String.format(chronoFormat, days, hours, minutes, seconds);
		}
		return text;
	}

	/**
	 * 输出格式:hh:mm:ss
	 */
	private static String formatRemainingTime(StringBuilder builder, String chronoFormat, long hours, long minutes,
		long seconds) {
		String text = null;
		if (FAST_FORMAT_HMMSS.equals(chronoFormat)) {
			StringBuilder sb = builder;
			if ((sb == null)) {
				sb = new StringBuilder(8);
			} else {
				sb.setLength(0);
			}
			// Hours are printed without padding, so 1 h 2 m 3 s becomes "1:02:03".
			sb.append(hours);
			sb.append(TIME_SEPARATOR);
			if (minutes < 10) {
				sb.append(TIME_PADDING);
			} else {
				sb.append(toDigitChar(minutes / 10));
			}
			sb.append(toDigitChar(minutes % 10));
			sb.append(TIME_SEPARATOR);
			if (seconds < 10) {
				sb.append(TIME_PADDING);
			} else {
				sb.append(toDigitChar(seconds / 10));
			}
			sb.append(toDigitChar(seconds % 10));
			text = sb.toString();
		} else {
			text = String.format(chronoFormat, hours, minutes, seconds);
		}
		return text;
	}

	/**
	 * 输出格式:mm:ss
	 */
	private static String formatRemainingTime(StringBuilder builder, String chronoFormat, long minutes, long seconds) {
		String text = null;
		if (FAST_FORMAT_MMSS.equals(chronoFormat)) {
			StringBuilder sb = builder;
			if ((sb == null)) {
				sb = new StringBuilder(8);
			} else {
				sb.setLength(0);
			}
			if (minutes < 10) {
				sb.append(TIME_PADDING);
			} else {
				sb.append(toDigitChar(minutes / 10));
			}
			sb.append(toDigitChar(minutes % 10));
			sb.append(TIME_SEPARATOR);
			if (seconds < 10) {
				sb.append(TIME_PADDING);
			} else {
				sb.append(toDigitChar(seconds / 10));
			}
			sb.append(toDigitChar(seconds % 10));
			text = sb.toString();
		} else {
			text = String.format(chronoFormat, minutes, seconds);
		}
		return text;
	}

	private static char toDigitChar(long digit) {
		// Valid only for values 0 to 9, which the callers' /10 and %10 produce for two-digit
		// values.
		return (char) ('0' + digit);
	}

}
