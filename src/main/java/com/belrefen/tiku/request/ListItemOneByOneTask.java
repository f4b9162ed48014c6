/*
 * Fetches the questions of one chapter for one-by-one practice and builds a two-level list:
 * top-level questions in server order, with sub-questions nested under type-5 parents. getParams
 * sends the chapter's icid and type plus the customer's project and subject ids. decode passes
 * each array entry through get, which drops any type outside 1 to 7, and then matches children to
 * parents by pid. The result is stored in the public questions field.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListItemOneByOneTask extends AbsJsonNetThread {

	private static final String ACTION = "doItemOneByOne";
	private Chapter chapter;

	public ListItemOneByOneTask(Chapter chapter,
			INetEventListener netEventListener, short netCode) {
		super(netEventListener, netCode);
		this.chapter = chapter;
		url = UrlSet.URL_TIKU;
	}

	public List<Question> questions;
	private Map<String, String> param;

	@Override
	protected Map<String, String> getParams() {
		param = new ArrayMap<String, String>();
		param.put("icid", "" + chapter.getIcid());
		param.put("type", chapter.getType());
		// Index 0 holds the project id and index 1 the subject id. When the array is null or
		// empty, both keys are left out.
		int[] ids = Customer.me().getTkProject();
		if (ids != null && ids.length > 0) {
			param.put("subject_id", "" + ids[1]);
			param.put("project_id", "" + ids[0]);
		}
		UrlSet.setDefParam(param, ACTION);
		return param;
	}

	@Override
	protected void decode(String result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(param, url, result);
		}
		JSONArray arr = new JSONArray(result);
		List<Question> parentQuestion = new ArrayList<Question>();
		List<Question> subQuestions = new LinkedList<Question>();

		JSONObject obj;
		Question q;
		for (int j = 0, count = arr.length(); j < count; j++) {
			obj = arr.getJSONObject(j);
			q = get(obj);
			if (q != null) {
				// A pid of 0 marks a top-level question. Its position among the top-level entries
				// becomes its list index, so sub-questions never take a slot in that numbering.
				if (q.getPid() == 0) {
					q.setIndexInList(parentQuestion.size());
					parentQuestion.add(q);
				} else {
					subQuestions.add(q);
				}
			}
		}
		// attach sub-questions to their type-5 parent by pid
		int subSize = subQuestions.size();
		// Each sub-question is removed once it is attached, and subSize counts down, so the outer
		// loop stops as soon as every sub-question has found a parent. Sub-questions whose pid
		// matches no type-5 parent do not appear in the result. Example: with parent A (id 10,
		// type 5) first and two subs with pid 10, both go to A, subSize reaches 0, and the loop
		// breaks without scanning later parents.
		if (subSize > 0) {
			int size = parentQuestion.size();
			for (int j = 0; j < size; j++) {
				Question parent = parentQuestion.get(j);
				if (parent.getType() == 5) {
					for (Iterator<Question> its = subQuestions.iterator(); its
							.hasNext();) {
						Question sub = its.next();
						if (sub.getPid() == parent.getItemId()) {
							// Children take on the parent's knowledge-point tags.
							sub.setTags(parent.getTags());
							parent.addSon(sub);
							its.remove();
							subSize--;
						}
					}
				}
				if (subSize <= 0) {
					break;
				}
			}
		}
		questions = parentQuestion;
	}

	/**
	 * Returns null for any type outside 1 to 7, and decode skips those entries.
	 */
	private Question get(JSONObject json) {
		Question q = null;
		int type = json.optInt("type");
		if (isChioce(type)) {
			q = new Question();
			q.setItemId(json.optInt("item_id"));
			q.setType(type);
			q.setPid(json.optInt("pid"));
			q.setPartnum(json.optInt("partnum"));
			q.setCorrectAnswer(json.optString("correct_answer"));
			String userAnswer = json.optString("userAnswer");
			// The server may send the literal string "null". Only a real answer marks the question
			// as answered, shown with its answer and flagged as history.
			if (!TextUtils.isEmpty(userAnswer) && !"null".equalsIgnoreCase(userAnswer)) {
				q.setUserAnswer(userAnswer);
				q.setShowAnswer(true);
				q.setHistory(true);
			}
			String istrue = json.optString("istrue");
			int isTrue = 0;
			// A missing, "null" or non-numeric istrue leaves isTrue at 0.
			if (istrue != null && !TextUtils.isEmpty(istrue) && !"null".equalsIgnoreCase(istrue)) {
				try {
					isTrue = Integer.parseInt(istrue);
				} catch (NumberFormatException e) {
				}
				
			}
			q.setIsTrue(isTrue);
			// An is_favorite value of 2 means favourited; any other value, including a missing
			// key, means not.
			q.setFavor(2 == json.optInt("is_favorite"));
			q.setNoteNum(json.optInt("notenum"));
			q.parseTags(json.optJSONArray("knowledge_point_tag"));
		}
		return q;
	}

	/**
	 * Linear scan over the accepted type codes 1 through 7.
	 */
	private boolean isChioce(int type) {
		int[] val = { 1, 2, 3, 4, 5, 6, 7 };
		boolean needParse = false;
		for (int value : val) {
			if (type == value) {
				needParse = true;
				break;
			}
		}
		return needParse;
	}

}
