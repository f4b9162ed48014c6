/*
 * Asks the server, with an authenticated GET, whether the user is concentrated, and keeps the
 * answer as one flag that isConcentrate returns.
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
 * 判断是否集中（status 为 1）
 */
public class JudgeConcentrateReq extends AbsOkHttpReq {

    /**
     * Stays false until parse runs.
     */
    private boolean isConcentrate = false;

    public JudgeConcentrateReq(INetEventListener l, short what, Context ctx, String access_token) {
        super(l, what, ctx);
        isNeedAccessToken = true;
        isGet = true;
        this.ctx = ctx;
        this.access_token = access_token;
        url = URLSet.URL_HAS_CONCENTRATED_ON_BELREFEN;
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
        // True only when result.status equals 1. Any other value, or a missing status that optInt
        // reads as 0, gives false.
        isConcentrate = json.optJSONObject("result").optInt("status") == 1;
    }

    public boolean isConcentrate() {
        return isConcentrate;
    }
}
