/*
 * Runs the sign-in screen where the account is either an 11-digit phone number or a string
 * containing "@", plus a password. Text watchers on both fields show or hide the clear icons and
 * refresh the submit button's enabled look. Once "@" is typed, they also fill a dropdown of
 * completions built from the R.array.emails suffixes. Clicks are dispatched by view id in onClick
 * to navigation, password visibility or the LoginController login call, whose callback finishes
 * the screen on an empty result. The activity registers with EventBus in onCreate and unregisters
 * in onDestroy, and changes system UI flags for two event codes.
 */
package com.news.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.constant.AppConfig;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.util.TextUtil;
import com.belrefen.utils.GdwxUtils;
import com.altetra.base.EventCenter;
import com.altetra.snackbar.TSnackbar;
import com.calriria.util.KeyboardStatusDetector;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.AccountActivity;
import com.garbenor.gdwx3.OptionsActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 邮箱、手机密码登录
 */
public class AccLoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Root view passed to KeyboardStatusDetector.hide when the screen pauses.
     */
    private View mContainer;
    private AppCompatAutoCompleteTextView mEditAccount;
    private AppCompatEditText mEditPassword;
    private ImageView mImgShowPass;
    private ImageView mImgClearAccount;
    private ImageView mImgClearPass;
    private TextView mTvSubmit;

    /**
     * Whether the password is shown as plain text; false until the first tap on the eye icon, then
     * flipped on each tap.
     */
    private boolean isShowPass;
    /**
     * Null until text containing "@" is first typed; then created once and refilled in place on
     * later changes.
     */
    private ArrayAdapter emailAdapter;
    /**
     * emails holds one completion per suffix, so after onCreate both arrays have the same length.
     */
    private String[] emails, emailSuffix;
    /**
     * Created in onCreate; supplies the saved account and performs the login request.
     */
    private LoginController loginController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_login);
        mContainer = findViewById(R.id.container);
        mEditAccount = (AppCompatAutoCompleteTextView) findViewById(R.id.edit_account);
        mEditPassword = (AppCompatEditText) findViewById(R.id.edit_password);
        mImgShowPass = (ImageView) findViewById(R.id.img_show_pass);
        mImgClearAccount = (ImageView) findViewById(R.id.img_clear_account);
        mImgClearPass = (ImageView) findViewById(R.id.img_clear_pass);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        TextView mDebug = (TextView) findViewById(R.id.rLayout_mine_debug);

        // Both watchers are attached before the saved account is written below, so that setText
        // already runs the account watcher.
        mEditAccount.addTextChangedListener(new MyTextWatcher(mEditAccount));
        mEditPassword.addTextChangedListener(new MyTextWatcher(mEditPassword));
        loginController = new LoginController(this);

        // Prefills the last account, with the cursor placed at its end.
        String account = loginController.getAccountInfo();
        if (!TextUtil.isEmpty(account)) {
            mEditAccount.setText(account);
            mEditAccount.setSelection(account.length());
        }

        // The debug entry, which opens OptionsActivity, is visible only when
        // AppConfig.IS_DEBUGMODE is set.
        if (AppConfig.IS_DEBUGMODE) {
            mDebug.setVisibility(View.VISIBLE);
        } else {
            mDebug.setVisibility(View.GONE);
        }

        emailSuffix = getResources().getStringArray(R.array.emails);
        emails = new String[emailSuffix.length];

        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Sets the button's look for the current field contents, also when nothing was prefilled
        // and no watcher has run yet.
        updateSubmitStatus();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Reports the click to the Sensors Data analytics SDK before the id dispatch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()) {
            case belrefen.common.R.id.img_back:
                finish();
                break;
            case R.id.img_clear_account:
                mEditAccount.setText("");
                break;
            case R.id.img_clear_pass:
                mEditPassword.setText("");
                break;
            //显示 or 隐藏 密码
            case R.id.img_show_pass:
                // Read before the transformation changes so its length can put the cursor back at
                // the end afterwards.
                String mPass = mEditPassword.getText().toString();
                isShowPass = !isShowPass;
                mImgShowPass.setImageResource(isShowPass ? R.mipmap.ic_show_password : R.mipmap.ic_hide_password);
                mEditPassword.setTransformationMethod(isShowPass ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                if (!TextUtil.isEmpty(mPass)) {
                    mEditPassword.setSelection(mPass.length());
                }
                break;
            // Phone login and register both open TelLoginActivity with the same arguments; its
            // callback closes this screen whatever Boolean it receives.
            case R.id.tv_phone_login:
                TelLoginActivity.start(this, false, new LoginController.LoginCallback<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        finish();
                    }
                });
                break;
            //提交登录
            case R.id.tv_submit:
                // The submit branch runs only when GdwxUtils.isFastClick() returns true; otherwise
                // the click does nothing.
                if (GdwxUtils.isFastClick()) {
                    String account = mEditAccount.getText().toString();
                    String password = mEditPassword.getText().toString();
                    // 手机号不能为空（简单匹配格式）
                    if (TextUtils.isEmpty(account)) {
                        snackbar("手机号/邮箱格式不对");
                        break;
                    } else if (TextUtils.isDigitsOnly(account)) {
                        if (account.length() != 11) {
                            snackbar("手机号/邮箱格式不对");
                            break;
                        }
                    } else if (!account.contains("@")) {
                        snackbar("手机号/邮箱格式不对");
                        break;
                    }
                    // 密码不能为空
                    if (TextUtils.isEmpty(password)) {
                        snackbar("密码不能为空");
                        break;
                    }
                    // The callback is set right after login is called; an empty result string
                    // finishes the screen, while any non-empty string keeps it open.
                    loginController.login(account, password, false);
                    loginController.setLoginCallback(new LoginController.LoginCallback<String>() {
                        @Override
                        public void call(String ret) {
                            if (TextUtils.isEmpty(ret))
                                finish();
                        }
                    });
                }
                break;
            //去注册
            case R.id.tv_register:
                TelLoginActivity.start(this, false, new LoginController.LoginCallback<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        finish();
                    }
                });
                break;
            //忘记密码
            case R.id.tv_forgetPass:
                WebInfo webinfo = new WebInfo();
                webinfo.url = "http://" + AppConfig.getHostPrefix() + "v.learning.example/Member/forgetpsw.html";
                webinfo.type = 1;
                // WebViewActivity takes the page from the static WebControl.info, so it is
                // assigned before the activity is started.
                WebControl.info = webinfo;
                WebViewActivity.startMe(this, WebViewActivity.FM_ID_X5_WEB);
                break;
            //用户协议
            case R.id.tv_belrefen_agree:
                Intent agreeIntent = new Intent();
                // Passes AccountActivity.FM_AGREEMENT under the "TO" key, and the launch goes
                // through GdwxUtils.startActivity.
                agreeIntent.putExtra("TO", AccountActivity.FM_AGREEMENT);
                agreeIntent.setClass(this, AccountActivity.class);
                GdwxUtils.startActivity(this, agreeIntent);
                break;
            case R.id.rLayout_mine_debug:   //切换域名、专用
                OptionsActivity.startMe(this, OptionsActivity.FM_DEBUG);
                break;
            default:
                break;
        }
    }

    //更新邮箱后面辅助的邮箱后缀
    private void updateEmailAdapter(String email) {
        // emails was sized to emailSuffix once in onCreate, and the adapter keeps its own list.
        // After the first call the refilled array is copied into that list. Typing "tom@" fills
        // entry i with "tom@" followed by suffix i.
        for (int i = 0; i < emailSuffix.length; i++) {
            emails[i] = email + emailSuffix[i];
        }
        if (emailAdapter != null) {
            emailAdapter.clear();
            emailAdapter.addAll(emails);
        } else {
            // The list is copied into an ArrayList because Arrays.asList is fixed-size, and the
            // later clear and addAll on the adapter would throw on it.
            emailAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, new ArrayList<>(Arrays.asList(emails)));
            mEditAccount.setAdapter(emailAdapter);
        }
    }

    /**
     * Applies the same account rule as the submit handler plus a non-empty password. For example,
     * "13800138000" with password "a" enables the button, while "13800138000" with an empty
     * password does not.
     */
    private void updateSubmitStatus() {
        boolean isSubmit;
        String account = mEditAccount.getText().toString();
        String password = mEditPassword.getText().toString();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password) && (account.contains("@") || (TextUtils.isDigitsOnly(account) && account.length() == 11))) {
            isSubmit = true;
        } else {
            isSubmit = false;
        }
        // Enabled uses theme_color with white text; disabled uses theme_color_light with grey text
        // and also turns off clicking on the button.
        mTvSubmit.setBackgroundColor(isSubmit ? getResources().getColor(R.color.theme_color) : getResources().getColor(R.color.theme_color_light));
        mTvSubmit.setTextColor(isSubmit ? 0xffffffff : 0xff9b9b9b);
        mTvSubmit.setClickable(isSubmit);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen leaves the foreground.
        KeyboardStatusDetector.hide(mContainer);
    }

    /**
     * One watcher class serves both fields, choosing its work by the id of the view it was
     * constructed with.
     */
    class MyTextWatcher implements TextWatcher {
        private View view;

        MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only onTextChanged does work, and any exception raised while rebuilding suggestions
            // or updating the button is caught and dropped here.
            try {
                switch (view.getId()) {
                    case R.id.edit_account:
                        if (!TextUtils.isEmpty(s)) {
                            String mEmail = s.toString();
                            // Suggestions are rebuilt only when the text holds "@"; text without
                            // it leaves the previous dropdown list unchanged.
                            if (mEmail.contains("@")) {
                                updateEmailAdapter(mEmail);
                            }
                        }
                        // The clear icon is visible exactly while the field is non-empty.
                        mImgClearAccount.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                        updateSubmitStatus();
                        break;
                    case R.id.edit_password:
                        mImgClearPass.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                        updateSubmitStatus();
                        break;
                    default:
                        break;
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Shows msg over the whole window through the decor view, with duration code -1 and a fixed
     * background color.
     */
    private void snackbar(String msg) {
        TSnackbar tSnackbar = TSnackbar.make(getWindow().getDecorView(), msg, -1);
        tSnackbar.setBackgroundColor(Color.parseColor("#007aff"));
        tSnackbar.show();
    }

    /**
     * 显示状态栏
     */
    @SuppressLint("InlinedApi")
    private void showStatusBar() {
        // Lays content out behind the system bars while leaving the bars visible.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * 隐藏状态栏
     */
    @SuppressLint("InlinedApi")
    private void hideStatusBar() {
        // Adds the flags that hide the status and navigation bars on top of the layout flags; in
        // immersive mode a swipe brings the bars back.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Subscribe
    public void onEventMainThread(EventCenter eventCenter) {
        // "notifaiction_hide" leads to showStatusBar and "notifaiction_show" to hideStatusBar; any
        // other code is ignored.
        switch (eventCenter.getEventCode()) {
            case "notifaiction_hide":
                showStatusBar();
                break;
            case "notifaiction_show":
                hideStatusBar();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus keeps no reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
