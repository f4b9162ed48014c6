/*
 * Changes the logged-in user's password on an AsyncTask. doInBackground posts the old and new
 * passwords with the member id and the modifyPassword action. On status 100 it stores a strength
 * rating of the new password in shared preferences. On any other status it shows the server's
 * message. onPostExecute then dismisses the dialog and calls the listener with task id 1, but only
 * on success.
 */
package com.belrefen.account.task;

import android.content.Context;
import android.os.AsyncTask;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.network.WebUtil;
import com.belrefen.utils.GdwxUtils;
import com.garbenor.gdwx3.CustDialogActivity;

import belrefen.common.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ModifyPassTask extends AsyncTask<Void, Void, Void> {

	private String oldPass, newPass;

	/**
	 * Read from the current Customer when the task is built, not when it runs.
	 */
	private String membersId;

	/**
	 * Stays 0 if the reply is missing or cannot be parsed, which onPostExecute treats as failure.
	 */
	private int ret;

	private Context context;
	
	private INetEventListener listener;

	@Override
	protected Void doInBackground(Void... params) {
		Map<String, String> map = new HashMap<String, String>();
		URLSet.setApideaArg(map, "modifyPassword");
		map.put("old_password", oldPass);
		map.put("new_password", newPass);
		map.put("members_id", membersId);

		// In debug mode the parameters are printed in key=value& form, with a trailing '&'.
		if (AppConfig.IS_DEBUGMODE) {
			StringBuffer buffer = new StringBuffer();
			for (String key : map.keySet()) {
				buffer.append(key).append("=").append(map.get(key))
						.append("&");
			}
			System.err.println(URLSet.BASE_URL_COURSE_CENTER + "\n"
					+ buffer.toString());
		}

		String json = WebUtil.doPost(URLSet.BASE_URL_GET_MENBERS, map);
		if (json != null) {

			MyLog.i(json);
			try {
				JSONObject object = new JSONObject(json);
				ret = object.getInt("status");
				switch (ret) {
				case 100:
					// The strength is computed from the plaintext new password held by this task,
					// since the server reply does not carry it.
					String getPwdStrength = Customer.checkPassword(newPass);
					SharderManager.setSharedPreData(context,
							"pwdStrength", getPwdStrength);
					break;

				default:
					// The server's "ret" field is used as the message text. If it is absent,
					// getString throws, the catch swallows the exception and ret keeps the status
					// already read.
					GdwxUtils.getToastManger(context).show(object.getString("ret"));
					break;
				}

			} catch (Exception e) {
				// Parse errors are silent outside debug mode, and ret keeps whatever value was set
				// before the failure.
				if (AppConfig.IS_DEBUGMODE)
					e.printStackTrace();
			}

		} else {
			GdwxUtils.getToastManger(context).show(
					context.getString(R.string.net_not_use));
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The dialog is dismissed only when a listener is attached. Failures give no callback, so
		// the caller hears only about success.
		if (listener != null ) {
			CustDialogActivity.dimissDialog();
			switch (ret) {
			case 100:
				listener.onTaskBack((short) 1);
				break;
				
			default:
				break;
			}
		}
		// Dropping the listener makes the callback fire at most once and stops the task from
		// holding the caller after it finishes.
		listener = null;
	}

	public ModifyPassTask(String oldPass, String newPass, Context context,INetEventListener listener) {
		this.oldPass = oldPass;
		this.newPass = newPass;
		membersId = Customer.me().getStudentId();
		this.context = context;
		this.listener = listener;
	}
}
