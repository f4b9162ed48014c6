/*
 * Submits a record paper for the current student with course, type and part ids. The same three
 * values are kept in fields and exposed by getters, so the listener can match a response to the
 * paper it submitted. parse only logs in debug mode.
 */
package com.torvoBex.question.request;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 用于智能题  提交记录组卷
 */
public class TorvoBexSubmitRecordPaperReq extends AbsOkHttpReq {

	private String type;

	private String course_id;

	private String part_id;

	public TorvoBexSubmitRecordPaperReq(INetEventListener listener, short reqId, Context ctx, String access_token, String course_id,
									 String type, String part_id) {
		super(listener, reqId, ctx);

		isNeedAccessToken = true;
		this.ctx = ctx;
		this.access_token = access_token;
		url = URLSet.URL_EP_NEW_REDO_RECORD_SUBMIT;
		this.type = type;
		this.course_id = course_id;
		this.part_id = part_id;
		// These strings are put in as given, without String.valueOf, so a null argument stays null
		// in the map.
		map.put("course_id", course_id);
		map.put("student_id", Customer.me().getStudentId());
		map.put("type", type);
		map.put("part_id", part_id);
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
		JSONObject data = result.optJSONObject("result");

	}

	public String getCourse_id() {
		return course_id;
	}

	public String getPart_id() {
		return part_id;
	}

	public String getType() {
		return type;
	}
}
