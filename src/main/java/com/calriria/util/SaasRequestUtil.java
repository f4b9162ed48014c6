/*
 * Runs a SaaS call only after a usable access token is in hand. judgeAuthorize reads the stored
 * access and refresh tokens. If either one is empty, it logs the user out, fires a SAAS_CLOSE_THIS
 * event and may answer the JS callback with a JWT built from the stored "gdssid". Otherwise
 * dealToken reads the "exp" claim from the token payload. An unexpired token is written into the
 * callback map and into the pending request, which is then started. An expired, malformed or
 * unparsable token goes to refreshAccesstoken, which hands the map, callback and request to
 * RequestNewTokenReq. Callers therefore pass their request unstarted.
 */
package com.calriria.util;

import android.content.Context;
import android.util.Base64;

import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.glive.req.GliveAllowSignReq;
import com.belrefen.glive.req.GliveSignInReq1;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.utils.GdwxUtils;
import com.calriria.request.RequestNewTokenReq;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SaaS请求鉴权工具类
 */
public class SaasRequestUtil {
    /**
     * The same request id is used for every token refresh.
     */
    private static final short REQ_GET_TOKEN = 1;

    /**
     * token判断
     */
    public static void judgeAuthorize(Map map, final JSCallback callback, AbsOkHttpReq absOkHttpReq, @Nullable Context context) {
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        String refresh_token = SharderManager.getSharedPreData(null, "refresh_token", "");
        // Both tokens must be non-empty; having only one of them is handled like being logged out.
        if (!TextUtil.isEmpty(access_token) && !TextUtil.isEmpty(refresh_token)) {
            //判断加载
            dealToken(map, access_token, refresh_token, context, callback, absOkHttpReq);
        } else {
            //退出登录
            if (Customer.me().isLogin()) {
                GdwxUtils.loginOut(context);
            }
            //通知退出saas页面
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("event", "SAAS_CLOSE_THIS");
            EventBox.getInstance().triggerEvent("SAAS_CLOSE_THIS", data);
            //通知登录页面
            if (callback != null && !Customer.me().isLogin()) {
                HashMap<String, Object> info = new HashMap<String, Object>();
                info.put("status", "0");
                // The answer has the same shape as the success branch of dealToken: status "0" and
                // a result prefixed with "Basic ".
                info.put("result", "Basic " + GenerateJwt.getInstance().makeJwt(SharderManager.getSharedPreData(null, "gdssid", "")));
                callback.invoke(info);
            }

        }
    }

    /**
     * 对token做处理
     *
     * @param map token和回调
     */
    public static void dealToken(Map<String, Object> map, String asseceeToken, String refreshToken, Context ctx, JSCallback callback, AbsOkHttpReq absOkHttpReq) {
        try {
            // A JWT has three parts, header, payload and signature, separated by dots; a token
            // with fewer than three parts is sent to refresh.
            String[] tokenMessages = asseceeToken.split("\\.");
            long currentTime = System.currentTimeMillis() / 1000;
            if (tokenMessages.length > 2) {
                String validMessage = tokenMessages[1];
                // The payload uses the base64url alphabet, so '-' and '_' are mapped back to '+'
                // and '/' before standard decoding.
                String message = new String(Base64.decode(validMessage.replace('-', '+').replace('_', '/').getBytes(), Base64.DEFAULT));
                JSONObject jsonObject = new JSONObject(message);
                // exp is in seconds, which is why currentTime is divided by 1000. optLong gives 0
                // when exp is absent, so such a token counts as expired. For example, currentTime
                // 1000 with exp 999 triggers a refresh, and exp 1001 uses the token.
                long passTime = jsonObject.optLong("exp");
                //当前时间大于token到期时间，通知刷新token接口
                if (currentTime >= passTime) {
                    refreshAccesstoken(refreshToken, ctx, map, callback, absOkHttpReq);
                } else {
                    map.put("status", "0");
                    // The caller's map is filled in place and passed to the callback.
                    map.put("result", "Basic " + asseceeToken);
                    if (callback != null) {
                        callback.invoke(map);
                    }
                    if (absOkHttpReq != null) {
                        // Only these two request types receive the token here; any other request
                        // is started without setting a token.
                        if (absOkHttpReq instanceof GliveAllowSignReq) {
                            ((GliveAllowSignReq) absOkHttpReq).setToken(asseceeToken);
                        } else if (absOkHttpReq instanceof GliveSignInReq1) {
                            ((GliveSignInReq1) absOkHttpReq).setToken(asseceeToken);
                        }
                        absOkHttpReq.start();
                    }
                }
            } else {
                refreshAccesstoken(refreshToken, ctx, map, callback, absOkHttpReq);
            }
        } catch (JSONException e) {
            // When the claims cannot be parsed, the token is refreshed.
            e.printStackTrace();
            refreshAccesstoken(refreshToken, ctx, map, callback, absOkHttpReq);
        }
    }

    /**
     * 刷新token
     *
     * @param refreshToken 刷新token
     */
    public static void refreshAccesstoken(String refreshToken, Context ctx, Map<String, Object> map, JSCallback callback, AbsOkHttpReq absOkHttpReq) {
        // The listener is null. Continuing with the map, callback and request after the refresh is
        // left to RequestNewTokenReq.
        RequestNewTokenReq requestNewTokenReq = new RequestNewTokenReq(null, REQ_GET_TOKEN, ctx, refreshToken, map, callback, absOkHttpReq);
        requestNewTokenReq.start();
    }
}
