/*
 * Fetches one page of the live list and turns each returned entry into a Zhibo. The constructor
 * fills the parameter map and names the list action in it. getParams then sets the shared endpoint
 * as url and hands the map to the base class. parse fills the public zhiboList, which callers read
 * once the request has finished.
 */
package com.belrefen.zhibo.roomlist.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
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
 * 直播列表请求类
 * 
 */
public final class ZhiboListReq extends AbsJsonReq {

    private Map<String, String> map;
    public List<Zhibo> zhiboList;

    /**
     * 直播列表
     * 
     * @param is_playback 是否是回放  0是直播,1是回放
     */
    public ZhiboListReq(String projectId, int pageNum,String is_playback,Context ctx,INetEventListener lis) {
        super(lis, (short) 1);

        map = new HashMap<String, String>();
        map.put("project_id", projectId);
        map.put("page_num", String.valueOf(pageNum));
        map.put("is_playback", is_playback);
        // setApideaArg receives the map together with the LIVE_LIST_V4 action name, so this
        // request is told apart from others on the same endpoint.
        URLSet.setApideaArg(map, ZbUrlSet.LIVE_LIST_V4);
		zhiboList = new ArrayList<Zhibo>();
    }


	@Override
	protected final Map<String, String> getParams() {
		// url is assigned here rather than in the constructor, so it exists only once the base
		// class asks for parameters; the debug log in parse reads it.
		url = ZbUrlSet.URL_MINE_ZHIBO;
		return map;
	}


	@Override
	protected final boolean parse(String result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) MyLog.showLog(map, url, result);
		// A null result counts as handled and leaves zhiboList empty.
		if (null == result) {
			return true;
		}
		JSONObject jsob = new JSONObject(result);
		// A missing status reads as 0 before mapping1 turns it into the state checked by
		// isAvailable.
		this.mapping1(jsob.optInt("status"));
		if (this.isAvailable()) {
			// getJSONObject and getJSONArray throw if data or listReturn is absent, and that
			// exception leaves parse through its throws clause.
			JSONArray listData = jsob.getJSONObject("data").getJSONArray("listReturn");
			if (listData.length() > 0) {
				for (int i = 0; i < listData.length(); i++) {
					JSONObject zbJson = listData.getJSONObject(i);
					Zhibo zb = new Zhibo(zbJson);
					zhiboList.add(zb);
				}
			}
		} else {
			// On failure the server's ret text becomes resultDesp, or an empty string when there
			// is none.
			resultDesp = jsob.optString("ret");
		}
		return true;
	}
}
