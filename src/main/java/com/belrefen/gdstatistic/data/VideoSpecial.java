/*
 * Holds the video-specific details of a statistics record: project, subject, course, series,
 * courseware, resource, video and app ids, plus the course type, the video timings and page
 * navigation data. Every value is kept as a String and passed through unchanged. The class does
 * not parse, check or convert anything, so any numeric meaning, such as the timings, is left to
 * whoever reads the record. Each getter and setter pair shares one snake_case key, so JSON
 * produced by this class reads back into the same fields. VideoData holds one instance as its
 * special part, and its validity check only requires that the instance exists. None of these
 * fields is checked for content.
 */
package com.belrefen.gdstatistic.data;

import com.alibaba.fastjson.annotation.JSONField;

public class VideoSpecial {

    /**
     * 项目id
     */
    private String projectId;
    /**
     * 科目id
     */
    private String subjectId;
    /**
     * 课程id
     */
    private String courseId;
    /**
     * 系列id
     */
    private String seriesId;
    /**
     * 课件id
     */
    private String coursewareId;
    /**
     * 资源id
     */
    private String resourceId;
    /**
     * 课程类型
     */
    private String courseType;
    /**
     * 视频总时长
     */
    private String videoTotalTime;
    /**
     * 视频当前阶段时长
     */
    private String videoCurrentTime;
    /**
     * 当前页面路径
     */
    private String pageUrl;
    /**
     * 当前页面参数
     */
    private String pageParams;
    /**
     * 上一页面路径
     */
    private String reference;
    /**
     * 视频id
     */
    private String videoId;
    /**
     * APPid
     */
    private String appId;

    /**
     * The key is shared by getter and setter; renaming it on one side only would stop
     * round-tripping for that field.
     */
    @JSONField(name = "project_id")
    public String getProjectId() {
        return projectId;
    }

    @JSONField(name = "project_id")
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    @JSONField(name = "subject_id")
    public String getSubjectId() {
        return subjectId;
    }

    @JSONField(name = "subject_id")
    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    @JSONField(name = "course_id")
    public String getCourseId() {
        return courseId;
    }

    @JSONField(name = "course_id")
    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    @JSONField(name = "series_id")
    public String getSeriesId() {
        return seriesId;
    }

    @JSONField(name = "series_id")
    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    @JSONField(name = "courseware_id")
    public String getCoursewareId() {
        return coursewareId;
    }

    @JSONField(name = "courseware_id")
    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    @JSONField(name = "resource_id")
    public String getResourceId() {
        return resourceId;
    }

    @JSONField(name = "resource_id")
    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    @JSONField(name = "course_type")
    public String getCourseType() {
        return courseType;
    }

    @JSONField(name = "course_type")
    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    /**
     * Total and current video time are strings with no unit or format enforced here.
     */
    @JSONField(name = "video_total_time")
    public String getVideoTotalTime() {
        return videoTotalTime;
    }

    @JSONField(name = "video_total_time")
    public void setVideoTotalTime(String videoTotalTime) {
        this.videoTotalTime = videoTotalTime;
    }

    @JSONField(name = "video_current_time")
    public String getVideoCurrentTime() {
        return videoCurrentTime;
    }

    @JSONField(name = "video_current_time")
    public void setVideoCurrentTime(String videoCurrentTime) {
        this.videoCurrentTime = videoCurrentTime;
    }

    /**
     * pageUrl, pageParams and reference together describe the current page and the one before it.
     * They are stored as raw strings, with no URL parsing.
     */
    @JSONField(name = "page_url")
    public String getPageUrl() {
        return pageUrl;
    }

    @JSONField(name = "page_url")
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    @JSONField(name = "page_params")
    public String getPageParams() {
        return pageParams;
    }

    @JSONField(name = "page_params")
    public void setPageParams(String pageParams) {
        this.pageParams = pageParams;
    }

    /**
     * Unlike most keys here, this one is the plain field name "reference", with no snake_case
     * change.
     */
    @JSONField(name = "reference")
    public String getReference() {
        return reference;
    }

    @JSONField(name = "reference")
    public void setReference(String reference) {
        this.reference = reference;
    }

    @JSONField(name = "video_id")
    public String getVideoId() {
        return videoId;
    }

    @JSONField(name = "video_id")
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * The last mapped field, with key app_id.
     */
    @JSONField(name = "app_id")
    public String getAppId() {
        return appId;
    }

    @JSONField(name = "app_id")
    public void setAppId(String appId) {
        this.appId = appId;
    }
}
