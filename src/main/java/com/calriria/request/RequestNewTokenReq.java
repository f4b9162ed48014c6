/*
 * Exchanges a refresh token for a new access token and reports the outcome to two waiting parties:
 * a Weex JavaScript callback and, when given, another request that was held back for want of a
 * token. On success the token is saved to shared preferences under access_token. The callback then
 * receives status "0" with a "Basic " value, and the held request restarts with the new token. The
 * callback's map is the one the caller passed in, and it is written into directly.
 */
package com.calriria.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

import org.json.JSONObject;

public class RequestNewTokenReq extends AbsOkHttpReq {
    private AbsOkHttpReq absOkHttpReq;
    private JSCallback callback;
    private Map<String, Object> tokenMap;

    public RequestNewTokenReq(INetEventListener l, short what, Context ctx, String refreshToken,
                              Map<String, Object> map, JSCallback callback, AbsOkHttpReq needReq) {
        super(l, what, ctx);

        this.ctx = ctx;
        url = URLSet.BASE_URL_GET_TOKEN;
        // refreshToken and the appid go into this request's own map before URLSet.setEpArg adds
        // its arguments for index. The map parameter is a separate map that is later filled and
        // handed to the callback. Both callback and needReq may be null.
        this.map.put("refreshtoken", refreshToken);
        this.map.put("appid", "YOUR_APP_ID");
        URLSet.setEpArg(this.map, "index");
        tokenMap = map;
        this.callback = callback;
        absOkHttpReq = needReq;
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
        String access_token = json.optString("result");
        int status_code = json.optInt("status");
        // On a non-zero status or an empty token the callback receives the server status and
        // result, and the waiting request is not retried: its listener hears it failed.
        if (status_code == 0 && !TextUtil.isEmpty(access_token)) {
            SharderManager.setSharedPreData(ctx, "access_token", access_token);
            tokenMap.put("status", "0");
            // For example, token abc is reported as "Basic abc".
            tokenMap.put("result", "Basic " + access_token);
            if (callback != null) callback.invoke(tokenMap);
            // retry the request that needed the new token
            if (absOkHttpReq != null) {
                // The new token is placed on the waiting request before start, so the retry
                // carries it.
                absOkHttpReq.access_token = access_token;
                absOkHttpReq.start();
            }
        } else {
            tokenMap.put("status", String.valueOf(status_code));
            tokenMap.put("result", access_token);
            if (callback != null) callback.invoke(tokenMap);
            if (absOkHttpReq != null) {
                absOkHttpReq.updateViews();
            }
        }
    }


}
