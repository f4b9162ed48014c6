/*
 * Fetches the user's profile and turns it into a Customer. The constructor reads the uid saved in
 * shared preferences and adds it to map with the API arguments. getParams sets url. parse maps
 * status through mapping1; if isAvailable, it builds user from data, otherwise it keeps the
 * server's ret message in resultDesp.
 */
package com.belrefen.account.request;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class UserInfoReq extends AbsJsonReq {
	public Customer user;
	private Map<String, String> map = new HashMap<String, String>();

	public UserInfoReq(INetEventListener lis, Context ctx) {
		super(lis, (short) 18);

		// Falls back to an empty uid when none has been saved.
		String uid = SharderManager.getSharedPreData(ctx,"uid", "");

		URLSet.setApideaArg(map, "accessUserInfo");
		map.put("uid", uid);
	}

	@Override
	protected final Map<String, String> getParams() {
		url = URLSet.BASE_URL_GET_MENBERSS;
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showReqLog(url, map);
		}
		return map;
	}

	@Override
	protected final boolean parse(String josnStr) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, josnStr);
		}
		if (josnStr != null) {
			try {
				JSONObject json = new JSONObject(josnStr);
				int nt = json.optInt("status");
				mapping1(nt);
				if (isAvailable()) {
					json = json.getJSONObject("data");
					user = new Customer(json);
				} else {
					resultDesp = json.optString("ret");
				}
			} catch (Exception e) {
				if (AppConfig.IS_DEBUGMODE) {
					e.printStackTrace();
				}
			}
		}
		// user is never null after parse: a failure or an error leaves an empty Customer, so
		// callers must check resultCode instead of user.
		if (user == null) {
			user = new Customer();
		}

		return true;
	}
}
