/*
 * Base for paper requests whose subclasses call these parse helpers from their own parse.
 * parseQuestionList fills the question list and paper ids from data.paper. parseReport builds an
 * EpReport from data.knowledges and sorts its knowledge points into four lists by classify.
 * parseNext reads data.appNext into a Navigation for the next step. Each helper reads the data
 * object on its own, so they can be called in any order.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.ep.model.EpKnowledge;
import com.belrefen.ep.model.EpQuestion;
import com.belrefen.ep.model.EpReport;
import com.belrefen.ep.model.Navigation;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbsEpPaperReq extends AbsOkHttpReq {

	/**
	 * parseQuestionList appends to this list and never clears it, so parsing twice adds a second
	 * set of questions after the first.
	 */
	private List<EpQuestion> list = new ArrayList<>();

	private String tigaoScore;
	private String childPaperId;
	private String paperId;
	protected EpReport report;
	private Navigation next;



	public AbsEpPaperReq(INetEventListener listener, short tag, Context ctx) {
		super(listener, tag, ctx);
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	public String getChildPaperId() {
		return childPaperId;
	}

	public void setChildPaperId(String childPaperId) {
		this.childPaperId = childPaperId;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public List<EpQuestion> getList() {
		return list;
	}

	public void setList(List<EpQuestion> list) {
		this.list = list;
	}

	public Navigation getNext() {
		return next;
	}

	public void setNext(Navigation next) {
		this.next = next;
	}

	public String getTigaoScore() {
		return tigaoScore;
	}

	public void setTigaoScore(String tigaoScore) {
		this.tigaoScore = tigaoScore;
	}

	public EpReport getReport() {
		return report;
	}

	protected void parseReport(JSONObject jsonObject) throws Exception {
		JSONObject dataJson = jsonObject.optJSONObject("data");
		// When data has no knowledges key nothing is built and report stays as it was, which is
		// null on a fresh request.
		if (dataJson.has("knowledges")) {
			report = new EpReport();
			report.parse(dataJson);
			List<EpKnowledge> masterList = new ArrayList<>();
			List<EpKnowledge> strengthenList = new ArrayList<>();
			List<EpKnowledge> stillList = new ArrayList<>();
			List<EpKnowledge> alreadyList = new ArrayList<>();
			JSONObject knows = dataJson.optJSONObject("knowledges");
			// improve_score is stored both in tigaoScore and on the report.
			if (knows.has("improve_score")){
				tigaoScore = knows.optString("improve_score");
				report.setTiGaoScore(tigaoScore);
			}
			JSONArray array = dataJson.optJSONObject("knowledges").optJSONArray(
					"knowledge");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					EpKnowledge know = new EpKnowledge();
					know.parse(obj);
					// classify 1 goes to masterList, 2 to strengthenList and 3 to alreadyList; any
					// other value, such as 0 or 4, goes to stillList. All four lists are set on
					// the report, even when empty.
					switch (know.getClassify()) {
					case 1:
						masterList.add(know);
						break;
					case 2:
						strengthenList.add(know);
						break;
					case 3:
						alreadyList.add(know);
						break;
					default:
						stillList.add(know);
					}
				}
			}
			report.setMasterList(masterList);
			report.setStrengthenList(strengthenList);
			report.setAlreadyList(alreadyList);
			report.setStillList(stillList);
		}
	}

	@SuppressWarnings("unused")
	protected void parseQuestionList(JSONObject jsonObject) throws Exception {

		JSONObject dataJson = jsonObject.optJSONObject("data");
		// Questions come from data.paper.items. courseId is read from data rather than from paper,
		// and it is left unset on each question when data lacks it.
		if (dataJson.has("paper")) {
			JSONObject objChapter = dataJson.optJSONObject("chapter");
			if (objChapter != null && objChapter.has("title")) {
				String title = objChapter.optString("title");
			}
			JSONObject object = dataJson.getJSONObject("paper");
			childPaperId = object.optString("child_paper_id");
			paperId=object.optString("paper_id");
			if (object.has("items")) {
				JSONArray jsonArray = object.optJSONArray("items");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					EpQuestion pi = new EpQuestion();
					if (dataJson.has("courseId")) {
						pi.courseId = dataJson.optLong("courseId");
					}
					pi.parse(obj, ctx);
					// The index continues from the current list size, and only the last item of
					// this array is flagged as the last question.
					pi.setIndexInList(list.size());
					if (i == (jsonArray.length() - 1)) {
						pi.setLastQuestion(true);
					}
					list.add(pi);
				}
			}
		}
	}

	protected void parseNext(JSONObject jsonObject) {
		JSONObject dataJson = jsonObject.optJSONObject("data");
		// When data has no appNext, next keeps its previous value.
		if (dataJson.has("appNext")) {
			next = new Navigation();
			next.parseNext(dataJson.optJSONObject("appNext"));
		}
	}

}
