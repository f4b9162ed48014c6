// Stand-in (plain) for the Sina Weibo SDK: no Weibo client is present here, so nothing is shared or signed in.
// authorize() reports an error to the listener.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
    }

    public void authorize(WeiboAuthListener listener, String packageName) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("Weibo is not available"));
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
