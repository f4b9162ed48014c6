/*
 * Holds one row of a pre-report: a title, the share as a fraction and total and correct counts.
 */
package com.belrefen.ep.model;

import org.json.JSONObject;

public class EpPreReportItem {
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 占比
	 */
	private float percent;
	/**
	 * 总数量
	 */
	private float count;
	/**
	 * 正确数量
	 */
	private float rightCount;

	/**
	 * Counts are taken as ints but kept as floats, presumably for ratio arithmetic by callers.
	 */
	public float getRightCount() {
		return rightCount;
	}

	public void setRightCount(int rightCount) {
		this.rightCount = rightCount;
	}

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public float getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void parse(JSONObject json) {
		if (json.has("title")) {
			setTitle(json.optString("title"));
		}
		if (json.has("percent")) {
			String percent = json.optString("percent");
			// Drops the last character, so "85%" gives 85 and the percent becomes 0.85. An empty
			// or non-numeric value throws instead.
			int rigdate = Integer.valueOf(percent.substring(0, percent.length() - 1));
			setPercent(rigdate / 100f);
		}
		if (json.has("count")) {
			setCount(json.optInt("count"));
		}
		// Unlike the other keys, a missing rightCount resets the value to 0 rather than keeping
		// the old one.
		if (json.has("rightCount")) {
			setRightCount(json.optInt("rightCount"));
		} else {
			setRightCount(0);
		}
	}
}
