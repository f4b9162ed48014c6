/*
 * Finds where the student should resume a course and keeps the reply's position fields in a map. A
 * second, separate parse turns course JSON text into a MyCourse. The network path runs through
 * parse(JSONObject), which fills dataMap. parse(String, List) is called directly with fastjson
 * text and download records, and it sets course. The two paths share no fields.
 */
package com.calriria.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.CourseType;
import com.belrefen.course.model.MyCourse;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SaasContinueStudyReq extends AbsOkHttpReq {

    private Map<String, Object> dataMap;
    public MyCourse course;

    public SaasContinueStudyReq(INetEventListener l, short what, Context ctx, long course_id, String access_token) {
        super(l, what, ctx);
        isNeedAccessToken = true;
        isGet = true;
        this.ctx = ctx;
        this.access_token = access_token;
        // The student id is read from Customer.me() when the request is built and is fixed into
        // the URL together with the course id.
        url = URLSet.URL_SAAS_CONTINUE_STUDY + "?course_id=" + course_id
                + "&student_id=" + Customer.me().getStudentId();
        // Created once here; parse only adds keys, so a field missing from the reply is absent
        // from the map rather than mapped to null.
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
        JSONObject source = json.optJSONObject("result");
        // Each field is copied only when its key is present, ids as long and names as strings. For
        // example, {"id":5,"resource":"video"} yields id 5L and resource "video" and nothing else.
        if (source.has("id")) {
            dataMap.put("id", source.optLong("id"));
        }
        if (source.has("course_id")) {
            dataMap.put("course_id", source.optLong("course_id"));
        }
        if (source.has("gradation_id")) {
            dataMap.put("gradation_id", source.optLong("gradation_id"));
        }
        if (source.has("syllabus_id")) {
            dataMap.put("syllabus_id", source.optLong("syllabus_id"));
        }
        if (source.has("cs_item_id")) {
            dataMap.put("cs_item_id", source.optLong("cs_item_id"));
        }
        if (source.has("resource_id")) {
            dataMap.put("resource_id", source.optLong("resource_id"));
        }
        if (source.has("resource_name")) {
            dataMap.put("resource_name", source.optString("resource_name"));
        }
        if (source.has("resource")) {
            dataMap.put("resource", source.optString("resource"));
        }
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    /**
     * Sets course only when data is non-empty text whose saasGradation array has at least one
     * entry; otherwise course keeps its earlier value. The JSON id is used both as the course id
     * and as its related course, and the given download list is attached as is.
     */
    public void parse(String data, List<GDownloadInfo> list) {
        if (!TextUtils.isEmpty(data)) {
            com.alibaba.fastjson.JSONObject source = JSON.parseObject(data);
            if (source != null) {
                JSONArray array = source.getJSONArray("saasGradation");
                if (array != null && array.size() > 0) {
                    course = new MyCourse();
                    course.setSaasGradation(array);
                    course.setKeType(CourseType.TYPE_SAAS);
                    course.setName(source.getString("name"));
                    course.setPicUrl(source.getString("picUrl"));
                    course.setId(source.getLong("id"));
                    course.setRelation_course(source.getLong("id"));
                    course.setDownloadList(list);
                }
            }
        }
    }
}
