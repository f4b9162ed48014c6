/*
 * Submits a guide paper for the current student with fixed submit_type 3 and exam_time 1, and
 * reads back the user's score. The constructor keeps course_id and is_submit so the listener can
 * tell which call finished. parse stores result.userScore for getScore.
 */
package com.torvoBex.question.request;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 用于提交考试
 */
public class TorvoBexSubmitGuidePaperReq extends AbsOkHttpReq {


	/**
	 * The same value is sent as is_submit and echoed back through getIs_submit.
	 */
	private int is_submit;
	private int score;
	private long course_id;

	public TorvoBexSubmitGuidePaperReq(INetEventListener listener, short reqId,Context ctx, String access_token, long course_id,
								   int is_submit, long paper_data_id, String answer) {
		super(listener, reqId, ctx);

		isNeedAccessToken = true;
		this.ctx = ctx;
		this.access_token = access_token;
		url = URLSet.URL_EP_NEW_GUIDE_PAPER;
		this.course_id = course_id;
		this.is_submit = is_submit;
		map.put("course_id", String.valueOf(course_id));
		map.put("student_id", Customer.me().getStudentId());
		map.put("is_submit", "" + is_submit);
		map.put("submit_type", "3");
		map.put("exam_time", "1");
		map.put("paper_data_id", "" + paper_data_id);
		// A null or empty answer leaves the key out rather than sending an empty value.
		if (!TextUtil.isEmpty(answer)) {
			map.put("answer", answer);
		}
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
		// Unlike optInt, getInt throws when userScore is missing or not a number, and score then
		// keeps its previous value.
		score = result.optJSONObject("result").getInt("userScore");
	}

	public int getIs_submit() {
		return is_submit;
	}

	public int getScore() {
		return score;
	}

	public long getCourse_id() {
		return course_id;
	}
}
