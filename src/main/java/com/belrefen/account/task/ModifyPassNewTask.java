/*
 * Sends a forgot-password reset with OkHttp. The constructor puts the phone, new password,
 * verification code and session id into the base request map, adds the forgetPassword action and
 * marks the request as needing authorization with the given JWT. parse only logs the reply in
 * debug mode and stores it in the public result field, so the caller reads the outcome from there
 * once the listener is notified.
 */
package com.belrefen.account.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * <pre>
 *           找回密码
 * </pre>
 */
public class ModifyPassNewTask extends AbsOkHttpReq {

	/**
	 * Null until parse runs; holds the whole server reply, including status, for the listener to
	 * inspect.
	 */
	public JSONObject result;

	public ModifyPassNewTask(INetEventListener netlistener, short taskId,
			Context mContext,String phoneNew,String passNew,String gdssid,String code,String generateJwt) {
		super(netlistener, taskId, mContext);
		url = URLSet.URL_BASE_FORGRT_PASSWORD;
		this.needAutho = true;
		this.generateJwt = generateJwt;
		map.put("phone", phoneNew);
		map.put("new_password",passNew);
		map.put("code", code);
		map.put("session_id", gdssid);
		URLSet.setApideaArg(map, "forgetPassword");

	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, result.toString());
		}
		
		// No status check is done here; success or failure has to be judged by whoever reads this
		// field.
		this.result = result;
	}
	
	

}
