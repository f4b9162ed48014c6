/*
 * AllCourseTaskNew requests the first page of five type-1 courses for a project as a GET through
 * AbsOkHttpReq, with an access token required. The constructor appends page, num, project_id,
 * type, act and session_id as query parameters and puts a signed token into map, which getParams
 * returns. parse builds the CourseInfo list from data.listCourse the same way AllCourseTask does,
 * and getData returns it.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.Utils;
import com.garbenor.gdwx3.GdwxApplication;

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
public final class AllCourseTaskNew extends AbsOkHttpReq {
	private List<CourseInfo> list;

	public AllCourseTaskNew(INetEventListener listener, Context context, String projectId) {
		super(listener, (short) 18, GdwxApplication.getInstance());
		this.isNeedAccessToken = true;
		this.isGet = true;
		this.url = URLSet.URL_COURSE;

		Map<String, String> getParamMap = new HashMap<>();

		getParamMap.put("page", "1");
		getParamMap.put("num", "5");
		getParamMap.put("project_id", projectId);
		getParamMap.put("type", "1");
		getParamMap.put("act", "CourseList");
		// A logged-in user signs with their own student id and session id. Otherwise the token is
		// built from student id "0" and an empty session id, and an empty session_id is sent.
		if (Customer.me().isLogin()) {
			getParamMap.put("session_id", Customer.me().getSessionId());
			this.map.put("token", getTokenNew("CourseList", Customer.me().getStudentId(), Customer
					.me().getSessionId()));
		} else {
			getParamMap.put("session_id", "");
			this.map.put("token", getTokenNew("CourseList", "0", ""));
		}
		this.appendGetParams(getParamMap);
	}

	/**
	 * Concatenates a fixed prefix, the session id, the action and the student id in that order,
	 * then returns Utils.getMD5Str of the whole string. For a guest calling CourseList, the hashed
	 * text is the prefix followed by CourseList0.
	 */
	public static final String getTokenNew(String action, String studentId, String sessionId) {
		StringBuilder sb = new StringBuilder();
		sb.append("TOKEN_SALT_PLACEHOLDER");
		sb.append(sessionId);
		sb.append(action);
		sb.append(studentId);
		return Utils.getMD5Str(sb.toString());
	}

	public final void close() {
		this.entries = null;
	}

	private Map<String, String> entries;

	@Override
	protected final Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject param) throws Exception {
		if (AppConfig.IS_DEBUGMODE)
			MyLog.showLog(entries, url, param.toString());
		// A null body leaves list unset. Any exception while reading the data is caught and
		// printed only in debug mode.
		if (null != param)
			try {
				param.optInt("status");
				if (resultCode == 1) {
					JSONArray jArray = param.getJSONObject("data").getJSONArray("listCourse");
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
					resultDesp = param.optString("ret");
				}
			} catch (Exception e) {
				if (AppConfig.IS_DEBUGMODE)
					e.printStackTrace();
			}
	}

	public final List<CourseInfo> getData() {
		return list;
	}
}
