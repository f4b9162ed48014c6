/*
 * Tells the server whether the user joins a CFA assignment for the current course. The action name
 * cfaAssignIsJoin is appended to the URL as a path segment and is also passed to setApideaArg.
 * parse reads data.open_course.course_name into keName, which callers read through getKeName after
 * completion.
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

public class SubmitKeReportReq extends AbsOkHttpReq {

    private static final String ACT = "cfaAssignIsJoin";

    /**
     * The join flag is sent as these numbers, 1 for joining and 0 for not joining.
     */
    public static final int CFA_JOIN = 1;
    public static final int CFA_NOT_JOIN = 0;

    private String keName;

    /**
     * Returns null until a response containing an open_course object has been parsed.
     */
    public String getKeName() {
        return keName;
    }

    public SubmitKeReportReq(INetEventListener lisener, short whatid,
                             Context c, long courseId, boolean isJoin, long openCourseId) {
        super(lisener, whatid, c);
        url = URLSet.URL_COURSE_LEARNING + "/" + ACT;
        map.put("current_course_id", String.valueOf(courseId));
        int isJoinVal = isJoin ? CFA_JOIN : CFA_NOT_JOIN;
        map.put("is_join", String.valueOf(isJoinVal));
        // An openCourseId of 0 leaves open_course_id out of the form.
        if (openCourseId != 0) {
            map.put("open_course_id", String.valueOf(openCourseId));
        }
        // is_tyk is always sent as 1.
        map.put("is_tyk", String.valueOf(1));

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


        JSONObject courseJson = result.optJSONObject("data").optJSONObject("open_course");

        // When open_course is absent, keName keeps its previous value.
        if (courseJson != null) {
            keName = courseJson.optString("course_name");
        }

        BackgroundManager.getInstance().resetTime(9, false);
    }
}
