/*
 * Fetches one page of the current user's favorite or wrong-answer items, optionally narrowed to
 * one question type. It can also ask for per-type counts. decode fills questions from "item" and,
 * when the reply has "num", questionTypes from it.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;
import android.util.SparseIntArray;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.QuestionType;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取收藏或错题中的章节 及 item
 */
public class FavorOrWrongItemTask extends AbsJsonNetThread {

	/**
	 * type 3 selects favorites and any other value wrong answers. qType may be null for all types,
	 * and needStat sets is_num.
	 */
	public FavorOrWrongItemTask(INetEventListener l, short ecode, int type,
			int page, QuestionType qType, boolean needStat) {

		super(l, ecode);
		this.type = type;
		this.page = page;
		questionType = qType;
		this.needStat = needStat;
		url = UrlSet.URL_TIKU;
	}

	@Override
	protected void decode(String data) throws Exception {

		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(getParams(), url, data);
		}
		JSONObject json = new JSONObject(data);
		// questionTypes is set only when "num" is present, so it stays null otherwise even if
		// needStat was true.
		if (json.has("num")) {
			questionTypes = QuestionType.parse(json.optJSONObject("num"));
		}

		JSONArray array = json.optJSONArray("item");
		Question q;
		JSONObject obj;
		// questions stays null when "item" is missing or empty. Each element yields only id, title
		// and type.
		if (array != null && array.length() > 0) {
			questions = new ArrayList<Question>();
			int length = array.length();
			for (int i = 0; i < length; i++) {
				obj = array.getJSONObject(i);
				q = new Question();
				q.setItemId(obj.optInt("item_id"));
				q.setTitle(obj.optString("title"));
				q.setType(obj.optInt("type"));
				questions.add(q);
			}
		}
	}

	@Override
	protected Map<String, String> getParams() {

		Map<String, String> param = new ArrayMap<String, String>();
		param.put("project_id", Customer.me().getProjectId());
		param.put("subject_id", Customer.me().getSubjectId());
		// Any type other than 3, such as 2, is sent as "wrong".
		param.put("r_type", type == 3 ? "favorite" : "wrong");
		param.put("page_num", page + "");
		if (questionType != null) {
			param.put("type", questionType.getType() + "");
		}
		// Sent as the text "true" or "false".
		param.put("is_num", needStat + "");
		UrlSet.setDefParam(param, ACTION);
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.l(url, param);
		}
		return param;
	}

	@Override
	protected SparseIntArray statusMap() {

		// Extends the base status table with codes 3118 and 3119, both mapped to 0.
		SparseIntArray arr = super.statusMap();
		arr.put(3118, 0);
		arr.put(3119, 0);
		return arr;
	}

	/**
	 * get type list for needStat is true
	 */
	public List<QuestionType> questionTypes;
	public List<Question> questions;

	private int type;
	private int page;
	private QuestionType questionType;
	private boolean needStat;

	private static final String ACTION = "getUserItem";
}
