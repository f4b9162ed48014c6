/*
 * Loads one course's paper detail and turns it into Question objects. The URL is built by
 * formatting the course id into a template. parse writes the paper metadata into the shared
 * TikuProcCtrl exam state, then builds the public questions list from paper_data and attaches the
 * children of type 5 items to their parent. get converts one item, also keeping its knowledge ids,
 * and isChioce decides which types survive.
 */
package com.torvoBex.question.request;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description： 基础提高班 试卷详情
 */
public class TorvoBexGetImprovedPagerReq extends AbsOkHttpReq {

	public TorvoBexGetImprovedPagerReq(INetEventListener l, short what,
			Context ctx, long course_id, String access_token) {
		super(l, what, ctx);
		isNeedAccessToken = true;
		isGet = true;
		this.ctx = ctx;
		this.access_token = access_token;
		// String.format substitutes course_id into the template, and no query string is appended
		// here.
		url = String.format(URLSet.URL_EP_NEW_IMPROVED_GET_PAGER,
				course_id);
	}

	/**
	 * Null until a parse finds a non-empty paper_data array; each such parse replaces it.
	 */
	public List<Question> questions;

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
		if(json!=null){
			// These writes happen whenever result exists, using 0 or empty strings for absent
			// fields, so they replace whatever the shared exam held.
			TikuProcCtrl.exam().pdid = json.optInt("paper_data_id");
			TikuProcCtrl.exam().paperId = json.optInt("paper_id");
	        TikuProcCtrl.exam().type = json.optString("type");
	        TikuProcCtrl.exam().questionTotal = json.optInt("total_questions");
	        TikuProcCtrl.exam().subjectId = json.optString("subject_id");
	        TikuProcCtrl.exam().projectId =json.optString("project_id");
	        TikuProcCtrl.exam().paperTitle =json.optString("title");
	        TikuProcCtrl.exam().mockPaperTime = json.optInt("runtime");
	        
	        JSONArray array = json.optJSONArray("paper_data");
	        if(array!=null&&array.length()>0){
	        	questions = new ArrayList<Question>();
	        	int len = array.length();
	        	for(int n=0;n<len;n++){
	        		JSONObject dataJSON = array.optJSONObject(n);
	        		// Items of unsupported type come back null and are dropped without taking an
	        		// index.
	        		Question  question = get(dataJSON);
	        		if(question!=null){
	        			// 类型5的题目带有子题（children）
	        			if(question.getType()==5){
	        				// A child from an unsupported type is null and not added; accepted
	        				// children are marked as sons and share the parent's tags.
	        				JSONArray categoryArray = dataJSON.optJSONArray("children");
	        				 if(categoryArray!=null&&categoryArray.length()>0){
	        					 int len1 = categoryArray.length();
	        					 for(int k=0;k<len1;k++){
	        						 JSONObject categoryJSON = categoryArray.getJSONObject(k);
	        						 Question son = get(categoryJSON);
	        						 if(son!=null){
	        							 son.setSon(true);
	        						 }
	        						 if(son!=null){
	        							 son.setTags(question.getTags());
	        							 question.addSon(son);
	        						 }
	        					 }
	        				 }
	        			}
	        			// The index is the list position at insertion: if items 0 and 2 are kept
	        			// and item 1 is dropped, they get 0 and 1.
	        			question.setIndexInList(questions.size());
	        			questions.add(question);
	        		}
	        	}
	        }
		}
	}

	private Question get(JSONObject questionJSON) {
		Question question = null;
		int type = questionJSON.optInt("type");
		if (isChioce(type)) {
			question = new Question();
			JSONObject answerJSON = questionJSON.optJSONObject("answer");
			// An empty object lets the reads below return empty content and marking 0 instead of
			// failing on a missing answer.
			if (answerJSON == null) answerJSON = new JSONObject();
			String answer = answerJSON.optString("content");
			if(!TextUtils.isEmpty(answer)){
				question.setUserAnswer(answer);
				question.setHistory(true);
			}
			String right_answer = questionJSON.optString("correct");
			question.setItemId(questionJSON.optInt("id"));
			question.setCorrectAnswer(right_answer);
			question.setIsTrue(answerJSON.optInt("marking"));
			question.setType(type);
			question.setPartnum(questionJSON.optInt("total_options"));
			question.setSorts(questionJSON.optInt("sorts"));
			question.setFromSaas(true);
			// Kept as the raw string from the server; it is empty when knowledge_ids is absent.
			question.setKnowledge_ids(questionJSON.optString("knowledge_ids"));
		}
		return question;
	}

	/**
	 * Accepts exactly the types 1 to 7.
	 */
	private boolean isChioce(int type) {
		int[] allow = new int[] { 1, 2, 3, 4, 5, 6, 7 };
		for (int t : allow) {
			if (type == t) {
				return true;
			}
		}
		return false;
	}
}
