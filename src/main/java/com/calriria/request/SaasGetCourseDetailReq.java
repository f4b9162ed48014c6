/*
 * Loads a course's home page with an authenticated GET and copies selected fields of the reply
 * into a map that getDataMap returns.
 */
package com.calriria.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 获取课程主页
 */
public class SaasGetCourseDetailReq extends AbsOkHttpReq {

    public SaasGetCourseDetailReq(INetEventListener l, short what, Context ctx, long course_id, String access_token) {
        super(l, what, ctx);
        isNeedAccessToken = true;
        isGet = true;
        this.ctx = ctx;
        this.access_token = access_token;
        // The course id is used twice: substituted into the path template and appended again as a
        // query parameter. For example, 42 gives the formatted path followed by "?course_id=42".
        url = String.format(URLSet.URL_SAAS_COURSE_DETATIL, course_id) + "?course_id=" + course_id;
        dataMap = new HashMap<>();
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
        // A missing or non-object result leaves the map empty. Present keys are stored with fixed
        // types: course_id and subject_id as long, project_id, course_name and cover_default as
        // strings, and audition as a boolean that is true only for 1. Readers must cast each entry
        // to match.
        JSONObject courseDetailObj = json.optJSONObject("result");
        if (courseDetailObj != null) {
            if (courseDetailObj.has("course_id")) {
                dataMap.put("course_id", courseDetailObj.optLong("course_id"));
            }
            if (courseDetailObj.has("course_name")) {
                dataMap.put("course_name", courseDetailObj.optString("course_name"));
            }
            if (courseDetailObj.has("project_id")) {
                dataMap.put("project_id", courseDetailObj.optString("project_id"));
            }
            if (courseDetailObj.has("subject_id")) {
                dataMap.put("subject_id", courseDetailObj.optLong("subject_id"));
            }
            if (courseDetailObj.has("cover_default")) {
                dataMap.put("cover_default", courseDetailObj.optString("cover_default"));
            }
            if (courseDetailObj.has("audition")) {
                dataMap.put("audition", courseDetailObj.optInt("audition") == 1);
            }
        }
    }

    /**
     * Filled only by parse; keys missing from the reply stay absent.
     */
    private HashMap<String, Object> dataMap;

    public HashMap<String, Object> getDataMap() {
        return dataMap;
    }
}
