/*
 * Shared parser for paper-creating requests: subclasses supply the parameters, and decode turns
 * the "paper" object of the reply into exam metadata plus a flat list of choice questions. The
 * metadata is written into the shared TikuProcCtrl.exam() state, so any other reader of that state
 * sees the newest paper. Questions come from "paper_data" groups, each holding a "pdata" array.
 * Type 5 questions also collect their "sonitem" children as sons. Subclasses that call
 * ignoreUserAnswer must do so before decode runs, since get checks the flag for each question.
 */
package com.belrefen.tiku.request;

import android.text.TextUtils;

import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbsPaperTask extends AbsJsonNetThread {
	
	/**
	 * When true, get never copies "userAnswer" into a question, so no question is marked as
	 * history.
	 */
	private boolean ignoreUserAnswer = false;
	/**
	 * Null when the reply has no "paper_data"; an empty list when that array is present but empty.
	 */
	public List<Question> questions;

	public AbsPaperTask(INetEventListener mListener, short eventID) {
		super(mListener, eventID);
	}
	
	/**
	 * Subclasses call this in their constructor, so the flag is set before any reply is decoded.
	 */
	protected void ignoreUserAnswer(){
		ignoreUserAnswer = true;
	}

	@Override
	protected void decode(String result) throws Exception {
		JSONObject rootJSON = new JSONObject(result);
		JSONObject paperJSON = rootJSON.optJSONObject("paper");
		// Without a "paper" object the method returns before the shared exam state is touched.
		if(paperJSON == null) {
			return;
		}
		TikuProcCtrl.exam().pdid = paperJSON.optInt("pdid");
		TikuProcCtrl.exam().paperId = paperJSON.optInt("paper_id");
		TikuProcCtrl.exam().type = paperJSON.optString("type");
		TikuProcCtrl.exam().questionTotal = paperJSON.optInt("itemcount");
		TikuProcCtrl.exam().subjectId = paperJSON.optString("subject_id");
		TikuProcCtrl.exam().paperTitle = paperJSON.optString("title");
		TikuProcCtrl.exam().mockPaperTime = paperJSON.optInt("runtime");
		
		JSONArray paperArray = paperJSON.optJSONArray("paper_data");
		if(paperArray != null) {
			questions = new ArrayList<Question>();
			int length = paperArray.length();
			for (int i = 0 ; i < length; i++){
				JSONObject data = paperArray.optJSONObject(i);
				if(data != null){
					JSONArray dataArray = data.optJSONArray("pdata");
					if(dataArray != null){
						int dataLength = dataArray.length();
						for (int j = 0; j < dataLength; j++) {
							JSONObject json = dataArray.getJSONObject(j);
								Question question = get(json);
							
							if(question != null) {
							// Sons inherit the parent's knowledge-point tags and are kept inside
							// the parent, not in the flat list.
							if(question.getType() == 5) {
								JSONArray sons = json.optJSONArray("sonitem");
								if(sons != null && sons.length() > 0) {
									int sonLength = sons.length();
									for (int k = 0;k < sonLength;k++){
										JSONObject sonJSON = sons.getJSONObject(k);
										Question q = get(sonJSON);
										if(q != null){
											q.setTags(question.getTags());
											question.addSon(q);
										}
									}
								}
							}
							// The index is the question's position in the flat list, so the first
							// kept question gets 0 and skipped non-choice items leave no gaps.
							question.setIndexInList(questions.size());
							questions.add(question);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns null for any type outside 1 to 7, which makes decode drop the item and its sons.
	 */
	private Question get(JSONObject json) {

		Question q = null;
		int type = json.optInt("type");

		if (!isChioce(type)) {
			return q;
		}


		q = new Question();

		if (!ignoreUserAnswer) {
			String userAnswer = json.optString("userAnswer");
			// A non-empty saved answer is applied and the question is flagged as history; an empty
			// or missing one leaves both unset.
			if (!TextUtils.isEmpty(userAnswer)) {
				q.setUserAnswer(userAnswer);
				q.setHistory(true);
			}
		}

		String answer = json.optString("correct_answer");

		q.setItemId(json.optInt("ExamID"));
		q.setCorrectAnswer(answer);
		q.setIsTrue(json.optInt("istrue"));
		q.setType(type);
		q.setPartnum(json.optInt("partnum"));
		// The question counts as a favourite only when "favorite" equals 2; any other value,
		// including a missing one, gives false.
		q.setFavor(json.optInt("favorite") == 2);
		q.setNoteNum(json.optInt("notenum"));
		q.parseTags(json.optJSONArray("knowledge_point_tag"));

		return q;
	}
	
	/**
	 * Linear scan of the allowed list, so this amounts to checking 1 <= type <= 7.
	 */
	private boolean isChioce(int type){
		boolean result = false;
		int[] allow = {1, 2, 3, 4, 5, 6, 7};
		for (int t : allow) {
			if(type == t){
				result = true;
				break;
			}
		}
		return result;
	
	}

}
