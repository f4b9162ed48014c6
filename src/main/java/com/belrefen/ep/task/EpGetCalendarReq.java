/*
 * Fetches the study-plan calendar for the viewed course and splits the reply's "data" object into
 * parts. task_plan and task_record are parsed with fastjson into one map, and record entries
 * replace plan entries that share a key. schedule fills an EpPlanDate and the remaining-days and
 * time-per-day strings, and today_task is kept as raw JSON text. Any getter for a part the reply
 * lacked returns null.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.ep.model.EpPlanDate;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 计划日历接口
 */
public class EpGetCalendarReq extends AbsOkHttpReq {

	private String json;
	/**
	 * Its values are fastjson JSONArray objects, not org.json ones, because fastjson builds the
	 * map.
	 */
	private Map<String, JSONArray> mapData;
	private EpPlanDate epPlanDate;
	private String examineRemainDays;
	private String timePerDay;
	private String taskTodayString;
	private final String actionType = "schedule";

	public EpGetCalendarReq(INetEventListener listener, short tag, Context ctx) {
		super(listener, tag, ctx);
		url = URLSet.URL_BASE_EP;
		long course_id = CourseCenterControl.mine().viewCourse.getId();
		map.put("course_id", String.valueOf(course_id));
		// Unlike the other requests here, the action is added with setApideaArg rather than
		// setEpArg.
		URLSet.setApideaArg(map, actionType);
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject obj) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, obj.toString());
		}
		json(obj);

	}

	/**
	 * Being public, it can parse any JSONObject of this shape, not only the network reply.
	 */
	public void json(JSONObject obj) throws Exception {
		json = obj.toString();
		JSONObject objectSchedule = obj.optJSONObject("data").optJSONObject(
				"schedule");
		JSONObject objectPlan = obj.optJSONObject("data").optJSONObject(
				"task_plan");
		JSONObject objectRecord = obj.optJSONObject("data").optJSONObject(
				"task_record");
		JSONObject objectTaskToday = obj.optJSONObject("data").optJSONObject(
				"today_task");
		if (null != objectTaskToday) {
			taskTodayString = objectTaskToday.toString();
		}
		// task_plan must be present; a null objectPlan throws here. The cast is unchecked, so a
		// wrong value type only shows when an entry is read as a JSONArray.
		mapData = (Map<String, JSONArray>) JSON.parse(objectPlan.toString());

		if (null != objectRecord) {
			Map<String, JSONArray> mapDone = (Map<String, JSONArray>) JSON
					.parse(objectRecord.toString());
			// If a key is in both objects, putAll keeps the task_record array and drops the
			// task_plan one.
			mapData.putAll(mapDone);
		}

		if (null != objectSchedule) {
			epPlanDate = new EpPlanDate();
			epPlanDate.json(objectSchedule);
		}

		if (null != objectSchedule) {
			// optString returns an empty string when a key is missing, so these are never null
			// once schedule exists.
			examineRemainDays = objectSchedule.optString("examine_remain_days");
			timePerDay = objectSchedule.optString("time_per_day");
		}

	}

	public String getJson() {
		return json;
	}

	public Map<String, JSONArray> getMapData() {
		return mapData;
	}

	public EpPlanDate getEpPlanDate() {
		return epPlanDate;
	}

	public String getExamineRemainDays() {
		return examineRemainDays;
	}

	public String getTimePerDay() {
		return timePerDay;
	}

	public String getTaskTodayString() {
		return taskTodayString;
	}

}
