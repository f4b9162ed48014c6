/*
 * Sends a setReading request for one message id to the notice endpoint and records only whether
 * the server accepted it.
 */
package com.belrefen.option.task;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SyncMsgReadStatusReq extends AbsJsonReq{
	
	private Map<String, String> map = new HashMap<String, String>();
	
	public SyncMsgReadStatusReq(INetEventListener listener, String msg_id) {
		super(listener, (short) 19);
		String act = "setReading";
		URLSet.setApideaArg(map, act);
		map.put("mes_id", msg_id);
	}
	
	@Override
	protected Map<String, String> getParams() {
		url = URLSet.URL_OPTION_NOTICE;
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showReqLog(url, map);
		}
		return map;
	}
	
	@Override
	protected boolean parse(String result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			System.err.println("SyncMsgReadStatusReq"+"\n" + result);
		}
		if (result != null) {
			JSONObject json = new JSONObject(result);
			mapping1(json.optInt("status"));
			if (!isAvailable()) {
				resultDesp = json.optString("ret");
			}
			// Any non-null response counts as handled and returns true; a rejected status is
			// reported only through resultDesp.
			return true;
		}
		return false;
	}

}
