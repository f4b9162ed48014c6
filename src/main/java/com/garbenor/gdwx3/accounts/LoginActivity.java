/*
 * Login screen that checks an email-or-mobile account and password, remembers the last account,
 * and prepares a request map with device details and a fresh location fix. A click on the title
 * button runs submit, which validates the fields and calls buildLoginParams. That method fills the
 * shared loginParams map, caches a password-strength value and calls startLocation, which rebuilds
 * the location client and starts periodic fixes delivered to LoginLocationListener. Weibo
 * authorisation, registration and password recovery start from the underlined links; the last two
 * open SendCodeActivity with a different "context" extra. The static activeInstance lets other
 * screens close the login screen through finishActive.
 */
package com.garbenor.gdwx3.accounts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belrefen.common.AppUtils;
import com.belrefen.common.Toaster;
import com.belrefen.common.Validator;
import com.belrefen.db.prefs.UserPrefs;
import com.belrefen.listener.ResponseListener;
import com.belrefen.util.framework.ViewUtils;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.HashMap;
import java.util.Map;

public final class LoginActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Set at the end of onCreate and cleared in onDestroy only while it still points at the
	 * instance being destroyed, so destroying an older login screen does not clear a newer one's
	 * reference.
	 */
	private static Activity activeInstance;
	/**
	 * 描述： 请求参数
	 */
	public Map loginParams = new HashMap();
	// 相关定位
	public LocationClient locationClient = null;
	public GeofenceClient geofenceClient;
	public LoginLocationListener locationListener;
	public LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;// 高精度
	public Vibrator vibrator;
	// 微博
	public com.sina.weibo.sdk.auth.WeiboAuth weiboAuth;
	/**
	 * Sent as the device_type request value in string form, "1" unless changed.
	 */
	int deviceType = 1;
	Context context;
	private EditText accountInput;
	EditText passwordInput;
	// 微博相关参数
	public static String sessionToken, sessionKey;
	public static String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String WEIBO_CALLBACK_URL = "http://www.site.example/oauth/weibo/callback.php";
	/**
	 * Comma-separated permission scopes passed to WeiboAuth together with the app key and callback
	 * address when the Weibo link is clicked.
	 */
	public static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	public com.sina.weibo.sdk.auth.Oauth2AccessToken weiboSsoHandler;
	private TextView registLink;
	private TextView forgetPasswordLink;
	private TextView weiboLoginLink;
	Toaster toaster;
	/**
	 * Built during field initialisation with this activity, before onCreate has run.
	 */
	ResponseListener authListener = new LoginResponseListener(this);

	/**
	 * @Description 结束该Activity
	 * @return void
	 */
	public static final void finishActive() {
		// Does nothing when no login screen is live, that is before any onCreate or after the last
		// instance was destroyed.
		if (activeInstance != null)
			activeInstance.finish();
	}

	/**
	 * @Description 获取用户信息
	 * @return void
	 */
	final void fetchUserInfo(String account, String pw, String userId) {
		// Raw map filled in order: 'act' names the action, AppUtils adds shared request fields for
		// the same action name, then the user id goes under 'uid'.
		Map map = new HashMap();
		map.put("act", "accessUserInfo");
		AppUtils.addCommonParams(map, context, "accessUserInfo");
		map.put("uid", userId);
		// 进度圈
		AppUtils.progressDialog(context).show();
		// The task gets this activity and the map and is started with no input of its own.
		new UserInfoTask(this, map)
				.execute((Void) null);
	}

	/**
	 * @Description 将用户信息存储到本地
	 * @return void
	 */
	final void saveUserInfo(String studentId, String headImgUrl, String truename,
			String genderId, String birthyear, String birthmonth,
			String constellationId, String bachelordegreeId, String educationMajor,
			String educationMajorId) {
		// Each argument goes to its own UserPrefs key, and several keys differ from the parameter
		// names: genderId is stored as sexId, constellationId as stateId, bachelordegreeId as
		// educationId.
		UserPrefs.saveUserValue(this, "studentId", studentId);
		/**
		 * 设置头像url
		 */
		UserPrefs.saveUserValue(this, "userImg", headImgUrl);
		UserPrefs.saveUserValue(this, "name", truename);
		UserPrefs.saveUserValue(this, "sexId", genderId);
		UserPrefs.saveUserValue(this, "birthyear", birthyear);
		UserPrefs.saveUserValue(this, "birthmonth", birthmonth);
		UserPrefs.saveUserValue(this, "stateId", constellationId);
		UserPrefs.saveUserValue(this, "educationId",
				bachelordegreeId);
		/**
		 * 设置专业
		 */
		if (educationMajor.length() > 0) {
			// substring(1) drops the first character of both strings, so ",a,b" is stored as
			// "a,b"; educationMajorId must then hold at least one character as well. An empty
			// major clears both keys instead.
			UserPrefs.saveUserValue(this,
					"interest", educationMajor.substring(1));
			UserPrefs.saveUserValue(this, "interestId",
					educationMajorId.substring(1));
		} else {
			UserPrefs.saveUserValue(this, "interest", "");
			UserPrefs.saveUserValue(this, "interestId", "");
		}
	}

	/**
	 * @Description 微博第三方登录
	 * @return void
	 */
	final void loginWithThirdParty(String thirdType, String sourceId) {
		// The task receives this activity, the third-party type and the source id.
		new ThirdPartyLoginTask(this, thirdType, sourceId).execute((Void) null);
	}

	/**
	 * Must run after setContentView, since every lookup here reads views from activity_login.
	 */
	private final void initViews() {
		// 返回上一页面
		findViewById(com.garbenor.gdwx3.R.id.img_back).setOnClickListener(this);
		RelativeLayout bodyView = (RelativeLayout) findViewById(com.garbenor.gdwx3.R.id.rl_title);
		AppUtils.setTitle(com.garbenor.gdwx3.R.string.login, this,
				bodyView);
		// 点击事件
		View submitView = ViewUtils.addTitleButton(this, bodyView,
				com.garbenor.gdwx3.R.string.gen_btn_login);
		// Routes clicks on the title button added by ViewUtils to submit, passing the clicked view
		// along.
		submitView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit(v);
			}
		});
		toaster = new Toaster(this);
		// 微博链接
		weiboLoginLink = (TextView) findViewById(com.garbenor.gdwx3.R.id.tv_weibo_login);
		// setFlags replaces all paint flags with the underline flag rather than adding it to the
		// existing ones.
		weiboLoginLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		weiboLoginLink.setOnClickListener(this);
		// 注册
		registLink = (TextView) findViewById(com.garbenor.gdwx3.R.id.tv_register);
		registLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		registLink.setOnClickListener(this);
		// 忘记密码
		forgetPasswordLink = (TextView) findViewById(com.garbenor.gdwx3.R.id.tv_forgetPass);
		forgetPasswordLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forgetPasswordLink.setOnClickListener(this);
		// 初始化输入框
		accountInput = (EditText) findViewById(com.garbenor.gdwx3.R.id.edit_account);
		passwordInput = (EditText) findViewById(com.garbenor.gdwx3.R.id.edit_password);
		// 保存上一次的手机号码
		accountInput.setText(UserPrefs.getString(this, "account", ""));
	}

	/**
	 * @Description 设置登陆参数
	 * @return void
	 */
	public void buildLoginParams(String userAccount, String userPwd) {
		// Keys are overwritten on each call, so repeated login attempts reuse and refresh the same
		// map.
		loginParams.put("account", userAccount);
		loginParams.put("password", userPwd);
		// Starts a new location request on every login attempt; fixes arrive at the
		// LoginLocationListener created in initLocation.
		startLocation();
		String deviceInfo = Build.MODEL;// 设备型号
		loginParams.put("device_type", "" + deviceType);
		// Concatenating with "" turns a null device id into the four-character string "null".
		loginParams.put("device_code", "" + getDeviceId2());
		loginParams.put("device_info", "" + deviceInfo);
		// Read from the application's static deviceToken at the moment of the call.
		loginParams.put("device_tokens", GdwxApplication.deviceToken);
		// 缓存密码强度
		UserPrefs.saveUserValue(this, "pwdStrength", ""
				+ AppUtils.passwordStrength(userPwd));
	}

	protected void initLocation() {
		// The previous client is stopped before being replaced, so repeated login attempts do not
		// leave earlier clients running.
		if (locationClient != null)
			locationClient.stop();
		locationClient = new LocationClient(getApplicationContext());
		locationListener = new LoginLocationListener(this);
		locationClient.registerLocationListener(locationListener);
		geofenceClient = new GeofenceClient(getApplicationContext());
		vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
	}

	/**
	 * 
	 * @return 返回手机的设备号
	 */
	protected String getDeviceId2() {
		// Returns whatever TelephonyManager reports, which can be null on devices without
		// telephony.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public void startLocation() {
		// A new client and listener are created on every call; initLocation stops the earlier
		// client first.
		initLocation();
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(locationMode);// 设置定位模式
		option.setCoorType("gcj02");// 设置坐标类型为gcj02
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);
		// Options take effect on start; with a 1000 ms scan span the client keeps delivering fixes
		// about once a second until it is stopped.
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@Override
	public void onBackPressed() {
		// Finishes first, then applies the closing transition from AppUtils.
		LoginActivity.this.finish();
		AppUtils.finishTransition(this);}

	public final void onClick(View view) {
		switch (view.getId()) {
		case com.garbenor.gdwx3.R.id.btn_topl_img://
		{
			super.finish();
			AppUtils.finishTransition(this);
			break;
		}
		case com.garbenor.gdwx3.R.id.img_back:// 返回上一页
		{
			AppUtils.goBack(this);
			break;
		}
		case com.garbenor.gdwx3.R.id.tv_weibo_login:// 微博快捷登录
		{
			AppUtils.progressDialog(this.context).show();
			// 微博登录
			weiboAuth = new com.sina.weibo.sdk.auth.WeiboAuth(this, WEIBO_APP_KEY,
					WEIBO_CALLBACK_URL, WEIBO_SCOPE);
			// Authorisation results go to WeiboLoginListener, which holds a reference to this
			// activity.
			weiboAuth.anthorize(new WeiboLoginListener(this));
			return;
		}
		case com.garbenor.gdwx3.R.id.tv_register: {
			// SendCodeActivity picks its title and flow from the "context" extra: "regist" here,
			// "FORGET" for the forgotten-password link below.
			Intent registIntent = new Intent(this, SendCodeActivity.class).putExtra("context", "regist");
			this.startActivity(registIntent);
			this.overridePendingTransition(com.garbenor.gdwx3.R.anim.anim_left_in, com.garbenor.gdwx3.R.anim.anim_left_out);
			return;
		}
		case com.garbenor.gdwx3.R.id.tv_forgetPass: {
			Intent forgetActivity = new Intent(this, SendCodeActivity.class).putExtra("context", "FORGET");
			this.startActivity(forgetActivity);
			this.overridePendingTransition(com.garbenor.gdwx3.R.anim.anim_left_in, com.garbenor.gdwx3.R.anim.anim_left_out);
			return;
		}
		default: {
			return;
		}
		}
	}

	/**
	 * @param icicle
	 * @Description 创建当前Activity
	 * @return void
	 */
	@Override
	protected final void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(com.garbenor.gdwx3.R.layout.activity_login);
		// Must be set before anything uses context, such as the progress dialog shown by submit.
		this.context = this;
		// 初始化相关控件
		this.initViews();
		// 启动友盟(应用启动时，记录网站和自定义类型的页面的启动次数和启动时间间隔。)
		PushAgent.getInstance(this).onAppStart();
		activeInstance = this;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (activeInstance == this)
			activeInstance = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// 统计时长
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	public void submit(View view) {
		// Both fields are trimmed first, so input made only of spaces counts as empty.
		String userAccount = accountInput.getText().toString().trim();
		String userPwd = passwordInput.getText().toString().trim();
		if (TextUtils.isEmpty(userAccount) || TextUtils.isEmpty(userPwd)) {
			toaster.show(com.garbenor.gdwx3.R.string.pwdAndAccountNotNull);
			return;
		} else {
			// Checks run in order: empty fields, then more than 32 characters (a 33-character
			// address is rejected before its format is checked), then email-or-mobile format. Each
			// failure only shows a toast and leaves the fields as typed.
			if (userAccount.length() > 32) {
				toaster.show(com.garbenor.gdwx3.R.string.account_too_long);
			} else if (!Validator.isEmail(userAccount) && !Validator.isMobile(userAccount)) {
				toaster.show(com.garbenor.gdwx3.R.string.account_format_error);
			} else {
				AppUtils.progressDialog(context).show();
				// 保存账户手信息，下次登录使用
				UserPrefs.saveString(this, "account",
						userAccount);
				// The account is saved before the parameters are built, so initViews pre-fills it
				// next time whatever the login outcome.
				this.buildLoginParams(userAccount, userPwd);
				return;
			}
		}
	}
}
