package com.belrefen.ep.model;

import org.json.JSONObject;

public class EpMyExamReport {
	private String code;
	private String desc;
	private int percent;
	private int result;
	private int rightNum;
	private int wrongNum;
	private int total;
	
	/**
	 * Absent keys become 0 or an empty string. Nothing ties rightNum plus wrongNum to total.
	 */
	public void parse(JSONObject json){
		code = json.optString("code");
		desc = json.optString("desc");
		percent = json.optInt("percent");
		result = json.optInt("result");
		rightNum = json.optInt("rightNum");
		wrongNum = json.optInt("wrongNum");
		total = json.optInt("total");
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * 试卷正确率
	 */
	public int getPercent() {
		return percent;
	}

	public int getResult() {
		return result;
	}

	public int getRightNum() {
		return rightNum;
	}

	public int getWrongNum() {
		return wrongNum;
	}

	public int getTotal() {
		return total;
	}
}
