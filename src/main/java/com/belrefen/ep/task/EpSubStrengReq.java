/*
 * Sends a result for the knowledge point that EpPointControl currently holds, and reads back the
 * saved answer's id and type. The constructor fills map and picks the action name first.
 * URLSet.setEpArg then receives that action. parse copies data.id and data.type into the public
 * fields, which callers read afterwards.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.ep.adapter.EpPointControl;
import com.belrefen.ep.model.EpPoint;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class EpSubStrengReq extends AbsOkHttpReq {

	/**
	 * Stays 0 unless the response's data object has an id.
	 */
	public long answer_id;
	public int answerType;

	public EpSubStrengReq(INetEventListener listener, short evtCode,
			Context context, String result) {
		super(listener, evtCode, context);
		this.url = URLSet.URL_BASE_EP;
		EpPointControl ctrl = EpPointControl.me();
		EpPoint epPoint = ctrl.getPoint();
		String act = "saveKnowledgeImprove";
		// With no current point, only the action arguments go into map, and no course, knowledge
		// or result fields are sent.
		if (epPoint != null) {
			map.put("course_id", "" + epPoint.getCourseId());
			map.put("knowledge_id", "" + epPoint.getId());
			map.put("result", "" + result);

			// A non-zero mock id switches the action. For example, mockId 0 keeps
			// saveKnowledgeImprove, while mockId 12 sends mock_id 12 with saveMknowledgeImprove.
			if (0 != epPoint.getMockId()) {
				map.put("mock_id", "" + epPoint.getMockId());
				act = "saveMknowledgeImprove";
			}
		}
		URLSet.setEpArg(map, act);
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
		if (null != json) {
			if (json.has("id")) {
				this.answer_id = json.optInt("id");
			}
			if (json.has("type")) {
				this.answerType = json.optInt("type");
			}

		}
	}

}
