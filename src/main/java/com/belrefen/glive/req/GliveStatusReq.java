/*
 * Fetches the status of every class and exposes it both as a map keyed by course id and as a list
 * in reply order. The constructor builds the query address from ginfo and starts a GliveLoginReq
 * with no listener when ginfo[0] is null. parse() starts the same login when the reply is null.
 * After reading classList, parse() stores ginfo[0] under "id" in jsonMap and saves it through
 * GliveConst. init() only reformats the address from the current ginfo.
 */
package com.belrefen.glive.req;

import android.content.Context;

import com.belrefen.account.request.AbsSaveGliveTokenReq;
import com.belrefen.account.request.GliveLoginReq;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.GliveConst;
import com.belrefen.glive.mode.GliveClass;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 获取所有课程的状态
 * 
 */
public class GliveStatusReq extends AbsSaveGliveTokenReq {

	/**
	 * Keyed by the course id as a decimal string, so two classes with the same course id leave
	 * only the later one in the map, while the list keeps both.
	 */
	Map<String, GliveClass> statusMap = new HashMap<String, GliveClass>();
	List<GliveClass> gliveClassList = new ArrayList<GliveClass>();

	public GliveStatusReq(INetEventListener mListener, short eventCode,
			Context context) {
		super(mListener, eventCode, context);
		url = String.format(
				"http://live.example/class/query?token=%s&session=%s&app=1",
				ginfo[1], ginfo[0]);
		if (ginfo[0] == null) {
			GliveLoginReq loginReq = new GliveLoginReq(null, (short) 13,context);
			loginReq.setLogin(null, null);
			loginReq.start();
		}
	}

	public void init() {
		url = String.format(
				"http://live.example/class/query?token=%s&session=%s&app=1",
				ginfo[1], ginfo[0]);
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	public Map<String, GliveClass> getJsonMap() {
		return statusMap;
	}

	@Override
	protected void parse(JSONObject result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, String.valueOf(result));
		}
		// 没有返回数据时重新登录
		if (result == null) {
			GliveLoginReq loginReq = new GliveLoginReq(null, (short) 13, ctx);
			loginReq.setLogin(null, null);
			loginReq.start();
			return;
		}
		JSONArray array = result.getJSONObject("result").optJSONArray(
				"classList");
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObj = array.optJSONObject(i);
			GliveClass gliveClass = new GliveClass();

			JSONArray meetingsArr = jsonObj.optJSONArray("meeting");

			gliveClass.setCourseId(jsonObj.optLong("belrefenCourseID"));
			gliveClass.setName(jsonObj.optString("name"));
			gliveClass.setRun(jsonObj.optLong("isRunning"));
			gliveClass.setNextTime(jsonObj.optLong("nextTime"));
			gliveClass.setIsToday(jsonObj.optInt("isToday"));
			gliveClass.setNumberOfFinishedMeeting(jsonObj
					.optInt("numberOfFinishedMeeting"));
			// The meeting count is the length of the meeting array, or 0 when that array is
			// absent. For example, three meeting entries give 3 whatever numberOfFinishedMeeting
			// says.
			gliveClass
					.setNumberOfMeeting(meetingsArr == null ? 0 : meetingsArr
							.length());
			statusMap.put(String.valueOf(gliveClass.getCourseId()), gliveClass);
			gliveClassList.add(gliveClass);
		}
		// Checks that ginfo is non-null and non-empty before reading its first entry.
		if (ginfo != null && ginfo.length > 0) {
			String gliveId = ginfo[0];
			jsonMap.put("id", gliveId);
			GliveConst.saveGliveInfo(ctx, jsonMap);
		}

	}

	public List<GliveClass> getGliveClassList() {
		return gliveClassList;
	}

}
