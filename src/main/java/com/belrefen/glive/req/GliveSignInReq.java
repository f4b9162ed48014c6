/*
 * Reports a live meeting as finished and reads the reply into signResult with Gson. The
 * constructor formats the address from the meeting id passed in and from ginfo. init() rebuilds
 * the address with the same meeting id but takes the session id and token from GliveConst through
 * the Context. signResult is set only when isAvailable() returns true, and it stays null
 * otherwise.
 */
package com.belrefen.glive.req;

import android.content.Context;

import com.belrefen.account.request.AbsSaveGliveTokenReq;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.GliveConst;
import com.belrefen.glive.mode.GLiveResult;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

/**
 * 直播课签到接口
 * 
 */
public class GliveSignInReq extends AbsSaveGliveTokenReq {
	/** 签到结果 */
	public GLiveResult signResult;
	/**
	 * Kept so init() can rebuild the address for the same meeting after the stored session id or
	 * token changes.
	 */
	long meetingId;

	public GliveSignInReq(INetEventListener mListener, short eventCode,
			Context context, long sId) {
		super(mListener, eventCode, context);
		meetingId = sId;
		url = String.format(
				"http://live.example/meeting/finish?meeting=%s&session=%s&token=%s&app=1",
				meetingId, ginfo[0], ginfo[1]);

	}

	public void init() {
		String gliveId = GliveConst.getGLiveId(ctx);
		String gliveToken = GliveConst.getGLiveToken(ctx);
		url = String.format(
				"http://live.example/meeting/finish?meeting=%s&session=%s&token=%s&app=1",
				meetingId, gliveId, gliveToken);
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
					GLiveResult.class);
		}

	}
}
