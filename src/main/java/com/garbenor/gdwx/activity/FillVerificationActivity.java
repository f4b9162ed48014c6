/*
 * Screen where the user types the six-digit verification code sent to the phone number stored in
 * shared preferences. onCreate reads the intent extras and shows the stored phone with the resend
 * button disabled. A second later it starts a 60-second countdown that turns resend back on.
 * Submitting checks the code length, then checkAuthcode calls the web service on a background
 * thread and, on success, moves on according to the fromContext extra. Every network helper builds
 * a parameter map, runs a GdwxWebservice call in an AsyncTask and parses the JSON "ret" field: 100
 * means success, and other codes usually show the server's "desc". Results are kept through
 * SharderManager.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.util.network.GdwxTaskPost;
import com.ixberix.webservice.GdwxWebservice;
import com.belrefen.util.ui.dialog.MyDialog.OnConfirmClickListener;
import com.belrefen.util.network.OnPostListenner;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx.model.Interest;
import com.garbenor.gdwx.model.User;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.ui.dialog.MyDialog;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.AnimationUtils;
import com.garbenor.utils.ClearEdit;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.tiku.util.pub.Md5Encrypt;
import com.garbenor.utils.SystemUtils;
import com.belrefen.util.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FillVerificationActivity extends Activity implements View.OnClickListener {

	/**
	 * The activity itself, set in onCreate; bindPhoneTask and the post listener use it as their
	 * Context.
	 */
	private Context c;
	private TextView tvPhoneNum;
	private EditText etAuthCode;
	/**
	 * First set from the "phone" intent extra in getData, then replaced in init by the stored
	 * USER_PHONE value, so the screen shows the stored number.
	 */
	protected String phone;
	protected String key;
	private ProgressDialog mProgressDialog;
	private Button btSubmitFillVerification;
	protected ToastManager mToast = new ToastManager(this);
	private Button btSendCodeAgain;
	/**
	 * Origin tag from the intent. It picks the resend tag, the submit label, the checkAuthcode
	 * branch and the MainActivity flag in login.
	 */
	private String fromContext;
	private String oldPwd;
	private String newPwd;
	private String membersId;
	private String sessionId;
	private TextView mCountDown;
	/**
	 * Kept so onDestroy can cancel the countdown before onTick or onFinish touch views of a
	 * destroyed activity.
	 */
	private CountDownTimer mTimer;
	private PopupWindow pop;
	private Button pop_confirm;
	private TextView contact_technical_support;
	private String gdwxPhoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fill_verification);
		c=this;
		init();
		// The countdown starts one second after creation. Until it finishes, resend stays
		// unclickable because init disabled it.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				myCountDown();
			}
		}, 1000);
		// Tells the push SDK that the app has started.
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * Sends the "modifyPhone" action with the membersId and sessionId taken from stored login data
	 * rather than the fields read in getData; the reply goes to the post listener.
	 */
	private void bindPhoneTask(String newPhone, String code, String pwd) {

		Map<String, String> map = new HashMap<String, String>();
		map.put("act", "modifyPhone");
		map.put("newPhone", newPhone);
		map.put("membersId", GdwxUtils.getMembersId(c));
		map.put("code", code);
		map.put("password", pwd);
		map.put("sessionId", GdwxUtils.getSessionId(c));
		GdwxTaskPost.taskGdwxSetting(c, post, map);

	}

	/**
	 * Handles the modifyPhone reply on the caller's side. A null result is treated as a network
	 * failure, ret 100 shows a success toast, any other ret goes to GdwxUtils.otherRet, and JSON
	 * errors are only logged.
	 */
	OnPostListenner post = new OnPostListenner() {

		@Override
		public void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int ret = jsonObject.getInt("ret");
					switch (ret) {
					case 100:
						GdwxUtils.getToastManger(c).show("修改手机号码成功");
						break;
					default:
						GdwxUtils.otherRet(result, c);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				GdwxUtils.getToastManger(c).show(R.string.net_work_troubles);
			}
		}

	};

	private String getPhone() {
		return SharderManager.getSharedPreData(this,
				SharderManager.USER_PHONE, "");
	}

	/**
	 * Counts down 60000 ms in 1000 ms steps and shows whole seconds by integer division. For
	 * example, 45300 ms left shows "45". When it finishes, resend becomes clickable and white and
	 * the label is cleared.
	 */
	private void myCountDown() {
		mTimer = new CountDownTimer(60000, 1000) {
			public void onTick(long millisUntilFinished) {
				mCountDown.setText(millisUntilFinished / 1000 + "");
			}

			public void onFinish() {
				btSendCodeAgain.setClickable(true);
				btSendCodeAgain.setBackgroundColor(Color.WHITE);
				mCountDown.setText("");
			}
		}.start();
	}

	/**
	 * Wires up the views. getData runs before the phone is set, so the stored phone read later
	 * overwrites the intent value.
	 */
	private void init() {
		// Touching the background hides the soft keyboard through listener l.
		findViewById(R.id.ll_fill_verification)
				.setOnTouchListener(l);
		getData();
		GdwxUtils.addTextInTitle(R.string.fill_auth, this,
				(RelativeLayout) findViewById(R.id.viewTitle));
		GdwxUtils.addTitleBackBtn(this,
				(RelativeLayout) findViewById(R.id.viewTitle));
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog
				.setMessage(getString(R.string.xlistview_header_hint_loading));
		contact_technical_support = (TextView) findViewById(R.id.tv_contact_technical_support1);
		contact_technical_support.setOnClickListener(this);
		contact_technical_support.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);
		mCountDown = (TextView) findViewById(R.id.tv_countdown);
		tvPhoneNum = (TextView) findViewById(R.id.tv_phoneNum);
		btSendCodeAgain = (Button) findViewById(R.id.bt_sendCodeAgain);
		btSendCodeAgain.setOnClickListener(this);
		etAuthCode = (EditText) findViewById(R.id.et_authCode);
		ClearEdit.setEditClear(this,
				(RelativeLayout) findViewById(R.id.rl_authCode), etAuthCode);
		btSubmitFillVerification = (Button) findViewById(R.id.btn_submitFillVerification);
		// Only the "RegisterActivity" origin changes the submit label to register-and-bind.
		if ("RegisterActivity".equals(getIntent().getStringExtra("fromContext"))) {
			btSubmitFillVerification.setText(R.string.reg_and_bind);
		}
		phone = getPhone();
		tvPhoneNum.setText(phone);
		// Resend stays disabled until the first countdown's onFinish.
		btSendCodeAgain.setClickable(false);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
	}

	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Accepts only a trimmed code of exactly six characters. "12345" or "1234567" shows a toast
	 * and shakes the field. A valid code is checked against the stored phone, not the phone field.
	 */
	public void submit(View view) {
		String authCode = etAuthCode.getEditableText().toString().trim();
		if (authCode.length() != 6) {
			mToast.show(R.string.authcodeLength);
			AnimationUtils.shakeAnim(etAuthCode);
		} else {
			checkAuthcode(getPhone(), authCode);
		}
	}

	/**
	 * Asks for confirmation in a dialog that can be dismissed by cancel or an outside touch.
	 * Confirming opens the dialer with the number pre-filled but does not place the call.
	 */
	public void callPhone(final String gdwxPhoneNumber) {
		MyDialog md = new MyDialog(this, R.style.dialog, new OnConfirmClickListener() {
					@Override
					public void confirm() {
						Intent phoneIntent = new Intent("android.intent.action.DIAL",
								Uri.parse("tel: " + gdwxPhoneNumber));
						startActivity(phoneIntent);
					}
				}, getString(R.string.besure),
				getString(R.string.dialog_cancel), getString(R.string.callPhone,
						gdwxPhoneNumber), true
		);
		md.setCancelable(true);
		md.setCanceledOnTouchOutside(true);
		md.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sendCodeAgain:
			// Grey and unclickable until the next countdown finishes, which blocks repeated
			// requests.
			btSendCodeAgain.setBackgroundColor(Color.GRAY);
			btSendCodeAgain.setClickable(false);

			String tag;
			// The "reg" origin asks for code type "1"; every other origin asks for "2".
			if (fromContext.equals("reg")) {
				tag = "1";
			} else {
				tag = "2";
			}

			getAuthCode(getPhone(), tag);
			// The sent message shows for one second, until the restarted countdown overwrites it
			// with the remaining seconds.
			mCountDown.setText(R.string.sendCodeSuccess);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					myCountDown();
				}
			}, 1000);
			break;
			
		case R.id.tv_contact_technical_support1:
			// The default number is used when no support number has been stored.
			gdwxPhoneNumber = SharderManager.getSharedPreferences(this).getString(
					SharderManager.PHONE_GDWX, "4001234567");
			callPhone(gdwxPhoneNumber);
			break;
		default:
			break;
		}
	}

	/**
	 * Absent extras come back as null. membersId and sessionId come from preferences, with an
	 * empty-string default.
	 */
	private void getData() {
		Intent getDataIntent = getIntent();
		fromContext = getDataIntent.getStringExtra("fromContext");
		phone = getDataIntent.getStringExtra("phone");
		key = getDataIntent.getStringExtra("key");
		oldPwd = getDataIntent.getStringExtra("oldPwd");
		newPwd = getDataIntent.getStringExtra("newPwd");
		membersId = SharderManager.getSharedPreData(this,
				SharderManager.MEMBERSID, "");
		sessionId = SharderManager.getSharedPreData(this,
				SharderManager.SESSION_ID, "");
	}

	/**
	 * Logs in on a background thread. On ret 100 it builds a User from data.userInfo, hides the
	 * keyboard, saves the login, fetches the profile, raises the app flag when the origin is
	 * MainActivity, and closes the screen. Exceptions are only logged, and the progress dialog is
	 * dismissed on every path.
	 */
	public void login(final String accounts, final String password) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String strRet = null;
				Map<String, String> LoginMap = new HashMap<String, String>();
				LoginMap.put("account", accounts);
				LoginMap.put("password", password);
				strRet = GdwxWebservice.login(LoginMap);
				return strRet;
			}

			protected void onPostExecute(final String result) {
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String ret = jsonObject.getString("ret");
						switch (Integer.parseInt(ret)) {
						case 100:
							JSONObject userinfo = jsonObject
									.getJSONObject("data").getJSONObject(
											"userInfo");
							User user = new User(userinfo
									.getString("membersId"), userinfo
									.getString("studentId"), userinfo
									.getString("nickname"), userinfo
									.getString("sessionId"), userinfo
									.getString("uid"), userinfo
									.getString("phone"), userinfo
									.getString("email"), userinfo
									.getString("img"));

							// The keyboard is hidden only when some view has focus, because a
							// window token is needed.
							InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							if (getCurrentFocus() != null) {
								im.hideSoftInputFromWindow(getCurrentFocus()
										.getApplicationWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
							}
							if (user != null) {
								GdwxUtils.saveLoginData(
										FillVerificationActivity.this, user);
								mToast.show(R.string.login_success);
								getUser(user.getStudentId(),
										user.getSessionId(), user.getUid());

							}
							if (fromContext != null
									&& fromContext.equals("MainActivity")) {
								GdwxApplication.setmFlag(true);
							}
							finish();

							// The strength score comes from the plain password that was entered
							// and is stored as text under PWD_STRENGTH.
							String strength = String.valueOf(GdwxUtils
									.checkPassword(password));
							SharderManager.setSharedPreData(
									FillVerificationActivity.this,
									SharderManager.PWD_STRENGTH, strength);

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

				SystemUtils.dismissProgressDialog(mProgressDialog);
			};
		}.execute(new Void[] { null });
	}

	/**
	 * Fetches profile details and saves them through saveUserData. The token is the MD5 of
	 * sessionId + "getUser" + studentId; for example, sessionId "s1" and studentId "42" hash
	 * "s1getUser42". The progress dialog shown here is dismissed in onPostExecute on every path.
	 */
	private void getUser(final String studentId, final String sessionId,final String uid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("studentId", studentId);
		map.put("uid", uid);
		map.put("sessionId",sessionId);
		map.put("token", Md5Encrypt.getMD5Str(sessionId+"getUser"+studentId));
		mProgressDialog.show();

		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				return GdwxWebservice.getUser(map);
			}

			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String ret = jsonObject.getString("ret");
						if (ret.equals("100")) {
							JSONObject detail = jsonObject
									.getJSONObject("detail");
							String studentId = detail.getString("studentId");
							String imgPath = detail.getString("userImg");
							String nickName = detail.getString("nickname");
							String sexId = detail.getString("sex");
							String birthday = detail.getString("birthday");
							String stateId = detail.getString("workstatus");
							String educationId = detail.getString("education");
							String interest = detail.getString("interest");
							String interestName = "";
							String interestId = "";
							// The interest string is a JSON array of {id, name} objects, each
							// appended with a leading comma. For example,
							// [{"id":"3","name":"A"},{"id":"5","name":"B"}] gives ",A,B" and
							// ",3,5".
							if (interest.length() > 0) {
								JSONArray jsonarray = new JSONArray(interest);
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject inteObject = jsonarray
											.getJSONObject(i);
									Interest inte = new Interest(inteObject
											.getString("id"), inteObject
											.getString("name"));
									interestName += ("," + inte.getName());
									interestId += ("," + inte.getId());
								}
							}

							String year = "";
							String month = "";
							// "0" means no birthday is set. Otherwise at least seven characters
							// are needed. For "1990-05-12", the year is characters 0–4, "1990",
							// and the month is characters 5–7, "05".
							if (!birthday.equals("0") && birthday.length() >= 7) {
								year = birthday.substring(0, 4);
								month = birthday.substring(5, 7);
							}

							saveUserData(studentId, imgPath, nickName, sexId,
									year, month, stateId, educationId,
									interestName, interestId);

						} else {
							// A non-100 ret is passed to GdwxUtils.otherRet with the raw reply.
							GdwxUtils.otherRet(result,
									FillVerificationActivity.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mToast.show(getString(R.string.no_net_exception));
					}
				} else {
					mToast.show(getString(R.string.no_net_exception));
				}
				SystemUtils.dismissProgressDialog(mProgressDialog);
			};

		}.execute(new Void[] { null });
	}

	/**
	 * Stores the profile in preferences. Only studentId goes through the AES setter; the other
	 * values are stored as plain text.
	 */
	private void saveUserData(String studentId, String imgPath,
			String nickName, String sexId, String birthyear, String birthmonth,
			String stateId, String educationId, String interestName,
			String interestId) {
		SharderManager.setAESSharedPreData(this,
				SharderManager.STUDENT_ID, studentId);
		SharderManager.setSharedPreData(this,
				"userImg", imgPath);
		SharderManager.setSharedPreData(this,
				"name", nickName);
		SharderManager.setSharedPreData(this,
				"sexId", sexId);
		SharderManager.setSharedPreData(this,
				"birthyear", birthyear);
		SharderManager.setSharedPreData(this,
				"birthmonth", birthmonth);
		SharderManager.setSharedPreData(this,
				"stateId", stateId);
		SharderManager.setSharedPreData(this,
				"educationId", educationId);

		// interest lists are built with a leading comma
		if (interestName.length() > 0) {
			// Both lists are built in the same loop, so they are empty or non-empty together, and
			// checking interestName alone covers interestId.
			SharderManager.setSharedPreData(this,
					"interest", interestName.substring(1));
			SharderManager.setSharedPreData(this,
					"interestId", interestId.substring(1));
		} else {
			SharderManager.setSharedPreData(this,
					"interest", "");
			SharderManager.setSharedPreData(this,
					"interestId", "");
		}

	}

	/**
	 * Verifies the code on a background thread. Only the "ForgotPwdActivity" origin sends a
	 * request. Any parse error or null result shows the network-unavailable message.
	 */
	protected void checkAuthcode(final String phone, final String authCode) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String json = null;
				if (fromContext.equals("ForgotPwdActivity")) {
					json = GdwxWebservice.forgetPwd(sessionId,
							phone, newPwd, authCode, membersId);
				}
				return json;
			}

			protected void onPostExecute(final String result) {
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String ret = jsonObject.getString("ret");
						switch (Integer.parseInt(ret)) {
						// On success, the next step depends on fromContext. ForgotPwdActivity goes
						// to FillPassActivity; BindPhone goes to AccountSecurityActivity.
						case 100:
							if (fromContext.equals("ForgotPwdActivity")) {
								jumpPage(phone, FillPassActivity.class);
							} else if (fromContext.equals("2")) {
								String studentId = GdwxUtils.getStudentId(FillVerificationActivity.this);
								String uid = SharderManager.getAESSharedPreData(FillVerificationActivity.this, SharderManager.UID, null);
								updateUserInfo(studentId,oldPwd, uid,"2");
							} else if (fromContext.equals("BindPhone")) {
								jumpPage(phone, AccountSecurityActivity.class);
							}
							break;
						default:
							mToast.show(jsonObject.getString("desc"));
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						mToast.show(R.string.net_not_use);
					}
				} else {
					mToast.show(R.string.net_not_use);
				}
			};

			// Passes the phone to the next screen, finishes this one so back does not return here,
			// and plays the slide-left animation.
			private void jumpPage(String phone, Class<?> cls) {
				Intent it = new Intent(FillVerificationActivity.this, cls);
				it.putExtra("phone", phone);
				startActivity(it);
				finish();
				overridePendingTransition(R.anim.anim_left_in,
						R.anim.anim_left_out);
			}
		}.execute(new Void[] { null });
	}

	/**
	 * On ret 100 it stores the phone field under USER_PHONE with the AES setter. It then returns
	 * to AccountSecurityActivity with the "modify_phone" prompt; CLEAR_TOP removes the activities
	 * stacked above an existing instance. A null result shows nothing.
	 */
	protected void updateUserInfo(final String studentId,
			final String oldPwd, final String uid, final String type) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String json = GdwxWebservice.updateInfo(studentId,
						oldPwd, uid, type);
				return json;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String ret = jsonObject.getString("ret");
						switch (Integer.parseInt(ret)) {
						case 100:
							SharderManager.setAESSharedPreData(
									FillVerificationActivity.this,
									SharderManager.USER_PHONE, phone);
							Intent intent = new Intent(
									FillVerificationActivity.this,
									AccountSecurityActivity.class);
							intent.putExtra("prompt", "modify_phone");
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							GdwxUtils.startAtyAnimation(FillVerificationActivity.this);
							break;

						default:
							mToast.show(jsonObject.getString("desc"));
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.execute(new Void[] { null });
	}

	/**
	 * Requests a new code of the given type. Success is silent because the sent message is already
	 * shown. Other ret values show "desc", and a null result shows the network message.
	 */
	protected void getAuthCode(final String phone,final String tag) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return GdwxWebservice.getAuthcode(phone, tag);
			}

			@Override
			protected void onPostExecute(final String result) {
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
		}.execute(new Void[] { null });
	}
	/**
	 * Returns false so the touch is not consumed and normal handling continues after the keyboard
	 * is hidden.
	 */
	View.OnTouchListener l = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			GdwxUtils.hideSoftInput(FillVerificationActivity.this);
			return false;
		}
	};
}
