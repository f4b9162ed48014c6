/*
 * Registers this device with the member account endpoint. The constructor fixes the URL and device
 * code. getParams builds a new form map with device type "1", the code, Build.MODEL and the push
 * tokens held statically on GdwxApplication. parse reads the integer "ret" before handing the text
 * to the base parse. The map field is only filled in getParams, so the debug log in parse shows
 * the sent parameters only after a request has been built.
 */
package com.belrefen.option.task;

import android.os.Build;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsNetTask;
import com.belrefen.util.network.INetEventListener;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UmengDeviceTokenReq extends AbsNetTask {

	private String deviceCode;
	
	/**
	 * Kept as a field only so parse can log the parameters that were sent.
	 */
	private Map<String, String> map;
	
	private int ret;
	
	public int getRet() {
		return ret;
	}

	public UmengDeviceTokenReq(INetEventListener listener, short netcode,
			String deviceCode) {
		super(listener, netcode);
		url = URLSet.ACCOUNT_URL_MEMBER;
		this.deviceCode = deviceCode;
	}

	@Override
	protected Map<String, String> getParams() {
		map = new HashMap<String, String>();
		URLSet.setApideaArg(map, "appsDevice");
		map.put("device_type", "1");
		map.put("device_code", deviceCode);
		// Appending "" yields the text "null" instead of a null value when the model string is
		// absent.
		map.put("device_info", Build.MODEL + "");
		map.put("device_tokens", GdwxApplication.device_tokens);
		return map;
	}
	
	@Override
	protected boolean parse(String result) throws Exception {
		if(AppConfig.IS_DEBUGMODE){
			MyLog.showLog(this.map, url, result);
		}
		JSONObject object = new JSONObject(result);
		// getInt throws when "ret" is missing or not numeric, so such a response ends parse with
		// an exception before the base parse runs.
		this.ret = object.getInt("ret");
		return super.parse(result);
	}

}
