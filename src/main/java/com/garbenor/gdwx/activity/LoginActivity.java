/*
 * Signs a user in either with a phone number or email and a password, or through Weibo OAuth, then
 * stores the returned user data and closes the screen. The password path is split across
 * callbacks. submit validates the input and saves the account, and login fills the shared LoginMap
 * and starts a location request. Only when MyLocationListener receives a fix is the map posted,
 * and the post handler processes the reply. The Weibo path runs from onClick through AuthListener
 * to otherLogin, which posts the Weibo uid on a background task and, on success, fetches the
 * profile with getUser and stores it with saveUserData. The progress dialog shown at the start of
 * either path is dismissed when a server reply arrives or when the Weibo flow is cancelled or
 * fails.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixberix.webservice.GdwxTaskPost;
import com.ixberix.webservice.GdwxWebservice;
import com.ixberix.webservice.OnPostListenner;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx.cosnt.ConstantAty;
import com.garbenor.gdwx.model.Interest;
import com.garbenor.gdwx.model.User;
import com.garbenor.gdwx.sharder.SharderManager;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.AnimationUtils;
import com.garbenor.utils.ClearEdit;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.util.MyLog;
import com.garbenor.utils.SystemUtils;
import com.belrefen.util.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账号登陆
 * */
public class LoginActivity extends Activity implements View.OnClickListener{

