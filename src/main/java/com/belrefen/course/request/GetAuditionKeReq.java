/*
 * Asks the course endpoint to assign an audition course for the given course id. It keeps the
 * "message" text from the reply's data object for the caller.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 分发试听课
 *
 */
public class GetAuditionKeReq extends AbsOkHttpReq {

    public String message;

    public GetAuditionKeReq(INetEventListener l, short code, Context ctx, long courseId) {
        super(l, code, ctx);
        url = URLSet.URL_COURSE;
        map.put("course_id", String.valueOf(courseId));
        URLSet.setApideaArg(map, "assignAuditionCourse");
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
        // message stays null until a reply is parsed. optString gives an empty string when data
        // has no message.
        message = jsonObject.optJSONObject("data").optString("message");
    }
}
