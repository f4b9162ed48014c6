/*
 * Sets a new password for the account whose phone number is stored in shared preferences. submit
 * checks the two fields. getApiSession then requests a session with that phone and the new
 * password, and only on ret 100 does forgetPwd send the session id, phone, new password, an empty
 * code and membersId. Both requests run in AsyncTasks and report failures as toasts: the server's
 * desc for other ret values, and a network message for a null response.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ixberix.webservice.GdwxWebservice;
import com.umeng.message.PushAgent;
import com.belrefen.db.shared.SharderManager;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.ClearEdit;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.util.ToastManager;

import org.json.JSONObject;

public class FillPassActivity extends Activity {

	private EditText etNewPwd;
	private EditText etConfirmPwd;

	private ToastManager mToast;

	private String pass;
	/**
	 * uid, mobile and membersId are loaded in getdata; sessionId is set only from a successful
	 * getApiSession response.
	 */
	private String uid, sessionId, mobile, membersId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fill_pass);
		init();
		getdata();
		PushAgent.getInstance(this).onAppStart();
	}

	private void getdata() {
		uid = SharderManager.getSharedPreData(this, SharderManager.UID, "");
		mobile = SharderManager.getSharedPreData(this, SharderManager.USER_PHONE, "");
		// These use getSharedPreData with empty-string defaults, so a missing phone is sent as an
		// empty string.
		membersId = SharderManager.getSharedPreData(this, SharderManager.MEMBERSID, "");
	}

	private void init() {
		// l is a field initialised when the activity is constructed, so it already exists when
		// init runs from onCreate.
		findViewById(R.id.ll_fill_pass).setOnTouchListener(l);

		GdwxUtils.addTextInTitle(R.string.fill_pass, this,
				(RelativeLayout) findViewById(R.id.viewTitle));
		GdwxUtils.addTitleBackBtn(this,(RelativeLayout) findViewById(R.id.viewTitle));
	
		mToast = new ToastManager(this);

		etNewPwd = (EditText) findViewById(R.id.et_newPwd);
		etConfirmPwd = (EditText) findViewById(R.id.et_confirmPwd);
		
		ClearEdit.setEditClear(this,
				(RelativeLayout) findViewById(R.id.rl_newPwd), etNewPwd);
		ClearEdit.setEditClear(this, (RelativeLayout) findViewById(R.id.rl_ConfirmPwd),
				etConfirmPwd);
	}
	
	/**
	 * 输入法隐藏的监听事件
	 */
	View.OnTouchListener l = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			GdwxUtils.hideSoftInput(FillPassActivity.this);

			// Returning false leaves the event unconsumed, so the layout's normal touch handling
			// still runs.
			return false;
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
	}

	public void submit(View view) {
		// Both fields are trimmed, so spaces at either end are neither counted nor sent.
		pass = etNewPwd.getText().toString().trim();
		String pwd = etConfirmPwd.getText().toString().trim();

		// Length must be 6 to 20 inclusive: "abc12" (5 characters) is rejected and "abc123" (6)
		// passes.
		if (pass.length() < 6 || pass.length() > 20) {

			mToast.show(R.string.pwd_length);

		} else if (!pass.equals(pwd)) {

			// Matching is checked only after the length passes, so a short pair shows just the
			// length message.
			mToast.show(R.string.pwd_Inconsistent);
		} else {
			getApiSession(uid);
		}
	}
	private void getApiSession(final String uid) {
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
				// mobile and pass are fields read on the background thread; submit sets pass just
				// before this task starts.
				return GdwxWebservice.getApiSession(mobile, pass);
			}

			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String ret = jsonObject.getString("ret");
						// ret is parsed as an int. A non-numeric value throws
						// NumberFormatException, which the catch below handles by printing the
						// trace, with no toast.
						switch (Integer.parseInt(ret)) {
						case 100:
							sessionId = jsonObject.getString("sessid");
							// This caller always passes an empty string as the code.
							forgetPwd(sessionId, mobile, pass,"");
							break;
						default:
							mToast.show(jsonObject.getString("desc"));
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					mToast.show(R.string.net_not_use);
				}
			}
		}.execute((Void) null);
	}
	
	/**
	 * 提交密码
	 * @param sessionId
	 * @param userPhone
	 * @param newPwd
	 * @param code
	 */
	protected void forgetPwd(final String sessionId, final String userPhone,
			final String newPwd, final String code) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// membersId comes from the field read in getdata, not from a parameter.
				return GdwxWebservice.forgetPwd(sessionId, userPhone, newPwd, code,membersId);
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String ret = jsonObject.getString("ret");
						switch (Integer.parseInt(ret)) {
						case 100:
							break;
						default:
							mToast.show(jsonObject.getString("desc"));
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					mToast.show(R.string.net_not_use);
				}
			};
		}.execute((Void) null);
	}
}
