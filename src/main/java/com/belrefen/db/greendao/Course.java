/*
 * Holds one course's listing fields as a plain mutable object, with three constructors and a
 * getter and setter per field, and no checks, defaults or other logic.
 */
package com.belrefen.db.greendao;

public class Course {

    /**
     * Boxed Long, so a course built by the no-argument constructor has a null id until setId is
     * called.
     */
    private Long id;
    private String projectId;
    private String subjectId;
    /**
     * price and appPrice are Double and may be null, and unboxing a null one into a double throws
     * NullPointerException.
     */
    private Double price;
    /**
     * isApp, isPurchase, isBig and isTask are stored as strings rather than booleans, so any text
     * is kept exactly as given.
     */
    private String isApp;
    private Double appPrice;
    private String picUrl;
    private String courseName;
    private String isPurchase;
    private String isBig;
    private String isTask;
    private String teacherName;
    /**
     * A nullable Integer, so callers must handle a missing rating before using it as an int.
     */
    private Integer rating;

    /**
     * Leaves every field null.
     */
    public Course() {
    }

    public Course(Long id) {
        this.id = id;
    }

    /**
     * Assigns each argument to the field of the same name in declaration order; swapping two
     * arguments of the same type, such as projectId and subjectId, still compiles.
     */
    public Course(Long id, String projectId, String subjectId, Double price, String isApp, Double appPrice, String picUrl, String courseName, String isPurchase, String isBig, String isTask, String teacherName, Integer rating) {
        this.id = id;
        this.projectId = projectId;
        this.subjectId = subjectId;
        this.price = price;
        this.isApp = isApp;
        this.appPrice = appPrice;
        this.picUrl = picUrl;
        this.courseName = courseName;
        this.isPurchase = isPurchase;
        this.isBig = isBig;
        this.isTask = isTask;
        this.teacherName = teacherName;
        this.rating = rating;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getIsApp() {
        return isApp;
    }

    public void setIsApp(String isApp) {
        this.isApp = isApp;
    }

    public Double getAppPrice() {
        return appPrice;
    }

    public void setAppPrice(Double appPrice) {
        this.appPrice = appPrice;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getIsPurchase() {
        return isPurchase;
    }

    public void setIsPurchase(String isPurchase) {
        this.isPurchase = isPurchase;
    }

    public String getIsBig() {
        return isBig;
    }

    public void setIsBig(String isBig) {
        this.isBig = isBig;
    }

    public String getIsTask() {
        return isTask;
    }

    public void setIsTask(String isTask) {
        this.isTask = isTask;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    /**
     * Returns the boxed value, which is null if it was never set.
     */
    public Integer getRating() {
        return rating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }
}
