/*
 * Fetches an ability-assessment report for the current customer's project and subject and turns it
 * into an AbilityAssess. The constructor fixes the request parameters once, and getParams points
 * the base task at the question-bank URL. parse fills the assess field that getAssess exposes, so
 * getAssess returns null until a response with status 100 has been parsed. Failures reach the user
 * as toasts rather than as exceptions.
 */
package com.belrefen.tiku.task;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.tiku.model.AbilityAssess;
import com.belrefen.tiku.model.TrendAnalysis;
import com.belrefen.util.MyLog;
import com.belrefen.util.ToastManager;
import com.belrefen.util.network.AbsNetTask;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AbilityAssessTask extends AbsNetTask {
	private AbilityAssess assess;
	private Map<String, String> map;
	private Context context;

	public AbilityAssessTask(INetEventListener listener, Context context) {
		super(listener, (short) 29);
		this.context = context;
		map = new HashMap<String, String>();
		// Only the first two entries of the project array are read: index 0 becomes project_id and
		// index 1 becomes subject_id.
		int[] pas = Customer.me().getTkProject();
		map.put("project_id", String.valueOf(pas[0]));
		map.put("subject_id", String.valueOf(pas[1]));
		URLSet.setApideaArg(map, "abilityAssess");
	}

	@Override
	protected Map<String, String> getParams() {
		// url is assigned here rather than in the constructor, so it is set again each time
		// parameters are requested.
		url = URLSet.URL_TIKU;
		return map;
	}

	@Override
	protected boolean parse(final String result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, result);
		}
		if (result != null) {
			JSONObject jObj = new JSONObject(result);
			if (jObj.getInt("status") == 100) {
				JSONObject assessmentObj = jObj.getJSONObject("data");
				List<TrendAnalysis> tList = new ArrayList<TrendAnalysis>();
				if (!assessmentObj.isNull("trend_analysis")) {
					JSONArray trendArray = assessmentObj
							.getJSONArray("trend_analysis");
					int trendArrayCount = trendArray.length();
					for (int i = 0; i < trendArrayCount; i++) {
						JSONObject tObj = trendArray.getJSONObject(i);
						TrendAnalysis t = new TrendAnalysis(tObj.getString("pdid"),
								tObj.getString("title"), tObj.getString("score"));
						tList.add(t);
					}
				}
				String recName;
				CourseInfo info = null;
				// When recommend_course is absent or JSON null, the name falls back to the
				// R.string.recName text and recomInfo stays null, so callers must check recomInfo
				// before using the course.
				if (!assessmentObj.isNull("recommend_course")) {
					JSONObject recObj = assessmentObj
							.getJSONObject("recommend_course");
					recName = recObj.getString("name");
					info = new CourseInfo();
					// optLong gives 0 when id is missing, while a missing name throws from
					// getString.
					info.setId(recObj.optLong("id"));
					info.setCourseName(recName);
				} else {
					recName = context.getResources().getString(
							R.string.recName);
				}
				assess = new AbilityAssess(assessmentObj
						.getString("report_time"), assessmentObj
						.getString("score"), assessmentObj
						.getString("item_total"), assessmentObj
						.getString("assess_suggest"), assessmentObj
						.getString("study_suggest"), recName, tList);
				assess.recomInfo = info;
			} else {
				// Any status other than 100 leaves assess unchanged; the server's ret text is
				// shown only when it is present.
				if (!jObj.isNull("ret")) {
					String desc = jObj.getString("ret");
					new ToastManager(context).show(desc);
				}
			}
		} else {
			GdwxUtils.getToastManger(context).show(R.string.no_net_exception);
		}
		// Returns true on every path that does not throw, including a null result.
		return true;
	}

	public AbilityAssess getAssess() {
		return assess;
	}
}
