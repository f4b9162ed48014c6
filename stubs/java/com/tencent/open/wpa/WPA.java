// Stand-in (plain) for the Tencent QQ connect SDK: no QQ client is present, so no chat starts.
package com.tencent.open.wpa;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class WPA {

    public static final int ERROR_QQ_NOT_AVAILABLE = -1;

    public WPA(Context context, QQToken token) {
    }

    public int startWPAConversation(Activity activity, String uin, String message) {
        return ERROR_QQ_NOT_AVAILABLE;
    }
}
