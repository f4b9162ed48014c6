/*
 * Fetches the student's interest data and turns it into a three-level tree of careers, goals and
 * projects, flagging the projects the student already chose. parse reads the saved setting first
 * (career id and comma-separated direction ids) and then walks list_item, so the selection fields
 * are set before the tree loop compares against them. Callers read the tree, the chosen projects,
 * the directions and the selected career through the getters once parse has run.
 */
package com.belrefen.account.task;

import android.content.Context;

import com.belrefen.account.model.Career;
import com.belrefen.account.model.Goal;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.Project;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseProjectTask extends AbsOkHttpReq {

	
	/**
	 * Top-level careers in list_item order; empty until parse runs.
	 */
	private List<Career> careerList;
	
	/**
	 * Projects under the selected career whose id appears in directions; each one is also flagged
	 * isSelected.
	 */
	private List<Project> selectProjectList;
	
	/**
	 * Direction ids split from student_setting.direction; stays null when that string is empty or
	 * student_setting is absent.
	 */
	private String[] directions;
	
	/**
	 * Career id kept as text from student_setting.career; null until a student_setting object is
	 * parsed.
	 */
	private String selectedCareer;
	public ChooseProjectTask(INetEventListener listener, short what,Context context) {
		super(listener, what, context);
		url = URLSet.URL_BASE_INTEREST;
		URLSet.setApideaArg(map, "getStudentInterestData");
		careerList = new ArrayList<Career>();
		selectProjectList = new ArrayList<Project>();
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
		JSONObject resultObj = jsonObject.optJSONObject("data").optJSONObject("result");
		if(resultObj.has("student_setting")){
			JSONObject allObj = resultObj.optJSONObject("student_setting");
			if(allObj != null){
				String career = allObj.optString("career");
				selectedCareer = career;
				String goal = allObj.optString("goal");
				String[] goals = null;
				if(goal != null){
					 goals = goal.split(",");
				}
				String direction = allObj.optString("direction");
				
				if(!TextUtil.isEmpty(direction)){
					directions = direction.split(",");
				}
				
			}
		
		}

		if(resultObj.has("list_item")){
			JSONArray careerArray = resultObj.optJSONArray("list_item");
			
			for (int i = 0; i < careerArray.length(); i++) {
				JSONObject obj = careerArray.optJSONObject(i);
				List<Career> careers = new ArrayList<Career>();
				Career career = new Career();
				career.setId(obj.optInt("id"));
				career.setName(obj.optString("name"));
				career.setSurvey_type(obj.optString("survey_type"));
				if(obj.has("children")){
					List<Goal> goals = new ArrayList<Goal>();
					JSONArray goalArray = obj.optJSONArray("children");
					for (int j = 0; j < goalArray.length(); j++) {
						JSONObject goalObj = goalArray.optJSONObject(j);
						Goal goal = new Goal();
						goal.setName(goalObj.optString("name"));
						goal.setSuevet_type(goalObj.optString("survey_type"));
						goal.setId(goalObj.optInt("id"));
						if(goalObj.has("children")){
							//项目列表
							List<Project> projects = new ArrayList<Project>();
							JSONArray projectArray = goalObj.optJSONArray("children");
							for (int k = 0; k < projectArray.length(); k++){
								JSONObject projectObj = projectArray.optJSONObject(k);
								Project project = new Project();
								project.setId(projectObj.optInt("id"));
								project.setName(projectObj.optString("name"));
								projects.add(project);
								// A project is flagged only under the career whose id equals
								// selectedCareer. For example, with career "3" and direction
								// "12,15", projects 12 and 15 under career 3 are flagged and
								// collected, while a project 12 under another career is not.
								if(!TextUtil.isEmpty(selectedCareer) && Integer.parseInt(selectedCareer) == career.getId()){
									if(directions != null && directions.length > 0){
										for (int l = 0; l < directions.length; l++) {
											int id = Integer.parseInt(directions[l]);
											if(id == project.getID()){
												project.isSelected = true;
												selectProjectList.add(project);
											}
										}
									}
								}
							}
							goal.setProjectList(projects);
						}
						goals.add(goal);
					}
					career.setGoalList(goals);
				}
				careers.add(career);
				// Each career is wrapped in its own one-element list before being appended, so
				// careerList gets one entry per list_item element.
				careerList.addAll(careers);
			}
		}
	}
	
	public List<Career> getCareerList() {
		return careerList;
	}

	public String[] getDirections() {
		return directions;
	}

	public String getSelectedCareer() {
		return selectedCareer;
	}

	public List<Project> getSelectProjectList() {
		return selectProjectList;
	}
}
