/*
 * Sends a course id, an exercise type and an action chosen by the caller to the EP base URL. Each
 * element of the reply's "data" array becomes an EpFilter in the public list.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.ep.model.EpFilter;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpFilterReq extends AbsOkHttpReq {

	public EpFilterReq(INetEventListener listener, short tag, Context ctx,
			long course_id, String action, String exerciseType) {
		super(listener, tag, ctx);
		url = URLSet.URL_BASE_EP;
		map.put("course_id", course_id + "");
		map.put("exercise_type", exerciseType);
		URLSet.setEpArg(map, action);

		// Created here so the list is empty, not null, before any reply; a second parse on the
		// same object appends to it.
		list = new ArrayList<EpFilter>();
	}

	public List<EpFilter> list;

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject obj) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, obj.toString());
		}

		// "data" must be a JSON array; if it is missing, jay is null and the loop throws.
		JSONArray jay = obj.optJSONArray("data");

		for (int i = 0; i < jay.length(); i++) {
			EpFilter fil = new EpFilter();
			// getJSONObject throws JSONException when an element is not an object, which ends
			// parsing part way.
			fil.parse(jay.getJSONObject(i));
			list.add(fil);
		}
	}
}
