/*
 * Fetches the statistics and details of one knowledge point for the current student in a course.
 * parse stores the count of attempted questions, the accuracy fraction and, when present, a
 * Knowlodge built from knowledgeInfo. The getters expose these afterwards, and getAccuracy turns
 * the fraction into a one-decimal percentage string.
 */
package com.torvoBex.question.request;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.tiku.model.Knowlodge;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONObject;

public class TorvoBexGetKnowledgeInfoReq extends AbsOkHttpReq {

	private int knowledge_num;// 该知识点下所有做过的题数
	private double accuracy;// 正确率
	/**
	 * Stays null when no knowledgeInfo was parsed and nothing was set through setKnowlodge.
	 */
	private Knowlodge knowlodge;

	public TorvoBexGetKnowledgeInfoReq(INetEventListener l, short what,
			Context ctx, long knowledge_id, long course_id, String access_token) {
		super(l, what, ctx);
		isNeedAccessToken = true;
		isGet = true;
		this.ctx = ctx;
		this.access_token = access_token;
		url = URLSet.URL_EP_NEW_KNOWLEDGE_INFO + "?knowledge_id="
				+ knowledge_id + "&student_id="
				+ Customer.me().getStudentId() + "&course_id=" + course_id;
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject jsonBean) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, jsonBean.toString());
		}
		JSONObject json = jsonBean.optJSONObject("result");
		if (json != null) {
			// An absent itemnum reads as 0.
			knowledge_num = json.optInt("itemnum");
			// optDouble gives 0 when accuracy is absent.
			accuracy = json.optDouble("accuracy", 0);
			JSONObject knowledgeInfo = json.optJSONObject("knowledgeInfo");
			if (knowledgeInfo != null) {
				knowlodge = new Knowlodge();
				knowlodge.setKid(knowledgeInfo.optInt("knowledgeId"));
				knowlodge.setDefinition(knowledgeInfo.optString("definition"));
				knowlodge.setTitle(knowledgeInfo.optString("title"));
				knowlodge.setStatus(knowledgeInfo.optInt("status"));
			}
		}
	}

	public int getKnowledge_num() {
		return knowledge_num;
	}

	public void setKnowledge_num(int knowledge_num) {
		this.knowledge_num = knowledge_num;
	}

	/**
	 * Pattern #.0 prints one decimal and omits a zero integer digit: 0.8567 gives "85.7", 0.005
	 * gives ".5", and 0 gives ".0".
	 */
	public String getAccuracy() {
		DecimalFormat df = new DecimalFormat("#.0");
		return df.format(accuracy * 100);
	}

	public Knowlodge getKnowlodge() {
		return knowlodge;
	}

	public void setKnowlodge(Knowlodge knowlodge) {
		this.knowlodge = knowlodge;
	}

}
