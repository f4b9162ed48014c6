/*
 * Keeps a lazily created singleton that holds at most one TSnackbar; show dismisses the current
 * bar before making a new short one with the given background colour, and dismiss clears the
 * reference.
 */
package com.altetra.widget;

import android.graphics.Color;
import android.view.View;

import com.altetra.snackbar.TSnackbar;

/**
 * Shows one top snackbar at a time in one of the hint colours; a new message replaces the one
 * still showing.
 */
public class TSnackbarUtils {

    /**
     * The hint colours are parsed once when the class loads; any other ARGB int can also be passed
     * to show.
     */
    public static final int hint_orange = Color.parseColor("#ff9500");
    public static final int hint_blue = Color.parseColor("#007aff");
    public static final int hint_red = Color.parseColor("#ff3b30");
    public static final int hint_green = Color.parseColor("#4cd964");

    private static TSnackbarUtils instance;
    private TSnackbar snackbar;

    /**
     * Synchronised so that concurrent first calls still create just one instance.
     */
    public static synchronized TSnackbarUtils getInstance() {
        if (instance == null) {
            instance = new TSnackbarUtils();
        }
        return instance;
    }

    public void show(View view, String msg, int color) {
        // Dismissing first keeps a single bar on screen, with the newest message replacing the
        // older one.
        dismiss();
        snackbar = TSnackbar.make(view, msg, TSnackbar.LENGTH_SHORT);
        snackbar.setBackgroundColor(color);
        snackbar.show();
    }

    public void dismiss() {
        if (snackbar != null) {
            snackbar.dismiss();
            // Clearing the reference makes a second dismiss call do nothing.
            snackbar = null;
        }
    }
}
