/*
 * Immutable record of one submitted paper, with its ids, title, scoring status, type and submit
 * time as strings.
 */
package com.garbenor.gdwx.model;

/**
 * 提交的考卷信息
 */
public class ExerciesHistory {
    private String id; // 已提交的试卷id
    private String title; // 试卷标题
    private String status; // 试卷评分状态
    private String subject_id; // 学科id
    private String project_id; //资格id
    private String type; // 标记
    private String subTime; // 提交时间

    /**
     * subTime comes before type in the parameter list, the reverse of the field order, so callers
     * pass the submit time sixth and the type seventh.
     */
    public ExerciesHistory(String id, String title, String status,
            String subject_id, String project_id,  String subTime, String type) {
        this.id = id;
        this.title = title;
        this.status = status;
        this.subject_id = subject_id;
        this.project_id = project_id;
        this.type = type;
        this.subTime = subTime;
    }

    public String getType() {
        return type;
    }

    public String getSubTime() {
        return subTime;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public String getProject_id() {
        return project_id;
    }

}
