/*
 * Sends a scanned QR string under the scanCode action and unpacks what the code points to. That
 * covers activity and guide page addresses, course and mission ids, type flags, an optional video
 * and an optional exercise. A video object becomes a single ClassHour that cannot be downloaded,
 * held both as ch and as the only entry of videoList. The getters expose these values, which hold
 * their defaults until parse runs.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.ClassHour;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 扫码后发送的请求,新
 */
public final class GetQrInfoNewReq extends AbsOkHttpReq {
    /**
     * These fields are written only when the reply carries them, so absent values stay null or 0.
     */
    private String activeUrl, guideUrl, project_id, subject_id, vid, sourceId, name;
    private long partId, courseId, missionId;
    private int encyptyType, type, exercise_id, resourceType;
    private ClassHour ch;
    public List<ClassHour> videoList;
    private boolean isAssignCourse;

    public GetQrInfoNewReq(INetEventListener lsn, Context appCtx, short netCode, String qrString) {
        super(lsn, netCode, appCtx);
        url = URLSet.URL_BASE_QR_NEW;
        map.put("qrcode", qrString);
        URLSet.setApideaArg(map, "scanCode");
    }

    @Override
    protected final Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result.toString());
        }
        // Replaced on every parse, so it is empty rather than null after a reply without a video,
        // and null only before any parse.
        videoList = new ArrayList<ClassHour>();
        JSONObject jsonObject = result.optJSONObject("data");
        activeUrl = jsonObject.optString("active_page");
        guideUrl = jsonObject.optString("guide_page");
        courseId = jsonObject.optLong("course_id");
        type = jsonObject.optInt("type");
        missionId = jsonObject.optLong("mission_id");
        // Only the exact value 1 counts as assigned, and a missing key reads as 0, which gives
        // false.
        isAssignCourse = jsonObject.optInt("is_assign_course") == 1 ? true : false;
        resourceType = jsonObject.optInt("resource_type");
        JSONObject videoResourceObj = jsonObject.optJSONObject("video");
        if (videoResourceObj != null) {
            // The cc id, when present, becomes the video's vid.
            if (videoResourceObj.has("cc")) {
                JSONObject ccObj = videoResourceObj.optJSONObject("cc");
                if (ccObj != null)
                    vid = ccObj.optString("id");

            }
            partId = videoResourceObj.optLong("courseware_id");
            name = videoResourceObj.optString("name");
            JSONObject sewiseObj = videoResourceObj.optJSONObject("sewise");
            // Without a sewise object the source id stays null and the encryption type stays 0.
            if (sewiseObj != null) {
                sourceId = sewiseObj.optString("source_id");
                encyptyType = sewiseObj.optInt("encrypt_type");
            }
            ch = new ClassHour();
            ch.setCourseId(courseId);
            ch.setId(missionId);
            ch.setName(name);
            ch.setEncyptType(encyptyType);
            ch.setMissionType(1);
            // Scanned videos are marked as not downloadable, and their FAQ is hidden.
            ch.canDownload = false;
            ch.showFaq = false;
            // With no cc id the vid falls back to the sewise source id, so a reply carrying only
            // source "x" sets both vid and source id to "x".
            if (TextUtil.isEmpty(vid)) {
                vid = sourceId;
            }
            ch.setVid(vid);
            ch.setSourceId(sourceId);
            videoList.add(ch);
        }
        // Exercise ids are stored only when the exercise object is present. Otherwise project_id
        // and subject_id stay null and exercise_id stays 0.
        if (jsonObject.has("exercise")) {
            JSONObject exerciseObj = jsonObject.optJSONObject("exercise");
            if (exerciseObj != null) {
                project_id = exerciseObj.optString("project_id");
                subject_id = exerciseObj.optString("subject_id");
                exercise_id = exerciseObj.optInt("exercise_id");
            }
        }
    }

    public int getType() {
        return type;
    }

    public int getResourceType() {
        return resourceType;
    }

    public boolean isAssignCourse() {
        return isAssignCourse;
    }

    /**
     * 活动解析地址
     */
    public String getActiveUrl() {
        return activeUrl;
    }

    /**
     * 跳转专题请求地址
     **/
    public String getGuideUrl() {
        return guideUrl;
    }

    /**
     * 视频和直播课在这个地方
     **/
    public long getCourseId() {
        return courseId;
    }

    /**
     * 做题需要传递的id
     **/

    public String getProject_id() {
        return project_id;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public int getExercise_id() {
        return exercise_id;
    }

    /**
     * 视频等数据
     */
    public ClassHour getCh() {
        // Null when the reply had no video object.
        return ch;
    }

    /**
     * 视频列表
     */
    public List<ClassHour> getVideoList() {
        // Returns the same list as the public field: empty when the reply had no video, one entry
        // otherwise.
        return videoList;
    }
}
