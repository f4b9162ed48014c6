/*
 * Shows a running clock in a TextView, counting up or down in milliseconds and redrawing about
 * once a second from a pattern whose D, H, M and S markers are replaced with numbers. `init` sets
 * the starting seconds, the direction and the pattern. `start` schedules `run` one second later,
 * and each `run` adjusts the value by the real time elapsed, redraws and calls `start` again, so
 * ticking continues until `pause` removes the pending callback. When a countdown reaches zero with
 * a listener set, it switches to counting up and reports `onFinish`; the remaining and elapsed
 * getters read the same millisecond value.
 */
package com.belrefen.zhibo.roomlist.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LiveTimerTextView extends TextView implements Runnable {
    /**
     * 计时监听
     */
    public interface OnTimerTextViewListener {
        public void onFinish();
    }

    public final static String MODEL_TIMER_ONE = "H:M:S";
    public final static String MODEL_TIMER_TWO = "D  天  H  时  M  分  S  秒";
    private final String MARK_DAY = "D";
    private final String MARK_HOUR = "H";
    private final String MARK_MINUTE = "M";
    private final String MARK_SECOND = "S";

    /**
     * `original` is the current clock value in milliseconds, `lasttime` the wall-clock time of the
     * last `start`, and `mTotalTime` the starting value from `init`, which the elapsed-time getter
     * measures against.
     */
    private long original;
    private long lasttime;
    private long mTotalTime;

    private String currentModel; // 时间的model格式
    private boolean isCountDown; // 是否是倒计时（false：正计时，true:倒计时）

    private OnTimerTextViewListener mListener;
    private boolean isRunning = false;
    private boolean isFinished = false;

    public LiveTimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The XML constructor prepares a count-up from zero in H:M:S form but does not start
        // ticking; the caller must call `start`.
        init(0, false, MODEL_TIMER_ONE);
    }

    @Override
    public final void run() {

        long now = System.currentTimeMillis();
        if (isCountDown) {
            // Subtracting the measured gap rather than a fixed 1000 keeps the clock correct when
            // the posted callback runs late.
            original -= (now - lasttime);
            // The switch to counting up from 0 happens only when a listener is set. Without one,
            // original stays at zero.
            if (original < 0) {
                original = 0;
                if (mListener != null) {
                    isCountDown = false;
                    isFinished = true;
                    mListener.onFinish();
                }
            }
        } else {
            original += (now - lasttime);
        }

        String timeStr = new String(currentModel);
        // Each unit is wrapped only when the next larger marker is present, so the largest unit in
        // the pattern absorbs the overflow. For example, 90061000 ms gives "1  天  01  时  01  分  01
        // 秒" with `MODEL_TIMER_TWO` but "25:01:01" with `MODEL_TIMER_ONE`.
        if (currentModel.contains(MARK_DAY)) {
            int day = (int) (original / 1000 / 60 / 60 / 24);
            timeStr = timeStr.replace(MARK_DAY, String.valueOf(day));
        }
        if (currentModel.contains(MARK_HOUR)) {
            int hour;
            StringBuffer strH = new StringBuffer();
            if (currentModel.contains(MARK_DAY)) {
                hour = (int) (original / 1000 / 60 / 60 % 24);
            } else {
                hour = (int) (original / 1000 / 60 / 60);
            }
            // Hours, minutes and seconds are zero-padded to two digits, while days are not padded.
            if (hour < 10) {
                strH.append(0);
            }
            strH.append(hour);
            timeStr = timeStr.replace(MARK_HOUR, strH.toString());

        }

        if (currentModel.contains(MARK_MINUTE)) {
            int minute;
            StringBuffer strM = new StringBuffer();
            if (currentModel.contains(MARK_HOUR)) {
                minute = (int) (original / 1000 / 60 % 60);
            } else {
                minute = (int) (original / 1000 / 60);
            }
            if (minute < 10) {
                strM.append(0);
            }
            strM.append(minute);
            timeStr = timeStr.replace(MARK_MINUTE, strM.toString());
        }
        if (currentModel.contains(MARK_SECOND)) {
            int second;
            StringBuffer strS = new StringBuffer();
            if (currentModel.contains(MARK_MINUTE)) {
                second = (int) (original / 1000 % 60);
            } else {
                second = (int) (original / 1000);
            }
            if (second < 10) {
                strS.append(0);
            }
            strS.append(second);
            timeStr = timeStr.replace(MARK_SECOND, strS.toString());
        }
        setText(timeStr);
        // Rescheduling through `start` resets `lasttime` to now, so the next tick measures only
        // the time since this one.
        start();
    }

    /**
     * @param original   初始化时间
     * @param isCountDow 是否是倒计时
     * @param model      时间model格式
     */
    public final void init(long original, boolean isCountDow, String model) {
        // The argument is in seconds and the local parameter shadows the field, so the value
        // stored below is already converted to milliseconds. `init` neither stops a running timer
        // nor changes `isRunning`.
        original = original * 1000;
        this.mTotalTime = this.original = original;
        this.isCountDown = isCountDow;
        this.isFinished = false;
        this.currentModel = model;
    }

    public final void start() {
        isRunning = true;
        lasttime = System.currentTimeMillis();
        // Removing any pending callback first means repeated `start` calls never leave more than
        // one tick queued.
        removeCallbacks(this);
        postDelayed(this, 1000);
    }

    public final void pause() {
        isRunning = false;
        removeCallbacks(this);
    }

    /**
     * 是否暂停了倒计时
     *
     * @return true 已暂停，false 未停止
     */
    public final boolean isPause() {
        return !isRunning;
    }

    /**
     * 返回是否是倒计时
     */
    public final boolean isCountDown() {
        return isCountDown;
    }


    public void setTimeListener(OnTimerTextViewListener listener) {
        this.mListener = listener;
    }


    /**
     * 获取剩余时间（单位：秒）
     */
    public final int getRemainTime() {
        // Whole seconds, truncated: 45999 ms reports 45.
        return original < 0 ? 0 : (int) (original / 1000);
    }

    /**
     * 获取用时时间（单位：秒）
     */
    public final int getSpeedTime() {
        // Once a countdown has finished, the full starting length is reported. Otherwise the
        // elapsed time is start minus current, capped at the start: `init(60, true, …)` after 15 s
        // leaves 45000 ms, giving 15.
        if (isFinished) {
            return (int) (mTotalTime / 1000);
        }
        long time = mTotalTime - original;
        return time > mTotalTime ? (int) (mTotalTime / 1000) : (int) (time / 1000);
    }
}
