/*
 * Posts a delDevice action with the given device id to the members endpoint; the response is only
 * logged in debug mode and no result is kept.
 */
package com.belrefen.account.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class DevicesInfoReq extends AbsOkHttpReq{

	public DevicesInfoReq(INetEventListener listener, short what,Context context,long device_id) {
		super(listener, what, context);
		this.url = URLSet.BASE_URL_GET_MENBERS;
		// The long id is sent as its decimal text, so 42 goes out as "42" under the key deviceId.
		map.put("deviceId", String.valueOf(device_id));
		URLSet.setApideaArg(map, "delDevice");
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject jsonObject) throws Exception {
		if(AppConfig.IS_DEBUGMODE){
			MyLog.showLog(map, url, jsonObject.toString());
		}
	}

}
