/*
 * Sets or clears a course favourite. The constructor fills type, course_id and the
 * setCourseFavorite action into the map. parse maps the reply status to resultCode, stores the
 * "ret" text as resultDesp and records whether the call succeeded.
 */
package com.belrefen.course.request;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收藏和取消收藏课程
 */
public class FavoriteCourseReq extends AbsJsonReq {

    /**
     * Public so the caller can tell which kind of favourite request this was when the result
     * arrives.
     */
    public int type;
    private HashMap<String, String> map;
    private boolean isSuccess = false;

    public FavoriteCourseReq(INetEventListener l, short code, long courseId, int type) {
        super(l, code);
        this.type = type;
        url = URLSet.URL_COURSE;
        map = new HashMap<String, String>();
        map.put("type", "" + type);
        map.put("course_id", "" + courseId);
        URLSet.setApideaArg(map, "setCourseFavorite");
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected boolean parse(String data) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            // getParams returns the same map that was sent, so the log shows the real parameters.
            MyLog.showLog(getParams(), url, data);
        }
        JSONObject jsobj = new JSONObject(data);
        this.mappingKe(jsobj.optInt("status"));
        this.resultDesp = jsobj.optString("ret");
        // Both branches assign, so each parse overwrites the outcome. Only resultCode 1 counts as
        // success.
        if (resultCode == 1) {
            isSuccess = true;
        } else {
            isSuccess = false;
        }
        return super.parse(data);
    }

    public boolean isSuccess() {
        return isSuccess;
    }

}
