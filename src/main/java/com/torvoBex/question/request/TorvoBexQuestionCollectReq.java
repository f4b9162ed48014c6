/*
 * Adds or removes a question from the user's favorites, choosing the request shape by is_collect.
 * When collecting, isGet is left unset and all six ids go into the parameter map that getParams
 * returns. When removing, it is a GET to the same endpoint with the ids in an unencoded query
 * string. parse only logs, and isIs_collect lets the listener tell which action finished.
 */
package com.torvoBex.question.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class TorvoBexQuestionCollectReq extends AbsOkHttpReq {

    /**
     * Remembers which of the two actions this instance sent.
     */
    private boolean is_collect;

    public TorvoBexQuestionCollectReq(INetEventListener l, short what, Context c, String question_id, String course_id, String cs_item_id, String project_id, String subject_id, String part_id, String access_token, boolean is_collect) {
        super(l, what, c);
        isNeedAccessToken = true;
        this.ctx = c;
        this.access_token = access_token;
        this.is_collect = is_collect;
        if(is_collect){
            url = URLSet.URL_EP_NEW_QUESTION_COLLECT;
            map.put("course_id",course_id);
            map.put("part_id",part_id);
            map.put("cs_item_id",cs_item_id);
            map.put("question_id",question_id);
            map.put("project_id",project_id);
            map.put("subject_id",subject_id);

        }else{
            // The removal URL leaves out cs_item_id, which only the collect path sends.
            isGet= true;

            url = URLSet.URL_EP_NEW_QUESTION_COLLECT+"?question_id="+question_id+"&course_id="+course_id+"&part_id="+part_id+"&project_id="+project_id
                    +"&subject_id="+subject_id;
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
    }


    /**
     * Returns the flag given to the constructor; parse does not change it.
     */
    public boolean isIs_collect() {
        return is_collect;
    }
}
