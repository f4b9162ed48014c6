/*
 * Submits the answers of a knowledge-point test. The URL is formatted with knowledge_id, and the
 * parameter map carries a question_answer string plus the student, course, part and item ids.
 * appendAnswer joins the questions as itemId-userAnswer pairs separated by commas. paramData
 * copies the form values and adds the question list and knowledge id, so a listener can read back
 * what was submitted through getParamData. parse only logs in debug mode.
 */
package com.torvoBex.question.request;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 知识点测试提交试卷
 */
public class TorvoBexSubKnowledgeTestReq extends AbsOkHttpReq {
    /**
     * Holds the sent form values plus the raw question list and knowledge id; it is filled once,
     * in the constructor.
     */
    private Map<String, Object> paramData = new HashMap<>();

    public TorvoBexSubKnowledgeTestReq(INetEventListener listener, short reqId, Context ctx,List<Question> questions,long knowledge_id,
                                    String course_id, String part_id, String cs_item_id, String access_token) {
        super(listener, reqId, ctx);
        isNeedAccessToken = true;
        this.ctx = ctx;
        this.access_token = access_token;
        // The URL constant is a format string, and its placeholder takes the long knowledge_id.
        url = String.format(URLSet.URL_EP_NEW_KNOWLEDGE_SUBMIT_PAPER,knowledge_id);
        String questionAnswer = appendAnswer(questions);
        map.put("question_answer", questionAnswer);
        map.put("student_id", Customer.me().getStudentId());
        map.put("course_id", course_id);
        map.put("part_id", part_id);
        map.put("cs_item_id", cs_item_id);
        // putAll runs after every map entry is set, so paramData receives all of them; later
        // changes to map do not reach it.
        paramData.putAll(map);
        paramData.put("questions", questions);
        paramData.put("knowledge_id", knowledge_id);
    }

    /**
     * Produces e.g. "12-A,15-B" for items 12 and 15 answered A and B. A null user answer is
     * written as "null", and an empty list gives "".
     */
    private String appendAnswer(List<Question> questions) {
        StringBuffer questionAnswer = new StringBuffer();
        for (Question question : questions) {
            questionAnswer.append(question.getItemId());
            questionAnswer.append("-");
            questionAnswer.append(question.getUserAnswer());
            questionAnswer.append(",");
        }
        String result;
        // An empty buffer has no trailing comma to remove, so it is returned as is; otherwise the
        // last comma is cut off.
        if (questionAnswer.toString().length() < 1) {
            result = questionAnswer.toString();
        } else {
            result = questionAnswer.toString().substring(0, questionAnswer.toString().length() - 1);
        }
        return result;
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

    public Map<String, Object> getParamData() {
        return paramData;
    }
}
