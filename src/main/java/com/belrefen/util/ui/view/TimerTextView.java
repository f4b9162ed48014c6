/*
 * Shows a running clock or countdown as text, updated about once a second by posting itself to the
 * view's message queue. Each tick adds or subtracts the milliseconds since the last start, then
 * fills a template where D, H, M and S become days, hours, minutes and seconds. init sets the
 * value and the template, start begins ticking, and pause halts it but keeps the value. stop ends
 * ticking for good, because start, pause and run all check isStop and only stop sets it.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 实现文字动态显示天，时，分，秒
 */
public class TimerTextView extends TextView implements Runnable {

    /**
     * H:M:S
     */
    public static final String MODEL_TIMER_ONE = "H:M:S";
    /**
     * X天X小时X分钟X秒（包含天数）
     */
    public static final String MODEL_TIMER_TWO = "D天H小时M分钟S秒";

    /**
     * The current value in milliseconds: time remaining when counting down, elapsed time when
     * counting up.
     */
    private long original;
    /**
     * The wall-clock time of the last start, which run uses to measure the tick.
     */
    private long lasttime;
    private boolean isCountDown;
    private boolean isRunning = false;
    private boolean isStop = false;
    private String currentModel;
    /**
     * The starting value from init in milliseconds, which getSpeedTime measures from.
     */
    private long mTotalTime;

    public interface OnTimerTextViewListener {
        public void onFinish();
    }

    private OnTimerTextViewListener mListener;

    private final String MARK_DAY = "D";
    private final String MARK_HOUR = "H";
    private final String MARK_MINUTE = "M";
    private final String MARK_SECOND = "S";

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isRunning = false;
        init(0, false, MODEL_TIMER_ONE);
    }

    @Override
    public final void run() {
        if (!isStop) {
            long now = System.currentTimeMillis();
            if (isCountDown) {
                original -= now - lasttime;

                // Going below zero stops the countdown, pins the value at 0 and fires onFinish
                // once when a listener is set.
                if (original < 0) {
                    isCountDown = false;
                    isRunning = false;
                    original = 0;
                    if (mListener != null) {
                        mListener.onFinish();
                    }
                }

            } else {
                original += now - lasttime;
            }

            // Markers are replaced one at a time, and the inserted text is only digits, so later
            // replacements cannot hit it.
            String markStr = new String(currentModel);

            // 天
            if (currentModel.contains(MARK_DAY)) {
                markStr = markStr.replace(MARK_DAY,
                        String.valueOf((int) (original / 1000 / 60 / 60 / 24)));
            }

            // 小时
            if (currentModel.contains(MARK_HOUR)) {
                StringBuffer sb = new StringBuffer();
                // Hours wrap at 24 only when the template also shows days; otherwise they hold the
                // full count. Minutes and seconds below follow the same rule: 3725 s shows as
                // 01:02:05 in H:M:S but as 62:05 in a template with only M and S.
                int In = currentModel.contains(MARK_DAY) ? (int) (original
                        / 1000 / 60 / 60 % 24) : (int) (original / 1000 / 60 / 60);
                // Hours, minutes and seconds are padded to two digits; days are not.
                if (In < 10) {
                    sb.append(0);
                }
                sb.append(In);
                markStr = markStr.replace(MARK_HOUR, sb.toString());
            }

            // 分
            if (currentModel.contains(MARK_MINUTE)) {
                StringBuffer sb = new StringBuffer();
                int In = currentModel.contains(MARK_HOUR) ? (int) (original
                        / 1000 / 60 % 60) : (int) (original / 1000 / 60);
                if (In < 10) {
                    sb.append(0);
                }
                sb.append(In);
                markStr = markStr.replace(MARK_MINUTE, sb.toString());
            }

            // 秒
            if (currentModel.contains(MARK_SECOND)) {
                StringBuffer sb = new StringBuffer();
                int In = currentModel.contains(MARK_MINUTE) ? (int) (original
                        / 1000 % 60) : (int) (original / 1000);
                if (In < 10) {
                    sb.append(0);
                }
                sb.append(In);
                markStr = markStr.replace(MARK_SECOND, sb.toString());
            }

            setText(markStr);

            // This schedules the next tick. A finished countdown has already cleared isRunning, so
            // it stops here.
            if (isRunning) {
                start();
            }
        }
    }

    public final void init(long starttime, boolean countdown, String type) {
        // starttime is in seconds; init neither starts nor stops ticking.
        this.original = Long.valueOf(starttime * 1000);
        this.mTotalTime = original;
        this.isCountDown = countdown;
        this.currentModel = type;
    }

    /**
     * 启动
     */
    public final void start() {
        if (!isStop) {
            isRunning = true;
            lasttime = System.currentTimeMillis();
            // Removing the pending callback first keeps just one tick queued, even when start is
            // called again, including from run.
            removeCallbacks(this);
            postDelayed(this, 1000);
        }
    }

    /**
     * 暂停
     */
    public final void pause() {
        if (!isStop) {
            isRunning = false;
            removeCallbacks(this);
        }
    }

    /**
     * 是否已经暂停
     */
    public final boolean isPause() {
        // Also true before the first start and after a countdown finishes.
        return !isRunning;
    }

    public final boolean isCountDown() {
        return isCountDown;
    }

    /**
     * 添加监听器
     */
    public void setTimeListener(OnTimerTextViewListener listener) {
        this.mListener = listener;
    }

    public final int getRemainTime() {
        // Whole seconds, truncated: 45900 ms gives 45.
        return original < 0 ? 0 : (int) (original / 1000);
    }

    public final int getSpeedTime() {
        // Elapsed time is the distance between start and current, capped at the start value when
        // counting down, e.g. 60 s counted down to 45 s gives 15.
        long s = Math.abs(mTotalTime - original);
        // The cap applies only while still counting down, since a finished countdown clears
        // isCountDown; counting up from 10 s to 25 s also gives 15.
        if( isCountDown && s > mTotalTime ){
            s = mTotalTime;
        }
        return (int)(s/1000);
    }
    
    public void stop() {

        isRunning = false;
        isStop = true;
        // isStop is never cleared, so after this start, pause and run do nothing.
        removeCallbacks(this);
    }

}
