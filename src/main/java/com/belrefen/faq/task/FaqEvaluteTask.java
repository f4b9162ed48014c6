/*
 * Submits a star rating and comment for one question and reads the server's status and ret message
 * back into the shared request result fields. The request map is built once in the constructor and
 * returned as is by getParams.
 */
package com.belrefen.faq.task;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class FaqEvaluteTask extends AbsJsonReq {
	private static final String ACT = "appraisal";
	private Map<String, String> map;
	private Context mContext;

	public FaqEvaluteTask(INetEventListener l, short netcode, Context context,
			int star, String content, String riddleId) {
		super(l, netcode);
		mContext = context;
		url = URLSet.URL_FAQ_EVALUTE;
		map = new ArrayMap<String, String>();
		// The riddleId argument is sent as ask_id, the id of the question being rated.
		map.put("ask_id", riddleId);
		map.put("content", content);
		map.put("star", star + "");
		// ACT names this action for the shared argument helper, which runs after the three fields
		// are in the map.
		URLSet.setApideaArg(map, ACT);
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected boolean parse(String json) throws Exception {
		// The log call is made on every parse, with no debug-mode check here.
		MyLog.showLog(map, url, json);
		if (json != null) {
			JSONObject jo = new JSONObject(json);
			resultCode = jo.optInt("status");
			// The raw status goes to mappingEva before ret is read, so resultDesp holds the
			// server's own text after this step.
			mappingEva(resultCode);
			resultDesp = jo.optString("ret");
		}
		// The final success result comes from the parent parse, which also runs when json is null.
		return super.parse(json);
	}

}
