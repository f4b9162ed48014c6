/*
 * Asks the course endpoint for other courses learned alongside a given course. getParams sets the
 * URL, resets cList and builds the arguments. parse maps the status and appends each entry of
 * data.listCourse to cList. Parse errors are swallowed, and the base class's parse always runs.
 */
package com.belrefen.course.request;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐课程请求
 *
 *
 */
public final class RecommendCourseReq extends AbsJsonReq {
    /**
     * 课程ID
     */
    private long courseId;

    public RecommendCourseReq(INetEventListener listener, short netCode, long courseId) {
        super(listener, netCode);
        this.courseId = courseId;
    }

    /**
     * Public list, replaced by an empty one each time getParams runs.
     */
    public List<CourseInfo> cList;

    @Override
    protected Map<String, String> getParams() {
        url = URLSet.URL_COURSE;
        cList = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        // The course id is sent as a decimal string.
        map.put("course_id", String.valueOf(courseId));
        URLSet.setApideaArg(map, "otherLearningCourse");
        return map;
    }

    @Override
    protected boolean parse(String result) throws Exception {

        try {
            if (AppConfig.IS_DEBUGMODE) {
                // In debug mode this call also replaces cList, before the loop below fills it.
                MyLog.showLog(getParams(), url, result);
            }
            JSONObject jsobj = new JSONObject(result);
            // data is read before the status is mapped. If it is missing, the throw skips
            // mappingKe and the catch swallows it.
            JSONObject data = jsobj.getJSONObject("data");
            mappingKe(jsobj.optInt("status"));
            if (isAvailable()) {
                JSONArray courseArr = data.getJSONArray("listCourse");
                for (int i = 0; i < courseArr.length(); i++) {
                    CourseInfo cInfo = new CourseInfo(courseArr.getJSONObject(i));
                    cList.add(cInfo);
                }
            } else {
                resultDesp = jsobj.optString("ret");
            }
        } catch (Exception e) {
            if (AppConfig.IS_DEBUGMODE) {
                e.printStackTrace();
            }
        }

        return super.parse(result);
    }
}
