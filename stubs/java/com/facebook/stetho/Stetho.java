// Stand-in (plain) for Stetho (Facebook's debug bridge).
package com.facebook.stetho;

import android.content.Context;

public class Stetho {

    public static void initializeWithDefaults(Context context) {
    }
}
