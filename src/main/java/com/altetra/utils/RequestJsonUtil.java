/*
 * Checks the stored access token before a request runs or a JS caller needs an authorization
 * value, then passes it on, refreshes it, or closes the session. With an empty access or refresh
 * token the user is logged out if logged in and the SAAS_CLOSE_THIS event fires. Otherwise
 * dealToken reads the token's exp claim and either reports the token and starts the request at
 * once, or hands everything to RequestJsonTokenReq through refreshAccesstoken.
 */
package com.altetra.utils;

import android.content.Context;
import android.util.Base64;

import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.AbsOkHttpJsonReq;
import com.belrefen.utils.GdwxUtils;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestJsonUtil {

    /**
     * Action code given to each token request built in refreshAccesstoken.
     */
    private static final short REQ_GET_TOKEN = 1;

    //判断access_token是否失效
    public static void judgeAuthorize(Map map, JSCallback callback, AbsOkHttpJsonReq absOkHttpJsonReq, @Nullable Context context) {
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        String refresh_token = SharderManager.getSharedPreData(null, "refresh_token", "");
        if (TextUtil.isEmpty(access_token) || (TextUtil.isEmpty(refresh_token))) {
            if (Customer.me().isLogin()){
                GdwxUtils.loginOut(context);
            }
            HashMap<String, Object> data = new HashMap<>();
            data.put("event", "SAAS_CLOSE_THIS");
            EventBox.getInstance().triggerEvent("SAAS_CLOSE_THIS", data);
            // isLogin is checked again after the possible logout, so the callback receives a JWT
            // built from the stored gdssid only when no user is logged in.
            if (callback != null && !Customer.me().isLogin()) {
                Map<String, Object> returnmap = new HashMap<>();
                returnmap.put("status", "0");
                returnmap.put("result", "Basic " + GenerateJwt.getInstance().makeJwt(SharderManager.getSharedPreData(null, "gdssid", "")));
                callback.invoke(returnmap);
            }
        } else {
            dealToken(map, access_token, refresh_token, context, callback, absOkHttpJsonReq);
        }
    }

    public static void dealToken(Map<String, Object> map, String asseceeToken, String refreshToken, Context ctx, JSCallback callback, AbsOkHttpJsonReq absOkHttpReq) {
        try {
            String[] tokens = asseceeToken.split("\\.");
            // In seconds, the unit of the JWT exp claim.
            long serviceTime = System.currentTimeMillis() / 1000;
            // A token needs at least three dot-separated parts to have a payload; anything shorter
            // is refreshed.
            if (tokens.length > 2) {
                String secondToken = tokens[1];
                // Maps the base64url characters '-' and '_' to the standard alphabet before
                // decoding the payload part.
                byte[] withoutPaddingBytes = Base64.decode(secondToken.replace('-', '+').replace('_', '/').getBytes(), Base64.DEFAULT);
                String withoutPaddingString = new String(withoutPaddingBytes);
                JSONObject jsonObject = new JSONObject(withoutPaddingString);
                long accessTime = jsonObject.optLong("exp");
                // A payload without exp makes optLong return 0, so the token counts as expired and
                // is refreshed; exp equal to the current second also counts as expired.
                if (serviceTime >= accessTime){
                    refreshAccesstoken(refreshToken, ctx, map, callback, absOkHttpReq);
                } else {
                    map.put("status", "0");
                    map.put("result", "Basic " + asseceeToken);
                    if (callback != null) {
                        callback.invoke(map);
                    }
                    if (absOkHttpReq != null) {
                        absOkHttpReq.start();
                    }
                }

            } else {
                refreshAccesstoken(refreshToken, ctx, map, callback, absOkHttpReq);
            }
        } catch (JSONException e) {
            // A payload that is not valid JSON is handled like an expired token.
            e.printStackTrace();
            refreshAccesstoken(refreshToken, ctx, map, callback, absOkHttpReq);
        }

    }

    public static void refreshAccesstoken(String refreshToken, Context ctx, Map<String, Object> map, JSCallback callback, AbsOkHttpJsonReq absOkHttpReq) {
        RequestJsonTokenReq requestNewTokenReq= new RequestJsonTokenReq(null,REQ_GET_TOKEN, ctx,refreshToken, map, callback, absOkHttpReq);
        requestNewTokenReq.start();
    }
}
