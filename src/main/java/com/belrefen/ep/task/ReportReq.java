/*
 * Requests a report for a course, chapter, part or mock, using an action name supplied by the
 * caller, and handles two response shapes. When data.is_study equals JUMP_EXAM_REPORT, parse
 * builds the report through parseReport and attaches the mock list and chapter id. Otherwise it
 * reads a question list with parseQuestionList. Callers check getExamType after parse to learn
 * which result was filled. The average score is kept alongside.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.EpMock;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @function 报告请求
 */
public class ReportReq extends AbsEpPaperReq {
    private long chapterId;// 章节id
    private long courseId;
    private long partId;
    /**
     * The is_study value that selects report parsing. Any other value, including a missing one
     * read as 0, selects the question list.
     */
    public final static int JUMP_EXAM_REPORT = 1;
    private int examType = 0;
    private String actionType;
    /**
     * Holds at most one EpMock, and the list is replaced when the response has a mock object.
     */
    private List<EpMock> mockList;

    private int avgScore;

    public ReportReq(INetEventListener listener, short evtCode, Context context, long course_id, long chapter_id, long part_id, long mock_id, String action_type) {
        super(listener, evtCode, context);
        this.url = URLSet.URL_BASE_EP;

        // A fresh map replaces the inherited one, so only the fields set here are sent.
        map = new HashMap<String, String>();
        map.put("course_id", String.valueOf(course_id));
        // Zero ids count as absent and are not sent, while course_id is always sent. For example,
        // chapter_id 0 with part_id 5 sends part_id only. mock_id is sent but not stored in a
        // field.
        if (0 != chapter_id)
            map.put("chapter_id", String.valueOf(chapter_id));
        if (0 != mock_id)
            map.put("mock_id", String.valueOf(mock_id));
        if (0 != part_id)
            map.put("part_id", String.valueOf(part_id));

        URLSet.setEpArg(map, action_type);
        this.actionType = action_type;
        this.chapterId = chapter_id;
        this.courseId = course_id;
        this.partId = part_id;
        mockList = new ArrayList<EpMock>();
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

        JSONObject dataJson = jsonObject.optJSONObject("data");
        // Without a data object, examType and avgScore keep their earlier values, 0 on a fresh
        // request, which leads to the question-list branch.
        if (dataJson != null) {
            examType = dataJson.optInt("is_study");
            avgScore = dataJson.optInt("avg");
        }

        // is_study 为 1 时解析报告，否则解析题目列表
        if (examType == JUMP_EXAM_REPORT) {
            parseReport(jsonObject);
            // A mock object yields a one-element list. Otherwise the empty list from the
            // constructor is attached.
            if (dataJson.has("mock")) {
                JSONObject obj = dataJson.optJSONObject("mock");
                this.mockList = new ArrayList<EpMock>();
                EpMock epMock = new EpMock();
                epMock.parse(obj);
                this.mockList.add(epMock);
            }
            // Runs after parseReport, so the report it built receives the mock list and chapter
            // id.
            this.report.setMockList(mockList);
            this.report.setChapterId(this.chapterId);
        } else {
            parseQuestionList(jsonObject);
        }
    }

    public long getChapterId() {
        return chapterId;
    }

    public long getCourseId() {
        return courseId;
    }

    public long getPartId() {
        return partId;
    }

    public int getExamType() {
        return examType;
    }

    public void setExamType(int examType) {
        this.examType = examType;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * These setters change only the stored fields. map was filled in the constructor, so they do
     * not change what is sent.
     */
    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setPartId(long partId) {
        this.partId = partId;
    }

    public int getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(int avgScore) {
        this.avgScore = avgScore;
    }

}
