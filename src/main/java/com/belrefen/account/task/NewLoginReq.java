/*
 * Logs a user in with OkHttp and parses the reply into a Customer or a list of devices. The
 * constructor adds the session id, an empty PHPSESSIONID and a fixed appid to the caller's map,
 * marks the request as a login with JWT authorization and adds the login action. parse keeps the
 * raw reply and its status. Status 100 builds the user and resets three BackgroundManager timers.
 * Status 109 fills the device list. Callers read getStatuss, getUser, getResult and
 * getDeviceInfosList after the callback.
 */
package com.belrefen.account.task;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.account.model.DeviceInfos;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;
import com.altetra.widget.LogUtil;

import belrefen.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 *        登录类 
 * </pre>
 */
public class NewLoginReq extends AbsOkHttpReq {

	private Context context;

	/**
	 * This class's own reference to the caller's map, which getParams returns and debug logging
	 * prints.
	 */
	private Map<String, String> map;

	public NewLoginReq(Context context, INetEventListener listener,
			short taskId, Map<String, String> map, String gdssid,String generateJwt) {
		super(listener, taskId, context);
		this.context = context;
		url = URLSet.BASE_URL_LOGIN;
		this.needAutho = true;
		this.generateJwt = generateJwt;
		// Marks this request as part of the login flow for the base request class.
		this.isFirstLogin = true; //设置用于判断是否是登录流程
		// These puts change the map the caller passed in, not a copy.
		map.put("GDSSID", gdssid);
		map.put("PHPSESSIONID", "");
		map.put("appid","130111");
		this.map = map;
		URLSet.setApideaArg(map, "login");

		//设备的设备信息list
		deviceInfosList = new ArrayList<DeviceInfos>();
	}

	@Override
	protected Map<String, String> getParams() {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showReqLog(url, map);
		}
		return map;
	}

	private Customer user;

	private String result;

	/**
	 * 0 when the reply has no "status", since optInt defaults to 0, or when there was no reply.
	 */
	private int statuss;
	private List<DeviceInfos> deviceInfosList;

	public int getStatuss() {
		return statuss;
	}

	@Override
	protected void parse(JSONObject root) throws Exception {

		if (AppConfig.IS_DEBUGMODE && root != null) {
			MyLog.showLog(map, url, root.toString());
		}

		if (root != null) {

			result = root.toString();
			LogUtil.json(result);
			try {
				// Any status other than 100 or 109 leaves user null and the device list empty, so
				// only getStatuss and getResult carry information.
				statuss = root.optInt("status");

				switch (statuss) {
					case 100:

						JSONObject infoJSon = root.getJSONObject("data")
								.getJSONObject("userInfo");
						user = new Customer(infoJSon);

						// Permission is optional in the reply. When it is absent, the Customer
						// keeps whatever its JSON constructor set.
						if (infoJSon.has("permission")) {
							user.setPermission(infoJSon.getInt("permission"));
						}
						// All three timer slots are reset on login, where a profile save resets
						// only slot 2.
						BackgroundManager.getInstance().resetTime(0, false);
						BackgroundManager.getInstance().resetTime(1, false);
						BackgroundManager.getInstance().resetTime(2, false);
						break;
					// 返回设备信息列表
					case 109:
						// Each element must be a JSON object, or the cast throws. The catch then
						// keeps the devices already added, and the list stays partial.
						JSONArray data = root.optJSONArray("data");
						for (int i  = 0; i < data.length(); i++) {
							JSONObject jsonObject = (JSONObject) data.get(i);
							DeviceInfos deviceInfos = new DeviceInfos();
							deviceInfos.parseJson(jsonObject);
							deviceInfosList.add(deviceInfos);
						}


						break;
				}
			} catch (Exception e) {
				if (AppConfig.IS_DEBUGMODE)
					e.printStackTrace();
			}


		} else // 网络连接错误
		{

			// A null reply is shown as a network error, and status and user keep their defaults.
			GdwxUtils.getToastManger(context).show(R.string.net_not_use);

		}
	}

	public final Customer getUser() {
		return user;
	}

	public final String getResult() {
		return result;
	}

	public List<DeviceInfos> getDeviceInfosList() {
		return deviceInfosList;
	}
}
