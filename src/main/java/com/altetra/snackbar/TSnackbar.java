/*
 * Shows a white, centred text strip at the top of a window by adding a TextView straight into a
 * frame found above the given view, then removes it with a delayed post unless it is indefinite.
 * make picks the frame and builds the view, setBackgroundColor may be chained before show, and
 * dismiss takes the strip away early.
 */
package com.altetra.snackbar;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A snackbar that drops in at the top of the screen: a one-line message over the content of the
 * window, removed again after its duration.
 */
public final class TSnackbar {

    /**
     * Duration codes, compared only against one another: anything other than LENGTH_LONG or
     * LENGTH_INDEFINITE is shown for the short time.
     */
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static final int SHORT_MILLIS = 1500;
    private static final int LONG_MILLIS = 2750;

    private final ViewGroup parent;
    private final TextView view;
    private final int duration;

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                parent.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
    }

    /**
     * @param view     any view of the window; the message goes into the window's content frame
     *                 (or the outermost frame above the view)
     * @param duration LENGTH_SHORT, LENGTH_LONG or LENGTH_INDEFINITE
     */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        return new TSnackbar(findSuitableParent(view), text, duration);
    }

    /**
     * Walks up the parents and stops at once at the content frame. Failing that, it keeps the last
     * FrameLayout passed, which is the outermost one, and returns null when none lies above the
     * view.
     */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup frame = null;
        while (view != null) {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                frame = (ViewGroup) view;
            }
            ViewParent p = view.getParent();
            view = p instanceof View ? (View) p : null;
        }
        return frame;
    }

    public TSnackbar setBackgroundColor(int color) {
        view.setBackgroundColor(color);
        return this;
    }

    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // An indefinite strip stays until dismiss is called; otherwise the delayed removal is
        // posted through the strip itself.
        if (duration != LENGTH_INDEFINITE) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(view);
                }
            }, duration == LENGTH_LONG ? LONG_MILLIS : SHORT_MILLIS);
        }
    }

    public void dismiss() {
        parent.removeView(view);
    }
}
