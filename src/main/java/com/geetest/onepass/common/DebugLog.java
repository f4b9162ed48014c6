package com.geetest.onepass.common;

import android.util.Log;

/**
 * Logging of the one-pass flow under the "GOP" prefix.
 */
public class DebugLog {

    private static final String PREFIX = "GOP-";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.v(PREFIX + tag, String.valueOf(msg));
    }

    /** A broken precondition of the flow. */
    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, "error: " + msg);
    }
}
