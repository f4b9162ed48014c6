/*
 * For one mock exam in the viewed course, requests the knowledge points listed under
 * "notKnowledge". Each one becomes an EpPoint stamped with the course id and the mock id. The mock
 * is kept so the handler can get it back through getMock.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.EpMock;
import com.belrefen.ep.model.EpPoint;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpGetMockPointReq extends AbsOkHttpReq {

	private final Long course_id;
	private EpMock mock;
	private List<EpPoint> epMockPointList;
	private final String actionType = "checkMockKnowledge";

	public EpGetMockPointReq(INetEventListener listener, short tag, Context ctx,
			EpMock mock) {
		super(listener, tag, ctx);
		this.mock = mock;
		url = URLSet.URL_BASE_EP;
		// The viewed course must be set; its id is boxed into the final Long field.
		course_id = CourseCenterControl.mine().viewCourse.getId();
		map.put("course_id", String.valueOf(course_id));
		map.put("mock_id", String.valueOf(mock.getId()));
		URLSet.setEpArg(map, actionType);
		epMockPointList = new ArrayList<EpPoint>();
	}

	public EpMock getMock() {
		return mock;
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject obj) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, obj.toString());
		}
		// Both "data" and "notKnowledge" must be present; if either is missing, a null is
		// dereferenced and parse fails.
		JSONArray jsonarr = obj.optJSONObject("data")
				.optJSONArray("notKnowledge");
		for (int i = 0; i < jsonarr.length(); i++) {
			// getJSONObject throws JSONException when an element is not an object, which stops the
			// loop.
			JSONObject json = jsonarr.getJSONObject(i);
			EpPoint ep = new EpPoint();
			ep.setCourseId(course_id);
			ep.setTitle(json.optString("title"));
			ep.setId(json.optLong("id"));
			// Every point carries the id of the mock it was requested for, taken from the stored
			// mock rather than from the reply.
			ep.setMockId(mock.getId());
			epMockPointList.add(ep);
		}
	}

	public List<EpPoint> getEpMockPointList() {
		return epMockPointList;
	}
}
