/*
 * Plain data for one past paper, filled entirely through setters. date is stored as already
 * formatted text. projectId, subjectId and type can be set but have no getters in this class.
 */
package com.belrefen.tiku.model;

/**
 * 历史试卷（组卷记录）
 */
public class Paper {

	/** 试卷ID(pdid) **/
	private int id;
	/** 0未完成，1已完成 **/
	private int status;
	private String title;
	private int projectId;
	private int subjectId;
	private int type;
	/** 提交日期，已格式化 **/
	private String date;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
