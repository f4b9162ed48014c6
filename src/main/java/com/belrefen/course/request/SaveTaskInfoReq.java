/*
 * Saves a course task choice and reads back its start and end times. The constructor fills the map
 * with the date, model, course, week and type values, and getParams adds the action argument.
 * parse records the ret text, maps the status, then reads data.taskinfo.start and end.
 */
package com.belrefen.course.request;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 任务消息<br>
 */
public class SaveTaskInfoReq extends AbsJsonReq {

	private final String ACT = "saveTaskInfo";

	/** 请求参数 */
	private Map<String, String> map;

	/** 课程开始时间 */
	private String startTime;

	/** 课程结束时间 */
	private String endTime;

	/**
	 * 构造函数
	 * 
	 * @param listener
	 * */
	public SaveTaskInfoReq(INetEventListener listener, short netCode,
			String date, String courseId, String modelId, String weekChoose,
			String type) {
		super(listener, netCode);
		url = URLSet.URL_COURSE;
		map = new HashMap<String, String>();
		map.put("date", date);
		map.put("model_id", modelId);
		map.put("course_id", courseId);
		map.put("week_chose", weekChoose);
		map.put("istasks", type);
	}

	@Override
	protected Map<String, String> getParams() {
		// Runs on every getParams call, writing the action into the same map each time.
		URLSet.setApideaArg(map, ACT);
		return map;
	}

	@Override
	protected boolean parse(String result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, result);
		}
		JSONObject obj = new JSONObject(result);
		int code = obj.optInt("status");
		// Read before the status is mapped, so it is set on success as well as on failure.
		resultDesp = obj.optString("ret");
		mappingTask(code);
		// getJSONObject and getString throw when data, taskinfo or either time is missing, which
		// ends parse before super.parse.
		JSONObject data = obj.getJSONObject("data");
		JSONObject taskInfoObj = data.getJSONObject("taskinfo");
		startTime = taskInfoObj.getString("start");
		endTime = taskInfoObj.getString("end");
		return super.parse(result);
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
