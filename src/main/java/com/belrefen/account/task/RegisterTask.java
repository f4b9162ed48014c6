/*
 * Registers an account by posting a phone number, password, verification code and session id off
 * the main thread, then reports the outcome to a listener on the main thread. doInBackground
 * builds the form, posts it and reads the JSON status into ret. On status 100 it builds a Customer
 * from data.userInfo, copies it into the shared Customer.me() and saves it. onPostExecute then
 * reads ret, the only state the two phases share, to pick the code sent to the listener.
 */
package com.belrefen.account.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.inputmethod.InputMethodManager;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.Global;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.network.WebUtil;
import com.belrefen.utils.GdwxUtils;
import com.garbenor.gdwx3.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class RegisterTask extends AsyncTask<Void, Void, Void> {

	private Context context;
	/* 接口 */
	private INetEventListener listener;

	/* 状态 */
	private int ret;

	private String phone;

	private String userPwd;

	private String authCode;

	private String sessionId;

	/**
	 * Only stores the arguments; nothing is sent until the task is executed.
	 */
	public RegisterTask(String name, String upw, String code, String sid,Context c,
			INetEventListener l) {

		phone = name;

		userPwd = upw;

		authCode = code;

		 sessionId = sid;

		context = c;

		listener = l;
	}

	/**
	 * The outcome is kept in ret for onPostExecute; ret stays 0 when no response arrives or the
	 * body cannot be parsed, so the listener then gets 7.
	 */
	@Override
	protected final Void doInBackground(Void... params) {

		Map<String, String> map = new HashMap<String, String>();

		map.put("phone", phone);
		map.put("password", userPwd);
		map.put("code", authCode);
		// The "source" value is fixed at "2" for every registration.
		map.put("source", "2");
		map.put("app_session_id", sessionId);

		// The action name "register" is applied only after all user fields are in the map.
		URLSet.setApideaArg(map, "register");

		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showReqLog(URLSet.BASE_URL_GET_MENBERS, map);
		}

		String result = WebUtil.doPost(URLSet.BASE_URL_GET_MENBERS, map);

		// A null response ends the task early with ret still 0, which onPostExecute turns into
		// code 7.
		if (result == null) {
			GdwxUtils.getToastManger(context).show(belrefen.common.R.string.net_not_use);
			return null;
		}

		if (AppConfig.IS_DEBUGMODE) {
			System.err.println("RegisterTask\n" + result);
		}

		try {
			JSONObject jn = new JSONObject(result);
			// optInt yields 0 for a missing or non-numeric status, which falls to the default
			// branch.
			ret = jn.optInt("status");
			switch (ret) {
			case 100:

				// If data or userInfo is missing this throws into the catch below, but ret is
				// already 100, so the listener still gets 8.
				JSONObject js = jn.getJSONObject("data").getJSONObject(
						"userInfo");
				Customer us = new Customer(js);

				// The soft input is hidden only when the context is an Activity with a focused
				// view.
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				if (context instanceof Activity
						&& ((Activity) context).getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(((Activity) context)
							.getCurrentFocus().getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				if (us != null) {
					if (AppConfig.IS_DEBUGMODE) {
						MyLog.i(us.toString());
					}
					// The shared current customer is updated before the login data is saved.
					Customer.me().copy(us);
					SharderManager.saveLoginData(context, us);
					GdwxUtils.getToastManger(context).show(R.string.login_success);
				}
				// This flag is set on every status-100 path, including when the user block above
				// is skipped.
				Global.checkAccount = true;
				break;

			default:
				GdwxUtils.otherRet(result, context);
				break;
			}
		} catch (Exception je) {
			if (AppConfig.IS_DEBUGMODE) {
				je.printStackTrace();
			}
		}

		return null;
	}

	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (listener != null) {
			// For example, ret 100 sends 8, while ret 0 or any other status sends 7.
			switch (ret) {
			case 100:

				listener.onTaskBack((short) 8);

				break;

			default:
				listener.onTaskBack((short) 7);
				break;
			}
		}
		// Dropping the listener means this task holds no reference to the caller after it reports.
		listener = null;
	}
}
