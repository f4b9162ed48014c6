package com.belrefen.ep.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The saved study plan: start, done and exam dates (yyyy-MM-dd) and the study week days
 * ("1,3": indices 0-6 from Sunday), as sent by EpUpdatePlanReq.
 */
public class EpPlanDate implements Serializable {
	private String startDate;
	private String doneDate;
	private String examDate;
	private String weekDays;

	public void json(JSONObject json) {
		startDate = json.optString("start_time");
		doneDate = json.optString("complete_time");
		examDate = json.optString("examine_time");
		weekDays = json.optString("study_days");
	}

	public String getStartDate() {
		return startDate;
	}

	public String getDoneDate() {
		return doneDate;
	}

	public String getExamDate() {
		return examDate;
	}

	public String getWeekDays() {
		return weekDays;
	}
}
