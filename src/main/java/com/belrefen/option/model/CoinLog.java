/*
 * Holds one entry of the balance log; parseJson fills it from a JSON object and the getters read
 * it back.
 */
package com.belrefen.option.model;

import org.json.JSONObject;

/**
 * 账户余额(高顿币)明细
 */
public class CoinLog {

	/** 标题 */
	private String logTitle;
	/** 日期 */
	private String logDate;
	/** 变动内容, 如 +10 */
	private String logContent;
	/** 标签, 空则不显示 */
	private String logTag;
	/** 0 支出, 1 收入 */
	private int type;

	/**
	 * The opt calls never throw on a missing key: absent text fields get the default value and an
	 * absent type becomes 0, which counts as spending.
	 */
	public final void parseJson(JSONObject obj) {
		logTitle = obj.optString("title");
		logDate = obj.optString("add_time");
		logContent = obj.optString("content");
		logTag = obj.optString("tag");
		type = obj.optInt("type");
	}

	public String getLogTitle() {
		return logTitle;
	}

	public String getLogDate() {
		return logDate;
	}

	public String getLogContent() {
		return logContent;
	}

	public String getLogTag() {
		return logTag;
	}

	public int getType() {
		return type;
	}
}
