/*
 * Holds one PastCourse record: its id, project and subject ids, two prices, several string flags,
 * display data, a teacher, a rating and a student field. Each field has a getter and a setter, and
 * there is no further logic.
 */
package com.belrefen.db.greendao;

public class PastCourse {

	/**
	 * The id is the only field without a description; all fields are boxed, so any of them may be
	 * null when no value was supplied.
	 */
	private Long id;
    /** 项目ID */
    private String projectId;
    /** 科目 */
    private String subjectId;
    /** 价格 */
    private Double price;
    /** 是否适用于app */
    private String isApp;
    /** app上的班级价格 */
    private Double appPrice;
    /** 图片地址 */
    private String picUrl;
    /** 班级名称 */
    private String courseName;
    /** 是否已购买，1是，0否 */
    private String isPurchase;
    /** 是否大数据班，1是 ，0否 */
    private String isBig;
    /** 是否是任务，1是，0否 */
    private String isTask;
    /** 主讲老师 */
    private String teacherName;
    /** 星级评定 */
    private Integer rating;
    /** 学习人数 */
    private String studentIds;

    /**
     * Leaves every field null; the setters fill them one by one.
     */
    public PastCourse() {
    }

    public PastCourse(Long id) {
        this.id = id;
    }

    /**
     * Takes all fourteen fields in declaration order. The six values from picUrl through
     * teacherName are all strings, and price and appPrice are both Double with isApp between them,
     * so misplacing any of these still compiles but stores values in the wrong fields.
     */
    public PastCourse(Long id, String projectId, String subjectId, Double price, String isApp, Double appPrice, String picUrl, String courseName, String isPurchase, String isBig, String isTask, String teacherName, Integer rating, String studentIds) {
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
        this.studentIds = studentIds;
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

    /**
     * Returns null when no price was set; unboxing it in arithmetic then throws
     * NullPointerException, and the same holds for getAppPrice.
     */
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

    /**
     * The flags are held as strings, so tests must compare text, for example
     * "1".equals(getIsPurchase()), rather than compare numbers or booleans.
     */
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
     * rating is the only Integer field, and the same null rule applies to it when unboxed.
     */
    public Integer getRating() {
        return rating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public String getStudentIds() {
        return studentIds;
    }

    public void setStudentIds(String studentIds) {
        this.studentIds = studentIds;
    }

}
