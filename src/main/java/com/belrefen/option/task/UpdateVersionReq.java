/*
 * Asks the server for the newest app version and stores the answer on the BackgroundManager
 * singleton. getParams records the installed version code, builds the query from device id, SDK
 * level and channel, and sets the URL. parse, on status 100 with a non-null listReturn, copies
 * type, title, notes, download path and server version into the singleton. It then decides whether
 * an update dialog is needed.
 */
package com.belrefen.option.task;

import android.content.Context;
import android.os.Build;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.Global;
import com.belrefen.util.MyLog;
import com.belrefen.util.SystemUtils;
import com.belrefen.util.network.AbsNetTask;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateVersionReq extends AbsNetTask {
	private final String ACT="getVersion";
	private Context mContext;
	/**
	 * Installed version code, captured in getParams; parse compares the server version against it,
	 * so getParams has to run before parse.
	 */
	private int versionCode;
	
	public UpdateVersionReq(INetEventListener listener, short netcode, Context context) {
		super(listener, netcode);
		mContext = context;
	}

	@Override
	protected Map<String, String> getParams() {
		versionCode = SystemUtils.getVersionCode(mContext);
		String deviceVersion = Utils.getIMEI(mContext);
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneModel", "1");
		map.put("appVersion", versionCode + "");
		map.put("phoneVersion", Build.VERSION.SDK_INT + "");
		map.put("deviceVersion", deviceVersion);
		map.put("channel", Global.Channel);
		
		URLSet.setApideaArg(map, ACT);
		url=URLSet.URL_UPDATE_VERSION;
		return map;
	}

	@Override
	protected boolean parse(String result) throws Exception {
		if(AppConfig.IS_DEBUGMODE){
			// Calling getParams here rebuilds the map and re-reads the version code and device id,
			// just to log them.
			MyLog.showLog(getParams(), url, result);
		}
		JSONObject obj = new JSONObject(result);
		int code = obj.optInt("status");
		if (code == 100){
			JSONObject data = obj.optJSONObject("data");
			// A JSON null listReturn means no version record; the singleton then keeps whatever
			// values it already had.
			if (!data.isNull("listReturn")) {
				JSONObject ret = data.optJSONObject("listReturn");
				BackgroundManager.getInstance().updateType=ret.optInt("vtype");
				BackgroundManager.getInstance().versionTitle=ret.optString("vtitle");
				BackgroundManager.getInstance().versionInfo=ret.optString("vinfo");
				// The millisecond timestamp after "?" makes every download URL distinct, e.g. a
				// path ending ".apk" becomes ".apk?12345".
				BackgroundManager.getInstance().downloadPath=ret.optString("vpath").trim() + "?" + System.currentTimeMillis();
				BackgroundManager.getInstance().appVersionCode=ret.optInt("appVersion");
				if(BackgroundManager.getInstance().updateType>0){// 有新版本
					// Only touched when vtype is positive: a server version of 120 against an
					// installed 118 gives true, and 118 against 118 gives false. When vtype is 0
					// or less, the flag keeps its previous value.
					BackgroundManager.getInstance().isNeedDialog= (BackgroundManager.getInstance().appVersionCode>versionCode);
				}
			}
		}
		return super.parse(result);
	}
}
