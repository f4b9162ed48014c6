/*
 * Runs a password-reset screen in two steps. The user first asks for a code for a mobile number
 * (getAuthCode); a successful reply stores a sessionId in a field and in shared preferences.
 * Submitting then checks the phone, password and code locally, shows a progress dialog and sends
 * sessionId, phone, new password, code and membersId through checkAuthcode; return code 100 opens
 * the success screen and closes this one. A show-password switch masks or reveals the password and
 * saves that choice, which onResume reapplies.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberix.webservice.GdwxWebservice;
import com.umeng.message.PushAgent;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.ui.view.SwitchButton;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.AnimationUtils;
import com.garbenor.utils.GdwxUtils;
import com.garbenor.utils.MyOnTouchListener;
import com.garbenor.utils.MyTextWatcher;
import com.garbenor.utils.SystemUtils;
import com.belrefen.util.ToastManager;

import org.json.JSONObject;

public class ForgetPassWordActivity extends Activity implements
		View.OnClickListener {

	private EditText et_inputMobile, et_passwd, et_authcode;
	private SwitchButton mIfShowPass;
	private TextView tv_send_authcode, tv_if_show;
	private Button btn_submit_forgetPwd;
	/**
	 * userPwd is set by submitInfo just before checkAuthcode runs, and the background task reads
	 * the field rather than a parameter.
	 */
	private String userPhone, userPwd;
	/**
	 * sessionId stays null until a getAuthCode reply succeeds, and checkAuthcode sends whatever it
	 * holds at that moment; membersId comes from shared preferences in init and defaults to an
	 * empty string.
	 */
	private String sessionId, membersId;
	/**
	 * Created in submitInfo and dismissed in checkAuthcode's onPostExecute, so checkAuthcode must
	 * only run after submitInfo has built it.
	 */
	private ProgressDialog mProgressDialog;
	private ToastManager mToast;
	private String fromContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pass_new);
		init();
		PushAgent.getInstance(this).onAppStart();
	}

	private void init() {

		mToast = new ToastManager(this);
		// Touching the page background hides the soft keyboard; the listener returns false, so the
		// touch still reaches other handlers.
		findViewById(R.id.ll_forgetPwd)
				.setOnTouchListener(touchListener);
		GdwxUtils.addTextInTitle(R.string.forget_pwd, this,
				(RelativeLayout) findViewById(R.id.viewTitle));
		GdwxUtils.addTitleBackBtn(this,
				(RelativeLayout) findViewById(R.id.viewTitle));
		et_inputMobile = (EditText) findViewById(R.id.et_inputMobile);
		et_inputMobile.addTextChangedListener(new MyTextWatcher(this,
				et_inputMobile, R.drawable.img_clear));
		et_inputMobile.setOnTouchListener(new MyOnTouchListener(
				et_inputMobile));
		tv_send_authcode = (TextView) findViewById(R.id.tv_send_auth_forget_pwd);
		tv_send_authcode.setOnClickListener(this);
		et_authcode = (EditText) findViewById(R.id.et_authcode_forgetPwd);
		et_authcode.addTextChangedListener(new MyTextWatcher(this, et_authcode,
				R.drawable.img_clear));
		et_authcode.setOnTouchListener(new MyOnTouchListener(et_authcode));
		btn_submit_forgetPwd = (Button) findViewById(R.id.btn_submit_forgetPwd);
		btn_submit_forgetPwd.setOnClickListener(this);
		et_passwd = (EditText) findViewById(R.id.et_passwd_forgetPwd);
		et_passwd.addTextChangedListener(watcher);
		mIfShowPass = (SwitchButton) findViewById(R.id.if_show_pass_forgetPwd);
		// Starts unchecked before the listener is attached; onResume then applies the stored
		// show-password choice.
		mIfShowPass.setChecked(false);
		mIfShowPass.setOnCheckedChangeListener(listener);
		tv_if_show = (TextView)findViewById(R.id.tv_if_show_forgetPwd);
		findViewById(R.id.iv_clearPwd_forgetPwd).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_passwd.setText("");
			}
		});
		
		membersId = SharderManager.getSharedPreData(this,
				SharderManager.MEMBERSID, "");
	}

	@Override
	protected void onResume() {
		if (SharderManager.getSharedPreDataBoolean(this,
				SharderManager.PASS_IF_SHOW, false)) {
			mIfShowPass.setChecked(true);
		} else {
			mIfShowPass.setChecked(false);
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		GdwxUtils.finishAtyAnimation(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The send-code control is greyed and disabled before the request to block repeat sends;
		// only getAuthCode's failure paths enable it again, so after a success it stays disabled.
		case R.id.tv_send_auth_forget_pwd:
			mToast.show(R.string.send_request_code);
			userPhone = et_inputMobile.getEditableText().toString().trim();
			if (SystemUtils.isMobileNum(userPhone)) {
				tv_send_authcode.setBackgroundColor(getResources().getColor(
						R.color.duck_gray));
				tv_send_authcode.setEnabled(false);
				getAuthCode(userPhone);
			} else {
				mToast.show(R.string.correct_mobile_input);
				AnimationUtils.shakeAnim(et_inputMobile);
			}
			break;
		case R.id.btn_submit_forgetPwd:
			// This value is provisional; submitInfo overwrites userPwd only once every check
			// passes.
			userPwd = et_passwd.getText().toString().trim();
			submitInfo();
			break;
		}
	}

	/**
	 * Sends the reset request itself, not a separate code check. The server's JSON must carry an
	 * integer "ret"; a missing key or unparsable body only prints a stack trace, since the dialog
	 * is dismissed first.
	 */
	protected void checkAuthcode(final String phone, final String authCode) {

		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPostExecute(String result) {
				mProgressDialog.dismiss();
				// A null result is treated as no network.
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int ret = jsonObject.getInt("ret");
						switch (ret) {
						// 100 means the reset succeeded; any other code shows the server's "desc"
						// text and leaves the form for another try.
						case 100:
							GdwxUtils.startAty(ForgetPassWordActivity.this,
									SuccessSetPassActivity.class, new Intent());
							finish();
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

			@Override
			protected String doInBackground(Void... params) {
				String json = GdwxWebservice.forgetPwd(sessionId, phone,
						userPwd, authCode, membersId);
				return json;
			}
		}.execute((Void) null);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which toasts and shakes that
	 * field without sending anything. The phone must pass isMobileNum, the trimmed password must
	 * be 6 to 20 characters and the code exactly 6. For example, a valid number with password
	 * "abc12" (5 characters) stops at the password check.
	 */
	private void submitInfo() {
		userPhone = et_inputMobile.getEditableText().toString().trim();
		String pass = et_passwd.getEditableText().toString().trim();
		String authCode = et_authcode.getEditableText().toString().trim();

		if (SystemUtils.isMobileNum(userPhone)) {
			if (pass.length() >= 6 && pass.length() <= 20) {
				if (authCode.length() == 6) {
					userPwd = pass;
					mProgressDialog = new ProgressDialog(this);
					mProgressDialog
							.setMessage(getString(R.string.xlistview_header_hint_loading));
					mProgressDialog.show();
					checkAuthcode(userPhone, authCode);
				} else {
					mToast.show(R.string.authcodeLength);
					AnimationUtils.shakeAnim(et_authcode);
				}
			} else {
				mToast.show(R.string.pwd_length);
				AnimationUtils.shakeAnim(et_passwd);
			}
		} else {
			mToast.show(R.string.correct_mobile_input);
			AnimationUtils.shakeAnim(et_inputMobile);
		}

	}

	/**
	 * Requests a verification code for the phone, passing "2" as the second argument; on success
	 * it keeps the returned sessionId for the later reset call.
	 */
	protected void getAuthCode(final String phone) {

		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String ret = jsonObject.getString("ret");
						// "ret" is read as a string and parsed, so a non-numeric value throws into
						// the catch, which re-enables the send control.
						switch (Integer.parseInt(ret)) {
						case 100:
							JSONObject jsObj = jsonObject.getJSONObject("data");
							sessionId = jsObj.getString("sessionId");
							// The sessionId is also written to shared preferences under the key
							// "sessionId".
							SharderManager.setSharedPreData(ForgetPassWordActivity.this, "sessionId", sessionId);
							break;
						default:
							// Any other return code re-enables sending, opens LoginActivity with
							// CLEAR_TOP so activities above it are cleared, and shows the server's
							// "desc".
							tv_send_authcode.setEnabled(true);
							Intent intent = new Intent(ForgetPassWordActivity.this,
									LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							overridePendingTransition(R.anim.anim_top_in,
									R.anim.anim_top_out);
							mToast.show(jsonObject
									.getString("desc"));
							break;
						}
					} catch (Exception e) {
						tv_send_authcode.setEnabled(true);
						e.printStackTrace();
					}
				} else {
					tv_send_authcode.setEnabled(true);
					mToast.show(R.string.net_not_use);
				}
			}

			@Override
			protected String doInBackground(Void... params) {
				return GdwxWebservice.getAuthcode(phone, "2");
			}
		}.execute((Void) null);
	}
	
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			GdwxUtils.hideSoftInput(ForgetPassWordActivity.this);
			return false;
		}
	};

	/**
	 * The clear-password icon appears on any edit and hides again once the field becomes empty.
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			findViewById(R.id.iv_clearPwd_forgetPwd).setVisibility(View.VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s.toString())) {
				findViewById(R.id.iv_clearPwd_forgetPwd).setVisibility(View.GONE);
			}
		}
	};
	
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			// Unchecked masks the password and grays the label; checked shows plain text and
			// greens the label. Either way the choice is saved under PASS_IF_SHOW for onResume.
			if (!isChecked) {
				et_passwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				SharderManager.setSharedPreDataBoolean(
						ForgetPassWordActivity.this, SharderManager.PASS_IF_SHOW,
						false);
				tv_if_show.setTextColor(Color.GRAY);
			} else {
				et_passwd
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				SharderManager.setSharedPreDataBoolean(
						ForgetPassWordActivity.this, SharderManager.PASS_IF_SHOW,
						true);
				tv_if_show.setTextColor(getResources().getColor(R.color.green));
			}

			// Changing the transformation method resets the cursor, so it is moved back to the end
			// of the text.
			int len = et_passwd.getText().length();
			et_passwd.setSelection(len);

		}
	};

}
