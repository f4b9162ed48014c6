package com.belrefen.account.task;

import android.os.AsyncTask;

import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.network.WebUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <pre>
 *      获取短信验证码
 * </pre>
 * On ret 100 the result is the SMS session to send back with the code; on any other ret it is the
 * message to show.
 */
public class AuthCodeTask extends AsyncTask<Void, Void, Void> {

	private String phone, tag;

	/**
	 * Set to 7 when there is no response or the response cannot be read.
	 */
	private int ret;

	private String result;

	private INetEventListener listener;

	public AuthCodeTask(String phone, String tag, INetEventListener listener) {
		this.phone = phone;
		this.tag = tag;
		this.listener = listener;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("tag", tag);
		URLSet.setApideaArg(map, "sendMessage");

		String json = WebUtil.doPost(URLSet.BASE_URL_GET_MENBERS, map);
		if (json != null) {
			MyLog.i(json);
			try {
				JSONObject root = new JSONObject(json);
				ret = root.getInt("status");
				result = ret == 100 ? root.optString("data") : root.optString("info");
			} catch (Exception e) {
				e.printStackTrace();
				ret = 7;
			}
		} else {
			ret = 7;
		}
		return null;
	}

	public int getRet() {
		return ret;
	}

	public String getResult() {
		return result;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onTaskBack((short) 9);
		}
		listener = null;
	}
}
