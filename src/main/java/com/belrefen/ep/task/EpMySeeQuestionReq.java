/*
 * Loads the questions for a chapter under an action name the caller chooses, and parses them with
 * parseQuestions, inherited from AbsEpMyExamReq.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class EpMySeeQuestionReq extends AbsEpMyExamReq {
    public EpMySeeQuestionReq(INetEventListener lis, short reqCode, Context ctx, long courseId, String actionType, String chapter_id, String examType,String code) {
        super(lis, reqCode, ctx);

        url = URLSet.URL_BASE_EP;
        map.put("course_id", String.valueOf(courseId));
        map.put("chapter_id", chapter_id);
        // exercise_type is left out when examType is "0"; any other value, such as "2", is sent as
        // given.
        if (!(examType.equals("0"))) {
            map.put("exercise_type", examType);
        }
        // code is sent only when it is not null.
        if (code != null){
            map.put("code", code);
        }
        // actionType comes from the caller, so this one class serves several EP actions.
        URLSet.setEpArg(map, actionType);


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
        parseQuestions(jsonObject);
    }
}
