/*
 * Holds one paper's history summary and its attempt records. The top-level fields come from
 * setters. Each History is built from JSON by History.parse and appended with addHistory, which
 * skips nulls.
 */
package com.belrefen.tiku.model;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 做题历史：一张试卷（章节）及其各次作答记录
 */
public class ExamHistory {

	private int pdid;
	private int pdlid;
	private int projectId;
	private int subjectId;
	/** 0未完成，1已完成 **/
	private int status;
	/** 提交时间，秒 **/
	private long subTime;
	private String title;
	/** 练习类型(etype) **/
	private int type;
	/**
	 * Set here and never replaced, so getHistories never returns null. It returns the live list,
	 * so outside changes show through.
	 */
	private List<History> histories = new ArrayList<History>();

	public int getPdid() {
		return pdid;
	}

	public void setPdid(int pdid) {
		this.pdid = pdid;
	}

	public int getPdlid() {
		return pdlid;
	}

	public void setPdlid(int pdlid) {
		this.pdlid = pdlid;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getSubTime() {
		return subTime;
	}

	public void setSubTime(long subTime) {
		this.subTime = subTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<History> getHistories() {
		return histories;
	}

	public void addHistory(History history) {
		if (history != null) {
			histories.add(history);
		}
	}

	/**
	 * 一次作答记录
	 */
	public static class History {

		private int logid;
		private String title;
		/** 最后修改时间，秒 **/
		private long modifyDate;
		/** 0未完成，其他已完成 **/
		private int status;

		/** A null object gives null. */
		public static History parse(JSONObject json) {
			if (json == null) {
				return null;
			}
			History h = new History();
			// logid is read from the pdlid key. Missing keys give 0 or the default text instead of
			// an exception, so a partial object still yields a record.
			h.logid = json.optInt("pdlid");
			h.title = json.optString("title");
			// modify_date is in seconds; multiply by 1000 for millisecond time APIs.
			h.modifyDate = json.optLong("modify_date");
			h.status = json.optInt("status");
			return h;
		}

		public int getLogid() {
			return logid;
		}

		public String getTitle() {
			return title;
		}

		public long getModifyDate() {
			return modifyDate;
		}

		public int getStatus() {
			return status;
		}
	}
}
