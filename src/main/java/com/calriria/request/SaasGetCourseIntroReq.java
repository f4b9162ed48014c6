/*
 * Fetches a course's introduction page with an authenticated GET and splits the reply into three
 * parts: course text with its teacher, a list of intro sections, and study progress. parse handles
 * the parts in that order. The section list depends on the first part, because its two leading
 * entries reuse the teacher name and introduction read from course. Getters return null or 0 for
 * any part the reply lacks.
 */
package com.calriria.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.calriria.model.SaasIntro;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaasGetCourseIntroReq extends AbsOkHttpReq {

    /**
     * Null unless the reply has a source.result array; then it holds two fixed entries followed by
     * one entry per array item.
     */
    private List<SaasIntro> sourceList;
    private int pbProgress;
    private int allChapter;
    private int finishChapter;
    private String progress;
    private String courseIntroContent;
    private String teacherName;

    public SaasGetCourseIntroReq(INetEventListener l, short what, Context ctx, String access_token, long course_id) {
        super(l, what, ctx);
        isNeedAccessToken = true;
        this.ctx = ctx;
        this.access_token = access_token;
        isGet = true;
        url = String.format(URLSet.URL_SAAS_GET_COURSE_INTRO, course_id);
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
        JSONObject objs = json.optJSONObject("result");
        if (objs != null) {
            // Read before source so the two fixed entries below can carry these values; when
            // course is absent they stay null.
            if (objs.has("course")) {
                JSONObject jsonCourse = objs.optJSONObject("course");
                // The course data is nested one level deeper, under result.course.result.
                JSONObject courseObj = jsonCourse.optJSONObject("result");
                if (courseObj != null) {
                    teacherName = courseObj.optString("teacher_name");
                    courseIntroContent = courseObj.optString("brief_introduction");
                }
            }
            if (objs.has("source")) {
                JSONObject jsonSource = objs.optJSONObject("source");
                JSONArray sourceObj = jsonSource.optJSONArray("result");
                if (sourceObj != null) {
                    // A new list is built on each parse, and an empty source array still yields
                    // the two fixed entries. For example, three source items give a list of five.
                    sourceList = new ArrayList<>();
                    SaasIntro courseIntroZero = new SaasIntro();
                    courseIntroZero.setTitle("关于本课");
                    courseIntroZero.setContent(courseIntroContent);
                    sourceList.add(courseIntroZero);

                    // The second entry is flagged as the teacher entry and carries only the
                    // teacher name, with no content.
                    SaasIntro courseIntroFirst = new SaasIntro();
                    courseIntroFirst.setTitle("名师");
                    courseIntroFirst.setTeacherName(teacherName);
                    courseIntroFirst.setTeacher(true);
                    sourceList.add(courseIntroFirst);
                    for (int i = 0; i < sourceObj.length(); i++) {
                        JSONObject obj = sourceObj.getJSONObject(i);
                        SaasIntro saasIntro = new SaasIntro();
                        saasIntro.setTitle(obj.optString("title"));
                        saasIntro.setContent(obj.optString("content"));
                        sourceList.add(saasIntro);
                    }
                }
            }

            if (objs.has("progress")) {
                JSONObject jsonProgress = objs.optJSONObject("progress");
                if (jsonProgress != null) {
                    allChapter = jsonProgress.optInt("allChapter");
                    // The server key finishedChapter feeds finishChapter.
                    finishChapter = jsonProgress.optInt("finishedChapter");
                    // Progress is kept twice: as the raw string and truncated to an int. For
                    // example, 45.8 gives "45.8" and 45.
                    progress = jsonProgress.optString("progress");
                    pbProgress = (int) jsonProgress.optDouble("progress");
                }
            }
        }
    }

    public List<SaasIntro> getSourceList() {
        return sourceList;
    }

    public int getAllChapter() {
        return allChapter;
    }

    public int getFinishChapter() {
        return finishChapter;
    }

    public String getProgress() {
        return progress;
    }


    public String getTeacherName() {
        return teacherName;
    }

    public String getCourseIntroContent() {
        return courseIntroContent;
    }

    public int getPbProgress() {
        return pbProgress;
    }
}
