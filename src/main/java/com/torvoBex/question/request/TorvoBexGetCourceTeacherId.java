/*
 * Asks the server, by GET, for the teacher id linked to a course; parse stores it and getTeacherId
 * reads it afterwards, returning an empty string until a response with a teacher_id has been
 * parsed.
 */
package com.torvoBex.question.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取课程关联的讲师id
 */
public class TorvoBexGetCourceTeacherId extends AbsOkHttpReq {
	
	/**讲师id**/
	private String mTeacherId = "";

	public TorvoBexGetCourceTeacherId(INetEventListener l, short what,
			Context ctx, long course_id, String access_token) {
		super(l, what, ctx);
		isNeedAccessToken = true;
		this.ctx = ctx;
		this.access_token = access_token; 
		isGet = true;
		url = URLSet.GET_COURCE_TEACHER_ID + "?course_id="
				+ course_id ;
	}
	
	@Override
	protected Map<String, String> getParams() {
		return map;
	}
	
	@Override
	protected void parse(JSONObject jsonBean) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, jsonBean.toString());
		}
		
		JSONObject resultJson = jsonBean.optJSONObject("result");
		String teacher_id = resultJson.optString("teacher_id");
		// optString yields an empty string when teacher_id is absent, so parse never stores null
		// here.
		mTeacherId = teacher_id;
	}
	
	public String getTeacherId() {
		// Null and empty both collapse to "".
		if(mTeacherId != null && !"".equalsIgnoreCase(mTeacherId)){
			return mTeacherId;
		}
		return "";
	}
}
