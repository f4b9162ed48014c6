/*
 * Drives one screen that handles registration, forgotten-password reset, and binding or changing a
 * phone number, chosen by the "context" string extra on the hosting activity's intent. init adapts
 * the title, hints and agreement row to that mode, then starts GetGdssidTask, whose callback
 * stores gdssid. The send-code button requests an SMS code through AuthCodeTask or
 * SendCodeNewTask. The confirm button validates the inputs and dispatches to forgetPwd, register
 * or bindOrModifyPhone. Every task reports to onTaskBack with its request id, which shows the
 * outcome, starts the 60-second countdown, saves login data or closes the screen, and ends by
 * re-enabling the confirm button.
 */
package com.belrefen.account.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.account.pub.ShenCeStatistics;
import com.belrefen.account.task.AuthCodeTask;
import com.belrefen.account.task.GetGdssidTask;
import com.belrefen.account.task.ModifyPassNewTask;
import com.belrefen.account.task.ModifyPhoneNewTask;
import com.belrefen.account.task.ModifyPhoneTask;
import com.belrefen.account.task.RegisterNewTask;
import com.belrefen.account.task.SendCodeNewTask;
import com.belrefen.account.task.SetExamTimeReq;
import com.belrefen.constant.AppConfig;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.util.AnimationUtils;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.Global;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.view.ErasableEditor;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.AccountActivity;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

/**
 * 忘记密码，手机验证码输入界面；或注册界面；或更换手机号验证界面；
 */
public class SendCodeFragment extends AbsTitledFragment implements INetEventListener {

	/**
	 * Created by countDown after each successful code request and cancelled in onDestroy, so no
	 * tick touches the button after the fragment is destroyed.
	 */
	private CountDownTimer timer;
	
	// 忘记密码界面
	private ModifyPassNewTask modifyPassNewTask;

	private ModifyPassNewTask forgetPwdTask;

	// 获取验证码
	private AuthCodeTask authCodeTask;

	// 更换绑定手机、绑定手机
	private ModifyPhoneTask modifyPhoneTask;

	private ModifyPhoneNewTask modifyPhoneNewTask;

	private ErasableEditor et_mobile;
	private ErasableEditor et_authcode;
	private ErasableEditor et_passwd;
	
	// 接收短信验证码
	private String sessionCode;

	/**
	 * Re-read from the phone field on every send-code and confirm click, so the number saved after
	 * a phone change is the one in the field at confirm time.
	 */
	private String userPhone;
	private Button tv_send_authcode;
	private Button btn_reg;

	/**
	 * 用于区分界面
	 */
	private String contextFrom;
	private String userPwd;
	// 协议说明
	private View ll_about_agree;
	private TextView tv_agree;

	private Context context;

	private RegisterNewTask registerNewTask;

	/**
	 * onTaskBack switches on these ids; REQ_DEFAULT has no case there.
	 */
	public static final short REQ_DEFAULT = 0x0007;
	public static final short REQ_REGISTERTASK = 0x0008;
	public static final short REQ_AUTHCODE = 0x0009;
	public static final short REQ_MODIFYPHONE = 0x000A;
	public static final short REQ_FORGETPWD = 0x000B;
	public static final short REQ_GDSSID = 0x000C;
	public static final short REQ_SENDCODE = 0x000D;

	/**
	 * Null until the REQ_GDSSID callback; forgetPwd, register and the SendCodeNewTask path all
	 * need it for the JWT.
	 */
	private String gdssid;
	private GetGdssidTask gdssidTask;
	private SendCodeNewTask sendcodeTask;

	@Override
	protected int getBody() {
		// One layout serves every mode; init hides or relabels parts of it.
		return R.layout.fm_regist_account;
	}

	@Override
	public void onInit() {
		// Cached so later calls can use it; the registration callback casts it back to Activity.
		context = this.getActivity();
		init();
	}

	@Override
	public void onClose() {
		Utils.closeTasks(modifyPhoneTask, authCodeTask, modifyPassNewTask,
				registerNewTask, sendcodeTask, gdssidTask);
	}

