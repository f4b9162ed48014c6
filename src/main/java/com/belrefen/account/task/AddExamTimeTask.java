/*
 * Builds a request that sends a student's exam date for a subject and project to the exam-date
 * endpoint under the updateExamTime action. parse keeps nothing from the response and only logs it
 * in debug mode.
 */
package com.belrefen.account.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class AddExamTimeTask extends AbsOkHttpReq {
	
	
	public AddExamTimeTask(INetEventListener listener, short what,Context ctx,String subject_id,String project_id,String exam_date,String id) {
		super(listener, what, ctx);
		
		this.url = URLSet.URL_BASE_EXAM_DATE;
		// The id key is left out when id is null or empty, so the request then carries only
		// subject, project and date.
		if(!TextUtil.isEmpty(id)){
			map.put("id", id);
		}
		map.put("subject_id", subject_id);
		map.put("project_id", project_id);
		map.put("exam_date", exam_date);
		URLSet.setApideaArg(map, "updateExamTime");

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
