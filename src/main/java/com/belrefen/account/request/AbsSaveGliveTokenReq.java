/*
 * Base class for requests that fetch a live-service token and save it through GliveConst. The
 * constructor loads the stored info array into ginfo; its first slot is the id written back with
 * each token. On a response, parseResponse records the HTTP status. A 200 copies the Token and
 * Timestamp headers into jsonMap and saves them, and a 404 deletes the stored "glive" file.
 */
package com.belrefen.account.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.GliveConst;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.FileIO;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;

public abstract class AbsSaveGliveTokenReq extends AbsOkHttpReq {

	public static final int GLIVE_REQ_SUCCESS=0;

	/**
	 * Holds the last HTTP status seen; it stays 0 until a response is parsed.
	 */
	public int GLIVE_REQ_CODE=GLIVE_REQ_SUCCESS;

	protected String token;
	protected String gliveTime;
	protected String[] ginfo;
	protected Map<String, Object> jsonMap;
	
	public AbsSaveGliveTokenReq(INetEventListener lis, short reqType, Context ctx) {
		super(lis, reqType, ctx);
		jsonMap=new HashMap<>();
		try {
			ginfo = GliveConst.getGliveInfo(ctx);
		} catch (JSONException e) {
			e.printStackTrace();
			// If stored info can't be read, four empty slots take its place, so saveToken then
			// writes a null id.
			ginfo = new String[4];
		}
	}

	@Override
	protected void parseResponse(Response response){
		GLIVE_REQ_CODE=response.code();
		switch(response.code()){
			case 200:
				token = response.header("Token");
				gliveTime=response.header("Timestamp");
				jsonMap.put("token", token);
				jsonMap.put("timestamp", gliveTime);
				saveToken();
				if(AppConfig.IS_DEBUGMODE) MyLog.e("glive token :" + token);
				break;
			case 404:
				FileIO.deleteFileToPkg(ctx, "glive");
				break;
			default:
				break;
		}
	}

	@Override
	protected void mappingEPSrc(int state) {
		switch (state) {
		// State 0 maps to resultCode 1 and saves the current token and timestamp again; every
		// other state gives 0.
		case 0:
			resultCode = 1;
			jsonMap.put("token", token);
			jsonMap.put("timestamp", gliveTime);
			saveToken();
			break;
		default:
			resultCode = 0;
			break;
		}
	}

	private void saveToken() {
		// Skips saving when ginfo is missing or empty, because the id in slot 0 is needed.
		if (ginfo != null && ginfo.length > 0) {
			String id = ginfo[0];
			jsonMap.put("id", id);
			GliveConst.saveGliveInfo(ctx, jsonMap);
		}
	}

}
