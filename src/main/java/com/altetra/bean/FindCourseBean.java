/*
 * Describes one course entry as plain text fields; FindCourseLiveResponse and FindBean both reuse
 * it.
 */
package com.altetra.bean;

import java.io.Serializable;

/**
 * Every field, even prices and ids, is a String.
 */
public class FindCourseBean implements Serializable {
    public String isBuy;
    public String imgUrl;
    public String courseName;
    public String desc;
    public String courseId;
    /**
     * Prices are text, so "10" sorts before "9"; parse them before comparing.
     */
    public String price;
    public String appPrice;
    public String liveId;
    public String typeId;
    public String rating;
    public String isApp;
    public String subjectId;
    public String isBig;
    public String projectId;
    public String istasks;
    public String studentsNum;
}
