/*
 * One screen serves registration, phone binding, mobile change and forgotten-password reset,
 * chosen by the "context" extra ("regist", "bindPhone", "modifyMobile", "FORGET"). Sending a code
 * runs SendCodeTask; its result arrives in onTaskFinished, where code 100 stores the message as
 * the token. The next button runs validateAndSubmit, which starts RegisterTask, ResetPasswordTask
 * or BindPhoneTask depending on the flow; the reset and bind paths stop early while no token is
 * held. Tasks report back through onTaskFinished with a short model id, which reads the matching
 * task field and re-enables the next button.
 */
package com.garbenor.gdwx3.accounts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.AppUtils;
import com.belrefen.common.InputHighlighter;
import com.belrefen.common.Validator;
import com.belrefen.db.prefs.UserPrefs;
import com.belrefen.net.task.BindPhoneTask;
import com.belrefen.net.task.RegisterTask;
import com.belrefen.net.task.ResetPasswordTask;
import com.belrefen.net.task.SendCodeTask;
import com.belrefen.util.callback.TaskCallback;
import com.belrefen.util.framework.ViewUtils;
import com.belrefen.util.view.SwitchButton;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx3.AccountActivity;

public final class SendCodeActivity extends Activity implements
		View.OnClickListener, TaskCallback {
	private SwitchButton showPasswordSwitch;
	TextView hintText;
	EditText newPasswordInput;
	private Button sendCodeButton;
	private Drawable sendCodeBackground;
	private Button nextButton;
	private TextView agreementLink;
	private EditText phoneInput;
	private EditText smsCodeInput;
	private CheckBox agreeCheck;
	/**
	 * phone is refreshed from the input on each send-code click and each submit; the bind task and
	 * the saved user_phone use this value.
	 */
	private String phone, password;
	PopupWindow popupWindow;
	private View popupView;
	private TextView popupMessage;
	// 获取app上下文，Context
	private Context appContext;
	/**
	 * Holds the intent's "context" extra; it must be non-null, because several methods call equals
	 * on it.
	 */
	String pageContext;
	// 调用注册方法的时候，要带着验证码中的token
	private String token;
	/**
	 * Assigned just before execute in requestSmsCode, then read for RESULT_SEND_CODE.
	 */
	private SendCodeTask sendCodeTask;
	/**
	 * Assigned in submitBind and read for RESULT_BIND.
	 */
	private BindPhoneTask verifyTask;
	/**
	 * Holds the ResetPasswordTask started by verifyCode; onTaskFinished reads its code and message
	 * under RESULT_MODIFY.
	 */
	private ResetPasswordTask registerTask;
	/**
	 * Model ids passed to onTaskFinished; RESULT_FAIL has no case of its own there and falls to
	 * the default branch.
	 */
	public static final short RESULT_FAIL = 7;
	public static final short RESULT_LOGIN_CLOSE = 8;
	public static final short RESULT_SEND_CODE = 9;
	public static final short RESULT_BIND = 10;
	public static final short RESULT_MODIFY = 11;

	/**
	 * @Description 切换是否显示密码
	 */
	CompoundButton.OnCheckedChangeListener checkedListener = new PasswordSwitchListener(this);

	/**
	 * @return void
	 * @Description 初始化控件
	 */
	private void initViews() {
		// 编辑框，手机号码
		this.phoneInput = ViewUtils.toEditText(findViewById(com.garbenor.gdwx3.R.id.et_phone));
		// 获取验证码
		this.sendCodeButton = (Button) findViewById(com.garbenor.gdwx3.R.id.btn_send_code);
		this.sendCodeButton.setOnClickListener(this);
		this.agreementLink = (TextView) findViewById(com.garbenor.gdwx3.R.id.tv_agree);
		this.agreementLink.setOnClickListener(this);
		// 中间添加下划线
		agreementLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 验证码编辑框
		this.smsCodeInput = ViewUtils.toEditText(findViewById(com.garbenor.gdwx3.R.id.et_send_code));
		// 同意协议
		this.agreeCheck = (CheckBox) findViewById(com.garbenor.gdwx3.R.id.cb_agree);
		// 下一步
		this.nextButton = (Button) findViewById(com.garbenor.gdwx3.R.id.btn_next);
		this.nextButton.setOnClickListener(this);
		// 密码编辑框
		this.newPasswordInput = ViewUtils.toEditText(findViewById(com.garbenor.gdwx3.R.id.et_passwd));
		// 设置密码是否显示
		this.showPasswordSwitch = (SwitchButton) findViewById(com.garbenor.gdwx3.R.id.switch_show_password);
		// Starts unchecked here; onResume then sets it again from the pass_if_show preference.
		this.showPasswordSwitch.setChecked(false);
		this.showPasswordSwitch.setOnCheckedChangeListener(this.checkedListener);
		// 提示文字
		this.hintText = (TextView) findViewById(com.garbenor.gdwx3.R.id.tv_hint);
		// Any value other than the three compared below, including "regist", keeps the register
		// title and leaves the agreement box visible.
		this.pageContext = this.getIntent().getStringExtra("context");
		// 根据不同页面，设置不同标题
		String titleString = getString(com.garbenor.gdwx3.R.string.register);
		if (this.pageContext.equals("bindPhone")) {
			titleString = getString(com.garbenor.gdwx3.R.string.bind_phone);
			this.hideAgreement();
			this.newPasswordInput.setHint(com.garbenor.gdwx3.R.string.type_pwd_new);
			this.nextButton.setText(com.garbenor.gdwx3.R.string.submit);
			// appContext is assigned in onCreate before initViews runs, so it is already set here.
			String phone = AppUtils.getUserPhone(this.appContext);
			this.phoneInput.setText(phone);
		} else if (this.pageContext.equals("modifyMobile")) {
			titleString = getString(com.garbenor.gdwx3.R.string.modify_mobile);
			this.hideAgreement();
			this.newPasswordInput.setHint(com.garbenor.gdwx3.R.string.type_pwd_new);
			this.nextButton.setText(com.garbenor.gdwx3.R.string.submit);
		} else if (this.pageContext.equals("FORGET")) {
			titleString = getString(com.garbenor.gdwx3.R.string.forget_pwd);
			this.hideAgreement();
			this.newPasswordInput.setHint(com.garbenor.gdwx3.R.string.type_pwd_new);
			this.nextButton.setText(com.garbenor.gdwx3.R.string.submit);
		}
		AppUtils.setTitleText(titleString, (RelativeLayout) findViewById(com.garbenor.gdwx3.R.id.rl_title));
		AppUtils.setupTitleBar(this, (RelativeLayout) findViewById(com.garbenor.gdwx3.R.id.rl_title));
		// 返回上一页
		findViewById(com.garbenor.gdwx3.R.id.img_back).setOnClickListener(this);
		// The popup is built up front so onTaskFinished can show it as soon as a send-code result
		// needs it.
		this.initPopup();
	}

	/**
	 * @param phoneNum
	 *            ：手机号码
	 * @return void
	 * @Description 请求发送验证码
	 */
	private void requestSmsCode(String phoneNum, View view) {
		/**
		 * 发送验证码类型：注册/修改手机为1，其余为2
		 */
		String smsType = "2";
		if (this.pageContext.equals("regist")
				|| this.pageContext.equals("modifyMobile")) {
			smsType = "1";
		}
		// The task gets this activity as its TaskCallback, so its result comes back through
		// onTaskFinished.
		sendCodeTask = new SendCodeTask(phoneNum, smsType, this);
		sendCodeTask.execute((Void) null);
	}

	/**
	 * @param
	 * @return void
	 * @Description 验证验证码是否合法
	 */
	private void verifyCode(String code, String newPassword) {
		// With no token from an earlier send-code response, no request is made; the next button is
		// re-enabled so the user can retry after requesting a code.
		if (this.token == null || this.token.equals("")) {
			this.nextButton.setEnabled(true);
			return;
		}
		// onTaskFinished reads this task's code and message under RESULT_MODIFY.
		registerTask = new ResetPasswordTask(phone, code, newPassword, token, this);
		registerTask.execute((Void) null);
	}

	/**
	 * @param user_phone
	 * @param pass
	 * @param verifyCode
	 *            ：短信验证码
	 * @param submitToken
	 *            ：
	 * @return void
	 * @Description 注册
	 */
	private void registerAccount(String user_phone, String pass,
			String verifyCode, String submitToken) {
		// The task is created and started in one step; no field keeps a reference to it.
		new RegisterTask(user_phone, pass, verifyCode, submitToken,
				this, this).execute((Void) null);
	}

	// 隐藏复选框和文字
	private final void hideAgreement() {
		// GONE, so the hidden views also take no layout space.
		this.agreeCheck.setVisibility(View.GONE);
		this.agreementLink.setVisibility(View.GONE);
	}

	/**
	 * @param
	 * @return void
	 * @Description 提交验证码和密码，用于更改或绑定手机号
	 */
	private void submitBind(String verifyCode, String otherCode) {
		// token 在验证码发送成功后赋值
		if (this.token == null || this.token.equals("")) {
			this.nextButton.setEnabled(true);
			return;
		}
		// The new password field's text is passed as otherCode; onTaskFinished reads this task
		// under RESULT_BIND.
		verifyTask = new BindPhoneTask(phone, verifyCode, token, otherCode,
				this, this);
		verifyTask.execute((Void) null);
	}

	/**
	 * @param
	 * @return void
	 * @Description 初始化弹出提醒窗口
	 */
	private void initPopup() {
		// Inflated without a parent, then wrapped in a full-screen, focusable popup.
		this.popupView = LayoutInflater.from(this).inflate(com.garbenor.gdwx3.R.layout.pop_phone,
				null);
		this.popupWindow = new PopupWindow(this.popupView, ViewGroup.LayoutParams.MATCH_PARENT
				, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// 控制点击空白处时，自动关闭popupwindow：
		this.popupWindow.setBackgroundDrawable(null);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		// 提示控件
		this.popupMessage = (TextView) this.popupView.findViewById(com.garbenor.gdwx3.R.id.tv_info);
		Button okButton = (Button) this.popupView.findViewById(com.garbenor.gdwx3.R.id.btn_yes);
		// PopupButtonListener gets this activity so it can act on the OK click.
		okButton.setOnClickListener(new PopupButtonListener(this));
		// 直接登录
		((Button) this.popupView.findViewById(com.garbenor.gdwx3.R.id.btn_popCancel)).setVisibility(
				View.GONE);
	}

	/**
	 * @param
	 * @return void
	 * @Description 校验输入并提交
	 */
	private void validateAndSubmit() {
		// Checks run in order: mobile format, password length 6 to 20 after trimming (5 or 21
		// characters fail), a code of exactly 6 characters, then the agreement box. The first
		// failure shows a toast, highlights the field where there is one, and re-enables the next
		// button disabled in onClick.
		phone = this.phoneInput.getEditableText().toString().trim();
		String codePwd = this.newPasswordInput.getEditableText().toString().trim();
		String verifyCode = this.smsCodeInput.getEditableText().toString().trim();
		if (!Validator.isMobile(phone)) {
			AppUtils.toaster(this).show(com.garbenor.gdwx3.R.string.correct_mobile_input);
			InputHighlighter.highlight(phoneInput);
			this.nextButton.setEnabled(true);
		} else if (codePwd.length() < 6 || codePwd.length() > 20) {
			AppUtils.toaster(this).show(com.garbenor.gdwx3.R.string.pwd_length);
			InputHighlighter.highlight(newPasswordInput);
			this.nextButton.setEnabled(true);
		} else if (verifyCode.length() != 6) {
			AppUtils.toaster(this).show(com.garbenor.gdwx3.R.string.verify_code_length);
			InputHighlighter.highlight(smsCodeInput);
			this.nextButton.setEnabled(true);
		} else if (!agreeCheck.isChecked()) {
			AppUtils.toaster(this).show(com.garbenor.gdwx3.R.string.read_agreement);
			this.nextButton.setEnabled(true);
		} else {
			// Reached only when every check passes; pageContext then picks the request, with
			// bindPhone and modifyMobile both going to submitBind.
			password = codePwd;
			if (this.pageContext.equals("FORGET")) {
				// 忘记密码
				this.verifyCode(verifyCode, codePwd);
			} else if (this.pageContext.equals("regist")) {
				// 注册用户
				this.registerAccount(phone, password, verifyCode, token);
			} else {
				this.submitBind(verifyCode, codePwd);
			}
		}
	}
	
	@Override
	public void onTaskFinished(short modelId) {
		// Runs once per finished task. For every model id, including unknown ones, the next button
		// is enabled again afterwards. Input that fails validation or a missing token also undoes
		// the disable made in onClick.
		switch (modelId) {
		case RESULT_LOGIN_CLOSE :{
			// Closes the login screen through its static reference as well as this one.
			LoginActivity.finishActive();
			SendCodeActivity.this.finish();
			break;
		}
		//发送验证码
		case RESULT_SEND_CODE:
		{
			// The inner switch reads the code of the most recent send-code task.
			switch (sendCodeTask.getCode()) {
			//验证码发送失败
			case 7: {
				AppUtils.toaster(this).show(com.garbenor.gdwx3.R.string.request_server_fail);
				break;
			}
			// token
			case 100: {
				// On code 100 the message carries the token rather than text for the user.
				this.token = sendCodeTask.getMessage();
				break;
			}
			//手机号已注册，显示提示框提示
			case 305: {
				// Gravity 17 is Gravity.CENTER, so the popup is centred in the window that holds
				// the send button.
				this.popupWindow.showAtLocation(this.sendCodeButton, 17, 0, 0);
				this.popupMessage.setText(sendCodeTask.getMessage());
				break;
			}
			//手机号已注册，显示提示框提示
			case 306: {
				this.popupWindow.showAtLocation(this.sendCodeButton, 17, 0, 0);
				this.popupMessage.setText(sendCodeTask.getMessage() + ",您可以直接登录");
				break;
			}
			//手机号没有注册
			case 307: {
				// Outside the forgotten-password flow, code 307 shows nothing.
				if (this.pageContext.equals("FORGET")) {
					this.popupWindow.showAtLocation(this.sendCodeButton, 17, 0, 0);
					this.popupMessage.setText(sendCodeTask.getMessage());
				}
				break;
			}
			//验证码发送失败 
			default: {
				AppUtils.toaster(this).show(sendCodeTask.getMessage());
				break;
			}}
			// Any code other than 100 restores the background saved in onClick and re-enables the
			// send button; on 100 it stays grey and disabled.
			if (sendCodeTask.getCode() != 100) {
				sendCodeButton.setBackgroundDrawable(sendCodeBackground);
				sendCodeButton.setEnabled(true);
			}
			break;
		}
		//绑定
		case RESULT_BIND:{
			switch (verifyTask.getCode()) {
				//绑定失败 
				case 7: {
					AppUtils.toaster(this).show(com.garbenor.gdwx3.R.string.request_server_fail);
					AppUtils.showMessage(verifyTask.getMessage(), appContext);
					break;
				}
				//绑定成功
				case 100: {
					AppUtils.toaster(this).show(com.garbenor.gdwx3.R.string.phone_bind_sucess);
					//新手机号
					UserPrefs.saveUserValue(appContext, "user_phone", phone);
					// After a successful bind the screen closes through the overridden back
					// handling, including its transition.
					onBackPressed();
					break;
				}
				default: {
					AppUtils.showMessage(verifyTask.getMessage(), appContext);
					break;
				}
			}
			break;
		}
		//修改密码
		case RESULT_MODIFY :{
			// Reads the ResetPasswordTask kept in registerTask, whose code 100 is reported with
			// the register-success text.
			switch (this.registerTask.getCode()) {
				//失败
				case 7: {
					AppUtils.toaster(this).show(com.garbenor.gdwx3.R.string.request_server_fail);
					AppUtils.showMessage(registerTask.getMessage(), appContext);
					break;
				}
				case 100: {
					AppUtils.toaster(this).show(com.garbenor.gdwx3.R.string.registerSuccess);
					onBackPressed();
					break;
				}
				default: {
					AppUtils.showMessage(registerTask.getMessage(), appContext);
					break;
				}
			}
			break;
		}
		default :{
			break;
		}		
		}
		// 让button又可以接收点击事件
		this.nextButton.setEnabled(true);
	}

	@Override
	public void onBackPressed() {
		// The default back handling finishes the activity before the transition is applied.
		super.onBackPressed();
		AppUtils.backTransition(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		// 返回
		case com.garbenor.gdwx3.R.id.img_back: {
			AppUtils.goBack(this);
			break;
		}
		// 获取验证码
		case com.garbenor.gdwx3.R.id.btn_send_code: {
			phone = this.phoneInput.getEditableText().toString().trim();
			if (!Validator.isMobile(phone)) {
				AppUtils.toaster(this).show(com.garbenor.gdwx3.R.string.correct_mobile_input);
				InputHighlighter.highlight(phoneInput);
			} else {
				// 设置获取验证码按钮，变灰色，并为false
				sendCodeBackground = sendCodeButton.getBackground();
				sendCodeButton.setBackgroundColor(getResources().getColor(com.garbenor.gdwx3.R.color.gray));
				// The send button stays disabled after the request unless the send-code response
				// reports no token.
				sendCodeButton.setEnabled(false);
				// The sent toast is shown before the request starts, whatever the server later
				// answers.
				AppUtils.toaster(this).show(com.garbenor.gdwx3.R.string.verify_code_sent);
				this.requestSmsCode(phone, view);
			}
			break;
		}
		// 跳转服务协议
		case com.garbenor.gdwx3.R.id.tv_agree: {
			Intent serviceTermsIntent = new Intent();
			serviceTermsIntent.putExtra("TO", AccountActivity.FM_AGREEMENT);
			serviceTermsIntent.setClass(this, AccountActivity.class);
			AppUtils.launch(this,
					serviceTermsIntent);
			break;
		}
		// 注册绑定
		case com.garbenor.gdwx3.R.id.btn_next: {
			// 限制又快速点击事件
			this.nextButton.setEnabled(false);
			// 校验并提交
			this.validateAndSubmit();
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.setContentView(com.garbenor.gdwx3.R.layout.activity_send_code);
		// Must come before initViews, which reads appContext in the bindPhone flow.
		this.appContext = this;
		this.initViews();
		// 启动友盟(应用启动时，记录网站和自定义类型的页面的启动次数和启动时间间隔。)
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		com.umeng.analytics.MobclickAgent.onResume(this);
		// A stored true sets the switch unchecked and false sets it checked, so the switch always
		// shows the inverse of pass_if_show.
		boolean isShowPass = (boolean) UserPrefs
				.getBoolean(this, "pass_if_show", false);
		if (isShowPass) {
			this.showPasswordSwitch.setChecked(false);
		} else {
			this.showPasswordSwitch.setChecked(true);
		}
		super.onResume();
	}
}
