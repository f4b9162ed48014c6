/*
 * Trades a conversation id and record id, such as those GetIntelligenceParamReq returns, for a
 * link. The request goes out under the EpGbotUrl action through URLSet.setApideaArg. parse stores
 * data.link, which getUrl returns.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class GetIntelligenceUrlreq extends AbsOkHttpReq {

	/**
	 * Starts empty, so getUrl returns an empty string before parse. After parse it is also empty
	 * when the response has no link, because optString returns an empty string for a missing key.
	 */
	private String jumpUrl = "";

	public GetIntelligenceUrlreq(INetEventListener listener, short evtCode,
			Context context, String conversation_id, String conversation_record_id) {
		super(listener, evtCode, context);
		this.url = URLSet.URL_BASE_EP;
		map.put("conversation_id", conversation_id);
		map.put("conversation_record_id", conversation_record_id);
		URLSet.setApideaArg(map, "EpGbotUrl");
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

		JSONObject json = result.optJSONObject("data");
		// Expects a data object in the response.
		this.jumpUrl = json.optString("link");
	}

	public String getUrl() {
		return jumpUrl;
	}
}
