/*
 * Loads the home-screen learning summary. The constructor builds the fixed "LearningHome"
 * parameter map once, and getParams points url at the course-learning endpoint. parse maps the
 * status with mappingKe, then copies fields from the response's data object into the shared
 * Customer.me() instance and keeps the optional top live item for getZhibo. When the status is not
 * available, the "ret" text goes to resultDesp instead.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.zhibo.roomlist.model.Zhibo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 * 首页初始化数据
 */
public final class SummaryInfoReq extends AbsJsonReq {

	private List<Zhibo> zbList = new ArrayList<Zhibo>();
	private Map<String, String> map;
	private Zhibo zhibo;
	
	public SummaryInfoReq(INetEventListener listener, Context context) {
		super(listener, (short) 32);
		map=new HashMap<String, String>();
		String act="LearningHome";
		URLSet.setApideaArg(map, act);
	}

	@Override
	protected Map<String, String> getParams() {
		url=URLSet.URL_COURSE_LEARNING;
		return map;
	}

	@Override
	protected final boolean parse(String result) throws Exception {
		if(AppConfig.IS_DEBUGMODE)MyLog.showLog(map, url, result);
		if (result != null) {
			JSONObject json = new JSONObject(result);
			int status_code = json.optInt("status");
			mappingKe(status_code);
			if (isAvailable()) {
				JSONObject data = json.optJSONObject("data");
				if (data != null) {
					Customer c = Customer.me();
					
					c.paperCount = data.optString("paperCount");
					c.correct = data.optString("correct");
					c.learingCount = data.optString("learingCount");
					c.score = data.optDouble("sign");
					c.qiandao = data.optString("qiandao");
					c.noticeNum = data.optInt("noticeNum");
					c.projectName = data.optString("examName");

					// When TopOneLive is a JSONArray, no live item is kept and getZhibo returns
					// null. Otherwise the result of optJSONObject, which is null if the key is
					// absent, goes straight to the Zhibo constructor.
					if (data.opt("TopOneLive") instanceof JSONArray) {
						zhibo = null;
					} else {
						JSONObject zbJson = data.optJSONObject("TopOneLive");
						zhibo = new Zhibo(zbJson);
					}
					
					String examTime = data.optString("examTime");
					// examTime is first read as a string only to set hasTime. A missing key gives
					// "", so hasTime is false and examSec keeps its previous value; a non-numeric
					// value makes optLong return 0.
					if(TextUtil.isEmpty(examTime)){
						c.hasTime = false;
					}else{
						c.hasTime = true;
						c.examSec = data.optLong("examTime");
					}
					if (data.optInt("isExam")==1) {
						c.canSetTime = true;
					}else{
						c.canSetTime = false;
					}
				}
			} else {
				resultDesp = json.optString("ret");
			}
			// Returns true whenever a body arrived, even for a non-available status; false means
			// only that result was null.
			return true;
		} else
			return false;
	}

	public final Zhibo getZhibo() {
		return zhibo;
	}
}
