package com.belrefen.ep.model;

import com.alibaba.fastjson.JSONObject;

/**
 * A task of the plan calendar on the picked day.
 */
public class EpPickTask {
	private String title;

	public void parse(JSONObject json) {
		title = json.getString("title");
	}

	public String getTitle() {
		return title;
	}
}
