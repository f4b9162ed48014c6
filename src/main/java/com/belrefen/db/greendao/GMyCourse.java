/*
 * Holds one GMyCourse record: an id plus course display data such as picture URL, name, type,
 * teacher name, progress, end time and student count. These values are kept mostly as strings,
 * with getters and setters and no logic.
 */
package com.belrefen.db.greendao;

import java.io.Serializable;

/**
 * Implements Serializable with no serialVersionUID, so the JVM derives one from the class layout;
 * adding, removing or retyping a field makes instances serialized before the change fail to read
 * back.
 */
public class GMyCourse implements Serializable{

	private Long id;
    private String isApp;
    private String picUrl;
    private String name;
    private String type;
    private String teacherName;
    private String courseProgress;
    private String endTime;
    private String studentCounts;
    private Integer isPast;
    private String isTask;

    public GMyCourse() {
    }

    /**
     * Sets only the id; every other field stays null.
     */
    public GMyCourse(Long id) {
        this.id = id;
    }

    /**
     * Takes every field in declaration order; nine of the ten values after id are strings, so two
     * of them passed in swapped order still compile and land in the wrong fields.
     */
    public GMyCourse(Long id, String isApp, String picUrl, String name, String type, String teacherName, String courseProgress, String endTime, String studentCounts, Integer isPast, String isTask) {
        this.id = id;
        this.isApp = isApp;
        this.picUrl = picUrl;
        this.name = name;
        this.type = type;
        this.teacherName = teacherName;
        this.courseProgress = courseProgress;
        this.endTime = endTime;
        this.studentCounts = studentCounts;
        this.isPast = isPast;
        this.isTask = isTask;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIsApp() {
        return isApp;
    }

    public void setIsApp(String isApp) {
        this.isApp = isApp;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getCourseProgress() {
        return courseProgress;
    }

    public void setCourseProgress(String courseProgress) {
        this.courseProgress = courseProgress;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStudentCounts() {
        return studentCounts;
    }

    public void setStudentCounts(String studentCounts) {
        this.studentCounts = studentCounts;
    }

    /**
     * isPast is the only Integer field and may be null; unboxing it in a comparison throws
     * NullPointerException when it is unset.
     */
    public Integer getIsPast() {
        return isPast;
    }

    public void setIsPast(Integer isPast) {
        this.isPast = isPast;
    }

    public String getIsTask() {
        return isTask;
    }

    public void setIsTask(String isTask) {
        this.isTask = isTask;
    }

}
