/*
 * Requests the report for a course's paper and rebuilds its questions with their saved answers
 * shown. The constructor formats the course id into a URL template and appends the current student
 * id and the comma-joined ids of the given questions. parse records whether the result counts as
 * improved and builds questionList from paper_data. get converts one item, marks it to show its
 * answer and reads its favorite state, while isChioce limits items to types 1 to 7.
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TorvoBexGetImprovedReportReq extends AbsOkHttpReq {

	/**
	 * True only when the server's is_improved equals 1; it stays false when result is missing.
	 */
	private boolean is_improved;

	public TorvoBexGetImprovedReportReq(INetEventListener l, short what,
			Context ctx, long course_id, List<Question> questions,
			String access_token) {
		super(l, what, ctx);
		String student_id = Customer.me().getStudentId();
		this.access_token = access_token;
		isNeedAccessToken = true;
		isGet = true;
		String answer = appendAnswer(questions);
		url = String.format(URLSet.URL_EP_NEW_IMPROVED_PAGER_REPORT, course_id)
				+ "?student_id=" + student_id + "&question_ids=" + answer;
	}

	/**
	 * Comma-joins item ids without a trailing comma: ids 5, 9 and 11 give "5,9,11", and an empty
	 * list gives an empty string.
	 */
	private String appendAnswer(List<Question> questions) {
		StringBuffer questionAnswer = new StringBuffer();
		for (Question question : questions) {
			questionAnswer.append(question.getItemId());
			questionAnswer.append(",");
		}
		String result;
		if (questionAnswer.toString().length() < 1) {
			result = questionAnswer.toString();
		} else {
			result = questionAnswer.toString().substring(0,
					questionAnswer.toString().length() - 1);
		}
		return result;
	}

	/**
	 * Null until a parse sees a non-empty paper_data array; read through getQuestionList after
	 * parsing.
	 */
	public ArrayList<Question> questionList;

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
			is_improved = json.optInt("is_improved") == 1;
			JSONArray array = json.optJSONArray("paper_data");
			if (array != null && array.length() > 0) {
				questionList = new ArrayList<Question>();
				int len = array.length();
				for (int n = 0; n < len; n++) {
					JSONObject dataJSON = array.optJSONObject(n);
					// Unsupported types give null and are left out, so they take no index.
					Question question = get(dataJSON);
					if (question != null) {
						// 类型5的题目带有子题（children）
						if (question.getType() == 5) {
							// Children become sons of the parent and inherit its tags; null
							// children from unsupported types are skipped.
							JSONArray categoryArray = dataJSON
									.optJSONArray("children");
							if (categoryArray != null
									&& categoryArray.length() > 0) {
								int len1 = categoryArray.length();
								for (int k = 0; k < len1; k++) {
									JSONObject categoryJSON = categoryArray
											.getJSONObject(k);
									Question son = get(categoryJSON);
									if (son != null) {
										son.setSon(true);
									}
									if (son != null) {
										son.setTags(question.getTags());
										question.addSon(son);
									}
								}
							}
						}
						// The index is the position among kept top-level items, starting at 0.
						question.setIndexInList(questionList.size());
						questionList.add(question);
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
			// A missing answer becomes an empty object, so content reads empty and marking reads
			// 0.
			if (answerJSON == null) {
				answerJSON = new JSONObject();
			}
			String answer = answerJSON.optString(
					"content");
			if (!TextUtil.isEmpty(answer)) {
				question.setUserAnswer(answer);
				question.setHistory(true);
			}
			String right_answer = questionJSON.optString("correct");
			question.setItemId(questionJSON.optInt("id"));
			question.setCorrectAnswer(right_answer);
			question.setIsTrue(answerJSON.optInt(
					"marking"));
			question.setType(type);
			// Every question built from this report is flagged to show its answer, whether or not
			// a saved answer was found.
			question.setShowAnswer(true);
			question.setPartnum(questionJSON.optInt("total_options"));
			// Only a favorite value of 2 marks the question as favored; 0, 1 or an absent field
			// leave it unfavored.
			question.setFavor(questionJSON.optInt("favorite") == 2);
			question.setSorts(questionJSON.optInt("sorts"));
			question.setFromSaas(true);
		}
		return question;
	}

	private boolean isChioce(int type) {
		int[] allow = new int[] { 1, 2, 3, 4, 5, 6, 7 };
		for (int t : allow) {
			if (type == t) {
				return true;
			}
		}
		return false;
	}

	public boolean isIs_improved() {
		return is_improved;
	}

	public ArrayList<Question> getQuestionList() {
		return questionList;
	}
}
