/*
 * Fetches the details of a single question by its item id and exposes the status code, message and
 * a one-element question list in public fields. parse reads the status and the "ret" message from
 * the response object, then builds the question from its "data" object. For a type-5 question,
 * each entry of "sonitem" becomes a child that shares the parent's tags. When "data" is absent,
 * questions is not assigned.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.network.AbsNetThread;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按题目 id 获取单题详情
 * 
 */
public class ListQuestionByItemId extends AbsNetThread {
	/**
	 * The isfavorite value that marks a question as favourited.
	 */
	private static final int FAVOR = 2;

	private int itemid;

	public ListQuestionByItemId(INetEventListener netEventListener,
			short netCode, int itemid) {
		super(netEventListener, netCode);
		this.itemid = itemid;
		url = UrlSet.URL_TIKU;
	}

	public int netStatus;

	public String msg;

	public List<Question> questions;

	private final static String ACTION = "getOneItemDetails";

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("item_id", "" + itemid);
		UrlSet.setDefParam(param, ACTION);
		if (AppConfig.IS_DEBUGMODE)
			MyLog.l(url, param);
		return param;
	}

	@Override
	protected void parse(String data) throws Exception {
		// Logging calls getParams again, which builds a fresh map with the same item id and action
		// as the one sent.
		if (AppConfig.IS_DEBUGMODE)
			MyLog.showLog(getParams(), url, data);

		JSONObject root = new JSONObject(data);
		netStatus = root.optInt("status");
		msg = root.optString("ret");
		JSONObject json = root.optJSONObject("data");
		if (json != null) {
			questions = new ArrayList<Question>();
			Question question = get(json);
			int type = question.getType();
			// Only type 5 carries sub-questions; for any other type, sonitem is not read.
			if (type == 5) {
				JSONArray array = json.optJSONArray("sonitem");
				if (array != null && array.length() > 0) {
					for (int i = 0, length = array.length(); i < length; i++) {
						JSONObject son = array.optJSONObject(i);
						// Null entries in sonitem are skipped.
						if (son != null) {
							Question q = get(son);
							q.setTags(question.getTags());
							question.addSon(q);
						}
					}
				}
			}
			questions.add(question);
		}
	}

	/**
	 * Every type is accepted here, unlike the chapter-list parser. The correct answer is read from
	 * "yanswer", and the answer is always set to be shown.
	 */
	private Question get(JSONObject json) {
		Question q = new Question();
		q.setItemId(json.optInt("item_id"));
		q.setType(json.optInt("type"));
		q.setPartnum(json.optInt("partnum"));
		q.setCorrectAnswer(json.optString("yanswer"));
		q.setFavor(FAVOR == json.optInt("isfavorite"));
		q.setNoteNum(json.optInt("notenum"));
		q.parseTags(json.optJSONArray("knowledge_point_tag"));
		q.setShowAnswer(true);
		return q;
	}

}
