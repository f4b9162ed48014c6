/*
 * Fetches exam dates for the given subject ids and writes them into the Subject objects the caller
 * passed in, not into a new list. The caller keeps its own list and reads each subject's exam-date
 * list after parse has run.
 */
package com.belrefen.account.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.Subject;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据科目获取考试时间
 *
 */
public class GetExamTimeTask extends AbsOkHttpReq {
	
	
	private List<Subject> subjects;

	public GetExamTimeTask(INetEventListener listener, short what,Context ctx,String subjectIds,List<Subject> subjectList) {
		super(listener, what, ctx);
		this.url = URLSet.URL_BASE_EXAM_DATE;
		this.subjects = subjectList;
		map.put("subject_id", subjectIds);
		URLSet.setApideaArg(map, "getExamTimeBySubiect");
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject jsonObject) throws Exception {
		if(AppConfig.IS_DEBUGMODE){
			MyLog.showLog(map, url, jsonObject.toString());
		}
		
		JSONArray parentArray = jsonObject.optJSONArray("data");
	
		if(parentArray != null && parentArray.length() > 0){
			for (int i = 0; i < parentArray.length(); i++) {
				JSONObject obj = parentArray.optJSONObject(i);
				if(obj.has("exam_dates")){
					String subjectId = obj.optString("subject_id");
					JSONArray examDateArray = obj.optJSONArray("exam_dates");
					// An entry with a missing or empty exam_dates array leaves every subject
					// untouched.
					if(examDateArray != null && examDateArray.length() > 0){
						List<Long> examDateList = new ArrayList<Long>();
						for (int k = 0; k < examDateArray.length(); k++) {
							Long date = examDateArray.optLong(k);
							examDateList.add(date);
						}
						// The first subject with a matching id takes the date list and the search
						// stops, so with duplicate ids only the earliest one gets dates. Subjects
						// without a matching entry keep whatever list they had.
						for (int j = 0; j < subjects.size(); j++) {
							Subject s = subjects.get(j);
							if(subjectId.equals(s.getSubjectId())){
								s.setExamDateList(examDateList);
								break;
							}
						}
					}
				}
				
			}
		}
		
	}
}
