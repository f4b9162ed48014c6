/*
 * Holds a chapter knowledge point read from JSON and converts it into an EpPoint for display.
 */
package com.belrefen.ep.model;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.MyCourse;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 章节知识点数据
 *
 */
public class EpKnowledge implements Serializable{
	
	private String name;
	private String projectId;
	private String subjectId;
	private long id;
	/**
	 * Uses one of the KNOW_ constants below; stays 0 until set or parsed.
	 */
	private int classify = 0;
	/**
	 * 掌握
	 */
	public final static int KNOW_MASTER = 1;
	/**
	 * 强化
	 */
	public final static int KNOW_STRENGTHEN = 2;
	/**
	 * 已掌握
	 */
	public final static int KNOW_ALREADY = 3;

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public void setClassify(int classify) {
		this.classify = classify;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the projectId
	 */
	public String getProjectId() {
		return projectId;
	}

	/**
	 * @return the subjectId
	 */
	public String getSubjectId() {
		return subjectId;
	}

	/**
	 * @return the classify
	 */
	public int getClassify() {
		return classify;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * The name field is read from title. Missing keys give 0 or an empty string, so every parse
	 * overwrites all five fields.
	 */
	public void parse(JSONObject json) {
		id = json.optLong("id");
		name = json.optString("title");
		projectId = json.optString("project_id");
		subjectId = json.optString("subject_id");
		classify = json.optInt("classify");
	}
	
	/**
	 * Builds a red EpPoint with this id and name and the id of
	 * CourseCenterControl.mine().viewCourse. The project, subject and classify values are not
	 * carried over.
	 */
	public EpPoint copy(){
		EpPoint point = new EpPoint();
		MyCourse course = CourseCenterControl.mine().viewCourse;
		point.setCourseId(course.getId());
		point.setId(id);
		point.setTitle(name);
		point.setColor(EpPoint.COLOR_GANTAN);
		return point;
	}
}
