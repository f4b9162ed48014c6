/*
 * Asks a caller-given URL to create a conversation and keeps the conversation id and record id it
 * returns. The constructor sets only the URL and whether to use GET. setParams must run before
 * sending, to copy the caller's parameters and add the conversation arguments for the create
 * action. parse fills the two ids only when status is 0.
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

/**
 * @function 智能问答参数传递
 */
public class GetIntelligenceParamReq extends AbsOkHttpReq{

	private Context mContext;

	public GetIntelligenceParamReq(INetEventListener listener, short evtCode,
								 Context context, String requestUrl, boolean isGet) {
		super(listener, evtCode, context);
		this.ctx = context;
		this.isGet = isGet;
		this.url = requestUrl;
		mContext = context;
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	private String conversation_id;
	private String conversation_record_id;

	@Override
	protected void parse(JSONObject result) throws Exception {

		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, result.toString());
		}
		// status is read with getInt, so a response without it throws. Any non-zero status leaves
		// both ids null.
		if (result != null && result.getInt("status") == 0) {

			JSONObject json = result.optJSONObject("data");
			 this.conversation_id = json.optString("conversation_id");
			 this.conversation_record_id = json.optString("conversation_record_id");
		}

	}

	public String getConversation_id() {
		return conversation_id;
	}

	public String getConversation_record_id() {
		return conversation_record_id;
	}

	/**
	 * A null map returns at once, without adding the conversation arguments. Copied entries
	 * overwrite existing keys, and setConvArg runs after the copy.
	 */
	public void setParams(Map<String, String> map) {
		if (map == null) {
			return;
		}
		for (String key : map.keySet()) {
			this.map.put(key, map.get(key));
		}

		URLSet.setConvArg(this.map, "create", mContext);

	}

}
