// Stand-in (plain) for the Sina Weibo SDK: no Weibo client is present here, so nothing is shared or signed in.
// The API it makes finds no Weibo client: every check answers false and nothing is sent.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean checkEnvironment(boolean showDownloadDialog) {
                return false;
            }

            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }

            @Override
            public boolean sendRequest(BaseRequest request) {
                return false;
            }
        };
    }
}
