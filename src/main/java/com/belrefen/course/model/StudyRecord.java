/*
 * StudyRecord is a plain mutable record of one study entry: course, series, courseware and
 * courseware-part ids, a completion flag, a quiz paper reference, a picture URL, a part name,
 * subject and project ids, a mission type and a part path. Every field is private, and its getter
 * and setter store and return the value with no checks. Numeric fields read 0 and strings read
 * null until set.
 */
package com.belrefen.course.model;

public class StudyRecord {
	private String courseName;// 专业名称
	private long courseId;// 课程id
	private long seriesId;// 系列课id
	private long courseWareId;// 课件Id
	private long courseWarePareId;// 课件部分id
	private int istasks;// 课件是否完成0:未完成,1:完成

	/**
	 * Kept as a String, so a record with no paper set holds null here.
	 */
	private String parper;// 是否有随堂试卷id

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	private String picUrl;// 图片

	private String pareName;// 课程的部分名称(即哪一节名称)

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public long getCourseId() {
		return courseId;
	}

	public void setCourseId(long courseId) {
		this.courseId = courseId;
	}

	public long getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(long seriesId) {
		this.seriesId = seriesId;
	}

	public long getCourseWareId() {
		return courseWareId;
	}

	public void setCourseWareId(long courseWareId) {
		this.courseWareId = courseWareId;
	}

	public long getCourseWarePareId() {
		return courseWarePareId;
	}

	public void setCourseWarePareId(long courseWarePareId) {
		this.courseWarePareId = courseWarePareId;
	}

	public int getIstasks() {
		return istasks;
	}

	public void setIstasks(int istasks) {
		this.istasks = istasks;
	}

	public String getPareName() {
		return pareName;
	}

	public void setPareName(String pareName) {
		this.pareName = pareName;
	}

	public String getParper() {
		return parper;
	}

	public void setParper(String parper) {
		this.parper = parper;
	}

	/**
	 * Subject and project ids are strings here, while Subject keeps projectId as an int and
	 * converts it in getProjectId.
	 */
	private String subjectId;// 科目id

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	private String projectId;// 项目id

	private int missionType;// 任务类型

	/**
	 * Holds whatever path setPartpath receives; no other member here reads it.
	 */
	private String partpath;

	public int getMissionType() {
		return missionType;
	}

	public void setMissionType(int missionType) {
		this.missionType = missionType;
	}

	public String getPartpath() {
		return partpath;
	}

	public void setPartpath(String partPath) {
		this.partpath = partPath;
	}
	
}
