/*
 * Checks a course with a GET whose URL is the check URL with the course id appended. The
 * constructor passes a null listener to the base class and reads the access token from shared
 * preferences. parse hands the whole response object, not just "result", to the Callback.
 */
package com.calriria.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;

import java.util.Map;

import org.json.JSONObject;

/**
 * sync find course info
 */

public class SaasSyncCheckReq extends AbsOkHttpReq {

    /**
     * Raw type; call receives the JSONObject given to parse.
     */
    private Callback callback;

    public SaasSyncCheckReq(Callback callback, short reqId, Context ctx, long courseId) {
        super(null, reqId, ctx);
        this.callback = callback;
        this.ctx = ctx;
        this.isGet = true;
        this.isNeedAccessToken = true;
        this.access_token = SharderManager.getSharedPreData(null, "access_token", "");
        // The id is appended with no separator: course 15 gives the base URL followed by "15".
        url = URLSet.URL_SYNC_SAAS_CHECK + courseId;
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject obj) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, obj.toString());
        }
        // Without a callback, the response is dropped after the debug log.
        if (callback != null) {
            callback.call(obj);
        }
    }

    /**
     * Generic interface, used raw in this class, so the argument type is not checked at compile
     * time.
     */
    public interface Callback<T> {
        public void call(T t);
    }
}
