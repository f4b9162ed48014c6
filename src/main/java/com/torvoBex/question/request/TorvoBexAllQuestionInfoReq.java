/*
 * Fetches extra statistics for a list of questions that is already built, then opens the question
 * screen. The constructor joins the questions' item ids into the query of a GET URL. parse looks
 * up each question in the returned result object by its id. It copies the explanation, accuracy,
 * attempt count and, when requested, knowledge points onto the same Question instances, hands the
 * list to the shared TikuProcCtrl exam state and starts TikuActivity.
 */
package com.torvoBex.question.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Knowlodge;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.garbenor.gdwx3.TikuActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TorvoBexAllQuestionInfoReq extends AbsOkHttpReq {

	/**
	 * The caller's list, held by reference: parse changes these same Question objects and then
	 * publishes this list as the exam's questions.
	 */
	private List<Question> questions;
	/**
	 * When false, any knowledge array in the response is ignored.
	 */
	private boolean need_knowledge;

	public TorvoBexAllQuestionInfoReq(INetEventListener l, short what,
			Context ctx, List<Question> questions,
			String course_id, String access_token, boolean need_konwledge) {
		super(l, what, ctx);
		this.questions = questions;
		isNeedAccessToken = true;
		this.ctx = ctx;
		this.access_token = access_token;
		isGet = true;
		this.need_knowledge = need_konwledge;
		String question_ids = appendQuestionIds(questions);

		// Values are concatenated without URL encoding; questions with item ids 12 and 34 give
		// question_ids=12,34.
		url = URLSet.URL_EP_NEW_ALL_QUESTION_INFO + "?course_id=" + course_id
				+ "&question_ids=" + question_ids;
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

		JSONObject result = jsonBean.optJSONObject("result");
		// fastjson parses the result into a map keyed by question id strings; this local map
		// shadows the inherited map field used in the debug log above.
		Map<String, com.alibaba.fastjson.JSONObject> map = (Map<String, com.alibaba.fastjson.JSONObject>)JSON.parse(result.toString());

		for(Question question : questions){
			// Keys are item ids in decimal form, for example 12 is looked up as "12".
			com.alibaba.fastjson.JSONObject obj = map.get(String.valueOf(question.getItemId()));
			setQuestionInfo(obj, question);
		}
		
		// The shared exam state is filled before the activity starts; the last startMe argument is
		// true only when the exam's jumpAction equals 130.
		TikuProcCtrl.exam().quesitons = questions;
		TikuProcCtrl.exam().from = 107;
		TikuActivity.startMe(ctx, TikuProcCtrl.FM_ID_DO_QUESTION_EP_NEW, TikuProcCtrl.exam().jumpAction == 130);
	}

	/**
	 * Joins ids with commas and drops the trailing one: ids 12 and 34 build "12,34," and return
	 * "12,34". An empty list returns an empty string, because the length check skips the substring
	 * call.
	 */
	private String appendQuestionIds(List<Question> questions) {
		StringBuffer questionIds = new StringBuffer();
		for (Question question : questions) {
			questionIds.append(question.getItemId());
			questionIds.append(",");
		}
		String result;
		if (questionIds.toString().length() < 1) {
			result = questionIds.toString();
		} else {
			result = questionIds.toString().substring(0,
					questionIds.toString().length() - 1);
		}
		return result;
	}
	
	private void setQuestionInfo(com.alibaba.fastjson.JSONObject info, Question question) {
		//设置题目解析
		if(info.containsKey("translate")){
			String translate = info.getString("translate");
			question.setTranslate(translate);
		}
		//设置正确率
		if(info.containsKey("accuracy")){
			double accuracy = info.getDouble("accuracy");
			DecimalFormat df = new DecimalFormat("0.0");
			// Accuracy arrives as a fraction and becomes a one-decimal percentage: 0.8567 gives
			// 85.67, which is formatted as "85.7".
			String temp = df.format(accuracy*100);
			question.setAccuracy(temp);
		}
		//设置做题次数
		if(info.containsKey("totalnum")){
			int doCount = info.getInteger("totalnum");
			// Stored as text, so 15 becomes "15".
			question.setDoCount(doCount+"");
		}
		//设置知识点
		if(need_knowledge && info.containsKey("knowledge")){
			JSONArray array = info.getJSONArray("knowledge");
			// A null or empty array leaves the question's existing knowledge list untouched.
			if(array != null && array.size()>0) {
				List<Knowlodge> knowlodges = new ArrayList<Knowlodge>();
				for(int i = 0; i < array.size(); i++){
					com.alibaba.fastjson.JSONObject obj = array.getJSONObject(i);
					Knowlodge knowlodge = new Knowlodge();
					// Each field is optional, and an absent id, name or status leaves that
					// Knowlodge field at its default.
					if(obj.containsKey("id")){
						knowlodge.setKid(obj.getInteger("id"));
					}
					if(obj.containsKey("name")) {
						knowlodge.setTitle(obj.getString("name"));
					}
					if(obj.containsKey("status")) {
						knowlodge.setStatus(obj.getInteger("status"));
					}
					knowlodges.add(knowlodge);
				}
				question.setKnowlodges(knowlodges);
			}
		}
	}

}
