/*
 * Submits a finished exercise set, made of a result string and an answer-id code, for one course,
 * and parses the graded reply into an EpMyExamReport.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.ep.model.EpMyExamReport;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 提交练习
 */
public class EpSubMyExamReq extends AbsOkHttpReq {
    /**
     * Stays null until a reply carries a data object, so callers must check it before use.
     */
    public EpMyExamReport report;

    public EpSubMyExamReq(INetEventListener res, short reqCode, Context ctx,
                          long courseId, String quesResult, String AnswerIdscode) {
        super(res, reqCode, ctx);
        url = URLSet.URL_BASE_EP;
        map.put("course_id", courseId + "");
        map.put("result", quesResult);
        map.put("code", AnswerIdscode);
        URLSet.setEpArg(map, "exercisesGrade");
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

        JSONObject obj = jsonObject.optJSONObject("data");
        // A reply without data leaves report as it was instead of failing the parse.
        if (obj != null){
            report = new EpMyExamReport();
            report.parse(obj);
        }

    }
}
