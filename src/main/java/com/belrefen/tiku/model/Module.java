/*
 * Represents an exam module with an id, a name and a level, built by the static parse method from
 * a JSON object shaped like the one shown on parse.
 */
package com.belrefen.tiku.model;

import org.json.JSONObject;

/**
 * 考试模块模型< br>
 * 
 */
public class Module {
	/**
	 * level 1
	 */
	public static final int LEVEL_MUST_DO = 1;
	/**
	 * level 2
	 */
	public static final int LEVEL_RECOMMEND = 2;
	private int icid;
	private String title;
	// 1 必做 2 推荐
	private int level;

	/**
	 * 解析模块对象, 形如
	 * {"icid_module":3441,"name":"会计实务","level":1}
	 * 
	 * @param json
	 * @return json 为 null 时返回 null
	 */
	public static Module parse( JSONObject json) { 
		if (null == json)
			return null;

		Module module = new Module();
		module.icid = json.optInt("icid_module");
		module.title = json.optString("name");
		// A missing level becomes 0, which matches neither LEVEL_MUST_DO nor LEVEL_RECOMMEND. A
		// missing icid_module also becomes 0, and a missing name becomes an empty string.
		module.level = json.optInt("level");

		return module;
	}

	public int getIcid() {
		return icid;
	}

	public void setIcid(int icid) {
		this.icid = icid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public String toString() {
		return "Module [icid=" + icid + ", title=" + title + ", level="
				+ level + "]";
	}

}
