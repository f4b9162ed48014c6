/*
 * Submits a CFA score list for a course to the course-learning endpoint under the action
 * CFAIsPass. The constructor builds the whole form. parse reads the new and old course names and
 * an audition flag from the "data" object into fields that callers read through the getters after
 * completion. The getters return null and false until parse has run.
 */
package com.belrefen.account.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class SubmitCFAScoreReportReq extends AbsOkHttpReq {

    private static final String ACT = "CFAIsPass";

    /**
     * Stays false until a response reports a positive is_audition_course.
     */
    private boolean isShowTiyanKeView = false;


    private String newCourse; // 新课
    private String oldCourse; // 旧课



    public SubmitCFAScoreReportReq(INetEventListener lisener, short whatid,
                                   Context c, long courseId, String scoreList, int bandScore) {
        super(lisener, whatid, c);

        url = URLSet.URL_COURSE_LEARNING;

        // bandScore is sent only when positive; for example, 0 or -1 leaves the key out entirely.
        if (bandScore > 0) {
            map.put("bandScore", String.valueOf(bandScore));
        }
        map.put("courseId", String.valueOf(courseId));
        map.put("scoreList", scoreList);

        // The action name is applied after all score fields are in the map.
        URLSet.setApideaArg(map, ACT);

        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, "  not start req");
        }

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


        JSONObject courseJson = result.optJSONObject("data");

        // optString gives an empty string, not null, when a key is missing.
        newCourse = courseJson.optString("newcourse");
        oldCourse = courseJson.optString("oldcourse");

        // For example, 1 sets the flag true, while 0 or a missing key sets it false.
        isShowTiyanKeView = courseJson.optInt("is_audition_course") > 0;

        // The timer reset runs only after the fields above have been read.
        BackgroundManager.getInstance().resetTime(9, false);
    }

    public String getNewCourse() {
        return newCourse;
    }

    public String getOldCourse() {
        return oldCourse;
    }

    public boolean isShowTiyanKeView() {
        return isShowTiyanKeView;
    }

}
