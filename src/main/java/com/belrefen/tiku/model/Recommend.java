/*
 * Builds one recommendation from a JSON object in the constructor and exposes it only through
 * getters.
 */
package com.belrefen.tiku.model;

import org.json.JSONObject;

/**
 * 报告页和能力评估页的推荐广告
 */
public class Recommend {

	/** 3 专题(直播)，其他为网页 **/
	private int type;
	private String title;
	private String remark;
	private String picUrl;
	private String linkUrl;
	/** 直播ID **/
	private int eventId;

	/**
	 * The object must not be null. Missing keys give 0 or the default text, so a missing type
	 * reads as a web page and eventId as 0.
	 */
	public Recommend(JSONObject json) {
		type = json.optInt("type");
		title = json.optString("title");
		remark = json.optString("remark");
		picUrl = json.optString("pic_url");
		linkUrl = json.optString("url");
		eventId = json.optInt("event_id");
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getRemark() {
		return remark;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public int getEventId() {
		return eventId;
	}
}
