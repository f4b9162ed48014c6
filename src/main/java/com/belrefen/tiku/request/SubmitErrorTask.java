/*
 * Sends an error report on one question, with a numeric error type and free text, and records
 * whether the server accepted it.
 */
package com.belrefen.tiku.request;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.util.framework.AbsNetTask;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 可疑纠错任务
 */
public class SubmitErrorTask extends AbsNetTask {

    private int questionId;
    private int courseId;
    private int type;// 纠错类型
    private String error;
    public String msg;
    /** True only when the server accepted the report (status 100). */
    public boolean success;

    /**
     * Unlike the other tasks, the report data comes first here and the listener and request code
     * come last.
     */
    public SubmitErrorTask(int questionId, int courseId, int type, String error, final INetEventListener listener, final short recode) {
        super(listener, recode);
        this.questionId = questionId;
        this.courseId = courseId;
        this.type = type;
        this.error = error;
        url = UrlSet.URL_TIKU;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> param = new HashMap<>();
        param.put("question_id", questionId + "");
        // A courseId of 0 falls back to the question id, so questionId 42 with courseId 0 sends
        // course_id 42.
        param.put("course_id", ((courseId == 0 ? questionId : courseId)) + "");
        param.put("error_type", type + "");
        param.put("error_string", error);
        UrlSet.setDefParam(param, "correct");
        return param;
    }

    @Override
    protected void parse(String result) throws Exception {
        // In debug mode getParams runs again only so the request can be logged; it builds a new
        // map each time.
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(getParams(), url, result);
        }
        JSONObject json = new JSONObject(result);
        int status = json.optInt("status");
        success = 100 == status;
        // msg is set only for a status other than 100; a failed request leaves both msg and
        // success unset.
        if (!success) {
            msg = json.optString("ret");
        }
    }

}
