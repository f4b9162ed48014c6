/*
 * Sets the exam date for a project against the course-learning endpoint, always using what id 26.
 * The form is built in the constructor, the URL is assigned when getParams runs, and parse maps
 * the numeric status through mapping1 and keeps the "ret" text in resultDesp.
 */
package com.belrefen.account.task;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class SetExamTimeReq extends AbsJsonReq {

	/**
	 * This form map is private to this class and is the one getParams returns.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	public SetExamTimeReq(INetEventListener listener, String examDate, String projectId){

		super(listener, (short) 26);

		URLSet.setApideaArg(map, "setExamTime");
		map.put("exam_date", examDate);
		map.put("project_id", projectId);
	}

	@Override
	protected final Map<String, String> getParams() {

		// The URL is set here rather than in the constructor, so url is only assigned once the
		// parameters are requested.
		url = URLSet.URL_COURSE_LEARNING;

		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showReqLog(url, map);
		}

		return map;
	}

	@Override
	protected final boolean parse(String result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, result);
		}

		// A null result skips parsing and leaves the status and description unchanged, yet still
		// returns true.
		if (result != null) {
			JSONObject jo = new JSONObject(result);
			int ret = jo.optInt("status");
			mapping1(ret);
			resultDesp = jo.optString("ret");
		}

		return true;
	}

}
