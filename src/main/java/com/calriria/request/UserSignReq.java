/*
 * Sends a sign-in for one course using the token the caller supplies, with the course id as the
 * only request parameter; the response is only logged, in debug mode.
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

/**
 * 用户签到
 */
public class UserSignReq extends AbsOkHttpReq {
    public UserSignReq(INetEventListener lis, short requestId,
                       Context context, String token, String course_id) {
        super(lis, requestId, context);
        isNeedAccessToken = true;
        this.ctx = context;
        this.access_token = token;
        url = URLSet.URL_EP_USER_TODAY_SIGN;
        // The course id goes into the shared params map that getParams returns, whereas the
        // has-signed check puts it in the URL.
        map.put("course_id", course_id);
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
    }

}
