/*
 * Sends a delExamTime request carrying the given exam-date record id to the exam-date endpoint;
 * the response is only logged in debug mode.
 */
package com.belrefen.account.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class DeleteExamTimeTask extends AbsOkHttpReq {

	public DeleteExamTimeTask(INetEventListener listener, short what, Context context,String exam_time_id) {
		super(listener, what, context);
		this.url = URLSet.URL_BASE_EXAM_DATE;
		// The record id is put in unchecked under the key id.
		map.put("id", exam_time_id);
		URLSet.setApideaArg(map, "delExamTime");
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject jsonObject) throws Exception {
		if(AppConfig.IS_DEBUGMODE){
			MyLog.showLog(map, url, jsonObject.toString());
		}
	}

}
