/*
 * Saves the answer to a single paper question. The URL is the submit-paper template formatted with
 * the course, syllabus and paper ids, followed by "/answer". The map carries the item and question
 * ids, the position and the runtime. The response is only logged in debug mode.
 */
package com.calriria.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class SaasSavePaperItemReq extends AbsOkHttpReq {
    public SaasSavePaperItemReq(INetEventListener listener, short reqId, Context ctx, long course_id, long cs_item_id, String answer, String access_token, long question_id, long paper_data_id, long parent_question_id, int sorts, long syllabus_id, long paper_id, long runtime) {
        super(listener, reqId, ctx);
        this.isNeedAccessToken = true;
        this.ctx = ctx;
        this.access_token = access_token ;
        // The format arguments are the course, syllabus and paper ids in that order; the syllabus
        // and paper ids appear only in the path.
        this.url = String.format(URLSet.URL_SAAS_GET_SUBMIT_PAPER, course_id, syllabus_id, paper_id) + "/answer";

        map.put("course_id", String.valueOf(course_id));
        map.put("cs_item_id", String.valueOf(cs_item_id));
        map.put("question_id", String.valueOf(question_id));
        map.put("paper_data_id", String.valueOf(paper_data_id));
        // A top-level question passes 0 and the key is left out; a sub-question passes its
        // parent's id.
        if (parent_question_id != 0) {
            map.put("parent_question_id", String.valueOf(parent_question_id));
        }
        map.put("sorts", String.valueOf(sorts));
        // The answer is prefixed with its question id: question 42 answered "A" is sent as "42-A".
        map.put("answer", question_id + "-" + answer);
        map.put("runtime",""+runtime);
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject obj) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, obj.toString());
        }
        obj = obj.optJSONObject("result");
    }
}
