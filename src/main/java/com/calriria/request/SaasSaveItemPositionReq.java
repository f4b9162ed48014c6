/*
 * Saves where the learner stopped in a course. The constructor fills map with the course, item,
 * gradation, syllabus, resource and student ids plus the resource type and name, and getParams
 * hands that map to the base class. parse copies whichever of "resource", "resource_name" and
 * "resource_id" appear in the response "result" into resourceMap, which callers read through
 * getResourceMap.
 */
package com.calriria.request;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * save course position
 */
public class SaasSaveItemPositionReq extends AbsOkHttpReq {

    private HashMap<String, Object> resourceMap;

    /**
     * knowledge_title is sent as "resource_name", and resource_type as "resource", for example
     * "paper/report" when called from SaasGetPaperStatusReq.
     */
    public SaasSaveItemPositionReq(INetEventListener listener, short reqId, Context ctx, long course_id, long cs_item_id, String access_token, long syllabus_id, long gradation_id, long resource_id, String knowledge_title, String resource_type) {
        super(listener, reqId, ctx);
        this.isNeedAccessToken = true;
        this.ctx = ctx;
        this.access_token = access_token;
        this.url = URLSet.URL_SAAS_SAVE_ITEM_PROGRESS;

        map.put("course_id", String.valueOf(course_id));
        map.put("cs_item_id", String.valueOf(cs_item_id));
        map.put("gradation_id", "" + gradation_id);
        map.put("resource", resource_type);
        map.put("resource_name", knowledge_title);
        map.put("resource_id", "" + resource_id);
        map.put("syllabus_id", String.valueOf(syllabus_id));
        map.put("student_id", Customer.me().getStudentId());

        // Created empty up front, so getResourceMap never returns null, even before a response
        // arrives.
        resourceMap = new HashMap<>();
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
        JSONObject resultObj = obj.optJSONObject("result");
        // Only keys present in the response are copied; "resource_id" is stored as a Long, and the
        // other two as Strings.
        if (resultObj.has("resource"))
            resourceMap.put("resource", resultObj.optString("resource"));
        if (resultObj.has("resource_name"))
            resourceMap.put("resource_name", resultObj.optString("resource_name"));
        if (resultObj.has("resource_id"))
            resourceMap.put("resource_id", resultObj.optLong("resource_id"));
    }

    public HashMap<String, Object> getResourceMap() {
        return resourceMap;
    }
}
