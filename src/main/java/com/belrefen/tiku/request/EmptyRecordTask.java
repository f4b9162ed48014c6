/*
 * Sends a single "emptyOnebyOneData" request for one record id (icid) and keeps the reply's status
 * and "ret" message in public fields for the caller to read.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.util.framework.AbsNetTask;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class EmptyRecordTask extends AbsNetTask {

	public EmptyRecordTask(INetEventListener listener, short ecode, int id) {
		super(listener, ecode);
		icid = id;
		url = UrlSet.URL_TIKU;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> param=new ArrayMap<String, String>();
        param.put("icid", icid+"");
        UrlSet.setDefParam(param, ACTION);
        return param;
	}

	@Override
	protected void parse(String result) throws Exception {
		if(AppConfig.IS_DEBUGMODE){
			MyLog.showLog(getParams(), url, result);
		}
		JSONObject json=new JSONObject(result);
		
		netStatus = json.optInt("status");
        msg = json.optString("ret");
	}
	
	/**
	 * Holds the reply's "status" as sent, or 0 when the key is absent.
	 */
	public int netStatus;
	public String msg;
	private int icid;
	private static final String ACTION="emptyOnebyOneData";

}
