/*
 * Provides JavaScript-style setTimeout and setInterval on top of java.util.Timer, each timer
 * identified by an integer id from a running counter. timerMap maps each id to a TimerInfo that
 * owns its own Timer; clearing removes and cancels the entry, and resetting swaps in a fresh
 * TimerInfo under the same id. Timer tasks only post work to a Handler, so callbacks run on the
 * handler's thread. The cancel flag is checked both on the timer thread and again on the handler
 * thread, so a callback already queued when its timer is cleared does not run.
 */
package com.belrefen.gdstatistic;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 计时器工具类
 */

public class JsTimer {

    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, so
     * JsTimer must first be used on a thread with a Looper, such as the main thread.
     */
    private static Handler uiThreadHandler = new Handler();
    /**
     * Incremented before use, so the first id is 1 and 0 never names a timer.
     */
    private static int handlerCounter = 0;

    /**
     * 计时回调接口
     */
    public interface TimerCallback {
        void onJsTimerCallback();
    }

    /**
     * 计时器信息类
     */
    private static class TimerInfo {
        /**
         * Each entry owns a separate Timer and its thread, so cancelling one entry never affects
         * another.
         */
        public Timer timer = new Timer();
        public TimerCallback callback = null;
        public long interval = -1;
        /**
         * Set on clear or reset and read on the handler thread to drop callbacks that were already
         * posted.
         */
        public boolean cancel = false;
        public boolean repeat = false; // 是否为循环定时器
    }

    /**
     * 计时器信息MAP
     */
    private static ConcurrentHashMap<Integer, TimerInfo> timerMap = new ConcurrentHashMap<Integer, TimerInfo>();

    /**
     * 创建一次性延时定时器
     * @param callback 回调
     * @param interval 延时时间
     */
    public static int setTimeout(TimerCallback callback, long interval) {
        int handler = ++handlerCounter;
        TimerInfo info = new TimerInfo();
        info.callback = callback;
        info.interval = interval;
        timerMap.put(handler, info);
        TimerTask task = createTimerTask(callback, interval, handler);
        // Fires once after the delay; the posted runnable then removes the entry and cancels its
        // Timer.
        info.timer.schedule(task, interval);
        FileLogger.log("statistic", String.format("create-time:%d", handler));
        return handler;
    }

    /**
     * 清除计时器
     * @param handler 计时器ID
     */
    public static void clearTimeout(int handler) {
        clearTimer(handler);
    }

    /**
     * 创建定时计时器
     * @param callback 回调
     * @param interval 时间
     */
    public static int setInterval(TimerCallback callback, long interval) {
        int handler = ++handlerCounter;
        TimerInfo info = new TimerInfo();
        info.callback = callback;
        info.interval = interval;
        info.repeat = true;
        timerMap.put(handler, info);
        TimerTask task = createTimerTask(callback, interval, handler);
        // Fixed-delay repetition whose first run comes after one period: with 15000 ms it fires at
        // about 15, 30 and 45 seconds.
        info.timer.schedule(task, interval, interval);
        FileLogger.log("statistic", String.format("create-time:%d", handler));
        return handler;
    }

    /**
     * 清除计时器
     * @param handler 计时器ID
     */
    public static void clearInterval(int handler) {
        clearTimer(handler);
    }

    /**
     * 重置计时器
     * @param handler 计时器ID
     */
    public static void resetTimeout(int handler) {
        TimerTask task = resetTimer(handler);
        TimerInfo info  = timerMap.get(handler);
        if (task != null && info != null) {
            // Restarts the countdown from zero under the same id; an unknown id leaves everything
            // unchanged.
            info.timer.schedule(task, info.interval);
        }
    }

    /**
     * 重置定时计时器
     * @param handler 计时器
     */
    public static void resetInterval(int handler) {
        TimerTask task = resetTimer(handler);
        TimerInfo info  = timerMap.get(handler);
        if (task != null && info != null) {
            info.timer.schedule(task, info.interval, info.interval);
        }
    }

    /**
     * 重置计时器
     * @param handler 计时器
     * @return 计时器任务
     */
    private static TimerTask resetTimer(int handler) {
        TimerTask ret = null;
        Integer key = handler;
        if (timerMap.containsKey(key)) {
            // The old entry is cancelled and flagged before the new one is stored, so runnables
            // from the old Timer that are already posted skip their callback.
            TimerInfo info = timerMap.remove(key);
            info.timer.cancel();
            info.cancel = true;
            TimerInfo newInfo = new TimerInfo();
            newInfo.callback = info.callback;
            newInfo.interval = info.interval;
            newInfo.repeat = info.repeat;
            timerMap.put(key, newInfo);
            ret = createTimerTask(newInfo.callback, newInfo.interval, key);
        }
        return ret;
    }

    /**
     * 创建计时器
     * @param callback 回调接口
     * @param interval 计时时间
     * @param handler 计时器ID
     * @return 计时器任务
     */
    private static TimerTask createTimerTask(final TimerCallback callback, long interval, final Integer handler) {
        final int timeerHandler = handler;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The entry is looked up at fire time, so once an id has been cleared its task
                // does nothing.
                final TimerInfo info = timerMap.get(handler);
                if (info != null && !info.cancel) {
                    uiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because a clear can happen between posting and
                            // running.
                            if (info.cancel) {
                                return;
                            }
                            info.callback.onJsTimerCallback();
                            // 一次性定时器触发后即移除，循环定时器保留
                            if (!info.repeat && timerMap.remove(timeerHandler, info)) {
                                info.timer.cancel();
                                info.cancel = true;
                            }
                        }
                    });
                }
            }
        };
        return task;
    }

    /**
     * 移除计时器任务
     * @param handler 计时器ID
     */
    private static void clearTimer(int handler) {
        Integer key = handler;
        // Unknown ids, including 0, are ignored.
        if (timerMap.containsKey(key)) {
            TimerInfo info = timerMap.remove(key);
            info.timer.cancel();
            info.cancel = true;
        }

    }
}
