/*
 * Requests one page of the user's sessions, optionally replays only, and parses data.listReturn
 * into list. The constructor fixes the act, page_num and is_playback (1 or 0); getParams sets the
 * url and returns that map. On a usable status, list is recreated, so each parse replaces earlier
 * results; otherwise list is left alone and the server's ret text goes into resultDesp.
 */
package com.belrefen.zhibo.roomlist.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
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
 * 获取我的直播
 * 
 */
public final class MineZhiboReq extends AbsJsonReq {

	public List<Zhibo> list;

	private Map<String, String> map;
	/**
	 * 当前网络状态，加载页数
	 */
	public int pageNum;

	/**
	 * 获取我的直播
	 * 
	 * @param netListener
	 *            网络监听
	 * @param context
	 *            上下文
	 * @param page
	 *            请求页数
	 * @param onlyreplay
	 *            是否是回放
	 * @param netCode
	 *            网络code
	 */
	public MineZhiboReq(INetEventListener netListener, Context context,
			int page, boolean onlyreplay, short netCode) {
		super(netListener, netCode);
		// Kept public so callers can tell which page a finished request loaded.
		pageNum = page;
		map = new HashMap<String, String>();
		String act = "getMyLiveList";
		ZbUrlSet.setApideaArg(map, act);
		map.put("page_num", String.valueOf(pageNum));
		map.put("is_playback", onlyreplay ? String.valueOf(1) : String
				.valueOf(0));
	}

	@Override
	protected final Map<String, String> getParams() {
		url = ZbUrlSet.URL_MINE_ZHIBO;
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showReqLog(url, map);
		}
		return map;
	}

	@Override
	protected final boolean parse(String result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			System.err.println("MineZhiboReq\n" + result);
		}
		if (result != null) {
			JSONObject jsob = new JSONObject(result);
			int state = jsob.optInt("status");
			mapping1(state);
			if (isAvailable()) {
				// list stays null until a usable response arrives; a missing or empty listReturn
				// gives an empty list, not null.
				list = new ArrayList<Zhibo>();
				JSONObject data = jsob.optJSONObject("data");
				if (data != null) {
					JSONArray listData = data.optJSONArray("listReturn");
					if (listData != null && listData.length() > 0) {
						for (int i = 0; i < listData.length(); i++) {
							JSONObject zbJson = listData.getJSONObject(i);
							// The Zhibo constructor swallows parse errors, so a bad entry still
							// adds a partly filled object.
							Zhibo zb = new Zhibo(zbJson);
							list.add(zb);
						}
					}
				}
			} else {
				resultDesp = jsob.optString("ret");
			}
		}
		// Returns true for every input, null included; success is known only from the mapped
		// status.
		return true;
	}
}
