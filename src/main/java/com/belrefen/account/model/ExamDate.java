/*
 * Serializable model of one saved exam date: the project and subject it belongs to, the exam time
 * and a day count, set and read through plain accessors, so it can travel in an Intent or a
 * Bundle.
 */
package com.belrefen.account.model;

import java.io.Serializable;

/**
 * An exam date the student saved for one subject of a project; exam_date is in seconds.
 */
public class ExamDate implements Serializable {

	/**
	 * The day count has a setter but no getter here.
	 */
	private int days;
	private long exam_date;
	/**
	 * Ids are kept as strings, unlike the int ids of Career and Goal.
	 */
	private String id;
	private String project_id;
	private String project_name;
	private String subject_id;
	private String subject_name;

	public void setDays(int days) {
		this.days = days;
	}

	public long getExam_date() {
		return exam_date;
	}

	public void setExam_date(long exam_date) {
		this.exam_date = exam_date;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProject_id() {
		return project_id;
	}

	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}

	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}

	public String getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}

	public String getSubject_name() {
		return subject_name;
	}

	public void setSubject_name(String subject_name) {
		this.subject_name = subject_name;
	}
}
