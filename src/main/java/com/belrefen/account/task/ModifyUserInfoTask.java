/*
 * Posts a profile update built by ModifyInfoManager and keeps the server's status and message. The
 * constructor takes the caller's map as the request map, and the URL is set when getParams is
 * called. parse copies "status" into ret and "ret" into desc, or shows a no-network toast when the
 * reply is null.
 */
package com.belrefen.account.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;
import com.garbenor.gdwx3.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyUserInfoTask extends AbsOkHttpReq {
	private String desc;

	private int ret;
	private Context context;

	@Override
	protected Map<String, String> getParams() {
		// The URL is assigned here, not in the constructor, so getUrl-style reads before the
		// request is built see no value.
		url = URLSet.ACCOUNT_URL_MODIFY_USER_INFO;
		return map;
	}

	@Override
	protected void parse(JSONObject result) throws Exception {
		try {
			if (AppConfig.IS_DEBUGMODE && null != result) {
				MyLog.showLog(map, url, result.toString());
			}

			if (null != result) {
				// If "status" is present but "ret" is not, ret is updated and desc keeps its old
				// value, because the exception is caught below.
				ret = result.getInt("status");
				desc = result.getString("ret");
			} else {
				GdwxUtils.getToastManger(context).show(R.string.no_net_exception);
			}
		} catch (Exception e) {
			// All parse errors are swallowed here, so callers see the previous ret and desc values
			// rather than an exception.
			e.printStackTrace();
		}

	}

	public final int getRet() {
		return ret;
	}

	public final String getDesc() {
		return desc;
	}

	public ModifyUserInfoTask(INetEventListener listener, short taskId,
			HashMap<String, String> map, Context context) {
		super(listener, taskId, context);
		// Uses the caller's map object directly, so any puts the caller makes after this still
		// reach the request.
		this.map = map;
		this.context = context;
	}
}
