/*
 * Asks the question-bank endpoint for the current user's ability assessment and turns the JSON
 * reply into one AbilityDetail plus an optional list of Recommend ads. getParams sends the
 * customer's project and subject ids under the "abilityAssess" action. decode fills the two public
 * fields, which callers read after the reply is handled. abilityDetail is replaced on every
 * decode. recList is only created when the reply has a non-empty "ads" array.
 */
package com.belrefen.tiku.request;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.model.AbilityDetail;
import com.belrefen.tiku.model.Recommend;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AbilityTask extends AbsJsonNetThread {

	/**
	 * Stays null when the reply has no "ads" array or the array is empty.
	 */
	public List<Recommend> recList;
	/**
	 * Null until decode runs; a fresh object is built on each decode.
	 */
	public AbilityDetail abilityDetail;
	public AbilityTask(INetEventListener mListener, short eventID) {
		super(mListener, eventID);
	}

	@Override
	protected Map<String, String> getParams() {
		// The url is assigned here rather than in the constructor, so it is set each time
		// parameters are built.
		url = UrlSet.URL_TIKU;
		param = new android.support.v4.util.ArrayMap<String, String>();
		param.put("project_id", Customer.me().getProjectId());
		param.put("subject_id", Customer.me().getSubjectId());
		UrlSet.setDefParam(param, "abilityAssess");
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.l(url, param);
		}
		return param;
	}

	@Override
	protected void decode(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if(obj == null) {
			return;
		}
		abilityDetail = new AbilityDetail();
		abilityDetail.setRecommend(obj.optInt("isrecommend") == 1);
		abilityDetail.setRecomCourseId(obj.optInt("recommend_course_id"));
		abilityDetail.setRecomCourseName(obj.optString("recommend_course_name"));
		abilityDetail.setReportTime(obj.optString("report_time"));
		abilityDetail.setTotal(obj.optInt("item_total"));
		abilityDetail.setStudySuggest(obj.optString("study_suggest"));
		abilityDetail.setAssessSuggest(obj.optString("assess_suggest"));
		
		// Defaults to -1 when "score" is absent, so a missing score can be told apart from a real
		// 0.
		abilityDetail.setScore((float) obj.optDouble("score", -1));
		abilityDetail.setAccuracy(obj.optInt("accuracy"));
		
		
		// Each trend entry becomes one Analysis, in reply order; a non-object entry makes
		// getJSONObject throw and aborts the decode.
		JSONArray array = obj.optJSONArray("trend_analysis");
		if(array != null && array.length() > 0) {
			int length=array.length();
			for (int i=0;i<length;i++){
				AbilityDetail.Analysis analysis = new AbilityDetail.Analysis(array.getJSONObject(i));
				abilityDetail.addAnalysise(analysis);
			}
		}
		
		JSONObject knowledges = obj.optJSONObject("wrong_knowledge_point");
		if(knowledges != null) {
			AbilityDetail.KnowledgePoint other = new AbilityDetail.KnowledgePoint();
			other.setTitle("其他");
			// optInt gives 0 when "other_rate" is missing, so the top points then get a total rate
			// of 100.
			other.setRate(knowledges.optInt("other_rate"));
			
			JSONArray top5 = knowledges.optJSONArray("top5");
			if(top5 != null && top5.length() > 0) {
				int length = top5.length();
				for (int i=0;i<length;i++){
					AbilityDetail.KnowledgePoint kp =AbilityDetail.KnowledgePoint.parse(top5.optJSONObject(i));
					// Each top point's total rate is the share left after "other": an other_rate
					// of 30 gives 70 on every top-5 entry, while a negative rate falls back to
					// 100.
					if(other.getRate()>=0){
						kp.setTotalRate(100-other.getRate());
					}else{
						kp.setTotalRate(100);
					}
					abilityDetail.addKnowledge(kp);
				}
			}
		}
		
		JSONArray recAry = obj.optJSONArray("ads");
		// Each ad object becomes one Recommend in order; with no ads the list keeps whatever value
		// it had before.
		if (null != recAry && recAry.length() > 0 ) {
			recList = new ArrayList<Recommend>();
			for (int i = 0; i < recAry.length(); i++) {
				JSONObject rObj = recAry.getJSONObject(i);
				recList.add(new Recommend(rObj));
			}
		}
	}

	

}
