/*
 * Requests the list of classes the customer studies and turns the JSON reply into GliveClassInfo
 * objects. The constructor builds the query address from ginfo. init() rebuilds that address from
 * the token and id that GliveConst reads from the Context. parse() first fills classInfoList entry
 * by entry from result.classList and saves jsonMap through GliveConst. It then parses the same
 * array a second time with fastjson into classInfos.
 */
package com.belrefen.glive.req;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belrefen.account.request.AbsSaveGliveTokenReq;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.GliveConst;
import com.belrefen.glive.mode.GliveClassInfo;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 获取客户所学班级信息 */
public class GliveGetClassInfoReq extends AbsSaveGliveTokenReq {

	public List<GliveClassInfo> classInfos; // 班级列表数据
	/**
	 * Filled by parse() and never cleared, so parsing a second reply on the same instance appends
	 * to the entries already held.
	 */
	private List<GliveClassInfo> classInfoList = new ArrayList<GliveClassInfo>();

	public GliveGetClassInfoReq(INetEventListener mListener, short eventCode,
			Context context) {
		super(mListener, eventCode, context);
		// ginfo[1] fills the token parameter and ginfo[0] fills the session parameter.
		url = String.format(
				"http://live.example/class/query?token=%s&session=%s&app=1",
				ginfo[1], ginfo[0]);
	}

	public List<GliveClassInfo> getClassInfoList() {
		return classInfoList;
	}

	public void init() {
		String gliveToken = GliveConst.getGLiveToken(ctx);
		String id = GliveConst.getGLiveId(ctx);
		url = String.format(
				"http://live.example/class/query?token=%s&session=%s&app=1",
				gliveToken, id);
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
		JSONArray jsonArr = result.getJSONObject("result").optJSONArray(
				"classList");
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject obj = jsonArr.optJSONObject(i);
			GliveClassInfo gliveClass = new GliveClassInfo();
			// Missing fields become empty strings or 0 through optString and optLong, so a partial
			// entry still yields an object.
			gliveClass.setName(obj.optString("name"));
			gliveClass.setPlatformData(obj.optString("platformData"));
			gliveClass.setId(obj.optLong("id"));
			classInfoList.add(gliveClass);
		}
		GliveConst.saveGliveInfo(ctx, jsonMap);
		JSONObject jsonObject = result.getJSONObject("result");

		// classInfos starts as an empty list so it is still non-null if the fastjson parse below
		// throws, because that exception is only logged.
		classInfos = new ArrayList<GliveClassInfo>();
		// 获取班级列表数据
		try {
			String jsonArrString = jsonObject.optString("classList");
			classInfos = JSON.parseArray(jsonArrString, GliveClassInfo.class);
			MyLog.e(jsonArrString);
		} catch (Exception e) {
			MyLog.e(e.toString());
		}

	}

}
