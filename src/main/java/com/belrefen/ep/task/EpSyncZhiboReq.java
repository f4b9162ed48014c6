/*
 * Tells the server which live session is in use for a course and part, under the live action. The
 * response's data object is read but not kept, so the request yields nothing for callers to read.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 同步直播状态
 */
public class EpSyncZhiboReq extends AbsOkHttpReq {

	public EpSyncZhiboReq(Context context, long courseId, String zbId,
			long partId) {
		// Built with a null listener and a fixed event code, so no caller listener is attached.
		super(null, (short) 1, context);
		this.url = URLSet.URL_BASE_EP;
		// Replaces the inherited map before filling it, so only these fields and the action
		// arguments are sent.
		this.map = new HashMap<String, String>();
		map.put("course_id", String.valueOf(courseId));
		// String.valueOf turns a null zbId into the text "null".
		map.put("live_id", String.valueOf(zbId));
		map.put("part_id", String.valueOf(partId));
		URLSet.setEpArg(map, "live");
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject jsonObject) throws JSONException {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, jsonObject.toString());
		}
		jsonObject.optJSONObject("data");
	}
}
