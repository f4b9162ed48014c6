/*
 * Subject is a serializable value for one exam subject: a numeric id, a display name, a numeric
 * project id, a string subject id, a list of exam dates and a selection flag. projectId and
 * bSelected are public, so callers can change them directly as well as through the setter.
 */
package com.belrefen.course.model;

import java.io.Serializable;
import java.util.List;

public final class Subject implements Serializable {

	private int id;
	private String sname;
	public int projectId;
	private String subjectId;
	private List<Long> examDateList;
	public boolean bSelected;

	public Subject() {
	}

	public Subject(int id, String name, int projectId) {
		this.id = id;
		this.sname = name;
		this.projectId = projectId;
		bSelected = false;
	}

	public final int getId() {
		return this.id;
	}

	public final String getSubjectName() {
		return this.sname;
	}

	/**
	 * Any projectId of 0 or below reads as "", so 12 gives "12" and 0 gives "".
	 */
	public final String getProjectId() {
		return this.projectId > 0 ? String.valueOf(projectId) : "";
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public List<Long> getExamDateList() {
		return examDateList;
	}

	public void setExamDateList(List<Long> examDateList) {
		this.examDateList = examDateList;
	}

}
