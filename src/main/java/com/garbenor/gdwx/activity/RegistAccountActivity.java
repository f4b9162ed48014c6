/*
 * Runs a phone-number account screen. The launching intent's "context" extra picks the title
 * (bind, modify or new account), and the form collects a mobile number, an SMS code and a
 * password. Sending a code checks the number, greys and disables the send button, and on a server
 * reply keeps the returned session id, which register later sends back with the phone, password
 * and code. login and getUser chain two more requests: a successful login saves the user and
 * fetches profile details, which saveUserData writes into shared preferences. Every request runs
 * in an AsyncTask, and its JSON reply is read on the UI thread by its "ret" code and "desc"
 * message.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixberix.webservice.GdwxWebservice;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx.cosnt.ConstantAty;
import com.garbenor.gdwx.model.Interest;
import com.garbenor.gdwx.model.User;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.ui.view.SwitchButton;
import com.garbenor.gdwx3.AccountActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.AnimationUtils;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.tiku.util.pub.Md5Encrypt;
import com.garbenor.utils.MyOnTouchListener;
import com.garbenor.utils.MyTextWatcher;
import com.garbenor.utils.SystemUtils;
import com.belrefen.util.ToastManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegistAccountActivity extends Activity implements View.OnClickListener {
    private Button tv_send_authcode, btn_reg;
    private EditText et_mobile, et_authcode, et_passwd;
    private CheckBox cb_readAndAgree;
    private TextView tv_agree,  tv_if_show;
    /**
     * sessionId is filled only by a successful getAuthCode reply and stays null until then.
     * register sends whatever it holds at click time.
     */
    private String sessionId, userPhone, userPwd;
    private Context mContext;
    private ToastManager mToast;
    /**
     * Comes from the intent's "context" extra. init and regClick call equals on it, so the
     * launcher must supply that extra.
     */
    private String contextFrom;
    /**
     * A fresh dialog is built on each register click. getUser calls show on it, so a register
     * click must have created it first. login and getUser dismiss it once their replies are
     * handled.
     */
    private ProgressDialog mProgressDialog;
    private SwitchButton mIfShowPass;
    /**
     * login compares this to "MainActivity" to decide whether to set the application flag. A null
     * value skips that step.
     */
    private String fromContext;
    /**
     * Holds the send button's background from just before it is greyed, so a failed code request
     * can put it back.
     */
    private Drawable mSendAuthBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_account);
        // The register callback passes this context to startAty and finishAtv.
        mContext = this;		
        init();
        PushAgent.getInstance(this).onAppStart();
    }

    private void init() {
        mToast = new ToastManager(this);
        contextFrom = getIntent().getStringExtra("context");
        String title;
        // Bind and modify contexts get their own titles. Any other value falls through to the
        // new-account title.
        if (contextFrom.equals(ConstantAty.BIND_PHONE)) {
            title = getString(R.string.bind_mobile);
        } else if (contextFrom.equals(ConstantAty.MODIFY_PHONE)) {
            title = getString(R.string.modify_mobile);
        } else {
            title = getString(R.string.reg_new_account);
        }
        GdwxUtils.addTextInTitle(title, this, (RelativeLayout) findViewById(R.id.viewTitle));
        // Touching empty space in the root layout hides the keyboard. The listener returns false,
        // so the touch still reaches the layout.
        findViewById(R.id.ll_reg).setOnTouchListener(mHideSoftInputListener);
        GdwxUtils.addTitleBackBtn(this, (RelativeLayout) findViewById(R.id.viewTitle));
        //手机号
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_mobile.addTextChangedListener(new MyTextWatcher(this, et_mobile, R.drawable.img_clear));
        et_mobile.setOnTouchListener(new MyOnTouchListener(et_mobile));
        //发送验证码
        tv_send_authcode = (Button) findViewById(R.id.tv_send_authcode);
        tv_send_authcode.setOnClickListener(this);
        //使用协议
        tv_agree = (TextView) findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(this);
        tv_agree.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //验证码
        et_authcode = (EditText) findViewById(R.id.et_authcode);
        et_authcode.addTextChangedListener(new MyTextWatcher(this, et_authcode, R.drawable.img_clear));
        et_authcode.setOnTouchListener(new MyOnTouchListener(et_authcode));
        //阅读并同意协议
        cb_readAndAgree = (CheckBox) findViewById(R.id.cb_readAndAgree);
        //注册
        btn_reg = (Button) findViewById(R.id.btn_reg);
        btn_reg.setOnClickListener(this);
        //密码
        et_passwd = (EditText) findViewById(R.id.et_passwd);
		// The password field uses the local watcher, which toggles the clear-password icon, not
		// the shared MyTextWatcher the other fields use.
		et_passwd.addTextChangedListener(watcher);
        //是否显示密码
        mIfShowPass = (SwitchButton) findViewById(R.id.if_show_pass);
        // The switch starts unchecked before its listener is attached. onResume then applies the
        // stored show-password choice.
        mIfShowPass.setChecked(false);
        mIfShowPass.setOnCheckedChangeListener(listener);
        tv_if_show = (TextView) findViewById(R.id.tv_if_show);
		findViewById(R.id.iv_clearPwd).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_passwd.setText("");
			}
		});
    }
	
    @Override
    protected void onResume() {
        // Re-reads the saved show-password flag on every resume, so a choice made through the
        // switch listener carries over to the next visit.
        if (SharderManager.getSharedPreDataBoolean(this, SharderManager.PASS_IF_SHOW, false)) {
            mIfShowPass.setChecked(true);
        } else {
            mIfShowPass.setChecked(false);
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation is applied after the default back handling has finished the activity.
        GdwxUtils.finishAtyAnimation(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_authcode:
                // This toast appears before the number is checked, so an invalid number shows it
                // followed by the correction message.
                mToast.show(R.string.send_request_code);
                userPhone = et_mobile.getEditableText().toString().trim();
                if (!SystemUtils.isMobileNum(userPhone)) {
                    mToast.show(R.string.correct_mobile_input);
                    AnimationUtils.shakeAnim(et_mobile);
                    return;
                } else {
                    // The background is saved before being replaced with grey, so getAuthCode can
                    // restore it. After a successful send the button stays grey and disabled.
                    mSendAuthBg = tv_send_authcode.getBackground();
                    tv_send_authcode.setBackgroundColor(getResources().getColor(R.color.duck_gray));
                    tv_send_authcode.setEnabled(false);
                }
                getAuthCode(userPhone);
                break;
            case R.id.tv_agree:
                AccountActivity.startMeByType(this, AccountActivity.FM_AGREEMENT);
                break;
            case R.id.btn_reg:
                // A new progress dialog is made for each register click, replacing any earlier
                // one.
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(getString(R.string.xlistview_header_hint_loading));
                regClick();
                break;
            default:
                break;
        }
    }

    private void regClick() {
        // All three inputs are trimmed before checking, so surrounding spaces never count toward
        // the lengths below.
        userPhone = et_mobile.getEditableText().toString().trim();
        String pass = et_passwd.getEditableText().toString().trim();
        String authCode = et_authcode.getEditableText().toString().trim();
        if (!SystemUtils.isMobileNum(userPhone)) {
            mToast.show(R.string.correct_mobile_input);
            AnimationUtils.shakeAnim(et_mobile);
            return;
        }
        // The password must be 6 to 20 characters after trimming. For example, "abc12" (5) is
        // rejected and "abc123" (6) passes.
        if (pass.length() < 6 || pass.length() > 20) {
            mToast.show(R.string.pwd_length);
            AnimationUtils.shakeAnim(et_passwd);
            return;
        }
        // Only the length is checked: the code must be exactly 6 characters, and its content is
        // not examined here.
        if (authCode.length() != 6) {
            mToast.show(R.string.authcodeLength);
            AnimationUtils.shakeAnim(et_authcode);
            return;
        }
        // An unchecked agreement box blocks the request with a toast but no shake animation.
        if (!cb_readAndAgree.isChecked()) {
            mToast.show(R.string.read_agreement);
            return;
        }
        userPwd = pass;
        // Only the new-account context sends the request. For bind or modify, all checks run and
        // nothing further happens.
        if (!contextFrom.equals(ConstantAty.BIND_PHONE)
                && !contextFrom.equals(ConstantAty.MODIFY_PHONE)) {
            register(userPhone, userPwd, authCode, sessionId);
        }
    }

    /**
     * 注册方法
     *
     * @param phone
     * @param userPwd
     * @param authCode
     * @param sessionId
     */
    private void register(final String phone, final String userPwd, final String authCode, final String sessionId) {

        // The web call runs off the UI thread. onPostExecute reads the reply on the UI thread,
        // where the toasts and navigation are safe.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String json = GdwxWebservice.register(phone,
                        userPwd, authCode, sessionId);
                return json;
            }

            @Override
            protected void onPostExecute(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String ret = jsonObject.getString("ret");
                        // ret is parsed as an int. A non-numeric value throws, is caught below and
                        // only printed, so the user sees no message.
                        switch (Integer.parseInt(ret)) {
                            case 100:

                                mToast.show(R.string.registerSuccess);
                                //跳转到登录界面
               
                                GdwxUtils.startAty(mContext, LoginActivity.class, new Intent());
                                // The login screen is started before this activity finishes, so
                                // registration hands straight over to signing in.
                                GdwxUtils.finishAtv(mContext);
                                break;
                            default:
                                mToast.show(jsonObject.getString("desc"));
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null reply from the web service is reported as the network being
                    // unavailable.
                    mToast.show(R.string.net_not_use);
                }
            }
        }.execute(new Void[]{null});
    }
    /**
     * Sends the account and password as a map, and on ret 100 builds a User from data.userInfo,
     * saves it and starts the profile fetch.
     */
    public void login(final String accounts, final String password) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                Map<String, String> LoginMap = new HashMap<String, String>();
                LoginMap.put("account", accounts);
                LoginMap.put("password", password);
                return GdwxWebservice.login(LoginMap);
            }

            @Override
            protected void onPostExecute(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String ret = jsonObject.getString("ret");
                        switch (Integer.parseInt(ret)) {
                            case 100:
                                // Every listed userInfo key must be present. A missing one throws
                                // JSONException, nothing is saved, and only the dialog dismissal
                                // below still runs.
                                JSONObject userinfo = jsonObject.getJSONObject("data").getJSONObject("userInfo");
                                User user = new User(userinfo.getString("membersId"),
                                        userinfo.getString("studentId"),
                                        userinfo.getString("nickname"),
                                        userinfo.getString("sessionId"),
                                        userinfo.getString("uid"),
                                        userinfo.getString("phone"),
                                        userinfo.getString("email"),
                                        userinfo.getString("img"));
                                //隐藏键盘
                                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                // getCurrentFocus can be null when no view has focus, so the
                                // keyboard is hidden only when one does.
                                if (getCurrentFocus() != null) {
                                    im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                                if (user != null) {
                                    GdwxUtils.saveLoginData(RegistAccountActivity.this, user);
                                    mToast.show(R.string.login_success);
                                    //用户登录信息
                                    getUser(user.getStudentId(), user.getSessionId(), user.getUid());
                                }
                                if (fromContext != null && fromContext.equals("MainActivity")) {
                                    GdwxApplication.setmFlag(true);
                                }
                                finish();
                                // The password strength is computed from the plain password passed
                                // to login and stored as its string form.
                                String strength = String.valueOf(GdwxUtils.checkPassword(password));
                                //保存密码的强度
                                SharderManager.setSharedPreData(RegistAccountActivity.this, SharderManager.PWD_STRENGTH, strength);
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
                // Dismissal sits outside the branches, so it runs on success, on an error code, on
                // a parse failure and on a null reply.
                SystemUtils.dismissProgressDialog(mProgressDialog);
            }
        }.execute(new Void[]{null});
    }
    private void getUser(String studentId, String sessionId, String uid) {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("act", "getUserInfo");
        map.put("studentId", studentId);
        map.put("sessionId", sessionId);
        map.put("uid", uid);
        // The token is the MD5 of sessionId, then the literal "getUserInfo", then studentId. For
        // sessionId "s1" and studentId "42" it hashes "s1getUserInfo42".
        map.put("token", Md5Encrypt.getMD5Str(sessionId + "getUserInfo" + studentId));
        // The dialog is shown before the task starts and dismissed at the end of onPostExecute,
        // whatever the outcome.
        mProgressDialog.show();
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return GdwxWebservice.getUser(map);
            }

            @Override
            protected void onPostExecute(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String ret = jsonObject.getString("ret");
                        // Unlike the other callbacks, this one compares ret as a string, so a
                        // non-numeric ret goes to otherRet instead of throwing.
                        if (ret.equals("100")) {
                            JSONObject detail = jsonObject.getJSONObject("data")
                                    .getJSONObject("userInfo");
                            String studentId = detail.getString("studentId");
                            String imgPath = detail.getString("img");
                            String nickName = detail.getString("nickname");
                            String sexId = detail.getString("sex");
                            String birthday = detail.getString("birthday");
                            String stateId = detail.getString("workstatus");
                            String educationId = detail.getString("education");
                            String interest = detail.getString("interest");
                            //兴趣
                            String interestName ="";
                            String interestId = "";
                            // interest holds a JSON array string. Each entry adds a comma and then
                            // its value, so [{"id":"3","name":"A"},{"id":"7","name":"B"}] gives
                            // ",A,B" and ",3,7". saveUserData drops the leading comma.
                            if (interest.length() > 0) {
                                JSONArray jsonarray = new JSONArray(interest);
                                for (int i = 0; i < jsonarray.length(); i++) {
                                    JSONObject inteObject = jsonarray.getJSONObject(i);
                                    Interest inte = new Interest(inteObject.getString("id"),
                                            inteObject.getString("name"));
                                    interestName = interestName +"," + inte.getName();
                                    interestId = interestId +","+inte.getId();
                                }
                            }
                            //出生日期
                            String year = "";
                            String month = "";
                            // "0" or empty means no birthday and leaves year and month empty.
                            // Otherwise the string is read by position: "1990-05-12" gives year
                            // "1990" (chars 0–3) and month "05" (chars 5–6). A shorter string
                            // throws and is caught below.
                            if (!birthday.equals("0") && !birthday.equals("")) {
                                year = birthday.substring(0, 4);
                                month = birthday.substring(5, 7);
                            }

                            //保存用户相关信息
                            saveUserData(studentId, imgPath, nickName, sexId, year, month, stateId, educationId,
                                    interestName,interestId);
                        } else {
                            // Any ret other than "100" is passed, with the raw reply, to
                            // GdwxUtils.otherRet.
                            GdwxUtils.otherRet(result, RegistAccountActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mToast.show(getString(R.string.no_net_exception));
                }
                SystemUtils.dismissProgressDialog(mProgressDialog);
            }
        }.execute(new Void[]{null});
    }
    /**
     * 获取验证码
     */
    private void getAuthCode(final String phone) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return GdwxWebservice.getAuthcode(phone, "1");
            }

            @Override
            protected void onPostExecute(String result) {
                // sent becomes true only on ret 100. Every other path, including a null reply or a
                // parse error, re-enables the send button below.
                boolean sent = false;
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String ret = jsonObject.getString("ret");
                        switch (Integer.parseInt(ret)) {
                            case 100:
                                // The session id is kept in the field for register and also
                                // written to shared preferences under "sessionId".
                                sessionId = jsonObject.getString("data");
                                sent = true;
                                SharderManager.setSharedPreData(RegistAccountActivity.this
                                        , "sessionId", sessionId);
                                break;
                            // On ret 306 the server's message is shown and LoginActivity is
                            // started with CLEAR_TOP, which removes activities above an existing
                            // LoginActivity in the task. The send button is then restored, because
                            // sent stays false.
                            case 306:
                                mToast.show(jsonObject.getString("desc"));
                                Intent it = new Intent(RegistAccountActivity.this
                                        , LoginActivity.class);
                                it.setFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(it);
                                overridePendingTransition(R.anim.anim_right_in,
                                        R.anim.anim_right_out);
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
                if (!sent) {
                    // Restores the background saved in onClick and re-enables the button, so the
                    // user can request another code.
                    tv_send_authcode.setBackgroundDrawable(mSendAuthBg);
                    tv_send_authcode.setEnabled(true);
                }
            }
        }.execute(new Void[]{null});
    }

    /**
     * studentId is stored through the AES preference call, and every other field goes through the
     * plain one. Interests are written as comma-separated names and ids.
     */
    private void saveUserData(String studentId, String imgPath, String nickName, String sexId,
                              String birthyear, String birthmonth, String stateId, String educationId,
                              String interestName, String interestId) {
        // 保存studentId到本地
        SharderManager.setAESSharedPreData(this, SharderManager.STUDENT_ID, studentId);
        // 保存头像路径
        SharderManager.setSharedPreData(this, "userImg", imgPath);
        // 保存昵称
        SharderManager.setSharedPreData(this, "name", nickName);
        // 保存性别标识
        SharderManager.setSharedPreData(this, "sexId", sexId);
        // 保存出生年月
        SharderManager.setSharedPreData(this, "birthyear", birthyear);
        SharderManager.setSharedPreData(this, "birthmonth", birthmonth);
        // 保存职业状态标识
        SharderManager.setSharedPreData(this, "stateId", stateId);
        // 保存教育程度标识
        SharderManager.setSharedPreData(this, "educationId", educationId);
        // 保存兴趣标识
        if (interestName.length() > 0){
        	SharderManager.setSharedPreData(this, "interest", interestName.substring(1));
        	SharderManager.setSharedPreData(this, "interestId", interestId.substring(1));
        }else {
			SharderManager.setSharedPreData(this, "interest", "");
			SharderManager.setSharedPreData(this, "interestId", "");
		}	
    }
    /**
     * 点击空白隐藏键盘
     */
    View.OnTouchListener mHideSoftInputListener = new View.OnTouchListener() {

        // Returning false leaves the touch unconsumed, so hiding the keyboard does not block other
        // handling of the event.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            GdwxUtils.hideSoftInput(RegistAccountActivity.this);
            return false;
        }
    };
  //输入框文本监听器
	TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any change shows the clear icon. afterTextChanged runs after this callback, so when
			// the text becomes empty the icon ends up hidden.
			findViewById(R.id.iv_clearPwd).setVisibility(View.VISIBLE);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(TextUtils.isEmpty(s.toString())){
				findViewById(R.id.iv_clearPwd).setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Unchecked masks the password and checked shows it. Each change is saved as the PASS_IF_SHOW
	 * preference that onResume reads, and the label turns gray or green to match.
	 */
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked) {
                et_passwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                SharderManager.setSharedPreDataBoolean(RegistAccountActivity.this, SharderManager.PASS_IF_SHOW, false);
                tv_if_show.setTextColor(Color.GRAY);
            } else {
                et_passwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                SharderManager.setSharedPreDataBoolean(RegistAccountActivity.this, SharderManager.PASS_IF_SHOW, true);
                tv_if_show.setTextColor(getResources().getColor(R.color.green));
            }
            /**将光标移动到最后*/
            int len = et_passwd.getText().length();
            // After the transformation changes, the cursor is placed after the last character; for
            // an 8-character password the selection index becomes 8.
            et_passwd.setSelection(len);
        }
    };
}
