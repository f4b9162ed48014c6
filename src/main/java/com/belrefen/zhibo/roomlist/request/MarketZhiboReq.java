/*
 * Loads the live hall from one response whose data holds projectList, TopOneLive, zbList and
 * hfList, each turned into its own public list. parse walks all four arrays in a single loop up to
 * the longest length and checks each index, so every list keeps the server order. The first
 * upcoming entry and the first replay entry get isShowTips set.
 */
package com.belrefen.zhibo.roomlist.request;

import com.belrefen.constant.AppConfig;
import com.belrefen.course.model.Project;
import com.belrefen.util.MyLog;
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
 * 直播大厅
 * 
 */
public final class MarketZhiboReq extends AbsJsonReq {

	/**
	 * 直播项目
	 */
	public List<Project> projectList;
	/**
	 * 置顶直播
	 */
	public List<Zhibo> zhiboTopList;
	/**
	 * 即将开始
	 */
	public List<Zhibo> soonZhiboList;
	/**
	 * 回放 集合
	 */
	public List<Zhibo> hfZhiboList;

	/**
	 * 获取直播大厅数据。
	 * 
	 * @param l
	 *            访问监听器
	 * @param netCode
	 *            请求标记
	 */
	public MarketZhiboReq(INetEventListener l, short netCode) {
		super(l, netCode);
		projectList = new ArrayList<Project>();
		zhiboTopList = new ArrayList<Zhibo>();
		soonZhiboList = new ArrayList<Zhibo>();
		hfZhiboList = new ArrayList<Zhibo>();
		url = ZbUrlSet.URL_MINE_ZHIBO;
	}

	@Override
	protected final Map<String, String> getParams() {
		// Builds a new map on every call; parse calls this again just to log in debug mode.
		HashMap<String, String> map = new HashMap<String, String>();
		String act = "liveHome";
		ZbUrlSet.setApideaArg(map, act);
		return map;
	}

	@Override
	protected final boolean parse(String data) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(getParams(), url, data);
		}
		JSONObject jsobj = new JSONObject(data);
		int state = jsobj.optInt("status");
		mappingKe(state);
		resultDesp = jsobj.optString("ret");
		// getJSONObject and getJSONArray throw if data or any of the four arrays is missing, so
		// the whole response fails before any list is filled.
		JSONObject datajs = jsobj.getJSONObject("data");
		JSONArray projectArr = datajs.getJSONArray("projectList");
		// 0, 置顶数组
		JSONArray topArr = datajs.getJSONArray("TopOneLive");
		// 1,即将开始数组
		JSONArray soonArr = datajs.getJSONArray("zbList");
		// 2,回放数组
		JSONArray hfArr = datajs.getJSONArray("hfList");

		// Loop bound is the longest of the four arrays. Example: lengths 1, 5, 3 and 2 give lenMax
		// 5, and indexes past an array's end are skipped for that array.
		int lenMax = topArr.length() > soonArr.length() ? topArr.length()
				: soonArr.length();
		lenMax = lenMax > hfArr.length() ? lenMax : hfArr.length();
		lenMax = lenMax > projectArr.length() ? lenMax : projectArr.length();
		for (int i = 0; i < lenMax; i++) {
			if (i < topArr.length()) {
				// 添加置顶
				JSONObject topOb = topArr.getJSONObject(i);
				// The Zhibo constructor swallows parse errors, so a malformed entry still adds a
				// partly filled object.
				Zhibo zb = new Zhibo(topOb);
				zhiboTopList.add(zb);
			}

			if (i < soonArr.length()) {
				// 即将开始直播
				JSONObject soonOb = soonArr.getJSONObject(i);
				Zhibo zb = new Zhibo(soonOb);
				soonZhiboList.add(zb);
				if (i == 0) {
					zb.isShowTips = true;
				}
			}

			if (i < hfArr.length()) {
				// 回放
				JSONObject hfOb = hfArr.getJSONObject(i);
				Zhibo zb = new Zhibo(hfOb);// 回放
				if (i == 0) {
					zb.isShowTips = true;
				}
				hfZhiboList.add(zb);
			}
			// Null project entries are skipped, so projectList can be shorter than projectList in
			// the JSON.
			if (i < projectArr.length() && !projectArr.isNull(i)) {
				// 项目列表
				JSONObject pob = projectArr.getJSONObject(i);
				Project p = new Project(pob);
				projectList.add(p);
			}
		}
		// Returns true whatever the status was; callers read the mapped result to tell success.
		return true;
	}
}
