/*
 * Sends a pdid to the URL_RE_DO endpoint and records whether the server accepted it. Callers read
 * the outcome from the public isOK and pdid fields after the task completes.
 */
package com.belrefen.tiku.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsNetTask;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;
import com.garbenor.gdwx3.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class CleanAnswerTask extends AbsNetTask {

	private Map<String, String> map;
	public String pdid;
	public boolean isOK;
	private Context context;
	
	public CleanAnswerTask(INetEventListener listener,String pdId,Context context) {
		super(listener, (short) 35);
		this.context=context;
		map = new HashMap<String, String>();
		map.put("pdid", pdId);
		GdwxUtils.setDefArg(map, context, null);
		isOK = false;
	}

	@Override
	protected final Map<String, String> getParams() {
		url = URLSet.URL_RE_DO;
		return map;
	}

	@Override
	protected final boolean parse(final String result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(
					getParams(), 
					url, result);
		}
		// Reset first so that an earlier success never survives a later failed, malformed or empty
		// response.
		isOK = false;
		if(result!=null)
		{
			if (AppConfig.IS_DEBUGMODE) {
				System.err.println(result);
			}
			try {
				JSONObject o = new JSONObject(result);
				// Success means the ret field equals the string "100". Only then does the pdid
				// from the response replace the public field.
				if(o.getString("ret").equals("100"))
				{
					isOK = true;
					pdid = o.getString("pdid");
				}
			} catch (Exception e) {
				if (AppConfig.IS_DEBUGMODE) {
					e.printStackTrace();
				}
			}
		}
		else
		{
			GdwxUtils.getToastManger(context).show(R.string.no_net_exception);
		}
		return true;
	}
}
