/*
 * Plain model of a career: an id, a name, a survey type and the goals beneath it, filled through
 * setters and read back by id and goal list.
 */
package com.belrefen.account.model;

import java.util.List;

/**
 * A career (student, employee, freelancer) with the goals offered under it.
 */
public class Career {

	private int id;
	private String name;
	private String survey_type;
	/**
	 * Each Goal carries its own project list, giving a tree of career, goal and project.
	 */
	private List<Goal> goalList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSurvey_type(String survey_type) {
		this.survey_type = survey_type;
	}

	public List<Goal> getGoalList() {
		return goalList;
	}

	public void setGoalList(List<Goal> goalList) {
		this.goalList = goalList;
	}
}
