// Stand-in (plain) for the Sina Weibo SDK: no Weibo client is present here, so nothing is shared or signed in.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

import com.sina.weibo.sdk.exception.WeiboShareException;

public interface IWeiboShareAPI {

    boolean checkEnvironment(boolean showDownloadDialog) throws WeiboShareException;

    boolean registerApp();

    boolean isWeiboAppSupportAPI();

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

    boolean sendRequest(BaseRequest request);
}
