/*
 * Requests the JSON form of a course page and turns it into an EPCourseModel of video class hours,
 * PPT and translation addresses and navigation links. The constructor derives the target address
 * from EPCourseControl.path and getParams sends no parameters, so everything travels in the URL.
 * The AbsNetTask base hands the reply text to parse, which fills the model on status 0 and
 * otherwise keeps the server's info text. Callers check getState first, then read getEpCourseModel
 * or getInfo.
 */
package com.belrefen.course.request;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.adapter.EPCourseControl;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.EPCourseModel;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsNetTask;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更多课程中的视频以及ppt接口
 */
public class EPCourseReq extends AbsNetTask {
    /**
     * Server status from the last parse: -1 until a reply is parsed, and 0 is the only value that
     * fills the model.
     */
    private int state = -1;
    private EPCourseModel epCourseModel;
    private String info;

    public EPCourseReq(INetEventListener l, short code) {
        super(l, code);
        // The model is created once and parse writes into it, so getEpCourseModel never returns
        // null, though its fields stay unset when the status is not 0.
        epCourseModel = new EPCourseModel();
        url = EPCourseControl.path;
        // Keeps only what follows "next=" and asks for JSON, so a path ending in
        // "login?next=/ep/v/12" becomes "/ep/v/12?format=json" before URLSet.getWebLogin wraps it.
        // When "next=" is absent, indexOf gives -1 and the substring starts at index 4.
        url = URLSet.getWebLogin(url.substring(url.indexOf("next=") + 5, url.length()) + "?format=json");
    }

    @Override
    protected Map<String, String> getParams() {
        // No parameters are supplied; the request is fully described by its URL.
        return null;
    }

    @Override
    protected boolean parse(String result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(new HashMap(), url, result);
        }
        JSONObject jsonObj = new JSONObject(result);
        state = jsonObj.optInt("status");
        if (state == 0) {
            JSONObject resultObj = jsonObj.optJSONObject("result");
            long courseId = resultObj.optLong("courseId");
            epCourseModel.setCourseId(courseId);
            epCourseModel.setPptURL(resultObj.optString("ppt"));
            epCourseModel.setTranslate(resultObj.optString("translate"));
            JSONArray videoArray = resultObj.optJSONArray("videoApp");
            List<ClassHour> clist = new ArrayList<>();
            // The null check sits in the loop condition, so a reply without videoApp yields an
            // empty class list instead of throwing.
            for (int i = 0; videoArray != null && i < videoArray.length(); i++) {
                JSONObject videoObj = videoArray.optJSONObject(i);
                ClassHour ch = new ClassHour();
                ch.showFaq = false;
                ch.setCourseId(courseId);
                ch.setName(videoObj.optString("videoName"));
                ch.setChapterName("");  //库里面没有所属节点的name
                ch.setId(videoObj.optLong("videoPid"));  //missionID---videoPid
                ch.setMissionType(1);
                // A null or absent sewise entry means the video is addressed by its videoVid.
                // Otherwise the sewise source id and encryption type are used and the vid is left
                // unset.
                if (videoObj.isNull("sewise")) {
                    ch.setVid(videoObj.optString("videoVid"));
                } else {
                    JSONObject sewiseObj = videoObj.optJSONObject("sewise");
                    ch.setSourceId(sewiseObj.optString("sourceid"));
                    ch.setEncyptType(sewiseObj.optInt("enctype"));
                }
                clist.add(ch);
            }
            epCourseModel.setClassList(clist);
            // nextOneLink is copied only when present and non-null, so otherwise the model keeps
            // whatever value it already held.
            if (!resultObj.isNull("nextOneLink"))
                epCourseModel.setNextOneLink(resultObj.optString("nextOneLink"));
            JSONObject navObj = resultObj.optJSONObject("navigation");
            epCourseModel.setProgressUrl(navObj.optString("progress"));
            epCourseModel.setNextLink(navObj.optString("nextLink"));
            epCourseModel.setTitle(navObj.optString("h5Title"));
            epCourseModel.setBackUrl(navObj.optString("backUrl"));
            /**头部标识**/
            epCourseModel.setResourceType(resultObj.optString("resource_type"));
        } else info = jsonObj.optString("info");
        // Both branches end with the base class's result for the same text.
        return super.parse(result);
    }

    public int getState() {
        return state;
    }

    public String getInfo() {
        return info;
    }

    public EPCourseModel getEpCourseModel() {
        return epCourseModel;
    }


}
