/*
 * Runs a phone-number and verification-code login screen that doubles as a phone-binding screen
 * when the BIND_PHONE extra is true. Text watchers on both fields recompute whether the submit
 * button is enabled, while onClick dispatches by view id to request a code, clear a field, submit
 * or navigate. A code request starts a 60-second countdown only after LoginController calls back,
 * and isCountDown blocks repeat requests while it runs. A submit whose login result is an empty
 * string closes the screen and fires the static callback passed to start once. EventBus events
 * toggle system UI flags between register in onCreate and unregister in onDestroy.
 */
package com.news.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.util.TextUtil;
import com.belrefen.utils.GdwxUtils;
import com.altetra.base.EventCenter;
import com.altetra.snackbar.TSnackbar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.AccountActivity;
import com.garbenor.gdwx3.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TelLoginActivity extends AppCompatActivity implements View.OnClickListener {


    private AppCompatAutoCompleteTextView mEditPhone;
    private AppCompatEditText mEditVerify;
    private TextView mTvVerify;
    private TextView mTvSubmit;
    /**
     * True from the countdown animator's start until its end; while set, taps on the code button
     * are ignored.
     */
    private boolean isCountDown;
    private ImageView mImgClearPhone;
    private ImageView mImgClearVerify;
    private LoginController loginController;
    /**
     * Intent extra key read in onCreate and written by start.
     */
    public static String BIND_PHONE = "bind-phone";
    /**
     * Static, so it outlives the activity instance; set by start and cleared after the first
     * successful login fires it.
     */
    private static LoginController.LoginCallback<Boolean> mLoginCallback;
    /**
     * Kept so onDestroy can cancel a running countdown.
     */
    private ValueAnimator mCountDownAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tel_login);
        TextView mTvTitle = (TextView) findViewById(R.id.tv_tilte);
        mEditPhone = (AppCompatAutoCompleteTextView) findViewById(R.id.edit_phone);
        mEditVerify = (AppCompatEditText) findViewById(R.id.edit_verify);
        mTvVerify = (TextView) findViewById(R.id.tv_verify);
        mImgClearPhone = (ImageView) findViewById(R.id.img_clear_phone);
        mImgClearVerify = (ImageView) findViewById(R.id.img_clear_verify);
        TextView mTvAccLogin = (TextView) findViewById(R.id.tv_acc_login);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mEditPhone.addTextChangedListener(new MyTextWatcher(mEditPhone));
        mEditVerify.addTextChangedListener(new MyTextWatcher(mEditVerify));

        loginController = new LoginController(this);

        // Prefills the last phone known to the controller and puts the cursor at the end so typing
        // appends.
        String phone = loginController.getPhone();
        if (!TextUtil.isEmpty(phone)) {
            mEditPhone.setText(phone);
            mEditPhone.setSelection(phone.length());
        }

        // Bind mode hides the account-login link, relabels submit as confirm and replaces the
        // title.
        if (getIntent() != null) {
            boolean bindPhone = getIntent().getBooleanExtra(BIND_PHONE, false);
            assert mTvAccLogin != null;
            mTvAccLogin.setVisibility(bindPhone ? View.GONE : View.VISIBLE);
            assert mTvSubmit != null;
            mTvSubmit.setText(bindPhone ? R.string.gen_ok : R.string.tv_wlogin);
            if (bindPhone) {
                assert mTvTitle != null;
                mTvTitle.setText("绑定手机号");
            }
        }

        // Without this registration onEventMainThread receives nothing; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_verify:
                // Only length is checked, not digits: "1380013800" (10 chars) is rejected, any 11
                // characters pass.
                if (!isCountDown) {
                    String mPhone = mEditPhone.getText().toString();
                    if (TextUtils.isEmpty(mPhone) || mPhone.length() != 11) {
                        snackbar("手机号格式不对");
                        break;
                    }
                    // The countdown starts only once the controller calls back, and the Boolean it
                    // passes is not inspected.
                    loginController.countDown(mPhone, new LoginController.LoginCallback<Boolean>() {
                        @Override
                        public void call(Boolean ret) {
                            countDownAnim();
                        }
                    });

                }
                break;
            case R.id.img_clear_phone:
                mEditPhone.setText("");
                break;
            case R.id.img_clear_verify:
                mEditVerify.setText("");
                break;
            case R.id.tv_submit:
                // The submit body runs only when GdwxUtils.isFastClick() returns true.
                if (GdwxUtils.isFastClick()) {

                    String phone = mEditPhone.getText().toString();
                    String verify = mEditVerify.getText().toString();
                    // Repeats the checks updateSubmitStatus uses, so a submit that still gets
                    // through with bad input shows a snackbar instead of calling login.
                    if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                        snackbar("手机号格式不对");
                        break;
                    }
                    if (TextUtils.isEmpty(verify) || verify.length() != 6) {
                        snackbar("验证码格式不对");
                        break;
                    }
                    loginController.login(phone, verify, true);

                    // The callback is set after login is issued. An empty result counts as
                    // success; a non-empty one leaves the screen open and does nothing here.
                    loginController.setLoginCallback(new LoginController.LoginCallback<String>() {
                        @Override
                        public void call(String ret) {
                            if (TextUtils.isEmpty(ret)) {
                                TelLoginActivity.this.finish();
                                if (mLoginCallback != null) {
                                    mLoginCallback.call(true);
                                    // Cleared so a later success does not fire the same caller's
                                    // callback a second time.
                                    mLoginCallback = null;
                                }
                            }
                        }
                    });
                }
                break;

            //用户协议
            case R.id.tv_belrefen_agree:
                Intent intent = new Intent();
                // The "TO" extra tells AccountActivity to open its agreement page.
                intent.putExtra("TO", AccountActivity.FM_AGREEMENT);
                intent.setClass(this, AccountActivity.class);
                GdwxUtils.startActivity(this, intent);
                break;

            // Account login is reached by simply closing this screen and returning to the one
            // below it.
            case R.id.tv_acc_login:
                finish();
                break;
            default:
                break;
        }
    }


    private void countDownAnim() {
        // IntEvaluator truncates: at 30 s the fraction is 0.5, so (int)(59 - 29.5) = 29 and the
        // label reads "29s"; it reaches 0 at 60 s.
        ValueAnimator animator = ValueAnimator.ofInt(59, 0).setDuration(60 * 1000);
        mCountDownAnimator = animator;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                mTvVerify.setText(value + "s");
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs when onDestroy cancels the animator, since ValueAnimator.cancel ends
                // the animation.
                super.onAnimationEnd(animation);
                isCountDown = false;
                mTvVerify.setText(getString(R.string.tv_get_verify_code));
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Set when the animation actually starts rather than when the request is made.
                isCountDown = true;
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * 更新登陆按钮状态
     */
    private void updateSubmitStatus() {

        String phone = mEditPhone.getText().toString();
        String verify = mEditVerify.getText().toString();

        // Enabled only with an 11-char phone and a 6-char code; "12345" as the code keeps it
        // light-coloured, grey-texted and unclickable.
        boolean isSubmit = !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(verify) && phone.length() == 11 && verify.length() == 6;
        mTvSubmit.setBackgroundColor(isSubmit ? getResources().getColor(R.color.theme_color) : getResources().getColor(R.color.theme_color_light));
        mTvSubmit.setTextColor(isSubmit ? Color.WHITE : 0xFF9B9B9B);
        mTvSubmit.setClickable(isSubmit);
    }

    /**
     * 厄 参数是activity
     */
    public static void start(Activity context, boolean isBind, LoginController.LoginCallback<Boolean> loginCallback) {
        // Stored before the launch so the new instance's success path can find it.
        mLoginCallback = loginCallback;
        Intent intent = new Intent(context, TelLoginActivity.class);
        intent.putExtra(BIND_PHONE, isBind);
        context.startActivity(intent);
        // Login mode slides in from the left; bind mode uses the default transition.
        if (!isBind) {
            context.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
        }
    }


    /**
     * One instance per field; the stored view's id picks which clear icon to toggle, and both
     * fields recompute the submit state.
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
            // Any exception while updating views is caught and dropped.
            try {
                switch (view.getId()) {
                    case R.id.edit_phone:
                        mImgClearPhone.setVisibility(!TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
                        updateSubmitStatus();
                        break;
                    case R.id.edit_verify:
                        mImgClearVerify.setVisibility(!TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
                        updateSubmitStatus();
                        break;
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


    private void snackbar(String msg) {
        TSnackbar tSnackbar = TSnackbar.make(getWindow().getDecorView(), msg, -1);
        tSnackbar.setBackgroundColor(Color.parseColor("#007aff"));
        tSnackbar.show();
    }


    @SuppressLint("InlinedApi")
    private void showStatusBar() {
        // Lays content out behind the status and navigation bars while leaving both bars shown.
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @SuppressLint("InlinedApi")
    private void hideStatusBar() {
        View decorView = getWindow().getDecorView();
        // Adds the fullscreen, hide-navigation and immersive flags to the layout flags, so both
        // bars are hidden.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }


    @Subscribe
    public void onEventMainThread(EventCenter eventCenter) {
        String tag = eventCenter.getEventCode();
        // "notifaiction_hide" shows the bars and "notifaiction_show" hides them; other codes are
        // ignored.
        switch (tag) {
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
        // Cancelling stops update callbacks from writing to the label after the screen is gone.
        if (mCountDownAnimator != null) {
            mCountDownAnimator.cancel();
        }
        EventBus.getDefault().unregister(this);
    }
}
