// Stand-in (plain) for the Umeng/agoo Huawei push channel: registers nothing.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {

    public static void register(Application application) {
    }
}
