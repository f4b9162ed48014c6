/*
 * Sends a GET request whose URL carries the item, course and type along with the current student's
 * id, then turns the response's result.paper_data array into Question objects. parse passes each
 * entry through get, which keeps only types 1 to 7 and fills in answer, marking and metadata
 * fields. Type 5 entries also collect their children as son questions that share the parent's
 * tags. Kept top-level questions are numbered by their position in questionList, which stays null
 * when the result or the array is missing or empty.
 */
package com.torvoBex.question.request;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取智能题记录解析
 */
public class TorvoBexRecordGetAnalysisReq extends AbsOkHttpReq {

	private String course_id;

	private ArrayList<Question> questionList;

	public TorvoBexRecordGetAnalysisReq(INetEventListener listener, short reqId, Context ctx,
			String cs_item_id,
			String course_id, String type,String access_token) {
		super(listener, reqId, ctx);
		isNeedAccessToken = true;
		isGet = true;
		this.ctx = ctx;
		this.access_token = access_token;
		this.course_id = course_id;
		// The query string is built by plain concatenation, and the student id is read from
		// Customer.me() when the request is constructed, not when it is sent.
		url = URLSet.URL_EP_NEW_REDO_RECORD_GET_ANALYSIS + "?cs_item_id="+cs_item_id+"&course_id="+course_id+"&type=" + type + "&student_id=" + Customer.me().getStudentId();
	}
	
	
	@Override
	protected Map<String, String> getParams() {
		// This constructor puts nothing into map; every argument travels in the URL instead.
		return map;
	}

	@Override
	protected void parse(JSONObject result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, result.toString());
		}
		JSONObject paperJSON = result.optJSONObject("result");
		if (paperJSON == null) {
			return;
		}
		JSONArray paperArray = paperJSON.optJSONArray("paper_data");
		if (paperArray != null && paperArray.length() > 0) {
			// The list is only created once a non-empty array is seen, so a fresh request whose
			// response has no result or an empty array leaves getQuestionList returning null.
			questionList = new ArrayList<>();
			for (int i = 0; i < paperArray.length(); i ++) {
				JSONObject dataJSON = paperArray.optJSONObject(i);
				Question question = get(dataJSON);
				if(question==null){
					// Entries of an unsupported type are skipped and take no index.
					continue;
				}
				// type 5 carries child questions
				if (question.getType() == 5) {
					JSONArray sons = dataJSON.optJSONArray("children");
					if (sons != null && sons.length() > 0) {
						int sonLength = sons.length();
						for (int k = 0; k < sonLength; k++) {
							// getJSONObject throws a JSONException on a child that is not an
							// object, and that aborts the whole parse.
							JSONObject sonJSON = sons.getJSONObject(k);
							Question q = get(sonJSON);
							if(q!=null){
								q.setSon(true);
							}
							if (q != null) {
								// Children inherit the parent's tags; a child of an unsupported
								// type is dropped silently.
								q.setTags(question.getTags());
								question.addSon(q);
							}
						}
					}
				}
				// The index equals the slot the question is about to take, e.g. the third kept
				// question gets 2; child questions get no index.
				question.setIndexInList(questionList.size());
				questionList.add(question);
			}
		}
	}

	private Question get(JSONObject json) {
		// optInt gives 0 when type is absent, and 0 fails the 1–7 check, so such an entry returns
		// null.
		int type = json.optInt("type");
		Question q = null;
		if (!isChioce(type)) {
			return q;
		}
		q = new Question();
		// A missing "answer" object reads as empty. The same object is read again for marking
		// below.
		JSONObject answerJSON = json.optJSONObject("answer");
		if (answerJSON == null) answerJSON = new JSONObject();
		String userAnswer = answerJSON.optString("content");
		// Only a non-empty answer sets the user answer and the history flag; otherwise both keep
		// Question's defaults.
		if (!TextUtil.isEmpty(userAnswer)) {
			q.setUserAnswer(userAnswer);
			q.setHistory(true);
		}

		String answer = json.optString("yanswer");
		q.setItemId(json.optInt("question_id"));
		q.setCorrectAnswer(answer);
		q.setShowAnswer(true);
		// marking is read from the same answer object, so an entry without an answer gets 0.
		q.setIsTrue(answerJSON.optInt("marking"));
		q.setType(type);
		q.setPartnum(json.optInt("total_options"));
		// Only the value 2 counts as favourite; 0, 1 or a missing key give false.
		q.setFavor(json.optInt("favorite")==2);
		q.setSorts(json.optInt("sorts"));
		q.setFromSaas(true);
		q.setCourse_id(json.optString("course_id"));
		q.setCs_item_id(json.optLong("cs_item_id"));
		q.setPaper_id(json.optString("paper_id"));
		return q;
	}

	/**
	 * Linear scan over the allowed types 1 to 7; any other value, including 0, returns false.
	 */
	private boolean isChioce(int type) {
		int[] allow = new int[] { 1, 2, 3, 4, 5, 6, 7 };
		boolean b = false;
		for (int t : allow) {
			if (type == t) {
				b = true;
				break;
			}
		}
		return b;
	}

	public ArrayList<Question> getQuestionList() {
		return questionList;
	}

	public String getCourse_id() {
		return course_id;
	}

}
