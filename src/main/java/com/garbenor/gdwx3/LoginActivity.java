/*
 * Handles password sign-in, sign-in through the Weibo platform and sign-in after Geetest
 * registration, along with the links to registration and password reset. A password attempt fills
 * LoginMap and starts a Baidu location lookup. Either the first location fix or a 3-second timeout
 * (this class as a Runnable) calls startLogin, which sends NewLoginReq with the gdssid fetched
 * when the screen opened. Every request reports back through onTaskBack using its short id. That
 * method stores the user, the encrypted password and the statistics identity on success, or shows
 * the device popup or an error otherwise. A Weibo authorization continues through onComplete into
 * otherLoginReq, whose result also lands in onTaskBack.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belrefen.account.adapter.AccountControl;
import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.account.pub.ShenCeStatistics;
import com.belrefen.account.request.GliveLoginReq;
import com.belrefen.account.task.GetGdssidTask;
import com.belrefen.account.task.NewLoginReq;
import com.belrefen.account.task.SetExamTimeReq;
import com.belrefen.account.task.otherLoginReq;
import com.belrefen.constant.AppConfig;
import com.belrefen.course.request.OutdateCourseReq;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.ep.adapter.MaskPopManager;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.gdstatistic.GDStatistic;
import com.belrefen.gdstatistic.data.BaseInfo;
import com.belrefen.util.AnimationUtils;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.Global;
import com.belrefen.util.TextUtil;
import com.belrefen.util.ToastManager;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.Utils;
import com.belrefen.util.ui.view.ErasableEditor;
import com.belrefen.utils.GdwxUtils;
import com.geetest.GeetestActivity;
import com.geetest.onepass.GOPGeetestUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.ta.utdid2.android.utils.AESUtils;
import com.garbenor.gdwx3.router.Router;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 登录界面
 */

public final class LoginActivity extends Activity implements INetEventListener, Runnable, PlatformActionListener, View.OnClickListener, EventBox.EventListener {

	/** 登录 */
	public final static short FM_LOGIN = 1;
	/** 获取gdssid */
	public final static short REQ_GDSSID = 2;
	/** 正常登录 */
	public final static short REQ_NEW_LOGIN = 3;

