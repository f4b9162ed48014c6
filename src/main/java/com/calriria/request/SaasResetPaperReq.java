/*
 * Sends a GET that resets a paper attempt for the course item named by course_id and cs_item_id in
 * the query string. parse reads nothing from the response beyond a debug log. course_id is kept
 * only so callers can read it back through getCourse_id.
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
 * reset paper
 */
public class SaasResetPaperReq extends AbsOkHttpReq {

    private long course_id;

    public SaasResetPaperReq(INetEventListener listener, short reqId, Context ctx, String access_token, long course_id, long cs_item_id) {
        super(listener, reqId, ctx);
        this.isNeedAccessToken = true;
        this.ctx = ctx;
        this.access_token = access_token;
        this.isGet = true;
        this.course_id = course_id;
        // Unlike the other paper requests, this URL is plain concatenation with no formatted path
        // segment.
        this.url = URLSet.URL_SAAS_GET_RESET_PAPER + "?course_id=" + course_id + "&cs_item_id=" + cs_item_id;
    }

    @Override
    protected Map<String, String> getParams() {
        // The parameters travel in the URL, so map is returned unchanged.
        return map;
    }

    @Override
    protected void parse(JSONObject obj) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, obj.toString());
        }
    }

    public long getCourse_id() {
        return course_id;
    }
}
