/*
 * Creates a conversation on the server and turns the reply into a query-string fragment. The
 * caller fills the inherited parameter map through setParams before the request runs. parse keeps
 * the reply's data object only when status is 0, and getResult builds the fragment from two ids in
 * that object.
 */
package com.calriria.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationReq extends AbsOkHttpReq {

    public ConversationReq(INetEventListener l, short what, Context ctx) {
        super(l, what, ctx);
        this.ctx = ctx;
        url = URLSet.URL_CONVERSATION_CREATE;
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject json) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, json.toString());
        }
        if (null != json) {
            int errorCode = json.getInt("status");
            if (errorCode == 0) {
                result = json.getJSONObject("data");
            }
        }
    }

    /**
     * Each argument goes into the shared map under a server field name. The int type is stored as
     * its decimal string, and postion is sent as capture_time. URLSet.setConvArg runs last, after
     * every field is in the map, with the action name create.
     */
    public void setParams(Context cxt, String courseId,
                          String projectId, String subjectId, String resource,
                          String payload, String resourceId, int type, String postion){

        map.put("type", "" + type);
        map.put("gbot_source", "1");
        map.put("course_id", courseId);
        map.put("project_id", projectId);
        map.put("subject_id", subjectId);
        map.put("resource", resource);
        map.put("resource_id", resourceId);
        map.put("payload", payload);
        map.put("capture_time", postion);
        URLSet.setConvArg(map, "create", cxt);
    }

    /**
     * Stays null until a reply with status 0 is parsed, and getResult returns null while it is
     * null.
     */
    private JSONObject result;

    public Object getResult() {
        if(result != null) {
            try {
                // For example, conversation_id 12 and conversation_record_id 34 give
                // "?cid=12&crid=34". If either key is missing, getString throws, the stack trace
                // is printed and null is returned.
                return "?cid=" + result.getString("conversation_id")
                        + "&crid=" + result.getString("conversation_record_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
