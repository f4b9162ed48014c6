/*
 * Holds one filter entry read from JSON: id, title and question count.
 */
package com.belrefen.ep.model;

import org.json.JSONObject;

public class EpFilter {
	private long id;
	private int num;
	private String title;
	
	public void parse(JSONObject json){
		id = json.optLong("id");
		title = json.optString("title");
		// The count comes from question_num; a missing key gives 0.
		num = json.optInt("question_num");
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getNum() {
		return num;
	}
}
