/*
 * Sends one question-marking change, made of an answer id, a mark value and a course id, to the EP
 * base URL; the reply is only logged in debug mode.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EpMarkQuestionReq extends AbsOkHttpReq {

    /**
     * * 标记题目请求
     * @param lis
     * @param reqCode
     * @param answerId  题目答案id
     * @param value 标记值
     * @param course_id 课程id
     */
    public EpMarkQuestionReq(INetEventListener lis, short reqCode,
                             Context ctx,String answerId, String value, String course_id) {
        super(lis, reqCode, ctx);
        url = URLSet.URL_BASE_EP;
        // Replaces the inherited map with a new, empty HashMap before any entry goes in, so
        // anything the superclass placed in the old map is not part of what getParams returns.
        map = new HashMap<String, String>();
        map.put("course_id", course_id);
        map.put("answerId",answerId);
        map.put("value",value);
        URLSet.setEpArg(map, "changeAnswerType");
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
    }
}
