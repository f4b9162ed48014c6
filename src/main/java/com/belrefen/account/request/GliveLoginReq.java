/*
 * Logs into the live service and stores the returned id alongside the token info held by the base
 * class. Callers pick the credentials. setLogin puts the account and password into the login URL;
 * setOtherLogin puts a third-party id into map instead. parse saves result.id on success. A
 * network failure starts one retry using the saved credentials.
 */
package com.belrefen.account.request;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.GliveConst;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.INetEventListener;
import com.ta.utdid2.android.utils.AESUtils;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class GliveLoginReq extends AbsSaveGliveTokenReq {

	private boolean retried;

	public GliveLoginReq(INetEventListener lis, short reqType, Context ctx) {
		super(lis, reqType, ctx);
	}

	public void setLogin(String account, String pd){
		// An empty password means "use saved credentials". The passed account is then replaced as
		// well, and the stored password is decrypted with the last student id as the key.
		if (TextUtil.isEmpty(pd)) {
			account=SharderManager.getAESSharedPreData(ctx,"account", "");
			String pwd = SharderManager.getSharedPreData(ctx,"mi", "");
			pd = AESUtils.decrypt(Customer.me().lastStudentId, pwd);  //利用aes key解密
		}
		try {
			// The push registration id is sent as the device parameter; it is not URL-encoded,
			// unlike the account and password.
			String device_token = PushAgent.getInstance(ctx).getRegistrationId();
			url = "https://live.example/api/login?name="
					+ URLEncoder.encode(account, "UTF-8") + "&password="
					+ URLEncoder.encode(pd, "UTF-8")+"&device="+device_token+"&app="+"1";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void setOtherLogin(String loginID){
		map.put("type", "1");
		map.put("id", loginID);
		map.put("apple","1");
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}
	
	@Override
	protected void parse(JSONObject json) throws Exception {
		 if (AppConfig.IS_DEBUGMODE) {
		 MyLog.showLog(map, url, json.toString());
		 }
		 // resultCode 1 marks success; only then is result.id added to jsonMap and persisted.
		 if (resultCode == 1) {
			JSONObject jsonObject = json.getJSONObject("result");
			String loginID = jsonObject.getString("id");
			jsonMap.put("id",loginID);
			GliveConst.saveGliveInfo(ctx, jsonMap);
		 }
	}

	/**
	 *onfailure需要做登录重试*/
	@Override
	public void onFailure(Call call, IOException e) {
		// The retry copy has retried set, so each original request fails over at most once. The
		// copy has no listener, so its outcome reaches no caller.
		if (retried) {
			return;
		}
		GliveLoginReq req=new GliveLoginReq(null, (short) 13,ctx);
		req.retried = true;
		req.setLogin(null,null);
		req.start();
	}
}
