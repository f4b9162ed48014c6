/*
 * Describes one subject that belongs to a project, with an id, a name, the owning project id and a
 * public selection flag. Project's parsers build these from sid, sname and the enclosing pid.
 */
package com.garbenor.gdwx.model;

/**
 * <p>Title: Subject</p>
 * 
 * @Description:科目类
 */
public class Subject {
	/** 主键 */
	private String id;
	/** 科目ID */
	private String subjectId;
	/** 科目名称 */
	private String sname;
	/** 科目对应总的记录*/
	private String subjectQuestionTotal;
	/** 所属项目ID */
	private String projectId;
	
	/**
	 * Starts false and is changed directly by callers.
	 */
	public boolean bSelected;

	public String getId() {
		return id;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public String getSubjectName() {
		return sname;
	}

	public String getProjectId() {
		return projectId;
	}

	public Subject(String id, String subjectName, String projectId,
			String subjectQuestionTotal) {
		this.id = id;
		this.sname = subjectName;
		this.projectId = projectId;
		bSelected = false;
	}
}
