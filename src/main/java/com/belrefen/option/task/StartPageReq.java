/*
 * Requests the start-page entries and builds an ActivityPage for each element of data.listReturn.
 * Unlike its sibling requests it tests resultCode against 1 directly, and it exposes the result
 * through the public listPage field.
 */
package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.option.model.ActivityPage;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description  启动页接口
 */
public class StartPageReq extends AbsJsonReq {
	
	private static final String ACT = "getList";
	private Map<String, String> map = new ArrayMap<>();
	public List<ActivityPage> listPage;

	public StartPageReq(INetEventListener listener) {
		super(listener, (short) 1);
		URLSet.setApideaArg(map, ACT);
	}

	@Override
	protected Map<String, String> getParams() {
		url = URLSet.URL_BASE_START_PAGE;
		return map;
	}

	@Override
	public boolean parse(String result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, result);
		}
		if (result != null) {
			JSONObject json = new JSONObject(result);
			mapping1(json.optInt("status"));
			resultDesp = json.optString("ret");
			if (resultCode == 1) {
				listPage = new ArrayList<ActivityPage>();
				JSONArray arr = json.getJSONObject("data").getJSONArray("listReturn");
				ActivityPage atyPage  ;
				JSONObject obj;
				// An exception on one element ends the loop but keeps the pages already added, so
				// listPage may hold only the first part of the array.
				try {
					for (int i = 0; i < arr.length(); i++) {
						obj = arr.getJSONObject(i);
						atyPage = new ActivityPage(obj);
						listPage.add(atyPage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
		}
		return super.parse(result);
	}
}
