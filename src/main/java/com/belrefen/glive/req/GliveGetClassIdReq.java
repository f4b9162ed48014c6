/*
 * Exchanges a password code for a class id. The code is kept in token and sent as the password
 * parameter; setToken followed by init rebuilds the URL with a new code. If the response has a
 * result object, parse keeps its class value and saves its id through GliveConst. Otherwise the
 * whole response becomes a GLiveResult for the caller.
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
 * GLiveClass获取ClassId的请求类
 *
 */
public class GliveGetClassIdReq extends AbsSaveGliveTokenReq{
	String token;

	private String classId;
	private GLiveResult mGLiveResult;
	public GliveGetClassIdReq(INetEventListener listener, short reqId,Context ctx,String code) {
		super(listener, reqId,ctx);
		this.token = code;
		this.url = String.format("http://live.edu-app.example/belrefen/pass?password=%s&app=1",code);
	}
	public void setToken(String token) {
		this.token = token;
	}

	public void init() {
		/**授权信息**/
		url = String.format("http://live.edu-app.example/belrefen/pass?password=%s&app=1",token);
	}
	@Override
	protected Map<String, String> getParams() {
		return map;
	}
	
	public String getClassId() {
		return classId;
	}
	public GLiveResult getmGLiveResult() {
		return mGLiveResult;
	}
	@Override
	protected void parse(JSONObject result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, result.toString());
		}
		JSONObject json = result.optJSONObject("result");
		if(null != json){
			// optString yields empty strings for missing keys, so classId and the saved id can be
			// empty.
			classId = json.optString("class");
			String id = json.optString("id");
			jsonMap.put("id", id);
			// The id is saved twice: inside jsonMap as a whole, and on its own through saveId.
			GliveConst.saveGliveInfo(ctx, jsonMap);
			GliveConst.saveId(ctx, id);
		}else {
			// classId is not touched on this path, so it keeps any value from an earlier parse.
			mGLiveResult = new Gson().fromJson(result.toString(), GLiveResult.class);
		}
	}

}
