/*
 * Offers static show and hide for the soft keyboard of a view and, per instance, watches an
 * activity's layout to report when the keyboard opens or closes. registerActivity attaches a
 * global layout listener that compares the window's visible bottom with the root height on each
 * layout. The listener set through setVisibilityListener is called only when that state flips, and
 * both methods return this for chaining.
 */
package com.calriria.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具: shows or hides the soft keyboard for a view, and tells a listener when the keyboard of an
 * activity opens or closes (the visible part of the window shrinks by more than a quarter of the screen).
 */
public class KeyboardStatusDetector {
    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean keyboardVisible);
    }

    private KeyboardVisibilityListener mVisibilityListener;

    /**
     * Last reported state; starting at false means the first report is always an opening.
     */
    private boolean keyboardVisible = false;

    public KeyboardStatusDetector registerActivity(Activity a) {
        final View root = a.getWindow().getDecorView().findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int screenHeight = root.getRootView().getHeight();
                // Example: root height 2000 and visible bottom 1200 leave 800 hidden, above 500,
                // so visible; a 120 px system bar alone stays below the limit.
                boolean visible = screenHeight - r.bottom > screenHeight / 4;
                if (visible != keyboardVisible) {
                    keyboardVisible = visible;
                    // The state is tracked even with no listener set yet, so a listener set later
                    // hears only later changes.
                    if (mVisibilityListener != null) {
                        mVisibilityListener.onVisibilityChanged(visible);
                    }
                }
            }
        });
        return this;
    }

    public KeyboardStatusDetector setVisibilityListener(KeyboardVisibilityListener listener) {
        mVisibilityListener = listener;
        return this;
    }

    public static void show(View v) {
        // Focus comes first so the keyboard is shown for this view.
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hide(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
