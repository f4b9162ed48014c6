/*
 * Loads one course's knowledge point sections under the knowledge action. Each entry of data.list
 * is parsed into an EpPointSection, which receives the constructor's course id. Results are
 * appended to the public pointList, which starts empty.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.ep.model.EpPointSection;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetEpPointListReq extends AbsOkHttpReq {
	public List<EpPointSection> pointList;
	private long courseId;

	public GetEpPointListReq(INetEventListener listener, short evtCode,
			Context context, long course_id) {
		super(listener, evtCode, context);
		this.url = URLSet.URL_BASE_EP;
		courseId = course_id;
		map.put("course_id", String.valueOf(course_id));
		URLSet.setEpArg(map, "knowledge");
		// Created here so pointList is empty rather than null before a response is parsed.
		pointList = new ArrayList<EpPointSection>();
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
		JSONObject json = result.optJSONObject("data");
		// Expects both data and data.list to be present. Entries are added in response order.
		JSONArray jsarry = json.optJSONArray("list");

		for (int i = 0; i < jsarry.length(); i++) {
			JSONObject obj = jsarry.getJSONObject(i);
			EpPointSection ep = new EpPointSection();
			ep.parse(obj, courseId);
			this.pointList.add(ep);
		}


	}
}
