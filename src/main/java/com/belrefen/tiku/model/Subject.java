/*
 * Holds a subject's id, name, project id and a mutable selection flag, plus a static lookup of a
 * subject by id in a list.
 */
package com.belrefen.tiku.model;

import java.util.List;

public final class Subject {

	private int id;
	private String sname;
	/** 课程项目Id */
	public int projectId;
	public boolean bSelected;

	public Subject(int id, String sname, int projectId) {
		this.id = id;
		this.sname = sname;
		this.projectId = projectId;
		bSelected = false;
	}

	/*
	 * 得到科目id
	 */
	public final int getId() {
		return this.id;
	}

	/*
	 * 得到科目名字
	 */
	public final String getSubjectName() {
		return this.sname;
	}

	/*
	 * 获取课程项目id
	 */
	public final String getProjectId() {
		// Non-positive project ids become an empty string; for example 0 gives "" and 12 gives
		// "12".
		return this.projectId > 0 ? String.valueOf(this.projectId) : "";
	}

	/**
	 * Linear scan that returns the first subject whose id equals sid; returns null for a null list
	 * or when nothing matches.
	 */
	public static Subject getSelected(List<Subject> list, int sid) {
		Subject sub = null;
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				sub = list.get(i);
				if (sub.getId() == sid) {
					return sub;
				}
			}
		}
		return null;
	}
}