	/**
	 * 获取手机号、密码等控件，并根据来源设置显示的信息
	 */
	private void init() {
		// 输入手机号
		et_mobile = (ErasableEditor) root.findViewById(R.id.et_mobile);

		// 注册协议控件
		ll_about_agree = root.findViewById(R.id.ll_about_agree);
		// Hidden by default and made visible only in the registration branch below.
		ll_about_agree.setVisibility(View.GONE);
		// 发送验证码
		tv_send_authcode = (Button) root.findViewById(R.id.tv_send_authcode);
		tv_send_authcode.setOnClickListener(this);
		// 协议
		tv_agree = (TextView) root.findViewById(R.id.tv_agree);
		tv_agree.setOnClickListener(this);
		// 验证码
		et_authcode = (ErasableEditor) root.findViewById(R.id.et_authcode);
		// 绑定注册
		btn_reg = (Button) root.findViewById(R.id.btn_reg);
		btn_reg.setOnClickListener(this);
		// 密码
		et_passwd = (ErasableEditor) root.findViewById(R.id.et_passwd);
		String barTitle;

		// 根据来源设置界面显示文字、隐藏信息
		contextFrom = this.getActivity().getIntent().getStringExtra("context");
		// The intent must carry the "context" extra, because equals is called on it directly and a
		// missing extra throws NullPointerException.
		if (contextFrom.equals("bindPhone")) {
			barTitle = getString(R.string.bind_mobile);
			et_passwd.setHint(R.string.type_pwd);
			btn_reg.setText(R.string.btn_yes);
			// Only the bindPhone mode pre-fills the phone number stored in shared preferences.
			et_mobile.setText(SharderManager.getUserPhone(context));
		} else if (contextFrom.equals("modifyMobile")) {
			et_passwd.setHint(R.string.type_pwd);
			btn_reg.setText(R.string.btn_yes);
			barTitle = getString(R.string.modify_mobile);
		} else if (contextFrom.equals("FORGET")) {
			et_passwd.setHint(R.string.type_pwd_new);
			btn_reg.setText(R.string.btn_yes);
			barTitle = getString(R.string.forget_pwd);
		} else if (contextFrom.equals("bindOtherPhone")) {
			barTitle = getString(R.string.adapt_mobile);
			et_passwd.setHint(R.string.set_pwd);
			btn_reg.setText(R.string.btn_yes);
		} else {
			// 注册
			barTitle = getString(R.string.reg_new_account);
			ll_about_agree.setVisibility(View.VISIBLE);
		}
		initTitleAndBack(0, barTitle);
		// Tapping the background reaches onClick, which hides the soft keyboard.
		root.findViewById(belrefen.common.R.id.gp_root).setOnClickListener(this);

		// Fetched once per init; if getGdssid yields null, later send-code clicks do nothing.
		gdssidTask = new GetGdssidTask(this, REQ_GDSSID, mActivity);
		gdssidTask.start();
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case belrefen.common.R.id.gp_root: // 隐藏键盘
			GdwxUtils.hideSoftInput(context);
			break;
		case R.id.tv_send_authcode: // 发送证验码
			userPhone = et_mobile.getEditableText().toString().trim();
			if (TextUtil.isEmpty(userPhone)) {
				GdwxUtils.getToastManger(context).show(
						R.string.correct_mobile_input);
				AnimationUtils.shakeAnim(et_mobile);
			} else {
				// The button is disabled only by countDown's ticks, not by the click itself.
				tv_send_authcode.setEnabled(true);
				// Sending a code is silently ignored until the REQ_GDSSID callback has stored
				// gdssid. The "regist" and "FORGET" modes sign their requests with it.
				if (gdssid != null) {
					getAuthCode(userPhone);
				}
			}
			break;
		case R.id.btn_reg: // 注册/确定
			btn_reg.setEnabled(true);
			sendPost();
			break;
		case R.id.tv_agree: // 使用协议
			Intent intent = new Intent();
			intent.putExtra("TO", AccountActivity.FM_AGREEMENT);
			intent.setClass(context, AccountActivity.class);
			GdwxUtils.startActivity(this.getActivity(), intent);
			break;
		}
	}

	/**
	 * 倒计时
	 * 
	 * @param btn
	 */
	private void countDown(final Button btn) {
		// Runs 60 seconds with 1-second ticks; a tick at 45,300 ms left shows 45, because the
		// integer division truncates.
		timer = new CountDownTimer(60 * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				btn.setText(String.format(
						mActivity.getString(R.string.register_repeat_send_code),
						millisUntilFinished / 1000 + ""));
				// Disabling on every tick keeps the button locked even if something re-enables it
				// mid-countdown.
				btn.setEnabled(false);
				btn.setTextColor(getResources().getColor(
						R.color.gen_app_text_gray));
				btn.setBackgroundResource(belrefen.common.R.drawable.gen_border_gray);
			}

			@Override
			public void onFinish() {
				// getString and getResources need an attached fragment, so the reset is skipped
				// when the timer outlives it.
				if (isAdded()) {
					btn.setEnabled(true);
					btn.setText(getString(R.string.send_auth_code));
					btn.setTextColor(getResources().getColor(
							belrefen.common.R.color.gen_app_main));
					btn.setBackgroundResource(belrefen.common.R.drawable.gen_border_green);
				}
			}
		}.start();
	}

	@Override
	public boolean canBack() {
		// 非更换手机号界面，点击返回键，需要执行注销
		if (!contextFrom.equals("modifyMobile")) {
			Customer.me().logout(context);
			SharderManager.commitLogout(context);
		}

		return super.canBack();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GdwxUtils.hideSoftInput(context);
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 界面点击确定按钮时，校验输入后注册、找回密码或绑定/更换手机
	 */
	private void sendPost() {
		// Checks run in order and only the first failure is reported; for example, a 5-character
		// password shows pwd_length even when the code is also wrong.
		userPhone = et_mobile.getEditableText().toString().trim();
		String pass = et_passwd.getEditableText().toString().trim();
		String authCode = et_authcode.getEditableText().toString().trim();
		// 手机号非空校验
		if (TextUtil.isEmpty(userPhone)) {
			GdwxUtils.getToastManger(context).show(
					R.string.correct_mobile_input);
			AnimationUtils.shakeAnim(et_mobile);
			return;
		} else if (pass.length() < 6 || pass.length() > 20) {
			GdwxUtils.getToastManger(context).show(R.string.pwd_length);
			AnimationUtils.shakeAnim(et_passwd);
			return;
		} else if (authCode.length() != 6) {
			GdwxUtils.getToastManger(context).show(R.string.authcodeLength);
			AnimationUtils.shakeAnim(et_authcode);
			return;
		}
		userPwd = pass;
		// 忘记密码
		if (contextFrom.equals("FORGET")) {
			// The reset uses gdssid and a JWT; the code is checked against the phone, not against
			// sessionCode.
			forgetPwd(authCode, pass);
		}else if(contextFrom.equals("regist")){
			register(userPhone, userPwd,authCode,sessionCode);
		} else if (contextFrom.equals("bindOtherPhone")) {
			// 绑定其它三方
			bindOrModifyPhone(authCode, pass, "0");

		} else {
			// "1" covers bindPhone and modifyMobile, plus any mode not matched above.
			bindOrModifyPhone(authCode, pass, "1");
		}
	}
	
	/**
	 * 忘记密码
	 * @param authCode
	 * @param pass
	 */
	private void forgetPwd(String authCode, String pass) {

		// With no gdssid yet, nothing is sent and no message is shown.
		if (gdssid != null) {
			CustDialogActivity.showWaitAnim(mActivity, 0);
			// A fresh JWT is made from gdssid for each request.
			modifyPassNewTask = new ModifyPassNewTask(this, REQ_FORGETPWD,
					mActivity, userPhone, pass, gdssid, authCode, GenerateJwt
							.getInstance().makeJwt(gdssid));
			// Offline, start() sends nothing and no callback re-enables the button.
			btn_reg.setEnabled(!AbsOkHttpReq.isConnected());
			modifyPassNewTask.start();
		}

		if (AppConfig.IS_DEBUGMODE) {
			System.err.println("sessionCode--->" + sessionCode);
		}

	}
	
	/**
	 * 绑定/更换绑定手机
	 * @param authCode 验证码
	 * @param pass 密码
	 * @param isPassWord  "0"：设置密码|"1"：不设置密码
	 */
	private void bindOrModifyPhone(String authCode, String pass,
			String isPassWord) {
		// Without a code from AuthCodeTask there is nothing to bind against, so the user is asked
		// to request one first.
		if (sessionCode == null || sessionCode.equals("")) {
			toast("请点击发送验证码。");
		} else {
			modifyPhoneTask = new ModifyPhoneTask(userPhone, authCode,
					sessionCode, pass, isPassWord, context, this);
			// Stays disabled until onTaskBack re-enables it at its end.
			btn_reg.setEnabled(false);
			modifyPhoneTask.execute((Void) null);
		}
		if (AppConfig.IS_DEBUGMODE) {
			System.err.println("sessionCode--->" + sessionCode);
		}
	}

	/**
	 * 用户注册
	 * 
	 * @param phone
	 * @param userPwd
	 * @param authCode
	 * @param sessionId
	 */
	private void register(String phone, String userPwd, String authCode, String sessionId) {
		// The wait animation appears before the gdssid check and is dismissed by the next
		// onTaskBack.
		CustDialogActivity.showWaitAnim(mActivity, 0);
		if (gdssid != null) {
			registerNewTask = new RegisterNewTask(this, REQ_REGISTERTASK,
					mActivity, phone, userPwd, authCode, gdssid, GenerateJwt
							.getInstance().makeJwt(gdssid));
			// Offline, start() sends nothing and no callback re-enables the button.
			btn_reg.setEnabled(!AbsOkHttpReq.isConnected());
			registerNewTask.start();
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param mphone
	 *            手机号
	 */
	private void getAuthCode(String mphone) {
		// "modifyMobile", "bindPhone" and "bindOtherPhone" use AuthCodeTask, whose code-100 result
		// becomes sessionCode. Every other mode uses SendCodeNewTask with gdssid and a JWT, and
		// leaves sessionCode unset.
		if (contextFrom.equals("modifyMobile") || contextFrom.equals("bindPhone")
				|| contextFrom.equals("bindOtherPhone")) {
			authCodeTask = new AuthCodeTask(mphone, "1", this);
			authCodeTask.execute((Void) null);
		} else {
			sendcodeTask = new SendCodeNewTask(this, REQ_SENDCODE,
					mActivity, mphone, gdssid, GenerateJwt.getInstance()
							.makeJwt(gdssid));
			sendcodeTask.start();
		}

	}

	@Override
	public void onTaskBack(short taskId) {

		// Callbacks that arrive after the fragment is detached are dropped before any view or
		// context is used.
		if (getActivity() == null) {
			return;
		}
		// Every callback dismisses the wait dialog, including REQ_GDSSID.
		CustDialogActivity.dimissDialog();

		switch (taskId) {
		case REQ_AUTHCODE:
			// 100 stores the session code and starts the countdown. 305 and 306 show a toast in
			// bindOtherPhone and an alert otherwise, with 306 adding a direct-login hint. 307
			// alerts only in FORGET mode. 7 shows the network string. 309 disables the send button
			// and falls through to show the result text.
			switch (authCodeTask.getRet()) {
			case 100:
				sessionCode = authCodeTask.getResult();
				countDown(tv_send_authcode); // 倒计时
				break;
			case 305:
				if (contextFrom.equals("bindOtherPhone")) {
					GdwxUtils.getToastManger(context).show(
							authCodeTask.getResult());
				} else {
					CustDialogActivity.showAlertDialog(this.getActivity(),
							authCodeTask.getResult());
				}
				break;
			case 306:
				if (contextFrom.equals("bindOtherPhone")) {
					toast(authCodeTask.getResult());
				} else {
					CustDialogActivity.showAlertDialog(this.getActivity(),
							authCodeTask.getResult() + ",您可以直接登录");
				}
				break;
			case 307:
				if (contextFrom.equals("FORGET")) {
					CustDialogActivity.showAlertDialog(
							this.getActivity(), authCodeTask.getResult());
				}
				break;
			
			case 7:
				GdwxUtils.getToastManger(context).show(
						belrefen.common.R.string.net_not_use);
				break;
			case 309:
				tv_send_authcode.setEnabled(false);
				// 继续提示返回结果
			default:
				GdwxUtils.getToastManger(context).show(authCodeTask.getResult());
				break;
			}
			break;
		case REQ_MODIFYPHONE:
			// Ret 7 shows the network message and then falls through, so otherRet also handles its
			// result.
			switch (modifyPhoneTask.getRet()) {
			case 100:
				if (contextFrom.equals("bindOtherPhone")) {
					GdwxUtils.getToastManger(context).show(
							R.string.phone_bind_sucess);
					// 第三方绑定手机成功
					SharderManager.saveLoginData(context, Customer.me());
					refreshFM();
					AccountActivity.finishLoginAct();
				} else {
					GdwxUtils.getToastManger(context).show(
							R.string.phone_modify_sucess);
				}
				// Both bind and modify paths store the new number under "user_phone" before
				// closing.
				SharderManager.setSharedPreData(context,
						"user_phone", userPhone);
				finishSelf();
				break;
			case 7:
				GdwxUtils.getToastManger(context).show(
						belrefen.common.R.string.net_not_use);
				// 继续处理返回结果
			default:
				GdwxUtils.otherRet(modifyPhoneTask.getResult(), context);
				break;
			}
			break;

		case REQ_FORGETPWD:
			if (modifyPassNewTask != null) {
				if (modifyPassNewTask.isAvailable()) {
					GdwxUtils.getToastManger(context).show(
							R.string.password_modify_sucess);
					finishSelf();
				} else {
					GdwxUtils.getToastManger(context).show(
							modifyPassNewTask.resultDesp);
				}
			}
			break;
		case REQ_REGISTERTASK:
			if (registerNewTask != null) {
				if (registerNewTask.isAvailable()) {
					// The keyboard is hidden through the focused view's window token; with no
					// focused view this step is skipped.
					Customer user = registerNewTask.getUser();
					InputMethodManager mImager = (InputMethodManager) context
							.getSystemService(Activity.INPUT_METHOD_SERVICE);
					if (((Activity) context).getCurrentFocus() != null) {
						mImager.hideSoftInputFromWindow((((Activity) context))
								.getCurrentFocus().getApplicationWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
					if (user != null) {
						if (AppConfig.IS_DEBUGMODE) {
							MyLog.i(user.toString());
						}
						// The returned user is copied into the shared Customer instance, then
						// persisted, before the success toast.
						Customer.me().copy(user);
						SharderManager.saveLoginData(context, user);
						GdwxUtils
								.getToastManger(context)
								.show(R.string.login_success);
					}

					Global.checkAccount = true;

					refreshFM();
					ShenCeStatistics.shenCeRegister(this.mActivity);
					AccountActivity.finishLoginAct();
					finishSelf();
					// The server's result text is shown on both success and failure.
					toast(registerNewTask.resultDesp);
				} else {
					toast(registerNewTask.resultDesp);
				}
			}
			break;
		case REQ_GDSSID:
			if (gdssidTask != null) {
				// Stores whatever the task produced; a null here keeps code sending, reset and
				// registration blocked.
				gdssid = gdssidTask.getGdssid();
			}
			break;
		case REQ_SENDCODE:
			if (sendcodeTask != null) {
				// Only a successful request starts the countdown; otherwise the server's text is
				// shown and the button stays usable.
				if (sendcodeTask.isAvailable()) {
					countDown(tv_send_authcode);
					GdwxUtils.getToastManger(context).show(
							R.string.send_request_code);
				} else {
					toast(sendcodeTask.resultDesp);
				}
			}
		default:
			break;
		}
		// Runs after every callback, so the confirm button becomes usable again whatever the
		// outcome.
		btn_reg.setEnabled(true);
	}

	/**
	 * 通知相关fragment刷新数据
	 */
	private void refreshFM() {
		// Set here as well as in the registration callback, because the bindOtherPhone path
		// reaches this method directly.
		Global.checkAccount = true;

		// Each call passes a fixed id and false to the shared BackgroundManager instance.
		BackgroundManager.getInstance().resetTime(14, false);
		BackgroundManager.getInstance().resetTime(10, false);
		BackgroundManager.getInstance().resetTime(11, false);
		BackgroundManager.getInstance().resetTime(0, false);
		BackgroundManager.getInstance().resetTime(1, false);
		BackgroundManager.getInstance().resetTime(9, false);
		BackgroundManager.getInstance().resetTime(18, false);
		BackgroundManager.getInstance().resetTime(19, false);

		// The stored device token is cleared to an empty string after the account changes.
		SharderManager.setSharedPreData(mActivity,
				"deviceToken", "");

		String projectId = SharderManager.getSharedPreData(mActivity,
				"course_project_id", "");
		String pickTime = SharderManager.getSharedPreData(mActivity,
				"examTime", "");
		// The exam-time request is sent only when both preferences are non-empty and the time is
		// not "0"; for example, projectId "12" with examTime "0" is skipped.
		if (!TextUtil.isEmpty(projectId) && !TextUtil.isEmpty(pickTime)
				&& !pickTime.equals("0")) {
			SetExamTimeReq modifyTimeTask = new SetExamTimeReq(this,
					pickTime, projectId);
			modifyTimeTask.start();
		}
	}

}
