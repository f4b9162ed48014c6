/*
 * Loads the full question list for the record item currently selected in TikuProcCtrl.exam(). The
 * list is built from its icid and count for the current project and subject. parse builds Question
 * objects with answer, favorite flag, note count and tags, and attaches sub-questions to type-5
 * groups.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.RecordItem;
import com.belrefen.tiku.util.network.AbsNetThread;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavorOrWrongQuestionListTask extends AbsNetThread {

	public FavorOrWrongQuestionListTask(INetEventListener listener, short ecode,int type) {
		super(listener, ecode);
		mType=type;
		url = UrlSet.URL_TIKU;
	}
	
	@Override
	protected Map<String, String> getParams() {
		// Reads the selection at call time, so selectedRecordItem must be set before the request
		// runs. Debug logging in parse calls this again and reads it once more.
		RecordItem item=TikuProcCtrl.exam().selectedRecordItem;
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("project_id", Customer.me().getProjectId());
		param.put("subject_id", Customer.me().getSubjectId());
		param.put("icid", item.getIcid()+"");
		param.put("num", item.getCount()+"");
		param.put("type", mType+"");
		UrlSet.setDefParam(param, ACTION);
		if(AppConfig.IS_DEBUGMODE){
			MyLog.l(url, param);
		}
		return param;
	}

	@Override
	protected void parse(String result) throws Exception {
		if(AppConfig.IS_DEBUGMODE){
			MyLog.showLog(getParams(), url, result);
		}
		
		JSONObject rootJson=new JSONObject(result);
		if(100==rootJson.optInt("status")){
			JSONArray array=rootJson.optJSONArray("data");
			// When "data" is missing, questions stays null; when it is an empty array, questions
			// is an empty list.
			if(array!=null){
				questions=new ArrayList<Question>();
				Question question;
				JSONArray sons;
				JSONObject json;
				int length=array.length(),i,j,sonscount;
				for (i = 0; i < length; i++) {
					json=array.getJSONObject(i);
					question=get(json);
					//加入子题组
					if(question.getType()==5){
						sons=json.optJSONArray("sonitem");
						if(sons!=null&&sons.length()>0){
							sonscount=sons.length();
							Question q;
							for (j = 0; j < sonscount; j++) {
								q=get(sons.getJSONObject(j));
								if(q!=null){
									q.setTags(question.getTags());
									question.addSon(q);
								}
							}
						}
					}
					// The index is the question's position among top-level questions only; sons
					// get no index here.
					question.setIndexInList(questions.size());
					questions.add(question);
				}
			}
			
		}else{
			msg=rootJson.optString("ret");
		}
		
	}
	
	/**
	 * Returns null for a null object so missing sons can be skipped. isfavorite equal to 2 marks
	 * the question as favorited.
	 */
	private Question get(JSONObject json){
		if(json==null){
			return null;
		}
		Question q=new Question();
		q.setItemId(json.optInt("item_id"));
		q.setType(json.optInt("type"));
		q.setCorrectAnswer(json.optString("yanswer"));
		q.setFavor(json.optInt("isfavorite")==2);
		q.setNoteNum(json.optInt("notenum"));
		q.parseTags(json.optJSONArray("knowledge_point_tag"));
		return q;
	}
	
	
	
	public List<Question> questions;
	public String msg;
	private int mType;
	
	private static final String ACTION="errorOrFavoriteList";
}
