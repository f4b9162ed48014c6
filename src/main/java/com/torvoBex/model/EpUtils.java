/*
 * Builds a MyCourse of type CourseType.TYPE_SAAS from a JSON course string, copying name, picture
 * URL and id and attaching the given download list. It returns null unless the text parses to a
 * JSON object that has a non-empty "saasGradation" array.
 */
package com.torvoBex.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.belrefen.course.model.CourseType;
import com.belrefen.course.model.MyCourse;
import com.belrefen.db.greendao.GDownloadInfo;

import java.util.List;

public class EpUtils {

    public static MyCourse parse( String result, List<GDownloadInfo> downloadList){
        MyCourse myCourse = null;
        JSONObject jobj = null;
        try {
            // A JSONException, or a top-level array or scalar, leaves jobj null, so the method
            // returns null instead of throwing.
            Object parsed = JSON.parse(result);
            if (parsed instanceof JSONObject) {
                jobj = (JSONObject) parsed;
            }
        } catch (JSONException e) {
            jobj = null;
        }
        if(jobj!=null){
            JSONArray jaGradation = jobj.getJSONArray("saasGradation");
            // An absent key and an empty array both leave myCourse null, so a course is built only
            // when there is at least one gradation entry.
            if (jaGradation!=null&&jaGradation.size()>0){
                myCourse = new MyCourse();
                myCourse.setSaasGradation(jaGradation);
                myCourse.setKeType(CourseType.TYPE_SAAS);
                myCourse.setName(jobj.getString("name"));
                myCourse.setPicUrl(jobj.getString("picUrl"));
                myCourse.setId(jobj.getLong("id"));
                myCourse.setRelation_course(jobj.getLong("id"));
                myCourse.setDownloadList(downloadList);
            }
        }
        return myCourse;
    }

}
