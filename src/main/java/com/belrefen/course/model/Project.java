/*
 * Holds one project with its subject list and two visibility flags. It is built from a single JSON
 * object, from the parseProjects feed, or by copying subjects from Global.keProjects. Status
 * fields use 0 (STATUS_SHOW) as the shown value, and parseProjects chooses the course or
 * question-bank status fields by its isKe argument when filtering both projects and subjects.
 * Lookups by subject id scan the list in order and return "" or 0 when nothing matches.
 */
package com.belrefen.course.model;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.Global;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Project implements Serializable {
	private int id;
	private String name;
	private List<Subject> subjects;

	/**
	 * 是否选中
	 */
	public boolean isSelected;

	/**
	 * 刷题数据项目排期是否显示
	 */
	public boolean isShowTkStatus;

	/**
	 * 课程数据项目排期是否显示
	 */
	public boolean isShowCourseStatus;

	/**
	 * 课程状态
	 */
	private static final int STATUS_SHOW = 0;

	public Project() {
	}

	public Project(int id, String name, List<Subject> subs) {
		this.id = id;
		this.name = name;
		this.subjects = subs;
	}

	public Project(JSONObject ob) {
		// optInt yields 0 for a missing key, which equals STATUS_SHOW, so an absent pCourseStatus
		// or pTkStatus counts as shown.
		this.id = ob.optInt("pid");
		this.name = ob.optString("pname");
		// 是否显示——课程
		isShowCourseStatus = ob.optInt("pCourseStatus") == STATUS_SHOW;
		// 是否显示——题库
		isShowTkStatus = ob.optInt("pTkStatus") == STATUS_SHOW;
	}

	public void setSubjects(List<Subject> subjects) {
		this.subjects = subjects;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(int id) {
		this.id = id;
	}


	public final int getID() {
		return id;
	}

	public final String getStringID() {
		// An id of 0 or below gives an empty string; for example, 0 gives "" and 12 gives "12".
		return id > 0 ? String.valueOf(id) : "";
	}

	public String getName() {
		return name;
	}

	public final String getSubjectName(int subject) {
		if (subjects != null && subjects.size() > 0) {
			for (Subject s : subjects) {
				if (subject == s.getId()) {
					return s.getSubjectName();
				}
			}
		}
		return "";
	}

	/**
	 * Returns the matching subject's id, which equals the argument, or 0 when the list is null,
	 * empty or has no match.
	 */
	public final long getSubjectId(int subject) {
		if (subjects != null && subjects.size() > 0) {
			for (Subject s : subjects) {
				if (subject == s.getId()) {
					return s.getId();
				}
			}
		}
		return 0;
	}

	public final void setID(String id) {
		this.id = Integer.parseInt(id);
	}

	public final boolean isSame(String id) {
		// Surrounding spaces are trimmed before parsing; a null or non-numeric id throws.
		int pid = Integer.parseInt(id.trim());
		return this.id == pid;
	}

	public final List<Subject> getmSubjectList() {
		return subjects;
	}

	public final boolean copyKeSubject() {
		// Copies the subjects of the first Global.keProjects entry with the same id into a new
		// list, so later changes here do not reach the global entry. With no match the current
		// subjects stay. Returns false only when Global.keProjects is null or empty.
		List<Project> projects = Global.keProjects;
		if (projects != null && projects.size() > 0) {
			for (int i = 0; i < projects.size(); i++) {
				if (id == projects.get(i).getID()) {
					subjects = new ArrayList<Subject>();
					subjects.addAll(projects.get(i).subjects);
					break;
				}
			}
			return subjects != null ? (subjects != null || subjects.size() > 0)
					: true;
		}
		return false;
	}

	public static final boolean parseProjects(String str, List<Project> projects, boolean isKe) {
		try {
			JSONObject j = new JSONObject(str);
			// Expects data.listProject. A missing key, malformed JSON or a subject without sname
			// throws, is caught, and gives false.
			JSONObject json = j.getJSONObject("data");
			JSONArray parray = json.getJSONArray("listProject");
			int pSize = parray.length();
			if (pSize > 0) {
				JSONObject pObj;
				JSONArray subArray;
				// The caller's list is cleared only when listProject holds at least one entry, so
				// an empty array leaves it untouched. An exception after this point leaves it
				// partly filled.
				projects.clear();
				for (int i = 0; i < pSize; i++) {
					pObj = parray.getJSONObject(i);
					int pid = pObj.optInt("pid");
					// Projects with pid 0 or below, or with a null or missing listSubject, are
					// skipped.
					if (pid > 0 && !pObj.isNull("listSubject")) {
						JSONObject sObj;
						subArray = pObj.getJSONArray("listSubject");
						int subSize = subArray.length();
						List<Subject> ls = new ArrayList<Subject>();
						if (subSize > 0) {
							for (int k = 0; k < subSize; k++) {
								sObj = subArray.getJSONObject(k);
								// Subjects are filtered by their own status, apart from the
								// project's status, so a kept project may have an empty subject
								// list.
								if (isKe) {
									// 获取课程科目列表
									if (sObj.optInt("sCourseStatus") == STATUS_SHOW) {
										Subject s = new Subject(sObj.optInt("sid"), sObj.getString("sname"), pObj.optInt("pid"));
										ls.add(s);
									}
								} else {
									// 获取题库科目列表
									if (sObj.optInt("sTkStatus") == STATUS_SHOW) {
										Subject s = new Subject(sObj.optInt("sid"), sObj.getString("sname"), pObj.optInt("pid"));
										ls.add(s);
									}
								}
							}
						}
						if (isKe) {
							if (pObj.optInt("pCourseStatus") == STATUS_SHOW) {
								Project p = new Project(pid, pObj.getString("pname"), ls);
								projects.add(p);
							}
						} else {
							if (pObj.optInt("pTkStatus") == STATUS_SHOW) {
								Project p = new Project(pid, pObj.getString("pname"), ls);
								projects.add(p);
							}
						}
					}
				}
				if (AppConfig.IS_DEBUGMODE) {
					System.err.println("count project :: " + projects.size());
				}
				// Example: with isKe true and three projects of which only one has pCourseStatus
				// 0, the list gets one entry and the method returns true.
				return projects.size() > 0;
			}
		} catch (Exception e) {
			if (AppConfig.IS_DEBUGMODE) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static final boolean isKeProject(short code) {
		// Only code 4 counts.
		return code == 4;
	}
}
