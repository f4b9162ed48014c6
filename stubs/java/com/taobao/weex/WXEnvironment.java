// Stand-in (plain) for the Weex SDK (pre-0.19 API): nothing is rendered.
package com.taobao.weex;

import android.app.Application;

public class WXEnvironment {

    static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }
}
