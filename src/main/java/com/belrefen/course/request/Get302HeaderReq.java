/*
 * Issues a GET whose body is not parsed as JSON and reads the address of the final request
 * instead. When OkHttp follows redirects, that address is the redirect target. parseResponse takes
 * its query part as the token, and getClassIdReq then passes that token to GliveGetClassIdReq, so
 * it must run after the response has been handled.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.glive.req.GliveGetClassIdReq;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Description:根据302状态码获取地址，得到直播课程的classId
 */
public class Get302HeaderReq extends AbsOkHttpReq {

    private GliveGetClassIdReq gliveGetClassIdReq;
    private String token;

    public Get302HeaderReq(INetEventListener lsn, short netCode, Context appCtx, String url) {
        super(lsn, netCode, appCtx);
        this.url = url;
        // needsParseJson is false, so the empty parse(JSONObject) below is not where the result
        // comes from.
        isGet = true;
        needsParseJson = false;
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {

    }

    @Override
    protected void parseResponse(Response response) {
        String responseUrl = response.request().url().toString();
        int index = responseUrl.indexOf("?");
        // An address without a query leaves the token null, and getClassIdReq would then send
        // null.
        if (index < 0) {
            token = null;
            return;
        }
        token = responseUrl.substring(index);
        if (!token.contains("#"))
            token = token.substring(1);
        else {
            index = token.indexOf("#");
            if (index >= 0)
                token = token.substring(1, index);
        }

        if (AppConfig.IS_DEBUGMODE) {
            MyLog.e("token : " + token);
            MyLog.e(response.headers().toString());
        }
    }

    public void getClassIdReq() {
        // Reuses the listener and context from this request's base class.
        gliveGetClassIdReq = new GliveGetClassIdReq(callback, (short) 1, ctx, token);
        gliveGetClassIdReq.start();
    }

    public String getToken() {
        return token;
    }
}
