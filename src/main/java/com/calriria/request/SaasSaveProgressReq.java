/*
 * Sends a status for a course item. Once the response is parsed, it triggers two EventBox events:
 * REFRESH_TASK_ITEM, whose payload holds only its name, and REFRESH_SYLLABUS_ITEM, which carries
 * the status and the item id as "node_id". The response content itself is not read.
 */
package com.calriria.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * save course progress
 */
public class SaasSaveProgressReq extends AbsOkHttpReq{
    private String status;
    private long cs_item_id;

    public SaasSaveProgressReq(INetEventListener listener, short reqId, Context ctx, long course_id, long cs_item_id, String status, String access_token) {
        super(listener, reqId, ctx);
        this.isNeedAccessToken = true;
        this.ctx = ctx;
        this.access_token = access_token;
        // The course id goes into the URL path and is also sent again as a parameter.
        this.url = String.format(URLSet.URL_SAAS_SAVE_STUDT_PROGRESS, course_id);
        this.status = status;
        this.cs_item_id = cs_item_id;

        map.put("course_id", String.valueOf(course_id));
        map.put("status",status);
        map.put("cs_item_id",""+cs_item_id);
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

        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("event", "REFRESH_TASK_ITEM");
        // Fired every time parse runs, whatever the response contains.
        EventBox.getInstance().triggerEvent("REFRESH_TASK_ITEM", dataMap);

        // A fresh map is used, so the second event's payload does not alter the first one's.
        dataMap = new HashMap<>();
        dataMap.put("event", "REFRESH_SYLLABUS_ITEM");
        dataMap.put("progress", status);
        dataMap.put("node_id", cs_item_id + "");
        EventBox.getInstance().triggerEvent("REFRESH_SYLLABUS_ITEM", dataMap);
    }
}
