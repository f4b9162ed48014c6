/*
 * Sends a course id to the EP endpoint under the epActive action and does not read the reply, only
 * logging it in debug mode. The parameter map comes from the AbsOkHttpReq base and is filled once
 * in the constructor.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 请求EP课程课程
 *
 */
public class EpActiveReq extends AbsOkHttpReq {

    public EpActiveReq(INetEventListener lsn, short netCode, Context appCtx, long course_id) {
        super(lsn, netCode, appCtx);
        url = URLSet.URL_BASE_EP;
        map.put("course_id", String.valueOf(course_id));
        // The action name goes into the same map as course_id, so getParams returns both.
        URLSet.setApideaArg(map, "epActive");
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result.toString());
        }
    }
}
