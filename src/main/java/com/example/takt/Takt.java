/*
 * Measures the frame rate of the activity in front and shows it over its content. Program is
 * configured through its chained setters, then useCustomControl registers it for activity
 * lifecycle events and starts a main-thread loop that, every interval, turns the frames counted
 * since the last pass into a rate. Each resumed activity gets a fresh TextView added to its decor
 * view, and that decor's draws are counted into frames; on pause both are removed. frames, from
 * and meter are shared by the draw listener, the loop and the lifecycle callbacks, all on the main
 * thread.
 */
package com.example.takt;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * 帧率表: counts the frames the activity in front draws and shows the rate, refreshed every
 * interval, in a small text at its seat over that activity.
 */
public final class Takt {

    /**
     * No instances; a Program is obtained from stock.
     */
    private Takt() {
    }

    public static Program stock(Application application) {
        return new Program(application);
    }

    public static final class Program implements ViewTreeObserver.OnDrawListener, Runnable,
            Application.ActivityLifecycleCallbacks {
        private final Application application;
        /**
         * Bound to the main looper, so run touches meter on the same thread that draws and
         * receives lifecycle calls.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private Seat seat = Seat.TOP_RIGHT;
        /**
         * Read each time run reposts, so a change after starting applies from the next pass.
         */
        private int interval = 500;
        private int color = Color.WHITE;
        private float size = 14f;
        private float alpha = 1f;
        private TextView meter;
        private int frames;
        /**
         * nanoTime at which the current count began.
         */
        private long from;

        private Program(Application application) {
            this.application = application;
        }

        public Program seat(Seat seat) {
            this.seat = seat;
            return this;
        }

        /** Milliseconds between two refreshes of the shown rate. */
        public Program interval(int interval) {
            this.interval = interval;
            return this;
        }

        public Program color(int color) {
            this.color = color;
            return this;
        }

        /** Text size in sp. */
        public Program size(float size) {
            this.size = size;
            return this;
        }

        public Program alpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        /**
         * Shows the meter in the program's own view, laid over the content of each activity that
         * comes to the front (no overlay window, so no overlay permission), and starts counting.
         */
        public void useCustomControl() {
            application.registerActivityLifecycleCallbacks(this);
            // Another call would register the callbacks again and start a second loop.
            from = System.nanoTime();
            handler.postDelayed(this, interval);
        }

        @Override
        public void onDraw() {
            // Counts each draw pass of the decor's tree; an idle screen draws nothing and reads
            // 0.0 fps.
            frames++;
        }

        @Override
        public void run() {
            long now = System.nanoTime();
            // Example: 30 frames over 500,000,000 ns give 30 * 1e9 / 5e8 = 60.0; max(1, ...) keeps
            // the divisor above zero.
            double fps = frames * 1e9 / Math.max(1, now - from);
            frames = 0;
            from = now;
            if (meter != null) {
                meter.setText(String.format(Locale.US, "%.1f fps", fps));
            }
            // Reposted after the work, so each pass starts an interval after the previous one
            // finished.
            handler.postDelayed(this, interval);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // A new meter per resume, styled from the current settings, so setter changes show on
            // the next resumed activity.
            meter = new TextView(activity);
            meter.setTextColor(color);
            meter.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            meter.setAlpha(alpha);
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            // The decor view is a FrameLayout, so the gravity from seat places the meter within
            // the window.
            decor.addView(meter, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, seat.getGravity()));
            decor.getViewTreeObserver().addOnDrawListener(this);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (meter != null) {
                // The parent is the decor it was added to in onActivityResumed.
                ViewGroup decor = (ViewGroup) meter.getParent();
                decor.getViewTreeObserver().removeOnDrawListener(this);
                decor.removeView(meter);
                // With no meter, run still resets the count but shows nothing until the next
                // resume.
                meter = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
