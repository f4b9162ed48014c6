/*
 * Loads one page of the customer's paper history for a given exam type and turns the JSON array
 * into Paper objects in the public papers field. getParams sends the current customer's project
 * and subject ids together with the page number and etype. decode maps each entry through get.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.model.Paper;
import com.belrefen.tiku.util.LogUtils;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.DateUtil;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaperListHistoryTask extends AbsJsonNetThread {
	private final static String ACTION_HISTORY = "getHistoryPaperList";

	private int etype;
	private int page;

	public PaperListHistoryTask(INetEventListener l, short code, int etype,
			int page) {
		super(l, code);
		this.etype = etype;
		this.page = page;
		url = UrlSet.URL_TIKU;
	}

	public List<Paper> papers;

	@Override
	protected void decode(String json) throws Exception {
		JSONArray arr = new JSONArray(json);
		// For an empty array, papers is not assigned, so callers must check it for null.
		if (arr != null && arr.length() > 0) {
			int length = arr.length();
			papers = new ArrayList<Paper>(length);
			for (int i = 0; i < length; i++) {
				papers.add(get(arr.optJSONObject(i)));
			}
		}
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("project_id", Customer.me().getProjectId());
		param.put("subject_id", Customer.me().getSubjectId());
		param.put("page_num", "" + page);
		param.put("etype", "" + etype);
		UrlSet.setDefParam(param, ACTION_HISTORY);
		if (AppConfig.IS_DEBUGMODE)
			LogUtils.l(url, param);
		return param;
	}

	private Paper get(JSONObject json) {
		Paper p = new Paper();
		// The pdid key becomes the paper's id.
		p.setId(json.optInt("pdid"));
		p.setStatus(json.optInt("status"));
		p.setTitle(json.optString("title"));
		p.setProjectId(json.optInt("project_id"));
		p.setSubjectId(json.optInt("subject_id"));
		p.setType(json.optInt("type"));
		// sub_time is read as a long and turned into the display date by DateUtil; a missing key
		// reads as 0.
		String date = DateUtil.formatYearMouthDate(json.optLong("sub_time"));
		p.setDate(date);
		return p;
	}
}
