/*
 * Changes the logged-in user's phone number on an AsyncTask. doInBackground posts the new phone,
 * member id, code, password, is_password flag and session id with the modifyPhone action. It
 * records the reply's status and raw JSON, or status 7 when no reply arrived. onPostExecute always
 * calls the listener with task id 10, and the listener reads getRet and getResult to tell success
 * from failure.
 */
package com.belrefen.account.task;

import android.content.Context;
import android.os.AsyncTask;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.network.WebUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <pre>
 *      修改手机号
 * </pre>
 */
public class ModifyPhoneTask extends AsyncTask<Void, Void, Void> {

	private String userPhone, authCode,pass,isPassWord;

	/**
	 * 0 until set; 7 means no response, otherwise it is the server's status.
	 */
	private int ret;

	private String sessionCode;

	/**
	 * The raw JSON text of the reply, or null when there was no reply or no readable status.
	 */
	private String result;

	private Context context;
	
	private INetEventListener listener;

	@Override
	protected final Void doInBackground(Void... params) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("new_phone", userPhone);
		// The member id is read when the task runs, unlike the other fields, which are captured in
		// the constructor.
		map.put("members_id", Customer.me().getStudentId());
		map.put("code", authCode);
		map.put("password", pass);
		map.put("is_password", isPassWord);
		map.put("app_session_id", sessionCode);
		URLSet.setApideaArg(map, "modifyPhone");

		if (AppConfig.IS_DEBUGMODE) {
			StringBuffer buffer = new StringBuffer();
			for (String key : map.keySet()) {
				buffer.append(key).append("=").append(map.get(key))
						.append("&");
			}
			System.err.println(URLSet.BASE_URL_GET_MENBERS + "\n" + buffer.toString());
		}

		String json = WebUtil.doPost(URLSet.BASE_URL_GET_MENBERS, map);
		if (json != null) {

			MyLog.i(json);
			try {

				JSONObject root = new JSONObject(json);
				int status = root.getInt("status");

				// Status is stored before the raw text. If "status" is missing or the JSON is
				// malformed, getInt or the constructor throws first, so neither is set.
				setRet(status);

				setResult(json);

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else // 网络连接错误
		{
			// The "no response" sentinel that lets the listener tell a network error from a server
			// status.
			setRet(7);
		}

		return null;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public int getRet() {
		return ret;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public ModifyPhoneTask(String userPhone, String authCode, String sessionCode, String passWord,String isPassWord,
			Context context,INetEventListener listener) {
		this.userPhone = userPhone;
		this.authCode = authCode;
		this.sessionCode = sessionCode;
		this.pass = passWord;
		this.isPassWord = isPassWord;
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (listener != null) {
			// Fires whatever the outcome, so the listener must check getRet rather than assume
			// success.
			listener.onTaskBack((short) 10);
		}
		listener = null;
	}

}
