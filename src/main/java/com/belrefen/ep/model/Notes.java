package com.belrefen.ep.model;

import org.json.JSONObject;

/**
 * One note of an EP course, grouped under its gradation (course part).
 */
public class Notes {
	private long id;
	private long gradation_id;
	private String title;
	private String content;
	/**
	 * Seconds since the epoch; 0 when the note has no time.
	 */
	private long modifyTime;

	public void parse(JSONObject json) {
		id = json.optLong("id");
		gradation_id = json.optLong("gradation_id");
		title = json.optString("title");
		content = json.optString("content");
		modifyTime = json.optLong("modify_time");
	}

	public long getId() {
		return id;
	}

	public long getGradation_id() {
		return gradation_id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public long getModifyTime() {
		return modifyTime;
	}
}
