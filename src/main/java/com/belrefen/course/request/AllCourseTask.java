/*
 * AllCourseTask fetches the course package list for one project through AbsJsonReq. It sends
 * project_id plus the CourseList action arguments that URLSet.setApideaArg adds. getParams sets
 * the URL and returns the stored map. parse turns data.listCourse into CourseInfo objects, each
 * tagged with its index, and getData returns them.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程包
 * 
 */
public final class AllCourseTask extends AbsJsonReq {
	private List<CourseInfo> list;

	public AllCourseTask(INetEventListener listener, Context context, String projectId) {
		super(listener, (short) 18);
		Map<String, String> map = new HashMap<>();
		map.put("project_id", projectId);
		URLSet.setApideaArg(map, "CourseList");
		this.entries = map;
	}

	/**
	 * After this, getParams returns null, and the debug log in parse prints no parameters.
	 */
	public final void close() {
		this.entries = null;
	}

	private Map<String, String> entries;

	@Override
	protected final Map<String, String> getParams() {
		url = URLSet.URL_COURSE;
		return entries;
	}

	/**
	 * Returns true for a null body and also after a caught JSON error, which is printed only in
	 * debug mode. list keeps whatever was built before the error, or null if it was never created.
	 */
	@Override
	protected final boolean parse(String param) throws Exception {
		if (AppConfig.IS_DEBUGMODE)
			MyLog.showLog(entries, url, param);
		if (null == param) {
			return true;
		}
		try {
			JSONObject json = new JSONObject(param);
			int state = json.optInt("status");
			mappingKe(state);
			if (resultCode == 1) {
				JSONArray jArray = json.getJSONObject("data").getJSONArray("listCourse");
				list = new ArrayList<>();
				if (jArray.length() > 0) {
					for (int i = 0; i < jArray.length(); i++) {

						JSONObject cObj = jArray.getJSONObject(i);
						CourseInfo cinfo = new CourseInfo(cObj);
						cinfo.setPosition(i);
						list.add(cinfo);
					}
				}
			} else {
				// On a non-success code, the server's ret text becomes resultDesp and no list is
				// built.
				resultDesp = json.optString("ret");
			}
		} catch (Exception e) {
			if (AppConfig.IS_DEBUGMODE)
				e.printStackTrace();
		}

		return true;
	}

	public final List<CourseInfo> getData() {
		return list;
	}
}
