/*
 * Builds an authenticated GET that fetches the current student's user info. When the reply holds a
 * "result" object, it is kept in the public result field and its subjectNum value is stored in
 * shared preferences under "subject_num".
 */
package com.news.request;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 描述:获取学习信息
 */

public class LoginInfoReq extends AbsOkHttpReq{
	/**
	 * Stays null until parse sees a "result" key; a later reply without that key leaves the
	 * previous value in place.
	 */
	public JSONObject result;

	public LoginInfoReq(INetEventListener pListener, short taskCode, Context pContext) {
		super(pListener, taskCode, pContext);
		isNeedAccessToken = true;
		isGet = true;
		access_token = SharderManager.getSharedPreData(pContext, "access_token", "");
		// The student id is read once, at construction, so the URL carries whatever id
		// Customer.me() held at that moment.
		url = URLSet.getBaseCodeUrl()+"skr/api/v1/getuserinfo?userid=" + Customer.me().getStudentId();
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject data) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, data.toString());
		}
		if(data!=null&&data.has("result")) {
			result = data.getJSONObject("result");
			// getInt throws if subjectNum is missing or not a number, and parse passes that
			// exception on to its caller.
			SharderManager.setSharedPreDataInt(null,"subject_num",result.getInt("subjectNum"));
		}
	}


}
