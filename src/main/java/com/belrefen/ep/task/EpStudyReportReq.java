/*
 * Requests a course's study report and turns each known section of the reply into its own
 * StudyReport. The results are collected in a list that callers read through getReports.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.ep.model.StudyReport;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EpStudyReportReq extends AbsOkHttpReq {

    /**
     * Holds up to three entries per parse, in the order progress, knowledge statistics, item
     * statistics, and a missing section leaves its entry out. The list is not cleared, so a second
     * parse appends to it.
     */
    private List<StudyReport> reports;

    public List<StudyReport> getReports() {
        return reports;
    }

    /**
     * Takes ctx before reqCode, unlike the other requests here, though both still reach the
     * superclass in the usual order.
     */
    public EpStudyReportReq(INetEventListener lis, Context ctx, short reqCode,long course_id) {
        super(lis, reqCode, ctx);
        url = URLSet.URL_BASE_EP;
        map.put("course_id", String.valueOf(course_id));
        URLSet.setEpArg(map, "report");
        reports = new ArrayList<>();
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

        JSONObject result = jsonObject.optJSONObject("data");
        JSONObject obj;

        if (result.has("studyProgress")) {
            obj = result.optJSONObject("studyProgress");
            // Each section goes through its own StudyReport parse method. With studyProgress
            // missing, the knowledge statistics entry becomes the first element, so an index alone
            // does not identify a section.
            StudyReport studyReport = new StudyReport();
            studyReport.parseProgress(obj);
            reports.add(studyReport);
        }

        if (result.has("knowledgeStatistics")) {
            obj = result.optJSONObject("knowledgeStatistics");
            StudyReport studyReport = new StudyReport();
            studyReport.parseStatistics(obj);
            reports.add(studyReport);
        }

        if (result.has("itemStatistics")) {
            obj = result.optJSONObject("itemStatistics");
            StudyReport studyReport = new StudyReport();
            studyReport.parseItems(obj);
            reports.add(studyReport);
        }

    }
}
