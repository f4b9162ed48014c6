/*
 * Builds a WeChat login POST from the platform's user id, sent as openid, and the session id
 * GDSSID. The reply is stored unparsed in result.
 */
package com.news.request;

import android.content.Context;

import cn.sharesdk.framework.PlatformDb;

import com.belrefen.constant.URLSet;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 描述: 微信登录
 */

public class WxLoginReq extends AbsOkHttpReq{
	public JSONObject result;
	public WxLoginReq(INetEventListener pListener, short taskCode, Context pContext,String GDSSID,PlatformDb platDB){
		super(pListener,taskCode,pContext);
		 this.needAutho = true;
		 this.isFirstLogin = true;
		 map.put("openid",platDB.getUserId());
		 map.put("GDSSID",GDSSID);
		 url = URLSet.getBaseCodeUrl()+"api/v1/apidea/wxpubopenlogin";
	}


	@Override
	protected Map<String, String> getParams() {
		// These fields are re-put on every getParams call. put replaces the earlier value for the
		// same key, so repeated calls keep one entry per key.
		map.put("source","2");
		map.put("PHPSESSIONID", "");//该字段设置空值
		map.put("appid", "130111");
		URLSet.setApideaArg(map, "login");
		return map;
	}

	@Override
	protected void parse(JSONObject data) throws Exception {
		// No status check: any reply object is kept as is.
		result = data;
	}


}
