/*
 * Performs a GET request for a GDSSID value and keeps it for getGdssid. It also stores the value
 * through SharderManager under gdssid, but only when nothing is stored there yet.
 */
package com.belrefen.account.task;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.Map;

import org.json.JSONObject;

public class GetGdssidTask extends AbsOkHttpReq {

	/**
	 * Empty until parse runs; optString also gives an empty string when GDSSID is absent.
	 */
	private String gdssid = "";

	public GetGdssidTask(INetEventListener listener, short what,
			Context context) {
		super(listener, what, context);
		isGet = true;
		url = URLSet.URL_BASE_GDSSID;
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject jsonObject) throws Exception {

		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, jsonObject.toString());
		}
		
		gdssid = jsonObject.optString("GDSSID");
		
		String gdssidFM=SharderManager.getSharedPreData(null, "gdssid", "");
		// A value already stored is never replaced, so later responses change only this in-memory
		// field.
		if(TextUtils.isEmpty(gdssidFM)){
			SharderManager.setSharedPreData(GdwxApplication.getInstance(), "gdssid", gdssid);
		}
	}

	public String getGdssid() {
		return gdssid;
	}

}
