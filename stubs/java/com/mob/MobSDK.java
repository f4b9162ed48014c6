// Stand-in (plain) for MobSDK (Mob, the base of ShareSDK).
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}
