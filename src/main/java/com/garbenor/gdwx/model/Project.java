/*
 * Turns a JSON response into projects with their subjects, either as a list in response order or
 * as a map keyed by project id. Both static parsers read data.listProject, whose entries carry
 * pid, pname and listSubject, and each subject carries sid and sname. The two parsers apply the
 * same skipping and error rules.
 */
package com.garbenor.gdwx.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Title: Project</p>
 * 
 * @Description:项目类
 */
public class Project {
	/** 项目ID */
	private String id;
	/** 项目名称 */
	private String name;
	/** 科目列表 */
	private List<Subject> subjects;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Subject> getmSubjectList() {
		return subjects;
	}

	public Project(String id, String name, List<Subject> list) {
		this.id = id;
		this.name = name;
		this.subjects = list;
	}

	/**
	 * Leaves id null; both parsers use the three-argument constructor instead.
	 */
	public Project(String mProjectName, List<Subject> mSubjectList) {
		this.name = mProjectName;
		this.subjects = mSubjectList;
	}

	public static List<Project> getProjectList(String text) {
		List<Project> projects = new ArrayList<Project>();
		try {
			JSONObject root = new JSONObject(text);
			JSONObject json = root.getJSONObject("data");
			JSONArray pArray = json.getJSONArray("listProject");
			int pSize = pArray.length();
			for (int i = 0; i < pSize; i++) {
				JSONObject pObj = pArray.getJSONObject(i);
				// isNull is true for an absent key as well as for a JSON null, so such projects
				// are skipped; an empty array still yields a project with no subjects.
				if (!pObj.isNull("listSubject")) {
					JSONArray subjectArray = pObj.getJSONArray("listSubject");
					int subSize = subjectArray.length();
					List<Subject> ls = new ArrayList<Subject>();
					if (subSize > 0) {
						for (int k = 0; k < subSize; k++) {
							JSONObject sObj = subjectArray.getJSONObject(k);
							// Each subject gets its project's pid and an empty question total; a
							// missing sid or sname throws and ends the parse.
							Subject subject = new Subject(sObj.getString("sid"),
									sObj.getString("sname"), pObj
											.getString("pid"), "");
							ls.add(subject);
						}
					}
					Project project = new Project(pObj.getString("pid"), pObj
							.getString("pname"), ls);
					projects.add(project);
				}
			}
			return projects;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return projects;
	}

	public static HashMap<String, Project> getProjectMap(String text) {
		HashMap<String, Project> pMap = new HashMap<String, Project>();
		try {
			// Null text skips parsing and returns an empty map.
			if (text != null) {
				JSONObject root = new JSONObject(text);
				JSONObject data = root.getJSONObject("data");
				JSONArray pArray = data.getJSONArray("listProject");
				int pSize = pArray.length();
				for (int i = 0; i < pSize; i++) {
					JSONObject pObj = pArray.getJSONObject(i);
					if (!pObj.isNull("listSubject")) {
						JSONArray subjectArray = pObj
								.getJSONArray("listSubject");
						int subSize = subjectArray.length();
						List<Subject> ls = new ArrayList<Subject>();
						if (subSize > 0) {
							for (int k = 0; k < subSize; k++) {
								JSONObject sObj = subjectArray.getJSONObject(k);
								Subject subject = new Subject(sObj
										.getString("sid"), sObj
										.getString("sname"), pObj
										.getString("pid"), "");
								ls.add(subject);
							}
						}
						Project project = new Project(pObj.getString("pid"),
								pObj.getString("pname"), ls);
						// An entry with a pid already in the map replaces the earlier one.
						pMap.put(project.getId(), project);
					}
				}
				return pMap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pMap;
	}
}
