/*
 * Requests one page of exam history for the current user's project and subject and turns the reply
 * into ExamHistory objects. Each entry carries its own list of past papers, built by
 * ExamHistory.History.parse.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.model.ExamHistory;
import com.belrefen.tiku.util.framework.AbsNetTask;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考试历史 json
 */
public class ExamHistoryTask extends AbsNetTask {

	public ExamHistoryTask(INetEventListener listener, short ecode, int page) {
		super(listener, ecode);
		pageNum = page;
		url = UrlSet.URL_TIKU;

	}

	@Override
	protected Map<String, String> getParams() {

		Map<String, String> param = new ArrayMap<String, String>();
		// Project and subject come from the logged-in Customer at the time the request is built.
		param.put("project_id", Customer.me().getProjectId());
		param.put("subject_id", Customer.me().getSubjectId());
		param.put("page_num", pageNum + "");
		UrlSet.setDefParam(param, "exerciesHistoryList");
		return param;
	}

	@Override
	protected void parse(String result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(getParams(), url, result);
		}

		JSONObject rootJson = new JSONObject(result);
		status = rootJson.optInt("status");
		// On status 100 mHistories becomes a list, which is empty if "data" is absent or empty. On
		// any other status the list stays null and only msg is set.
		if (status == 100) {
			mHistories = new ArrayList<ExamHistory>();

			int length;
			JSONObject json;
			JSONArray array = rootJson.optJSONArray("data");
			ExamHistory histoty;
			if (array != null && array.length() > 0) {
				length = array.length();
				for (int i = 0; i < length; i++) {
					json = array.getJSONObject(i);
					histoty = get(json);
					mHistories.add(histoty);
				}
			}

		} else {
			msg = rootJson.optString("ret");
		}
	}

	/**
	 * Maps one history entry. pdlid is always set to 0 here, whatever the reply holds. Each object
	 * in "history_paper_list" is added in order as a History.
	 */
	private ExamHistory get(JSONObject json) {

		ExamHistory history = new ExamHistory();
		history.setPdid(json.optInt("pdid"));
		history.setPdlid(0);
		history.setProjectId(json.optInt("project_id"));
		history.setStatus(json.optInt("status"));
		history.setSubjectId(json.optInt("subject_id"));
		history.setSubTime(json.optLong("sub_time"));
		history.setTitle(json.optString("title"));
		history.setType(json.optInt("type"));

		JSONArray arrs = json.optJSONArray("history_paper_list");
		int length;
		JSONObject jObject;
		if (arrs != null && arrs.length() > 0) {
			length = arrs.length();
			for (int i = 0; i < length; i++) {
				jObject = arrs.optJSONObject(i);
				history.addHistory(ExamHistory.History.parse(jObject));
			}
		}

		return history;
	}

	/**
	 * Null until a reply with status 100 is parsed.
	 */
	public List<ExamHistory> mHistories;
	public int pageNum;
	public String msg;
	/** The reply's status; stays 0 when the request failed. */
	public int status;

}
