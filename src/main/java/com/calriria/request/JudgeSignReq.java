/*
 * Checks, with an authenticated GET, whether the user has signed in today for one course, and
 * turns the reply's has_sign code into two flags. The course id is appended to the URL as a query
 * parameter and is not sent through the map.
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

public class JudgeSignReq extends AbsOkHttpReq {

    private boolean needSigned = false;

    private boolean hasSigned = false;

    public JudgeSignReq(INetEventListener l, short what, Context ctx, String access_token, String course_id) {
        super(l, what, ctx);
        isNeedAccessToken = true;
        isGet = true;
        this.ctx = ctx;
        this.access_token = access_token;
        url = URLSet.URL_EP_USER_HAS_TODAY_SIGN + "?course_id=" + course_id;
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
        JSONObject resultObj = json.optJSONObject("result");
        // Both flags come from the same has_sign code: 3 sets needSigned and 1 sets hasSigned. Any
        // other value, including a missing one read as 0, leaves both false, so the two are never
        // true together.
        needSigned = resultObj.optInt("has_sign") == 3;
        hasSigned = resultObj.optInt("has_sign") == 1;
    }

    public boolean needSigned() {
        return needSigned;
    }

    public boolean isHasSigned() {
        return hasSigned;
    }
}
