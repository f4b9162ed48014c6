/*
 * Asks which course or live class the user should continue, sending the stored Glive student id
 * and token read through GliveConst. parse reads type and courseId from data. Only when type
 * equals GLIVE_KE does it also create gliveClass with the start time as its next time; otherwise
 * gliveClass keeps its earlier value, null on a fresh request.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.account.request.AbsSaveGliveTokenReq;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.GliveConst;
import com.belrefen.constant.URLSet;
import com.belrefen.glive.mode.GliveClass;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetLastCourseOrZbReq extends AbsSaveGliveTokenReq {
    public final static int GLIVE_KE = 1;
    /**
     * 0 for both fields until a reply is parsed.
     */
    public int type = 0;
    public long courseId = 0;

    public GetLastCourseOrZbReq(INetEventListener lsn, short netCode,
                                Context appCtx) {
        super(lsn, netCode, appCtx);
        url = URLSet.URL_KE_GET_KE_ZHIBO_CONTINUE;
        String[] ginfo = null;
        try {
            ginfo = GliveConst.getGliveInfo(ctx);
        } catch (JSONException e) {
            e.printStackTrace();
            // If the stored info cannot be read, a two-element array of nulls is used, and the
            // string concatenation below sends the text "null" for both values.
            ginfo = new String[2];
        }
        map.put("gliveStudentId", "" + ginfo[0]);
        map.put("gliveToken", "" + ginfo[1]);
        URLSet.setShieldArg(map);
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
        JSONObject json = result.optJSONObject("data");
        type = json.optInt("type");
        courseId = json.optLong("courseId");
        // Only this type gets a GliveClass; its next time is the startTime from the reply, or 0
        // when that field is missing.
        if (type == GLIVE_KE) {
            long startTime = json.optLong("startTime");
            json.optLong("meetingId");
            gliveClass = new GliveClass();
            gliveClass.setNextTime(startTime);
        }
    }

    public GliveClass gliveClass;
}
