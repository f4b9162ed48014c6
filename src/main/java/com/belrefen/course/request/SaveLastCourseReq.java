/*
 * Tells the server which course was studied last. The constructor puts the course id in the
 * inherited map and adds the shield arguments. getParams returns that map, and parse only logs the
 * reply in debug mode.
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
 * 保存最后学习的课程
 */
public final class SaveLastCourseReq extends AbsOkHttpReq {

    /**
     * 构造函数
     *
     * @param acty
     * @param listener
     * @param netCode
     */
    public SaveLastCourseReq(INetEventListener listener, short netCode, Context acty, long courseId) {
        super(listener, netCode, acty);
        url = URLSet.URL_KE_SAVE_LAST_KE;
        // The course id is sent as a decimal string.
        map.put("courseId", courseId + "");
        // Shield arguments are added once, when the request object is built.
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
        result.optJSONObject("data");
    }
}
