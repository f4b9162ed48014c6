/*
 * Sends one answered item of a record paper: course, item, question, part, type and answer go into
 * the parameter map, and parse only logs the response in debug mode.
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
 * 保存EpNew智能题组卷阅题记录
 */
public class TorvoBexSaveRecordPaperItemReq extends AbsOkHttpReq {


	public TorvoBexSaveRecordPaperItemReq(INetEventListener listener, short reqId,
			 Context ctx,String course_id,String cs_item_id, String answer,String access_token,String question_id,String part_id,
									   long parent_question_id,String type) {
		super(listener, reqId, ctx);

		isNeedAccessToken = true;
		this.ctx = ctx;
		this.access_token = access_token;
		url = URLSet.URL_EP_NEW_REDO_RECORD_SAVE_ITEM;
		// String.valueOf turns a null argument into the text "null" instead of leaving the key
		// out.
		map.put("course_id", String.valueOf(course_id));
		map.put("cs_item_id", String.valueOf(cs_item_id));
		map.put("question_id", String.valueOf(question_id));
		map.put("part_id", String.valueOf(part_id));
		// parent_question_id is only sent when it is non-zero, so top-level questions pass 0 to
		// omit it.
		if(parent_question_id!=0){
			map.put("parent_question_id", String.valueOf(parent_question_id));
		}
		map.put("type", type);
		map.put("answer", answer);
	}

	@Override
	protected Map<String,String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, result.toString());
		}
		JSONObject data = result.optJSONObject("result");
	}
}
