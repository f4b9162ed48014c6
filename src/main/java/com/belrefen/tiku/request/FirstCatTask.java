/*
 * Requests the first-level category list for the current customer's project and subject, and turns
 * the JSON array it gets back into Category objects held in the public cats field. getParams
 * builds the request map and keeps it, so decode can log it next to the response in debug mode.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirstCatTask extends AbsJsonNetThread {

	public FirstCatTask(INetEventListener netEventListener, short requestCode) {
		super(netEventListener, requestCode);
		url = UrlSet.URL_TIKU;
	}

	public List<Category> cats;
	/**
	 * Kept from getParams so the debug log in decode can show the exact parameters that were sent.
	 */
	private ArrayMap<String, String> params;

	@Override
	protected Map<String, String> getParams() {
		Customer user = Customer.me();
		params = new ArrayMap<String, String>();
		params.put("project_id", user.getProjectId());
		params.put("subject_id", user.getSubjectId());
		UrlSet.setDefParam(params, "getFirstCate");
		return params;
	}

	@Override
	protected void decode(String json) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(params, url, json);
		}
		JSONArray arr = new JSONArray(json);
		JSONObject jsb;
		Category d;
		// A fresh list is made on each decode, so an empty JSON array leaves cats empty rather
		// than null. Missing keys fall back to 0 for optInt and to an empty string for optString.
		cats = new ArrayList<Category>();
		for (int i = 0, len = arr.length(); i < len; i++) {
			jsb = arr.getJSONObject(i);
			d = new Category();
			d.setIcid(jsb.optInt("icid"));
			d.setTitle(jsb.optString("title"));
			d.setExamRate(jsb.optInt("exam_rate"));
			// The done-rate is read from the key "alread_do_rate", spelled as the response has it.
			d.setRate(jsb.optInt("alread_do_rate"));
			d.setNum(jsb.optInt("num"));
			cats.add(d);
		}
	}

	@Override
	protected void onException(Exception e) {
		super.onException(e);
		MyLog.e(e.toString());
	}

}
