/*
 * Builds a request to the EP base URL for the FAQ entry of one course item, and reads back whether
 * that entry is enabled and which link it opens. The constructor fills the inherited parameter
 * map, and getParams returns that same map. After a reply, parse stores two results in fields that
 * callers read through isCanUse and getUrl.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class EpIntelligenceFaqReq extends AbsOkHttpReq {

    /**
     * Stays false until parse sees isUse equal to 1.
     */
    private boolean canUse = false;

    private String faqUrl = "";

    /**
     * A null value for any of the four id arguments is replaced by "0", so the map holds all four
     * keys.
     */
    public EpIntelligenceFaqReq(INetEventListener lis, short reqCode, Context ctx,
                               String course_id, String courseware_id, String courseware_part_id,
                               String resource_id, String type, String subject_id, String project_id,
                               String gbot_source) {
        super(lis, reqCode, ctx);
        url = URLSet.URL_BASE_EP;
        if(course_id == null) {
            map.put("course_id","0");
        } else {
            map.put("course_id", course_id);
        }
        if(courseware_id == null) {
            map.put("courseware_id", "0");
        } else {
            map.put("courseware_id", courseware_id);
        }
        if(courseware_part_id == null) {
            map.put("courseware_part_id", "0");
        } else {
            map.put("courseware_part_id", courseware_part_id);
        }
        if(resource_id == null) {
            map.put("resource_id", "0");
        } else {
            map.put("resource_id", resource_id);
        }
        // String.valueOf turns a null subject_id or project_id into the text "null", not "0" as
        // with the ids above.
        map.put("subject_id", String.valueOf(subject_id));
        map.put("project_id", String.valueOf(project_id));
        map.put("type", type);
        map.put("gbot_source", gbot_source);

        // Called last, once every field above is already in the map.
        URLSet.setApideaArg(map, "EpGbot");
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
        JSONObject data = jsonObject.optJSONObject("data");
        // optInt yields 0 when isUse is missing, so a missing flag reads as not usable. For
        // example, isUse 1 gives true, while 0 or 2 give false.
        int isUse = data.optInt("isUse");
        if(isUse == 1) {
            setCanUse(true);
        } else {
            setCanUse(false);
        }
        // optString returns an empty string when link is absent, so getUrl then returns "".
        setUrl(data.optString("link"));
    }

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    public String getUrl() {
        return faqUrl;
    }

    public void setUrl(String url) {
        this.faqUrl = url;
    }
}
