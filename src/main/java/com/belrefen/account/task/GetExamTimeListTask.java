/*
 * Loads the exam projects with their subjects and the student's saved exam dates in one request,
 * filling three lists that callers read through the getters after parse. Each project keeps its
 * own subject list, while subjectList gathers the subjects of every project into one flat list in
 * response order. The exam dates are parsed separately from the projects, so either part of the
 * response can be present or missing on its own.
 */
package com.belrefen.account.task;

import android.content.Context;

import com.belrefen.account.model.ExamDate;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.Project;
import com.belrefen.course.model.Subject;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetExamTimeListTask extends AbsOkHttpReq {
	
	
	
	/**
	 * One entry per element of data.student_exam_date; empty if that array is missing or empty.
	 */
	private List<ExamDate> examDates;
	
	/**
	 * Flat union of all projects' subjects, so each subject appears both here and in its own
	 * project.
	 */
	private List<Subject> subjectList;
	
	private List<Project> projects;

	public GetExamTimeListTask(INetEventListener listener, short what,Context context) {
		super(listener, what, context);
		this.url = URLSet.URL_BASE_EXAM_DATE;
		URLSet.setApideaArg(map, "getExamProject");
		examDates = new ArrayList<ExamDate>();
		projects = new ArrayList<Project>();
		subjectList = new ArrayList<Subject>();
		
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject jsonObject) throws Exception {
		if(AppConfig.IS_DEBUGMODE){
			MyLog.showLog(map, url, jsonObject.toString());
		}
		
		JSONObject dataObj = jsonObject.optJSONObject("data");
		//考试项目
		if(dataObj.has("projects")){
			JSONArray projectArray = dataObj.optJSONArray("projects");
			if(projectArray != null && projectArray.length() > 0){
				for (int i = 0; i < projectArray.length(); i++) {
					JSONObject projectObj = projectArray.optJSONObject(i);
					Project p = new Project();
					p.setName(projectObj.optString("project_name"));
					p.setID(projectObj.optString("project_id"));
					JSONArray subjectArray = projectObj.optJSONArray("subject");
					List<Subject> subjects = null;
					if(subjectArray != null && subjectArray.length()>0){
						subjects = new ArrayList<Subject>();
						for (int j = 0; j < subjectArray.length(); j++) {
							JSONObject subjectObj = subjectArray.optJSONObject(j);
							Subject s = new Subject();
							// The subject's project id is read as an int from the parent project
							// object, while the project's own id above is read as a string.
							s.setProjectId(projectObj.optInt("project_id"));
							s.setSname(subjectObj.optString("subject_name"));
							s.setSubjectId(subjectObj.optString("subject_id"));
							subjects.add(s);
							
						}
					}
					// A project with a missing or empty subject array gets no subject list and
					// adds nothing to subjectList, but it is still added to projects.
					if(subjects != null){
						p.setSubjects(subjects);
						subjectList.addAll(subjects);
					}
					projects.add(p);
				}
			}
		}
		//考试时间信息
		if(dataObj.has("student_exam_date")){
			
			JSONArray examArray = dataObj.optJSONArray("student_exam_date");
			if(examArray != null && examArray.length() > 0){
				for (int i = 0; i < examArray.length(); i++) {
					JSONObject examDateObj = examArray.optJSONObject(i);
					ExamDate date = new ExamDate();
					date.setDays(examDateObj.optInt("days"));
					date.setExam_date(examDateObj.optLong("exam_date"));
					date.setId(examDateObj.optString("id"));
					date.setProject_id(examDateObj.optString("project_id"));
					date.setProject_name(examDateObj.optString("project_name"));
					date.setSubject_name(examDateObj.optString("subject_name"));
					date.setSubject_id(examDateObj.optString("subject_id"));
					examDates.add(date);
				}
			}
		}
	}
	
	
	
	
	public List<ExamDate> getExamDates() {
		return examDates;
	}

	public List<Project> getProjects() {
		return projects;
	}

	public List<Subject> getSubjectList() {
		return subjectList;
	}
}
