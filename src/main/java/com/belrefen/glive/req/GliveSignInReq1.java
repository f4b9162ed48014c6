/*
 * Sends a sign-in that carries the device's longitude and latitude, and reads the reply into
 * signResult with Gson. The constructor builds the address through GliveConst from the class,
 * schedule, member and classroom ids held in a SignAuth, such as the one GliveSignAuthReq fills.
 * The token is supplied separately through setToken().
 */
package com.belrefen.glive.req;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.GliveConst;
import com.belrefen.glive.mode.GLiveSignResult;
import com.belrefen.glive.mode.SignAuth;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 带经纬度的签到接口
 */
public class GliveSignInReq1 extends AbsOkHttpReq {
	/** 签到结果 */
	public GLiveSignResult signResult;

	public GliveSignInReq1(INetEventListener mListener, short eventCode,
			Context context, SignAuth mSignAuth, String longitude,
			String latitude) {
		super(mListener, eventCode, context);
		url = GliveConst.getGLiveSignGreatReq(mSignAuth.class_id,
				mSignAuth.schedule_id, mSignAuth.member_id,
				mSignAuth.classroom_id, longitude, latitude);
	}

	/**
	 * Call this before the request is sent: it sets the token and turns on isNeedAccessToken,
	 * which the constructor does not set.
	 */
	public void setToken(String token) {
		this.access_token = token;
		this.isNeedAccessToken = true;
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
		if (isAvailable()) {
			signResult = new Gson().fromJson(result.toString(),
					GLiveSignResult.class);
		}

	}

}
