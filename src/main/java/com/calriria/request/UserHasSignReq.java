/*
 * Asks the server whether the user has already signed in for a course and stores the inverse in
 * canSign, which isCanSign returns once parse has run.
 */
package com.calriria.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class UserHasSignReq extends AbsOkHttpReq {
    private boolean canSign = false;

    public UserHasSignReq(INetEventListener lis, short requestId,
                          Context context, String token, String course_id) {
        super(lis, requestId, context);
        isNeedAccessToken = true;
        this.ctx = context;
        isGet = true;
        this.access_token = token;
        // The course id is formatted into the URL template rather than sent as a parameter.
        url = String.format(URLSet.URL_EP_USER_HAS_SIGN, course_id);
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject data)
            throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, data.toString());
        }
        // optBoolean gives false when "result" is missing or cannot be read as a boolean, so in
        // that case canSign becomes true.
        canSign = !data.optBoolean("result");
    }

    public boolean isCanSign() {
        return canSign;
    }
}
