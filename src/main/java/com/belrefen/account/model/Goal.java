/*
 * Plain model of a study goal: an id, a name, a survey type and the Project list under it, reached
 * from Career's goal list.
 */
package com.belrefen.account.model;

import com.belrefen.course.model.Project;

import java.util.List;

/**
 * A study goal under a career, with the projects that serve it.
 */
public class Goal {

	private int id;
	private String name;
	/**
	 * The survey type has a setter but no getter here.
	 */
	private String suevet_type;
	private List<Project> projectList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSuevet_type(String suevet_type) {
		this.suevet_type = suevet_type;
	}

	public List<Project> getProjectList() {
		return projectList;
	}

	public void setProjectList(List<Project> projectList) {
		this.projectList = projectList;
	}
}
