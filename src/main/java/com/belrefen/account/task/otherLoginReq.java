/*
 * Logs in through a third-party open id and platform name against the members endpoint, always
 * using what id 12 and the action otherLogin. parse keeps the raw response and the status string.
 * On status "100" it builds a Customer from data.userInfo and takes the member id from it. Callers
 * read the outcome through the getters. Unlike registration, the user is not copied into shared
 * state or saved here.
 */
package com.belrefen.account.task;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsNetTask;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;

import belrefen.common.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class otherLoginReq extends AbsNetTask {
	private Map<String, String> map = new HashMap<String, String>();
	/** 当前用户 */
	private Customer user;
	/** 返回状态码 */
	private String ret;

	private String result;

	private String openid;

	private Context context;

	public otherLoginReq(Context c, INetEventListener listener, String openId,
			String platform) {
		super(listener, (short) 12);

		map.put("open_id", openId);
		map.put("platfrom", platform);
		URLSet.setApideaArg(map, "otherLogin");
		context = c;
	}

	@Override
	protected Map<String, String> getParams() {
		// The URL is assigned when the parameters are requested, not in the constructor.
		url = URLSet.BASE_URL_GET_MENBERS;

		return map;
	}

	@Override
	protected boolean parse(String result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, result);
		}
		// The raw text is kept even when it later fails to parse.
		this.result = result;

		if (result != null) {
			try {
				JSONObject js = new JSONObject(result);
				// getString throws when status is missing, leaving ret null for getRet.
				ret = js.getString("status");

				// The status is compared as a string, so a numeric 100 in the JSON still matches
				// after getString.
				if (ret.equals("100")) {
					JSONObject js1 = js.getJSONObject("data").getJSONObject(
							"userInfo");
					// openid comes from the response's membersId, not from the open id passed to
					// the constructor.
					openid = js1.getString("membersId");
					user = new Customer(js1);
					// permission is set only when the key is present; otherwise the Customer keeps
					// whatever its constructor set.
					if (js1.has("permission")) {
						user.setPermission(js1.getInt("permission"));
					}
				}
			} catch (Exception e) {
				// Parse errors are logged only in debug mode; user and openid then stay null.
				if (AppConfig.IS_DEBUGMODE) {
					MyLog.e(e.toString());
				}
			}
		} else {
			GdwxUtils.getToastManger(context).show(R.string.net_not_use);
			return true;
		}
		// parse returns true on every path, so success must be judged from getRet and getUser.
		return true;
	}

	public final Customer getUser() {
		return user;
	}

	public final String getRet() {
		return ret;
	}

	public final String getResult() {
		return result;
	}

	/**
	 * Returns null unless a status "100" response with a membersId was parsed.
	 */
	public String getOpenid() {

		return openid;
	}
}
