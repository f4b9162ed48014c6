/*
 * Builds an authenticated GET for the current student's aggregated user data. When the reply holds
 * a "result" object, it is kept in the public result field and its JoinDays value is copied into
 * Customer.me() through setDays.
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

public class VipInfoReq extends AbsOkHttpReq{
	public JSONObject result;

	public VipInfoReq(INetEventListener pListener, short taskCode, Context pContext) {
		super(pListener, taskCode, pContext);
		isNeedAccessToken = true;
		isGet = true;
		access_token = SharderManager.getSharedPreData(pContext, "access_token", "");
		// The student id is captured when the request is built, not when it is sent.
		url = URLSet.getBaseCodeUrl()+"skr/user/v1/polymerization?userid=" + Customer.me().getStudentId();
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
		// A reply without "result" leaves both the field and the customer's day count unchanged.
		if(data!=null&&data.has("result")) {
			result = data.getJSONObject("result");
			if(result!=null){
				// getInt throws if JoinDays is missing or not numeric, and the exception
				// propagates out of parse.
				Customer.me().setDays(result.getInt("JoinDays"));
			}
		}
	}


}
