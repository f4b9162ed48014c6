/*
 * Holds one booking record and the student's evaluation of it. The record is filled from an
 * org.json object by parse, or field by field through setters. parse overwrites only fields whose
 * keys are present, so calling it on a filled instance merges new values over old ones. The int
 * constants name the codes stored in status, isLike, teachAttitude and questionResolve.
 */
package com.belrefen.option.model;

import org.json.JSONObject;

public class Booking {

	/**
	 * 预约订单id
	 */
	private int id;

	/**
	 * 项目id
	 */
	private int projectId;

	/**
	 * 科目id
	 */
	private int subjectId;
	/**
	 * 科目名字
	 */
	private String subjectTitle;

	/**
	 * 预约时间
	 */
	private String bookingDate;

	/**
	 * 预约时间段的id
	 */
	private int timesId;

	/**
	 * 预约的时间段
	 */
	private String timeRange;

	/**
	 * 预约订单的联系电话
	 */
	private String phone;

	/**
	 * 预约订单的留言
	 */
	private String content;

	/**
	 * 是否被处理 (0未处理，1已处理，2未接通)
	 */
	private int status;

	/**
	 * 录入时间
	 */
	private String createdAt;
	
	/**
	 * 更新时间
	 */
	private String updatedAt;
	
	/**
	 * 是否喜欢 （1,'喜欢'), 2,'不是我喜欢的'), 3 ,'一般')
	 */
	private int isLike;
	
	/**
	 * 学生对该预约订单的评价内容
	 */
	private String studentComment;
	
	/**
	 * 老师态度 （1,'不好'), 2,'一般'), 3 ,'好')
	 */
	private int teachAttitude;
	
	/**
	 * 问题解决 （1,'没解决'), 2,'部分解决'), 3,'完全解决')
	 */
	private int questionResolve;
	
	
	
	/**
	 * These match the teachAttitude codes documented on that field and run from worst (1) to best
	 * (3).
	 */
	public static final int ATTITUDE_DISLIKE = 1;
	public static final int ATTITUDE_RETAIN = 2;
	public static final int ATTITUDE_LIKE = 3;

	/**
	 * Same worst-to-best scale of 1 to 3 as the questionResolve field comment.
	 */
	public static final int QUESTION_RESOLVE_NONE = 1;
	public static final int QUESTION_RESOLVE_MID = 2;
	public static final int QUESTION_RESOLVE_GOOD = 3;

	
	
	
	
	/**
	 * Status codes; 0 (unhandled) is also the int default, so a booking whose JSON lacks "status"
	 * reads as unhandled.
	 */
	public static final int HASDEAL = 1;
	public static final int NOTHASDEAL = 0;
	public static final int DISCONNECTED = 2;

	/**
	 * These match the isLike codes, where 2 is the negative answer and 3 the middle one, so the
	 * numbers are not in rating order. 0 is the int default and stands for no evaluation.
	 */
	public static final int GOODEVALUTE = 1;
	public static final int MIDEVALUTE = 3;
	public static final int BADEVALUTE = 2;
	public static final int NOTEVALUTE = 0;

	/**
	 * Every int starts at 0 and every string at null until parse or the setters run.
	 */
	public Booking() {
		
	}

	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getBookingDate() {
		return bookingDate;
	}

	public void setBookingDate(String bookingDate) {
		this.bookingDate = bookingDate;
	}

	public int getTimesId() {
		return timesId;
	}

	public void setTimesId(int timesId) {
		this.timesId = timesId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public int getIsLike() {
		return isLike;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public String getTimeRange() {
		return timeRange;
	}

	public void setTimeRange(String timeRange) {
		this.timeRange = timeRange;
	}

	public String getSubjectTitle() {
		return subjectTitle;
	}

	public void setSubjectTitle(String subjectTitle) {
		this.subjectTitle = subjectTitle;
	}

	/**
	 * 解析json对象
	 */
	public void parse(JSONObject bookingObj) {
		
		
		// Each key is checked with has first, so an absent key keeps the field's current value
		// instead of resetting it to optInt's 0 or optString's empty string. parse never sets
		// projectId, subjectId, timesId, phone, content or updatedAt; those come only from
		// setters.
		if (bookingObj.has("id")) {
			setId(bookingObj.optInt("id"));
		} 
		
		if (bookingObj.has("booking_date")) {
			setBookingDate(bookingObj.optString("booking_date"));
		} 
		
		if (bookingObj.has("status")) {
			setStatus(bookingObj.optInt("status"));
		} 
		
		if (bookingObj.has("created_at")) {
			setCreatedAt(bookingObj.optString("created_at"));
		} 
		
		if (bookingObj.has("is_like")) {
			setIsLike(bookingObj.optInt("is_like"));
		} 

		if (bookingObj.has("time_range")) {
			setTimeRange(bookingObj.optString("time_range"));
		} 
		
		if (bookingObj.has("subject_title")) {
			setSubjectTitle(bookingObj.optString("subject_title"));
		} 
		
		// teach_attitude uses the ATTITUDE_* scale; for example, 3 means the attitude was good.
		if (bookingObj.has("teach_attitude")) {
			setTeachAttitude(bookingObj.optInt("teach_attitude"));
		}
		
		// The JSON key is "resolve_result", while the field it fills is questionResolve.
		if (bookingObj.has("resolve_result")) {
			setQuestionResolve(bookingObj.optInt("resolve_result"));
		} 
		
		if (bookingObj.has("student_comment")) {
			setStudentComment(bookingObj.optString("student_comment"));
		} 
		
		
	
	}


	public String getStudentComment() {
		return studentComment;
	}


	public void setStudentComment(String studentComment) {
		this.studentComment = studentComment;
	}


	public int getTeachAttitude() {
		return teachAttitude;
	}


	public void setTeachAttitude(int teachAttitude) {
		this.teachAttitude = teachAttitude;
	}


	public int getQuestionResolve() {
		return questionResolve;
	}


	public void setQuestionResolve(int questionResolve) {
		this.questionResolve = questionResolve;
	}



}
