/*
 * Builds an authenticated request that records a live room's state. The room id fills the URL
 * template, and the caller's state code is reduced to a statistics_type query value. The response
 * is ignored because parse does nothing.
 */
package com.torvoBex.request;

import android.content.Context;

import com.belrefen.constant.URLSet;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 保存直播间状态接口
 * 
 */
public class TorvoBexSaveLiveStateReq extends AbsOkHttpReq {

	/**
	 * @param listener
	 * @param requestFlag
	 * @param mContext
	 * @param roomId
	 * @param state
	 *            直播间状态 (1/2/3 -> statistics_type 1, 4/5 -> statistics_type 2)
	 * @param access_token
	 */
	public TorvoBexSaveLiveStateReq(INetEventListener listener, short requestFlag,
			Context mContext, String roomId, int state, String access_token) {
		super(listener, requestFlag, mContext);
		isNeedAccessToken = true;
		// The token comes from the caller, not from stored preferences.
		this.access_token = access_token;
		int statistics_type = checkLiveStatus(state);
		url = String.format(URLSet.URL_EP_NEW_SAVE_LIVE_TIME, roomId)
				+ "?statistics_type=" + statistics_type;
	}

	/**
	 * Any state outside 1–5 keeps the default of 1; for example, state 4 gives 2, and state 0 or 9
	 * gives 1.
	 */
	private int checkLiveStatus(int state) {
		int statistics_type = 1;
		switch (state) {
		case 1:
		case 2:
		case 3:
			statistics_type = 1;
			break;
		case 4:
		case 5:
			statistics_type = 2;
			break;
		}
		return statistics_type;
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject result) throws Exception {

	}
}
