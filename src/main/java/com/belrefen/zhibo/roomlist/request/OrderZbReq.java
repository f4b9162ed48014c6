/*
 * Books a session by sending live_id, tracking fields and the act bespakLive. On status 100 it
 * marks success, increments the session's countBespeak and calls BackgroundManager.resetTime(10,
 * false). The passed Zhibo is the one changed, so views holding it see the new count. Its
 * roomState is not switched here.
 */
package com.belrefen.zhibo.roomlist.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsNetTask;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.garbenor.gdwx3.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 预约直播
 * 
 */
public final class OrderZbReq extends AbsNetTask {

	/**
	 * 待预约直播
	 */
	private Zhibo zb;

	public int ret;

	public String reqResult;

	private boolean isOrderSuccess;

	private Map<String, String> map;

	/**
	 * 预约直播
	 * 
	 * @param netListener
	 *            网络监听
	 * @param zb
	 *            待预约直播
	 * @param context
	 *            上下文
	 */
	public OrderZbReq(INetEventListener netListener, Zhibo zb, Context context) {
		super(netListener, (short) 29);
		this.zb = zb;
		map = new HashMap<String, String>();
		map.put("live_id", zb.id);
		// utm_source carries the app name from resources and utm_content the app version name.
		map.put("utm_source", context.getString(R.string.app_name));
		map.put("utm_medium", "android");
		map.put("utm_campaign", "");
		map.put("utm_term", "APP");
		map.put("utm_content", Utils.getVersionName(context));
		ZbUrlSet.setApideaArg(map, "bespeakLive");
	}

	@Override
	protected final Map<String, String> getParams() {
		url = ZbUrlSet.BASE_URL_GET_LIVE;
		return map;
	}

	public boolean isOrderSuccess() {
		return isOrderSuccess;
	}

	@Override
	protected final boolean parse(String result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, result);
		}
		if (result != null) {
			JSONObject jsob = new JSONObject(result);
			// getInt and getString throw when status or ret is missing; the exception leaves parse
			// and isOrderSuccess keeps its value.
			ret = jsob.getInt("status");
			reqResult = jsob.getString("ret");
			if (ret == 100) {
				isOrderSuccess = true;
				zb.countBespeak++;
				BackgroundManager.getInstance().resetTime(10, false);
				return true;
			} else {
				isOrderSuccess = false;
			}
		}
		// Reached for a null result or any status other than 100; countBespeak is then left
		// unchanged.
		return false;
	}
}