	private TextView tvUseSinaLogin;
	private TextView tvRegist;
	private TextView tvForgetPass;
	/**
	 * Holds the activity itself as a Context. It is set in onCreate and is used by click handlers
	 * and callbacks to reach the shared progress dialog.
	 */
	private Context c;
	private EditText etPhoneOrMail;
	private ToastManager mToast;
	private EditText etPass;
	private Button btn_close;
	/** 微博授权 */
	// 微博key
	public static String weiboKey = "YOUR_WEIBO_APP_KEY";
	// 微博回调url
	public static final String SINA_REDIRECT_URL = "http://www.sample-host.example/oauth/weibo/callback.php";
	// 应用申请的SCOPE权限
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	// 微博授权Auth
	public Oauth2AccessToken mSinaAccessToken;
	/**
	 * Created anew on each tap of the Weibo login link.
	 */
	public WeiboAuth mWeiboAuth;
	/**
	 * Set from the uid of a valid Weibo token and sent to the server as the open id.
	 */
	public static String mOpenId;
	public static String mAccessToken;
	/**
	 * Hides the soft keyboard on any touch of the login layout. It returns false so the touch is
	 * not consumed and still reaches other handlers.
	 */
	View.OnTouchListener l=new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			GdwxUtils.hideSoftInput(LoginActivity.this);
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Must be assigned before any click or callback uses c for the dialog.
		c = this;
		init();
		// Reports the app start to the push library each time this screen is created.
		PushAgent.getInstance(this).onAppStart();
	}
	
	private void init(){
		findViewById(R.id.ll_login).setOnTouchListener(l);
		GdwxUtils.addTextInTitle(R.string.login, this, (RelativeLayout)findViewById(R.id.viewTitle));
		mToast = new ToastManager(this);
		tvUseSinaLogin = (TextView) findViewById(R.id.tv_useSinaLogin);
		tvUseSinaLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvUseSinaLogin.setOnClickListener(this);
		tvRegist = (TextView) findViewById(R.id.tv_regist);
		tvRegist.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvRegist.setOnClickListener(this);
		tvForgetPass = (TextView) findViewById(R.id.tv_forgetPass);
		tvForgetPass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvForgetPass.setOnClickListener(this);
		etPhoneOrMail = (EditText) findViewById(R.id.et_phoneOrMail);
		etPass = (EditText) findViewById(R.id.et_pass);
		btn_close = (Button) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
		
		ClearEdit.setEditClear(this, (RelativeLayout)findViewById(R.id.rl_phoneOrMail), etPhoneOrMail);
		ClearEdit.setEditClear(this, (RelativeLayout)findViewById(R.id.rl_pass), etPass);
		// Prefills the account that submit stored encrypted, falling back to an empty field on
		// first use.
		etPhoneOrMail.setText(SharderManager.getAESSharedPreData(LoginActivity.this, SharderManager.ACCOUNT, ""));
	}

	
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.btn_close:
			LoginActivity.this.finish();
			// Closing slides the screen down, unlike the sideways transitions used for register
			// and forgot-password.
			LoginActivity.this.overridePendingTransition(R.anim.anim_down_in, R.anim.anim_down_out);
			break;
		// 使用新浪登陆
		case R.id.tv_useSinaLogin:
			// The dialog stays up through authorization. AuthListener dismisses it on error or
			// cancel, and otherLogin dismisses it after the server reply.
			GdwxUtils.getMyDialog(c).show();
			mWeiboAuth = new WeiboAuth(this, weiboKey, SINA_REDIRECT_URL,
					SCOPE);
			mWeiboAuth.anthorize(new AuthListener());
			break;
		// 注册
		case R.id.tv_regist:
			Intent mIntent=new Intent(this,RegistAccountActivity.class);
			mIntent.putExtra("context", ConstantAty.REGIST);
			startActivity(mIntent);
			LoginActivity.this.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
			break;
		case R.id.tv_forgetPass:
			Intent mIntent2=new Intent(this,ForgetPassWordActivity.class);
			startActivity(mIntent2);
			LoginActivity.this.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * 按钮登陆
	 * 
	 * @param view
	 */
	public void submit(View view) {
		// Both values are trimmed, so input made only of spaces counts as empty.
		String account = etPhoneOrMail.getText().toString().trim();
		String pass = etPass.getText().toString().trim();
		if (TextUtils.isEmpty(account)||TextUtils.isEmpty(pass)) {
			mToast.show(R.string.pwdAndAccountNotNull);
		} else {
			// The length check runs before the format check, so a 33-character email is rejected
			// with maxMailboxLong even if it is well formed.
			if(account.length()>32){
				mToast.show(R.string.maxMailboxLong);	
			} else if(SystemUtils.isEmail(account)||SystemUtils.isMobileNum(account)){
				GdwxUtils.getMyDialog(c).show();
				// The account is saved before the server answers, so even a failed login prefills
				// it next time.
				SharderManager.setAESSharedPreData(LoginActivity.this, SharderManager.ACCOUNT, account);
				// login returns at once; the actual request is sent later from the location
				// callback.
				login(account, pass);
			} else {
				mToast.show(R.string.mail_or_mobile);
			}
		}
	}
	/**
	 * A single map reused by every attempt. Each attempt overwrites the same keys rather than
	 * starting a new map.
	 */
	public Map<String, String> LoginMap = new HashMap<String, String>();

	/**
	 * Sent as device_type, so it always arrives as "1".
	 */
	int APP = 1;
public	GeofenceClient mGeofenceClient;
public LocationClient mLocationClient;
public MyLocationListener mMyLocationListener;
/**
 * Builds a new location client with its listener and also fetches the vibrator service. It is
 * called from InitLocation on every login attempt.
 */
