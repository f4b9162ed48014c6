/*
 * CheckExperienceKeAvailableTimeReq asks URL_KE_GET_TIME for a course's time window. The
 * constructor puts course_id and the getCourseStartTime action into map, along with the arguments
 * URLSet.setApideaArg adds. parse copies data.startTime, data.endTime and data.time into public
 * strings that callers read after the request finishes.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.MyCourse;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public final class CheckExperienceKeAvailableTimeReq extends AbsOkHttpReq {
	public String startTime, endTime, time;
	public MyCourse course;

	public CheckExperienceKeAvailableTimeReq(INetEventListener listener, short netCode, Context c,
			MyCourse course) {
		super(listener, netCode, c);
		this.course = course;
		url = URLSet.URL_KE_GET_TIME;
		String act = "getCourseStartTime";
		map.put("course_id", course.getId() + "");
		map.put("act", act);
		URLSet.setApideaArg(map, act);
	}


	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject param) throws Exception {
		if (AppConfig.IS_DEBUGMODE)
			MyLog.showLog(map, url, param.toString());
		// optString returns "" for a missing key, so each time string is empty rather than null
		// when the data object lacks that key.
		JSONObject datas = param.optJSONObject("data");
		startTime = datas.optString("startTime");
		endTime = datas.optString("endTime");
		time = datas.optString("time");
		
	}
}
