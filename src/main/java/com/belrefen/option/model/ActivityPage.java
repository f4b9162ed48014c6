/*
 * Holds one activity page built from an org.json object. The constructor fills every field once,
 * using optString's empty string or optLong's 0 for missing keys. After that, only the two times
 * change through setters; the other fields are public.
 */
package com.belrefen.option.model;

import org.json.JSONObject;

/**
 * 活动介绍页
 */
public class ActivityPage {

	/**
	 * 标题
	 */
	public String title;
	/**
	 * 起始时间
	 */
	private long starttime;
	/**
	 * 结束时间
	 */
	private long endtime;
	/**
	 * 图片链接
	 */
	public String img;
	/**
	 * 跳转链接
	 */
	public String startUrl;

    

	public ActivityPage(JSONObject obj) {
		title = obj.optString("title");

		starttime = obj.optLong("starttime");

		endtime = obj.optLong("endtime");

		img = obj.optString("img");

		// The value comes from the JSON key "linkUrl", not "startUrl".
		startUrl = obj.optString("linkUrl");
	}

	public long getStartTime() {
		return starttime;
	}
	
	public String getStartUrl() {
		return startUrl;
	}

	public long getEndTime() {
        return endtime;
    }

	public void setStartTime(long startTime) {
		this.starttime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endtime = endTime;
	}


}