protected void baiduInit() {
	mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
	mMyLocationListener = new MyLocationListener();
	mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
	mGeofenceClient = new GeofenceClient(getApplicationContext());
	mVibrator = (Vibrator) getApplicationContext().getSystemService(
			Context.VIBRATOR_SERVICE);
}
	@Override
	protected void onDestroy() {
		// The client exists only after a first login attempt, hence the null check.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
			mLocationClient.stop();
		}
		super.onDestroy();
	}
	public Vibrator mVibrator;
	/** 先发起定位，定位返回后再提交登陆请求 */
	public void login(String accounts, String password) {
		LoginMap.put("account", accounts);// 手机（邮箱）号
		LoginMap.put("password", password);
		
		// Starts an asynchronous location request. The map is read only when onReceiveLocation
		// fires, after the device fields below have been added.
		InitLocation();
		
		String model=Build.MODEL;
		
		LoginMap.put("device_type", APP+"");  //1
		// If getDeviceId returns null, the string concatenation sends the text "null".
		LoginMap.put("device_code", getDeviceId_2()+""); //设备ID
		LoginMap.put("device_info", model+""); //设备信息
		// Stores the strength score of the entered password locally as a string.
		String strength = GdwxUtils.checkPassword(password)+"";
		SharderManager.setSharedPreData(LoginActivity.this, SharderManager.PWD_STRENGTH,strength);
	}
	// 使用系统API GET DEVICE_ID:
	protected String getDeviceId_2() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// On the platform this needs the phone-state permission and can return null on devices
		// without telephony.
		return tm.getDeviceId();
	}
	
		public void InitLocation() {
			// Stops any client left from an earlier attempt before baiduInit replaces it.
			if (mLocationClient != null) mLocationClient.stop();
			baiduInit();
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(tempMode); // 设置定位模式
			option.setCoorType("gcj02"); // 返回的定位结果是国测局经纬度
			// With a span of 1000 ms the client would report every second. The listener stops it
			// after the first fix, so each start yields one login post.
			int span = 1000;
			option.setScanSpan(span); // 设置发起定位请求的间隔时间为1000ms
			option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
			mLocationClient.setLocOption(option);
			mLocationClient.start();
		
		}
		
		/**
		 * High-accuracy mode; InitLocation reads this field each time it builds options.
		 */
		public LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
		public class MyLocationListener implements BDLocationListener {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null address becomes the text "null" through concatenation.
				LoginMap.put("device_address", location.getAddrStr()+"");
 				GdwxTaskPost.Login(c, post, LoginMap);
				// Stopping here keeps the 1000 ms scan from sending a new login request for every
				// later fix.
				mLocationClient.stop();	
			}
		}
		/**
		 * Handles the password-login reply that GdwxTaskPost.Login delivers. A null json is
		 * treated as no network.
		 */
		OnPostListenner post=new OnPostListenner() {
			
			@Override
			public void onPostExecute(String json) {
				if(json!=null){
					try {
						JSONObject jsonObject = new JSONObject(json);
						// ret 100 means success. Any other code is passed to otherRet, its desc is
						// shown, and the password field shakes.
						int ret=jsonObject.getInt("ret");
						switch (ret) {
						case 100:
							JSONObject userData=jsonObject.getJSONObject("data");
							JSONObject userinfo=userData.getJSONObject("userInfo");
							// getString throws if any key is missing. The catch below then shows
							// no_net_exception and the activity stays open.
							User user=new User(userinfo.getString("membersId"),
									userinfo.getString("studentId"),
									userinfo.getString("nickname"),
									userinfo.getString("sessionId"),
									userinfo.getString("uid"),
									userinfo.getString("phone"),
									userinfo.getString("email"),
									userinfo.getString("img"));
							  InputMethodManager im =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    	              // Hides the keyboard using the focused view's window token before
		    	              // the activity finishes.
		    	              im.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getApplicationWindowToken(),
		    	            		  InputMethodManager.HIDE_NOT_ALWAYS);
					   		if(user!=null){
								MyLog.i(user.toString());
								GdwxUtils.saveLoginData(LoginActivity.this, user);
								mToast.show(R.string.login_success);		
					   		}
							 // Finishes only on ret 100, after the user has been saved.
							 LoginActivity.this.finish();
							break;
						default:
							// Receives the raw reply first, then the server's desc text is shown
							// to the user.
							GdwxUtils.otherRet(json, c);
							mToast.show(jsonObject.getString("desc"));
							AnimationUtils.shakeAnim(etPass);
							break;
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						mToast.show(R.string.no_net_exception);
					}
				}else {
					mToast.show(R.string.net_not_use);
				}
				// Runs on every path, including parse failures, so the dialog never outlives the
				// reply.
				GdwxUtils.getMyDialog(c).dismiss();
			}
		};
		/**
		 * Of its parameters, only uid is sent. The request also carries act and the default
		 * arguments that setDefArg adds for accessUserInfo.
		 */
		private void getUser(final String studentId,final String sessionId,final String uid){
			final Map<String, String> map = new HashMap<String, String>();
			map.put("act", "accessUserInfo");
			GdwxUtils.setDefArg(map, c, "accessUserInfo");
			map.put("uid", uid);
			GdwxUtils.getMyDialog(c).show();
			 (new AsyncTask<Void, Void, String>() {
					  protected String doInBackground(Void[] params) {
						  String json = "";
								json = GdwxWebservice.getUser(map);
								  return json;
					  }  
					  protected void onPostExecute(String json) {
						  if (json != null) {
							  try {
					    		   JSONObject jsonObject = new JSONObject(json);
					    		   // Here ret is compared as the string "100", unlike the int read
					    		   // in the post handler.
					    		   String ret = jsonObject.getString("ret");
					    		   if (ret.equals("100")) {
					    			   String studentId	= jsonObject.getJSONObject("data").getJSONObject("userInfo").getString("studentId");
					    				String imgPath	= jsonObject.getJSONObject("data").getJSONObject("userInfo").getString("img");
					    				String nickName	= jsonObject.getJSONObject("data").getJSONObject("userInfo").getString("nickname");
					    				String sexId	= jsonObject.getJSONObject("data").getJSONObject("userInfo").getString("sex");
					    				
					    				String birthday	= jsonObject.getJSONObject("data").getJSONObject("userInfo").getString("birthday");
					    				String stateId	= jsonObject.getJSONObject("data").getJSONObject("userInfo").getString("workstatus");
					    				String educationId	= jsonObject.getJSONObject("data").getJSONObject("userInfo").getString("education");
					    				String interest		= jsonObject.getJSONObject("data").getJSONObject("userInfo").getString("interest");
					    			
					    				String interestName="";
					    				String interestId="";
					    				// interest holds a JSON array as text. An empty string
					    				// skips parsing and leaves both lists empty.
					    				if(interest.length()>0){
					    					JSONArray jsonarray = new JSONArray(interest);
						    				for(int i=0;i<jsonarray.length();i++){
						    					JSONObject inteObject = jsonarray.getJSONObject(i);
						    					 Interest inte = new Interest(inteObject.getString("id"), inteObject.getString("name"));
						    					 // Each entry is prefixed with a comma, so two
						    					 // interests A and B give ",A,B". saveUserData strips
						    					 // the leading comma.
						    					 interestName += ","+inte.getName();
						    					 interestId += ","+inte.getId();
						    				}
					    				}
					    				
					    				 String year = "";
					    	             String month = "";

					    			// "0" or "" marks no birthday. Otherwise, "1990-05-12" gives
					    			// year "1990" from chars 0 to 3 and month "05" from chars 5 to
					    			// 6. A shorter string throws, is caught below, and nothing is
					    			// saved.
					    			if (!birthday.equals("0") && !birthday.equals("")) {
					    				year = birthday.substring(0, 4);
					    				month = birthday.substring(5, 7);
					    			}
					    			/**保存到本地*/
					    			saveUserData(studentId, imgPath, nickName, sexId, year, month, stateId, educationId, interestName, interestId);
					    		   }else {
						                	// A non-100 reply is only logged; no local data
						                	// changes.
						                	MyLog.i(jsonObject.getString("desc"));
						    	}
							} catch (Exception e) {
								e.printStackTrace();
							}	  
	 					}else {
							// Only a null reply shows a toast; parse errors are just printed.
							mToast.show(R.string.no_net_exception);
						}
						GdwxUtils.getMyDialog(c).dismiss();
					}
				}).execute(new Void[]{null}); 
		}
		/**
		 * Writes each profile field to plain shared preferences under fixed keys, overwriting
		 * earlier values.
		 */
		private void saveUserData(String studentId,String imgPath,String nickName,String sexId,String year,String month,String stateId,String educationId,String interestName,String interestId){
			SharderManager.setSharedPreData(LoginActivity.this, SharderManager.STUDENT_ID, studentId);
			SharderManager.setSharedPreData(LoginActivity.this, "userImg", imgPath);
			SharderManager.setSharedPreData(LoginActivity.this, "name", nickName);
			SharderManager.setSharedPreData(LoginActivity.this, "sexId", sexId);
			SharderManager.setSharedPreData(LoginActivity.this, "birthyear", year);
			SharderManager.setSharedPreData(LoginActivity.this, "birthmonth", month);
			SharderManager.setSharedPreData(LoginActivity.this, "stateId", stateId);
			SharderManager.setSharedPreData(LoginActivity.this, "educationId", educationId);	
			 // A non-empty name list always starts with a comma, so substring(1) drops it. Empty
			 // lists store "" for both keys.
			 if(interestName.length()>0){
				 SharderManager.setSharedPreData(LoginActivity.this, "interest", interestName.substring(1));
				 SharderManager.setSharedPreData(LoginActivity.this, "interestId", interestId.substring(1));
			 }else{
				 SharderManager.setSharedPreData(LoginActivity.this, "interest", "");
				 SharderManager.setSharedPreData(LoginActivity.this, "interestId", "");
			 }	
		}
		class AuthListener implements WeiboAuthListener {
			@Override
			public void onComplete(Bundle values) {
				mSinaAccessToken = Oauth2AccessToken.parseAccessToken(values);
				// A valid session sends the token uid with platform "1" to otherLogin, which
				// dismisses the dialog when the server answers.
				if (mSinaAccessToken.isSessionValid()) {
					mOpenId = mSinaAccessToken.getUid();
					MyLog.e("mOpenId--" + mOpenId);
					otherLogin(mOpenId,"1");
				} else {
					// With no valid session, only the code is logged and no server call is made.
					String code = values.getString("code");
					MyLog.d(code);
				}
			}

			@Override
			public void onWeiboException(WeiboException e) {
				// Closes the dialog opened in onClick when authorization fails.
				GdwxUtils.getMyDialog(c).dismiss();

			}

			@Override
			public void onCancel() {
				GdwxUtils.getMyDialog(c).dismiss();
			}

		}

		/**
		 * Sends the Weibo uid and platform code on a background task and handles the reply on the
		 * UI thread, mirroring the password path's ret 100 handling.
		 */
		private void otherLogin(final String openId, final String platfrom) {
			(new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					String json = "";
					json = GdwxWebservice.otherLogin(openId, platfrom);
					return json;
				}

				@Override
				protected void onPostExecute(String json) {
					if (json != null) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							// getString on a missing key throws, which lands in the catch and
							// shows no_net_exception.
							if (jsonObject.getString("ret").equals("100")) {
								JSONObject userData = jsonObject
										.getJSONObject("data");
								JSONObject userinfo = userData
										.getJSONObject("userInfo");
								User user = new User(userinfo
										.getString("membersId"), userinfo
										.getString("studentId"), userinfo
										.getString("nickname"), userinfo
										.getString("sessionId"), userinfo
										.getString("uid"), userinfo
										.getString("phone"), userinfo
										.getString("email"), userinfo
										.getString("img"));
								mToast.show(R.string.login_success);
								GdwxUtils.saveLoginData(LoginActivity.this, user);
								
								// The profile fetch is started before the activity finishes. Its
								// result is stored through saveUserData when it arrives.
								getUser(user.getStudentId(), user.getSessionId(), user.getUid());	

								LoginActivity.this.overridePendingTransition(
										R.anim.anim_left_in,
										R.anim.anim_left_out);
								 LoginActivity.this.finish();
							} else {
								// Non-success codes go only to otherRet here; no desc toast or
								// shake as in the password path.
								GdwxUtils.otherRet(json, LoginActivity.this);
							}
						} catch (Exception ex) {
							MyLog.e(ex.toString());
							mToast.show(R.string.no_net_exception);
						}
					} else {
						mToast.show(getString(R.string.net_not_use));
					}
					// Dismissed after every reply, whether it succeeded, failed, or could not be
					// parsed.
					GdwxUtils.getMyDialog(c).dismiss();
				}
			}).execute(new Void[] {null});
		}
		
}
