/*
 * Base for exam requests that read questions from a response's data.items array into list and take
 * answerIdsCode from data. Subclasses call parseQuestions from their own parse step, and getParams
 * returns the request map they fill.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.ep.model.EpQuestion;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbsEpMyExamReq extends AbsOkHttpReq {

	public String child_paper_id;
	public String paperId;
	public String answerIdsCode;
	public List<EpQuestion> list = new ArrayList<>();

	public AbsEpMyExamReq(INetEventListener listener, short tag, Context ctx) {
		super(listener, tag, ctx);
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}
	protected void parseQuestions(JSONObject jsonObject) {
		JSONArray jsonArray=jsonObject.optJSONObject("data").optJSONArray("items");
		answerIdsCode=jsonObject.optJSONObject("data").optString("answerIdsCode");
		if (jsonArray!=null)
		{
			for (int i = 0; i <jsonArray.length() ; i++) {
				JSONObject obj=jsonArray.optJSONObject(i);
				EpQuestion question=new EpQuestion();
				question.parse(obj,ctx);
				// The index is the list size before the add, so numbering carries on across
				// repeated calls instead of restarting at 0.
				question.setIndexInList(list.size());
				list.add(question);
			}
		}
	}
}
