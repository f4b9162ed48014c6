// Stand-in (small working replacement) for xUtils 2's logger: hands on to android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void e(String content, Throwable tr) {
        Log.e("xUtils", String.valueOf(content), tr);
    }
}
