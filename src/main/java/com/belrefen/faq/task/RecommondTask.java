/*
 * Fetches recommended courses for the user's current project and subject and keeps them as Course
 * objects in courseList. The request map is built once in the constructor; parse succeeds whenever
 * a reply arrives, even when it holds no courses.
 */
package com.belrefen.faq.task;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.db.greendao.Course;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsNetTask;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// 关联课程
public class RecommondTask extends AbsNetTask {

	/**
	 * Left unchanged when the data array is empty, so it stays null on a new task with no courses.
	 */
	public List<Course> courseList;

	private Map<String, String> map;

	public RecommondTask(INetEventListener listener, Context mContext) {
		super(listener, (short) 65);

		map = new HashMap<String, String>();
		map.put("act", "getRecommondCourse");
		// Index 0 of the pair is sent as project_id and index 1 as subject_id.
		int[] pas = Customer.me().getTkProject();
		map.put("project_id", String.valueOf(pas[0]));
		map.put("subject_id", String.valueOf(pas[1]));

		URLSet.setDefArgNew(map, mContext, "getRecommondCourse");

	}

	@Override
	protected Map<String, String> getParams() {
		url = URLSet.URL_ANSWER_QUESTION;

		if (AppConfig.IS_DEBUGMODE) {
			StringBuffer sb = new StringBuffer();
			for (String str : map.keySet()) {
				sb.append(str).append("=").append(map.get(str)).append("&");
			}
			System.err.println(url + "\n" + sb.toString());
		}

		return map;
	}

	@Override
	protected boolean parse(String json) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			// The parameters for the log come from calling getParams again, which also resets the
			// URL and, in debug mode, prints them once more.
			MyLog.showLog(getParams(), url, json);
		}
		boolean flag = false;

		if (json != null) {
			// Success is set as soon as a reply is present, before the JSON is read.
			flag = true;
			JSONObject infoJson = new JSONObject(json);
			// There is no catch here, so a missing or non-array data field, or an entry missing
			// one of the four fields, throws out of parse.
			JSONArray data = infoJson.getJSONArray("data");
			if (null != data && data.length() > 0) {
				courseList = new ArrayList<Course>();
				for (int i = 0; i < data.length(); i++) {
					JSONObject obj = data.getJSONObject(i);
					Course course = new Course();
					course.setId(obj.getLong("id"));
					course.setCourseName(obj.getString("name"));
					course.setIsBig(obj.getString("isbig"));
					course.setIsTask(obj.getString("istasks"));
					courseList.add(course);
				}
			}

		}
		return flag;

	}

}
