/*
 * Asks the server, with an authenticated GET, whether the user may post questions in a course, and
 * exposes the answer through isAllow.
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
 * <p>
 * 判断用户是否可以提问
 */
public class JudgeUserCanAskReq extends AbsOkHttpReq {

    public JudgeUserCanAskReq(INetEventListener l, short what, Context ctx, String access_token, String course_id) {
        super(l, what, ctx);
        isNeedAccessToken = true;
        isGet = true;
        this.ctx = ctx;
        this.access_token = access_token;
        // String.format substitutes the course id into the URLSet template rather than adding it
        // as a query parameter.
        url = String.format(URLSet.URL_SAAS_GET_USER_CAN_ASK, course_id);
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject json) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, json.toString());
        }
        // isAllow is true only when result.allow_question equals 1, and it stays false until a
        // reply is parsed.
        isAllow = json.optJSONObject("result").optInt("allow_question") == 1;
    }

    private boolean isAllow;

    public boolean isAllow() {
        return isAllow;
    }
}
