/*
 * Sends the refresh token to the token endpoint and passes the outcome to a JS callback, when one
 * is given, and to a request that was waiting for a valid token. parse reads the response's
 * "status" and "result" fields; on success it stores the token in shared preferences under
 * "access_token", gives it to the waiting request and starts that request.
 */
package com.altetra.utils;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.AbsOkHttpJsonReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.widget.LogUtil;
import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

import org.json.JSONObject;

public class RequestJsonTokenReq extends AbsOkHttpJsonReq {
    /**
     * Caller-owned map that parse fills with "status" and "result" and then hands to callback;
     * RequestJsonUtil passes its own map here, so its contents change in place.
     */
    private Map<String, Object> tokenMap;
    private JSCallback callback;
    private AbsOkHttpJsonReq absOkHttpReq;

    public RequestJsonTokenReq(INetEventListener pNetEventListener, short pAction, Context context, String refreshtoken,
                               Map<String, Object> tokenMap, JSCallback callback, AbsOkHttpJsonReq absOkHttpJsonReq) {
        super(pNetEventListener, pAction, context);
        this.ctx = context;
        url = URLSet.BASE_URL_GET_TOKEN;
        map.put("refreshtoken", refreshtoken);
        map.put("appid", "YOUR_APP_ID");
        this.tokenMap = tokenMap;
        this.callback = callback;
        this.absOkHttpReq = absOkHttpJsonReq;
    }


    @Override
    protected Map<String, Object> getParams() {
        // Returns the inherited map that the constructor filled with the refresh token and app id.
        return map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            // 不输出令牌内容
            LogUtil.e(url);
        }
        String tokenResult = result.optString("result");
        int status_code = result.optInt("status");
        // On a non-zero status or empty result the callback receives the server status and result,
        // and the waiting request is not restarted: its listener hears it failed.
        if (status_code == 0 && !TextUtil.isEmpty(tokenResult)) {
            SharderManager.setSharedPreData(ctx, "access_token", tokenResult);
            tokenMap.put("status", "0");
            // The "Basic " prefix matches what dealToken reports for a still-valid token, so
            // callers see one format either way.
            tokenMap.put("result","Basic " + tokenResult);
            if (callback != null) {
                callback.invoke(tokenMap);
            }
            if (absOkHttpReq != null) {
                // The waiting request gets the new token in its access_token field before it is
                // started.
                absOkHttpReq.access_token = tokenResult;
                absOkHttpReq.start();
            }
        } else {
            tokenMap.put("status", String.valueOf(status_code));
            tokenMap.put("result", tokenResult);
            if (callback != null) {
                callback.invoke(tokenMap);
            }
            if (absOkHttpReq != null) {
                absOkHttpReq.updateViews();
            }
        }
    }

}
