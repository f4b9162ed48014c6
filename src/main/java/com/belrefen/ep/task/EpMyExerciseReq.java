/*
 * Requests a course's exercise summary from the EP base URL and keeps four counters from the
 * correctRate block of the reply. Callers build the request with a course id, let it run, then
 * read the counters through the getters. In this class, title and partId are changed only through
 * their setters and never by parse.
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

/**
 * 我的练习
 */
public class EpMyExerciseReq extends AbsOkHttpReq {
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;// 标题


    public long getPartId() {
        return partId;
    }

    public void setPartId(long partId) {
        this.partId = partId;
    }

    private long partId;//科目id

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    private long courseId;//课程id

    public int getOnepass() {
        return onepass;
    }

    public void setOnepass(int onepass) {
        this.onepass = onepass;
    }

    private int onepass;

    public int getReformpass() {
        return reformpass;
    }

    public void setReformpass(int reformpass) {
        this.reformpass = reformpass;
    }

    private int reformpass;

    public int getExamreform() {
        return examreform;
    }

    public void setExamreform(int examreform) {
        this.examreform = examreform;
    }

    private int examreform;

    public int getIgnorant() {
        return ignorant;
    }

    public void setIgnorant(int ignorant) {
        this.ignorant = ignorant;
    }

    private int ignorant;


    /**
     * The courseId argument is only put into the map; the courseId field is not set here and gets
     * its value from the reply instead.
     */
    public EpMyExerciseReq(INetEventListener lis, short reqCode,
                           Context ctx, long courseId) {
        super(lis, reqCode, ctx);
        url = URLSet.URL_BASE_EP;
        map.put("course_id", String.valueOf(courseId));
        URLSet.setEpArg(map, "exercises");
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, jsonObject.toString());
        }
        JSONObject result = jsonObject.optJSONObject("data");
        // When data has no correctRate, parse changes no field, so the counters keep their default
        // of 0 or any earlier values.
        if (result.has("correctRate")) {
            JSONObject obj = result.optJSONObject("correctRate");
            // optInt gives 0 for any counter key that is missing inside correctRate.
            setExamreform(obj.optInt("examreform"));
            setIgnorant(obj.optInt("ignorant"));
            setReformpass(obj.optInt("reformpass"));
            setOnepass(obj.optInt("onepass"));
            // Overwrites the courseId field with the course_id found inside correctRate, not the
            // one that was sent.
            setCourseId(obj.optLong("course_id"));
        }
    }
}
