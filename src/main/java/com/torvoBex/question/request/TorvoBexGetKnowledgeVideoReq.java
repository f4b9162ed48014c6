/*
 * Fetches the videos for a knowledge point within a course and maps each result entry to a
 * ClassHour. Both ids go into the query string. parse appends one ClassHour per array entry to
 * videoList, filling teacher details when present and setting fixed encryption, download, FAQ and
 * mission values. videoList is created with the object and is only ever appended to, so parsing
 * twice on the same instance adds the entries twice.
 */
package com.torvoBex.question.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.ClassHour;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 知识点视频
 */
public class TorvoBexGetKnowledgeVideoReq extends AbsOkHttpReq {

    /**
     * Copied onto every ClassHour; parse takes the course from here rather than from the response.
     */
    private long course_id;

    /**
     * Never null; it stays empty when result is missing or empty.
     */
    private List<ClassHour> videoList = new ArrayList<>();

    public TorvoBexGetKnowledgeVideoReq(INetEventListener l, short what, Context c, long knowledge_id, long course_id,
                                        String access_token) {
        super(l, what, c);
        isNeedAccessToken = true;
        isGet = true;
        this.ctx = c;
        this.access_token = access_token;
        this.course_id = course_id;
        url = URLSet.URL_EP_NEW_KNOWLEDGE_VIDEO+"?knowledge_ids="+knowledge_id+"&course_id="+course_id;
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
        JSONArray infoJSON = result.optJSONArray("result");
        if (infoJSON != null&&infoJSON.length()>0 ) {

            for (int i = 0; i <infoJSON.length(); i++) {

                // Each entry's video object supplies the id, video id and title below.
                JSONObject videoObj =infoJSON.optJSONObject(i).optJSONObject("video");

                ClassHour ch = new ClassHour();
                // When teacher_info is absent, the teacher image and id are left unset.
                if(infoJSON.optJSONObject(i).optJSONObject("teacher_info")!=null) {
                    ch.setTeacherImage(infoJSON.optJSONObject(i).optJSONObject("teacher_info").optString("picture"));
                    ch.setTeacherId(infoJSON.optJSONObject(i).optJSONObject("teacher_info").optString("user_id"));
                }

                ch.setId(videoObj.optLong("id"));
                // The same video_id value fills both vid and source id.
                ch.setVid(videoObj.optString("video_id"));
                ch.setSourceId(videoObj.optString("video_id"));
                ch.setName(videoObj.optString("title"));
                ch.setCourseId(course_id);
                // Every entry gets encryption type 1 and mission type 1, with download and FAQ
                // switched off, whatever the response holds.
                ch.setEncyptType(1);
                ch.canDownload = false;
                ch.showFaq = false;
                ch.setMissionType(1);
                videoList.add(ch);

            }

        }
    }


    /**
     * Returns the internal list, so changes made by a caller affect this request's data.
     */
    public List<ClassHour> getVideoList() {
        return videoList;
    }
}
