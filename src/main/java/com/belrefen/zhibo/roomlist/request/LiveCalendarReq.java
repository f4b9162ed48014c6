/*
 * Requests the live sessions between two times and turns each entry of data.listReturn into a
 * CalendarZhibo appended to zbList. The constructor puts start_time and end_time into the
 * inherited map and has URLSet.setApideaArg add the act "newGetListLive"; getParams returns that
 * same map. parse passes a null list to Zhibo.parse, so series entries are never expanded, and
 * firstZb and lastZb stay false.
 */
package com.belrefen.zhibo.roomlist.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.zhibo.roomlist.model.CalendarZhibo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播日历，根据日期获取直播集合。
 * 
 * @see CalendarZhibo
 * 
 */
public final class LiveCalendarReq extends AbsOkHttpReq {

	/**
	 * 直播对象集合
	 */
	public List<CalendarZhibo> zbList = new ArrayList<CalendarZhibo>();

	/**
	 * 获取直播集合，start time和end time必传
	 * 
	 * @param l
	 *            监听
	 * @param netCode
	 *            内部参数code
	 * @param ctx
	 * @param start_time
	 *            开始日期
	 * @param end_time
	 *            结束日期
	 */
	public LiveCalendarReq(INetEventListener l, short netCode, Context ctx,
			long start_time, long end_time) {
		super(l, netCode, ctx);
		url = URLSet.URL_GET_CALENDAR_ZHIBO;
		String act = "newGetListLive";
		map.put("start_time", start_time + "");
		map.put("end_time", end_time + "");
		URLSet.setApideaArg(map, act);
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
		// Both data and listReturn must be present; if either is missing, a NullPointerException
		// leaves parse, and zbList keeps the entries already added.
		JSONObject data = result.optJSONObject("data");
		JSONArray zhiboArray = data.optJSONArray("listReturn");

		for (int i = 0; i < zhiboArray.length(); i++) {
			JSONObject obj = zhiboArray.optJSONObject(i);
			CalendarZhibo zb = new CalendarZhibo();
			zb.parse(obj, null);
			zbList.add(zb);
		}
	}
}
