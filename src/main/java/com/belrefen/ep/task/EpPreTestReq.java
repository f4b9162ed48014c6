/*
 * Requests the pretest paper for a course from the EP base URL, logs the reply in debug mode and
 * passes it to the inherited parseQuestionList.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 预考 OK-HTTP
 *
 */
public class EpPreTestReq extends AbsEpPaperReq {
	public EpPreTestReq(INetEventListener lis, short reqCode, Context ctx,
						long course_id) {
		super(lis, reqCode, ctx);
		url = URLSet.URL_BASE_EP;
		map.put("course_id", String.valueOf(course_id));
		URLSet.setEpArg(map, "pretest");
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject jsonObject) throws Exception {

		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, jsonObject.toString());
		}
		parseQuestionList(jsonObject);

	}

}
