/*
 * Submits a whole mock paper. It uses the same URL template as SaasSavePaperItemReq but without
 * "/answer". The map carries the course, item and paper data ids plus the runtime, and the
 * response is only logged in debug mode.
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
 * submit mock paper
 */
public class SaasSubmitPaperReq extends AbsOkHttpReq {

    public SaasSubmitPaperReq(INetEventListener listener, short reqId, Context ctx, String access_token, long course_id, long syllabus_id, long paper_id, long cs_item_id, long paper_data_id, long runtime) {
        super(listener, reqId, ctx);
        this.isNeedAccessToken = true;
        this.ctx = ctx;
        this.access_token = access_token;
        // The template takes the course, syllabus and paper ids in that order; the syllabus and
        // paper ids appear only in the path, not in the map.
        this.url = String.format(URLSet.URL_SAAS_GET_SUBMIT_PAPER, course_id, syllabus_id, paper_id);

        map.put("course_id", String.valueOf(course_id));
        map.put("cs_item_id", "" + cs_item_id);
        map.put("runtime", "" + runtime);
        map.put("paper_data_id", paper_data_id + "");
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
        obj = obj.optJSONObject("result");

    }
}
