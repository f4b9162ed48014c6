/*
 * Sends a survey request for one course id to the EP base URL and keeps nothing from the response.
 * In debug mode it logs the outgoing map in getParams and the raw reply in parse.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class EpInvestagateReq extends AbsOkHttpReq {

    public EpInvestagateReq(INetEventListener lis, short reqCode, String courseId, Context ctx) {
        super(lis, reqCode, ctx);

        url = URLSet.URL_BASE_EP;
        // courseId goes in as given, with no "0" default for null.
        map.put("course_id", courseId);
        URLSet.setEpArg(map, "survey");
    }


    @Override
    protected Map<String, String> getParams() {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showReqLog(url, map);
        }
        return map;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, jsonObject.toString());
        }
    }
}
