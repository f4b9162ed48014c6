package com.garbenor.gdwx3.util;

import android.app.Activity;
import android.content.Context;

import com.garbenor.gdwx3.GdwxApplication;

public final class AppUtil {

    private AppUtil() {
    }

    /**
     * The class name of the activity in front: the last one the application saw resumed, or null
     * before any was.
     */
    public static String getTopActivity(Context context) {
        Activity top = ((GdwxApplication) context.getApplicationContext()).currentActivity;
        return top != null ? top.getClass().getName() : null;
    }
}