	private TextView tvForgetPass;
	/**
	 * Carries the 3-second location timeout that posts this activity's run().
	 */
	private Handler handler = new Handler();
	private EditText etPhoneOrMail;
	private EditText etPass;
	/**
	 * Static reference to the most recently created instance, used by the static exit().
	 */
	private static Activity currentActivity;
	private GetGdssidTask gdssidTask;
	/**
	 * Request parameters, reused and overwritten on each attempt; startLogin adds the device
	 * address before the request is built.
	 */
	public Map<String, String> LoginMap = new HashMap<String, String>();
	public LocationClient mLocationClient;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Filled when the gdssid request reports back. startLogin refuses to send a login while it is
	 * still null.
	 */
	private String gdssid;
	private SetExamTimeReq modifyTimeTask;
	private NewLoginReq mNewLoginReq;
	private GliveLoginReq gliveLoginReq;
	private otherLoginReq mOtherLoginReq; //第三方登录
	public static String mOpenId;
	public static String mAccessToken;
	private MaskPopManager popManager;
	private ToastManager mToast;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acct_fm_login_new);
		init();
	}

	private final void init() {
		currentActivity = this;
		mToast = new ToastManager(currentActivity);
		findViewById(R.id.iv_weibo).setOnClickListener(this);
		findViewById(R.id.iv_login_close).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		tvForgetPass = (TextView) findViewById(R.id.tv_forgetPass);
		tvForgetPass.setOnClickListener(this);
		etPhoneOrMail = (EditText) findViewById(R.id.et_phoneOrMail);
		// The last account is read from AES-stored preferences. The password is restored only when
		// a previous student id exists, because that id is the key used when the password was
		// saved after a successful sign-in.
		etPass = (ErasableEditor) findViewById(R.id.et_pass);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		String studentId = Customer.me().lastStudentId;
		etPhoneOrMail.setText(SharderManager.getAESSharedPreData(currentActivity, "account", ""));
		if (!TextUtil.isEmpty(studentId)) {
			String pwd = SharderManager.getSharedPreData(currentActivity, "mi", null);
			pwd = AESUtils.decrypt(Customer.me().lastStudentId, pwd);
			etPass.setText(pwd);
		}
		findViewById(R.id.rl_close).setOnClickListener(this);
		initPop();
		//注册获取gdssid
		gdssidTask = new GetGdssidTask(this, REQ_GDSSID, this);
		// Fetched up front so a gdssid is usually ready before the user submits.
		gdssidTask.start();

		//初始化极验一键登陆工具
		GOPGeetestUtils.getInstance().init(this);
		//注册极验事件
		EventBox.getInstance().addEventListener("GEETEST_PASSED_REGIST", this, true);
	}

	private void initPop() {
		// The popup holds the cancel and device-list actions, which onClick handles. It is shown
		// when the server answers status 109.
		popManager = new MaskPopManager(this, (short) 7, false, false);
		View popWindow = popManager.getPopupWindow();
		popWindow.findViewById(R.id.tv_cancel).setOnClickListener(this);//取消
		popWindow.findViewById(R.id.tv_show_devices).setOnClickListener(this);//查看设备列表
	}

	@Override
	@SensorsDataInstrumented
	public final void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
			case R.id.rl_close:
			case R.id.iv_login_close:
				//关闭
				onBackPressed();
				break;
			case R.id.tv_forgetPass:
				//忘记密码
				Intent mIntent = new Intent(currentActivity, GeetestActivity.class);
				mIntent.putExtra("bundleUrl", "file:///android_asset/weex/geetest/telInput.js");
				mIntent.putExtra("geetBusinessType", 2);
				mIntent.putExtra("context", "FORGET");
				startActivity(mIntent);
				currentActivity.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
				break;
			case R.id.btn_submit:
				//登陆
				GdwxUtils.hideSoftInput(this); //隐藏键盘
				String account = etPhoneOrMail.getText().toString().trim();
				String pass = etPass.getText().toString().trim();
				if (TextUtils.isEmpty(pass) || TextUtils.isEmpty(pass)) {
					mToast.show(R.string.pwdAndAccountNotNull);
					break;
				}
				if (account.length() > 32) {
					mToast.show(R.string.maxMailboxLong);
					break;
				}
				if (TextUtil.isEmpty(account)) {
					mToast.show(R.string.mail_or_mobile);
					break;
				}
				// The wait animation stays up until onTaskBack, onCancel, onError or a missing
				// gdssid dismisses it.
				CustDialogActivity.showWaitAnim(this, 0);
				SharderManager.setAESSharedPreData(currentActivity, "account", account);
				login(account, pass);
				break;
			case R.id.btn_register:
				//注册
				mIntent = new Intent(currentActivity, GeetestActivity.class);
				mIntent.putExtra("bundleUrl", "file:///android_asset/weex/geetest/telInput.js");
				mIntent.putExtra("geetBusinessType", 1);
				mIntent.putExtra("context", "regist");
				startActivity(mIntent);
				currentActivity.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
				break;
			case R.id.iv_weibo:
				/** 新浪微博 */
				CustDialogActivity.showWaitAnim(this, 0);
				Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
				authorize(sina);
				break;

			case R.id.tv_cancel:
				popManager.dismiss();
				break;
			case R.id.tv_show_devices:
				// The device list comes from the last password login response, so the button does
				// nothing unless that response carried at least one device.
				if (mNewLoginReq != null && mNewLoginReq.getDeviceInfosList() != null && mNewLoginReq.getDeviceInfosList().size() > 0) {
					AccountControl.me().setDeviceInfosList(mNewLoginReq.getDeviceInfosList());
					AccountActivity.startMeByType(this, AccountActivity.FM_DEVICES_INFO);
					popManager.dismiss();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Clears any pending timeout and stops the old client before replacing it, so a repeated
	 * submit does not leave two clients or two timers that would each start a login.
	 */
	protected void baiduInit() {
		handler.removeCallbacks(this);
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		// Timeout fallback: if no fix arrives within 3000 ms, run() logs in with an empty address.
		handler.postDelayed(this, 3000);
	}

	/**
	 * Called once per attempt, either by the first location fix or by the timeout. Removing the
	 * callback and stopping the client keep the other path, and the client's 1000 ms repeat scans,
	 * from sending the login a second time.
	 */
	private void startLogin(String s) {
		handler.removeCallbacks(this);
		if (TextUtil.isEmpty(s)) {
			LoginMap.put("device_address", "");
		} else {
			LoginMap.put("device_address", "" + s);
		}
		mLocationClient.stop();
		if (gdssid != null) {
			mNewLoginReq = new NewLoginReq(currentActivity, this, REQ_NEW_LOGIN, LoginMap, gdssid, GenerateJwt.getInstance().makeJwt(gdssid));
			mNewLoginReq.start();
		} else {
			// Without a gdssid the attempt is dropped and a new fetch starts, so the user has to
			// submit again once it arrives.
			CustDialogActivity.dimissDialog();
			mToast.show(R.string.request_server_fail);
			gdssidTask = new GetGdssidTask(this, REQ_GDSSID, this);
			gdssidTask.start();
		}
	}

	/**
	 * Saves the password strength, then starts location, which leads on to startLogin. The
	 * live-service request is only prepared here; onTaskBack starts it once the main login
	 * answers.
	 */
	public void login(String accounts, String password) {
		LoginMap.put("account", accounts);
		LoginMap.put("password", password);
		String model = Build.MODEL;
		LoginMap.put("device_type", "1");  //1是Android 2是Ios
		LoginMap.put("device_code", Utils.getIMEI(currentActivity));
		LoginMap.put("device_info", "" + model);
		LoginMap.put("device_tokens", "" + GdwxApplication.device_tokens);
		String strength = Customer.checkPassword(password); //密码强度
		SharderManager.setSharedPreData(currentActivity, "pwdStrength", strength);
		InitLocation();
		gliveLoginReq = new GliveLoginReq(this, (short) 13, this);
		gliveLoginReq.setLogin(accounts, password);
	}

	/**
	 * 定位工具初始化
	 */
	public void InitLocation() {
		baiduInit();
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.
				Hight_Accuracy);//设置定位模式：高精度
		option.setCoorType("gcj02");//设置返回的定位结果坐标系
		int span = 1000;
		option.setScanSpan(span);//设置发起定位请求的间隔
		option.setIsNeedAddress(true);//需要地址信息
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * 授权验证
	 */
	protected void authorize(Platform plat) {
		plat.setPlatformActionListener(this);
		// 关闭sso授权
		plat.SSOSetting(false);
		// 获取用户资料
		plat.showUser(null);
	}

	/**
	 * 更改考试日期
	 */
	private void setTaskExamDate() {
		String projectId = SharderManager.getSharedPreData(this, "course_project_id", "");
		String pickTime = SharderManager.getSharedPreData(this, "examTime", "");
		if (modifyTimeTask != null) {
			modifyTimeTask.removeCallback();
		}
		// Nothing is sent when no project or exam time is stored, or when the time is "0".
		if (TextUtil.isEmpty(projectId) || TextUtil.isEmpty(pickTime) || pickTime.equals("0")) {
			return;
		}
		modifyTimeTask = new SetExamTimeReq(this, pickTime, projectId);
		modifyTimeTask.start();
	}

	@Override
	public final void onTaskBack(short which) {
		// Dismissed for every result, including the background gdssid fetch.
		CustDialogActivity.dimissDialog();
		if (this == null) {
			return;
		}
		switch (which) {
			case REQ_GDSSID:
				if (gdssidTask != null) {
					gdssid = gdssidTask.getGdssid();
				}
				break;
			case REQ_NEW_LOGIN:
				//正常登录
				if (mNewLoginReq != null) {
					// Started whatever the login status is, using the credentials set in login().
					gliveLoginReq.start();
					String Result = mNewLoginReq.getResult();
					Customer user = mNewLoginReq.getUser();
					int Ret = mNewLoginReq.getStatuss();
					if (null != Result) {
						switch (Ret) {
							// Status 100 is success. On it, the typed password is encrypted with
							// the returned student id and stored under "mi", which init later
							// decrypts with lastStudentId.
							case 100:
								SharderManager.setSharedPreData(this, "deviceToken", GdwxApplication.device_tokens);//登录成功保存deviceToken
								//关闭软键盘
								InputMethodManager im = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
								im.hideSoftInputFromWindow(etPass.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
								// 登录成功
								if (null != user) {
									Customer.me().login(this, user);
									BackgroundManager.getInstance().resetTime(8, false);
									mToast.show(R.string.login_success);
									String pass = etPass.getText().toString().trim();
									String asePwd = AESUtils.encrypt(user.getStudentId(), pass);
									SharderManager.setSharedPreData(currentActivity, "mi", asePwd);
									assignStatisticBaseInfo(user);
									// 登入并绑定id
									ShenCeStatistics.loginUser(this);
								}
								if (this != null) {
									OutdateCourseReq task = new OutdateCourseReq(this, this);
									task.start();
								}
								refreshFM();
								setTaskExamDate();
								String studentId = Customer.me().getStudentId();
								if (TextUtil.isEmpty(studentId)) {
									studentId = "";
								}
								try {
									SensorsDataAPI.sharedInstance(this).login(studentId);
								} catch (Exception e) {
									e.printStackTrace();
								}
								finish();
								break;

							default:
								// Status 109 opens the device popup anchored under the
								// forgot-password link. Any other status is passed to the shared
								// error handler, and the password field shakes.
								if (Ret == 109) {
									popManager.showPop(tvForgetPass);
								} else {
									GdwxUtils.otherRet(Result, currentActivity);
									AnimationUtils.shakeAnim(etPass);
								}
								break;
						}
					}
				}
				break;
			// Third-party branch. It reads the result of the request that onComplete started.
			case 12:
				//第三方登录
				if (mOtherLoginReq != null) {
					String Result = mOtherLoginReq.getResult();
					Customer oluser = mOtherLoginReq.getUser();
					String Ret = mOtherLoginReq.getRet();
					if (null != Result) {
						// The third-party status is a string, unlike the int status of the
						// password login.
						if (Ret.equals("100")) {
							gliveLoginReq = new GliveLoginReq(this, (short) 13, this);
							gliveLoginReq.setOtherLogin(mOtherLoginReq.getOpenid());
							gliveLoginReq.start();
							Customer.me().copy(oluser);
							// A user with no phone is sent to the bind-phone screen. The return
							// skips the refresh, the exam date and the saving of login data.
							if (TextUtil.isEmpty(oluser.getPhone())) {
								Intent mIntent = new Intent(currentActivity, AccountActivity.class);
								mIntent.putExtra("TO", AccountActivity.FM_SEND_CODE);
								mIntent.putExtra("context", "bindOtherPhone");
								startActivity(mIntent);
								currentActivity.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
								return;
							}
							refreshFM();
							SharderManager.setSharedPreData(this, "deviceToken", "");//登录成功清空deviceToken
							setTaskExamDate();
							SharderManager.saveLoginData(currentActivity, Customer.me());
							if (AppConfig.IS_DEBUGMODE)
								System.err.println(oluser.toString());
							mToast.show(R.string.login_success);
						} else {
							GdwxUtils.otherRet(Result, currentActivity);
						}
					}
				}
				break;
			case 13:
				if (gliveLoginReq != null) {
				}
				break;
			// A result with this id closes the screen.
			case 18:
				finish();
				break;
		}
	}

	/**
	 * 通知刷新FM数据
	 */
	private void refreshFM() {
		// Flags the account for re-checking and resets several background timers by their ids so
		// that dependent screens reload for the new user.
		Global.checkAccount = true;
		com.belrefen.util.BackgroundManager.getInstance().resetTime(14, false);
		com.belrefen.util.BackgroundManager.getInstance().resetTime(10, false);
		com.belrefen.util.BackgroundManager.getInstance().resetTime(11, false);
		com.belrefen.util.BackgroundManager.getInstance().resetTime(0, false);
		com.belrefen.util.BackgroundManager.getInstance().resetTime(1, false);
		com.belrefen.util.BackgroundManager.getInstance().resetTime(9, false);
		com.belrefen.util.BackgroundManager.getInstance().resetTime(18, false);
		com.belrefen.util.BackgroundManager.getInstance().resetTime(19, false);
	}

	@Override
	public final void run() {
		// Runs from the handler timeout only, and logs in without an address.
		if (handler != null) {
			startLogin("");
		}
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		GdwxUtils.getToastManger(currentActivity).show(R.string.text_otherLogin_canceled);
		CustDialogActivity.dimissDialog();
	}

	@Override
	public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
		// The Weibo user id becomes the open id, which is sent with type "1" to the server's
		// third-party login.
		mOpenId = platform.getDb().getUserId();
		//第三方登录
		mOtherLoginReq = new otherLoginReq(currentActivity, this, mOpenId, "1");
		mOtherLoginReq.start();
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		GdwxUtils.getToastManger(currentActivity).show(R.string.text_otherLogin_failed);
		CustDialogActivity.dimissDialog();
	}

	/**
	 * 设置统计基础数据参数
	 */
	private void assignStatisticBaseInfo(Customer user) {
		// 初始化统计基础数据
		BaseInfo base = new BaseInfo();
		// The session and student id come from the login response; the other fields are fixed
		// labels for this client.
		base.setStudentId(user.getStudentId());
		base.setSessionId(user.getSessionId());
		base.setModelName("online");
		base.setCategoryName("other");
		base.setOperation("");
		base.setSourceName("android");
		GDStatistic.notifyChangeBaseData(base);
	}

	/**
	 * Cancels or detaches any pending login request so no later result is delivered to this
	 * activity.
	 */
	public void onClose() {
		if (mNewLoginReq != null) {
			mNewLoginReq.cancel();
			mNewLoginReq = null;
		}
		if (mOtherLoginReq != null) {
			mOtherLoginReq.removeCallback();
			mOtherLoginReq = null;
		}
	}

	@Override
	public void onBackPressed() {
		if (currentActivity != null) {
			AnimationUtils.showWinByFade(currentActivity);
		}
		super.onBackPressed();
	}

	public final static void startMe(Context ctx, short type, Bundle bundle) {
		Intent it = new Intent();
		// The bundle is copied before "TO" is written, so the type argument takes precedence over
		// any "TO" entry in the bundle.
		it.putExtras(bundle);
		it.putExtra("TO", type);
		it.setClass(ctx, LoginActivity.class);
		ctx.startActivity(it);
	}

	public final static void startMeByType(Context ctx, short fmtype) {
		Intent it = new Intent();
		it.putExtra("TO", fmtype);
		it.setClass(ctx, LoginActivity.class);
		ctx.startActivity(it);
	}

	public final static void startLogin(Context ctx) {
		// Non-Activity contexts are ignored; an Activity is routed to the splash path.
		if (ctx instanceof Activity) {
			Router.build("/gd/splash").navigation(ctx);
		}
	}

	@Override
	public void onEventTriggered(Map<String, Object> data) {
		try {
			if (null == data) return;
			String event = data.get("event").toString();
			// The event payload sits under a nested "data" map. Any exception, such as a missing
			// "event" key or a wrongly typed value, is swallowed.
			data = data.containsKey("data") ? (Map<String, Object>) data.get("data") : null;
			switch (event) {
				case "GEETEST_PASSED_REGIST":
					if (data != null) {
						String phone = (String) data.get("phone");
						String password = (String) data.get("password");
						// Sign-in with the newly registered phone and password starts, and then
						// this screen finishes.
						login(phone, password);
						finish();
					}
					break;
			}
		} catch (Exception e) {
		}
	}

	public static void exit() {
		// Finishes the last created login screen from anywhere and clears the static reference, so
		// a second call does nothing.
		if (currentActivity != null) {
			currentActivity.finish();
			currentActivity = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GOPGeetestUtils.getInstance().cancelUtils();
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The first fix supplies the address string; startLogin then stops the client.
			startLogin(location.getAddrStr());
		}
	}
}
