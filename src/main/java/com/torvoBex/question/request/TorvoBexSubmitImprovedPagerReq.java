/*
 * Submits a paper for the current student. The course id fills both the URL placeholder and the
 * form. Every question contributes itemId-answer-knowledgeIds to a comma-separated question_answer
 * string. parse is empty, so nothing is read from the response here.
 */
package com.torvoBex.question.request;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.URLSet;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 智能题提交试卷
 */
public class TorvoBexSubmitImprovedPagerReq extends AbsOkHttpReq {

	public TorvoBexSubmitImprovedPagerReq(INetEventListener listener, short reqId,Context ctx,long courseId,
									   String accessToken,
									   List<Question> questions) {
		super(listener, reqId,ctx);
		this.access_token = accessToken;
		isNeedAccessToken = true;
		url = String.format(URLSet.URL_EP_NEW_IMPROVED_SUBMIT_PAGER,courseId);
		map.put("course_id", String.valueOf(courseId));
		map.put("student_id", Customer.me().getStudentId());
		map.put("question_answer",appendAnswer(questions));
	}



	/**
	 * For item 7 answered B the entry reads "7-B-" followed by the question's knowledge ids.
	 * Entries are joined by commas, and the last comma is removed.
	 */
	private String appendAnswer(List<Question> questions) {
		StringBuffer questionAnswer = new StringBuffer();
		for (Question question : questions) {
			String userAnswer =question.getUserAnswer();
			// Both a real null and the literal string "null" are sent as an empty answer, giving
			// e.g. "7--" followed by the knowledge ids.
			if(userAnswer==null||"null".equals(userAnswer)){
				userAnswer = "";
			}
			questionAnswer.append(question.getItemId());
			questionAnswer.append("-");
			questionAnswer.append(userAnswer);
			questionAnswer.append("-");
			questionAnswer.append(question.getKnowledge_ids());
			questionAnswer.append(",");
		}
		String result;
		// An empty list yields "" with nothing to trim.
		if (questionAnswer.toString().length() < 1) {
			result = questionAnswer.toString();
		} else {
			result = questionAnswer.toString().substring(0, questionAnswer.toString().length() - 1);
		}
		return result;
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}
	/**
	 * Left empty, so no value is taken from the response.
	 */
	@Override
	protected void parse(JSONObject result) throws Exception {

	}
}
