// Stand-in (plain) for the old Umeng push SDK: the device is never registered.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return "";
    }
}
