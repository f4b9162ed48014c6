/*
 * Holds one knowledge point, filled from JSON by parse or through setters. It is Serializable, so
 * it can be put in an Intent extra.
 */
package com.belrefen.tiku.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 知识点
 */
public class Knowlodge implements Serializable {

	private int kid;
	private String title;
	/** 0学习中，1已掌握，2薄弱 **/
	private int status;
	/** 定义 **/
	private String definition;
	/** 报告中的分类，2为薄弱 **/
	private int classify;

	/**
	 * Reads id into kid and name into title. definition is not read from JSON: it keeps any
	 * earlier value and is set only by setDefinition.
	 */
	public void parse(JSONObject json) {
		kid = json.optInt("id");
		title = json.optString("name");
		status = json.optInt("status");
		classify = json.optInt("classify");
	}

	public int getKid() {
		return kid;
	}

	public void setKid(int kid) {
		this.kid = kid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public int getClassify() {
		return classify;
	}
}
