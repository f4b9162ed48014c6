/*
 * Sends a GET request for the "wxOnceMessage" action, with the caller's headUrl appended as the
 * query string and the action argument added to the map inherited from AbsOkHttpReq. When
 * resultCode is 100, parse stores 88 under "wxOnceSubscribe" in shared preferences. isGet is set
 * in the constructor, before any request is built.
 */
package com.belrefen.option.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class WXOneSubscredReq extends AbsOkHttpReq {

	private Context context;
	private static final String ACTION = "wxOnceMessage";
	private String headUrl;

	public WXOneSubscredReq(INetEventListener listener, short netcode, Context context, String headUrl) {
		super(listener, netcode, context);
		this.headUrl = headUrl;
		this.context = context;
		isGet = true;
	}

	@Override
	protected Map<String, String> getParams() {
		// headUrl is joined after "?" verbatim, so it must already be an encoded query string
		// without a leading "?".
		url = URLSet.URL_WX_REGISTER + "?" + headUrl;
		URLSet.setApideaArg(map, ACTION);
		return map;
	}

	@Override
	protected void parse(JSONObject result) throws Exception {
		if(AppConfig.IS_DEBUGMODE){
			MyLog.showLog(map, url, result.toString());
		}
		if(resultCode == 100){
			// Only success writes the preference; any other code leaves an earlier stored value as
			// it was.
			SharderManager.setSharedPreDataInt(context, "wxOnceSubscribe", 88);
		}
	}
}
