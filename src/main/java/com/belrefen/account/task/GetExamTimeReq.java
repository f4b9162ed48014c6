/*
 * Requests the student's current exam date and project, formats the date as text, and copies the
 * result into the shared Customer.me() record. The url is set in getParams, not in the
 * constructor. parse fills the public fields before passing the raw string on to the superclass
 * parse.
 */
package com.belrefen.account.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONObject;

/**
 * 考试时间
 */
public class GetExamTimeReq extends AbsJsonReq {


	private static final String ACT = "getExamTime";
	
	/**
	 * The examDate value as yyyy-MM-dd text; null until a response containing exam_date is parsed.
	 */
	public String dateString;
	
	
	/** 考试时间（秒） */
	public long examDate = 0;
	/** 考试项目名称 */
	public String projectName = null;
	
	public int projectId = 0;
	
	
	private Map<String,String> map = new ArrayMap<String, String>();

	public GetExamTimeReq(INetEventListener l, short what){
		super(l, what);
		map.put("back_type", "1");
		URLSet.setApideaArg(map, ACT);
	}

	@Override
	protected Map<String, String> getParams() {
		url = URLSet.URL_COURSE_LEARNING;
		return map;
	}

	@Override
	public boolean parse(String result) throws Exception {

		if(AppConfig.IS_DEBUGMODE){
			MyLog.showLog(map, url, result);
		}

		if (result != null) {
			JSONObject jsonObject = new JSONObject(result);
			int status = jsonObject.optInt("status");
			mapping1(status);
			resultDesp = jsonObject.optString("ret");

			// The data object is read only when resultCode is 1 after mapping1(status) has run.
			if (resultCode == 1) {
				JSONObject data = jsonObject.optJSONObject("data");
				
				if(data.has("exam_date")){
					projectId = data.optInt("project_id");
					examDate = data.optLong("exam_date");
					projectName = data.optString("project_name");
					
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					// exam_date is in seconds but SimpleDateFormat.format takes milliseconds, so
					// 1700000000 becomes 1700000000000 before it is formatted.
					long examEnd = examDate * 1000;
					dateString = formatter.format(examEnd);
					Customer me = Customer.me();
					me.examSec = examDate;
					me.projectName = projectName;
					me.saveKeAndTime(dateString, projectId+"");
					
				}

			}
		}
		return super.parse(result);
	}

}
