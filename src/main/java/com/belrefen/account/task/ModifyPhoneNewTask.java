/*
 * Changes the logged-in user's phone number with OkHttp. The constructor fills the base request
 * map with the member id, new phone, password, the is_password flag, verification code and session
 * id, plus the modifyPhone action. The request needs authorization with the supplied JWT. parse
 * only logs the reply in debug mode and keeps none of it, so this class itself exposes no outcome
 * beyond the callback.
 */
package com.belrefen.account.task;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * <pre>
 *           修改手机号
 * </pre>
 */
public class ModifyPhoneNewTask extends AbsOkHttpReq {

	public ModifyPhoneNewTask(INetEventListener listener, short taskId,
			Context mContext,String phoneNew,String passNew,String isPassWord,String gdssid,String code,String generateJwt) {
		super(listener, taskId, mContext);
		url = URLSet.BASE_URL_GET_MENBERS;
		this.needAutho = true;
		this.generateJwt = generateJwt;
		// Taken from the current Customer when the request is built, so it must exist before
		// construction.
		map.put("members_id", Customer.me().getStudentId());
		map.put("new_phone",phoneNew);
		map.put("password",passNew);
		map.put("code", code);
		map.put("session_id", gdssid);
		// Passed through unchanged; how the server reads it is set by the caller.
		map.put("is_password", isPassWord);
		URLSet.setApideaArg(map, "modifyPhone");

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
	}

}
