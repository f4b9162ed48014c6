/*
 * Fetches the subjective questions for one course part under the subjective action and turns the
 * response into an ordered list of EpSubjectQuestion. parse reads the part id, the paper's two
 * ids, each item of paper.items and an optional appNext entry. Before each question runs its own
 * parse, it is given the course, paper and part ids, and the list keeps the order of the items
 * array.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.ep.model.EpSubjectQuestion;
import com.belrefen.ep.model.Navigation;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @function 主观题请求
 */
public class EpSubjectQuestionsReq extends AbsOkHttpReq {

	
	private String paperId;
	private String childPaperId;
	/**
	 * Set only from the response's partId, not from the constructor's part_id, so it stays 0 when
	 * the response omits it.
	 */
	private long partId;
	private long courseId;
	/** 所有题目集合 */
	private List<EpSubjectQuestion> subjectQuestions;
	private Navigation next;

	public long getPartId() {
		return partId;
	}

	public String getChildPaperId() {
		return childPaperId;
	}

	public String getPaperId() {
		return paperId;
	}

	public Navigation getNext() {
		return next;
	}

	public List<EpSubjectQuestion> getSubjectQuestions() {
		return subjectQuestions;
	}

	public EpSubjectQuestionsReq(INetEventListener listener, short evtCode,
			Context context, long course_id, long part_id) {
		super(listener, evtCode, context);
		this.subjectQuestions = new ArrayList<EpSubjectQuestion>();
		this.courseId = course_id;
		this.url = URLSet.URL_BASE_EP;
		map.put("course_id", String.valueOf(course_id));
		map.put("part_id", String.valueOf(part_id));
		URLSet.setEpArg(map, "subjective");
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, result.toString());
		}

		JSONObject dataJson = result.optJSONObject("data");
		// Expects a data object. partId is read before the items loop so that each question
		// receives it through setPartId.
		if (dataJson.has("partId")) {
			this.partId = dataJson.optLong("partId");
		}

		if (dataJson.has("paper")) {
			// The paper ids are kept as strings on the request but read again as longs for each
			// question.
			JSONObject jobj = dataJson.getJSONObject("paper");
			this.childPaperId = jobj.optString("child_paper_id");
			this.paperId = jobj.optString("paper_id");
			if (jobj.has("items")) {
				JSONArray jsarry = jobj.optJSONArray("items");

				for (int i = 0; i < jsarry.length(); i++) {
					JSONObject obj = jsarry.getJSONObject(i);
					EpSubjectQuestion pi = new EpSubjectQuestion();
					pi.courseId = courseId;
					pi.setChildPaperId(jobj.optLong("child_paper_id"));
					pi.setPaperId(jobj.optLong("paper_id"));
					pi.setPartId(partId);
					pi.parse(obj, ctx);
					// Only the final item is marked as last, and an empty items array adds
					// nothing. The index given is the question's list position, for example 0, 1,
					// 2 for three items.
					if (i == jsarry.length() - 1) {
						pi.setLastQuestion(true);
					}
					pi.setIndexInList(subjectQuestions.size());
					this.subjectQuestions.add(pi);
				}
			}
		}

		// next stays null without appNext, so callers must check getNext before using it.
		if (dataJson.has("appNext")) {
			this.next = new Navigation();
			this.next.parseNext(dataJson.optJSONObject("appNext"));
		}

	}

}
