/*
 * Acts as the launch screen and the target for push-notification clicks. onCreate makes the window
 * fullscreen and either routes on at once when a MainActivity already exists, or shows the splash
 * fragment with this activity as its listener, which leads to update choosing the splash or home
 * route. Both paths then start data migration and user, summary and integral-rule loading.
 * onMessage parses a push body into a UMessage and a polling Runnable checks every 200 ms until
 * MainActivity is the top activity, then posts the message as a sticky EventBus event.
 */
package com.garbenor.gdwx3;

import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.belrefen.account.model.Customer;
import com.belrefen.course.request.ProjectListReq;
import com.belrefen.course.request.SummaryInfoReq;
import com.belrefen.db.download.MigrationData;
import com.belrefen.option.fragment.SplashScreenFragment;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.google.gson.Gson;
import com.galtaren.controller.IntegralRuleManager;
import com.altetra.controller.UserController;
import com.altetra.request.ListRequestData;
import com.news.request.LoginInfoReq;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;
import com.garbenor.gdwx3.push.ThirdPushEvent;
import com.garbenor.gdwx3.router.Router;
import com.garbenor.gdwx3.util.AppUtil;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WelcomeActivity extends UmengNotifyClickActivity implements IUIEventListener {
    private FragmentTransaction mTransaction;

    private static final int DETECT_DELAY_Millis = 200;

    /**
     * Compared by exact string equality with the name AppUtil.getTopActivity returns, so it must
     * be the fully qualified class name.
     */
    private static final String MAIN_ACTIVITY_NAME = "com.garbenor.gdwx3.MainActivity";

    private Logger mLogger = LoggerFactory.getLogger(WelcomeActivity.class.getSimpleName());

    private Handler mHandler = new Handler();
    /**
     * Holds the latest parsed push message; a newer one replaces it before the next poll runs.
     */
    private UMessage mThirdPushMsg;
    // Polls until MainActivity is on top, then posts the pending push message to it
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            String activityName = AppUtil.getTopActivity(WelcomeActivity.this);
            if (MAIN_ACTIVITY_NAME.equals(activityName)) {
                mLogger.info("post third push event");
                // A sticky post is kept by EventBus and delivered to subscribers that register
                // later, so MainActivity still receives it if it subscribes after this point.
                EventBus.getDefault().postSticky(new ThirdPushEvent(mThirdPushMsg));
                mHandler.removeCallbacks(this);
            } else {
                // Reschedules itself every DETECT_DELAY_Millis until MainActivity is on top, with
                // no attempt limit.
                mHandler.postDelayed(this, DETECT_DELAY_Millis);
            }
        }
    };

    private final void buildView() {
        FrameLayout flv = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        flv.setLayoutParams(params);
        // toFragment replaces into this gp_root container, so buildView must run first.
        flv.setId(R.id.gp_root);
        setContentView(flv);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, which happens
        // later in buildView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        new ListRequestData();
        firstStart();
        if (MainActivity.lastMain != null) {
            // Event 0 is not -1, so update takes the home route; this skips the splash screen
            // entirely.
            update((short) 0);
            finish();
        } else {
            BackgroundManager.getInstance().setContext(this);
            buildView();
            toFragment();
            // The two project list requests run only for a logged-in user and differ only in the
            // short argument, 4 or 5.
            if (Customer.me().isLogin()) {
                ProjectListReq projectListReq = new ProjectListReq(null, this, (short) 4);
                projectListReq.start();
                ProjectListReq finishReq = new ProjectListReq(null, this, (short) 5);
                finishReq.start();
            }
            BackgroundManager.getInstance().updateVersion();
        }

        // These loads run on both branches, even when the activity is about to finish.
        MigrationData data = new MigrationData(null, (short) 0, this);
        data.start();
        loadUserInfo();
        loadSummaryInfo();
        loadIntegralRule();
    }

    @Override
    public void onMessage(Intent intent) {
        // A null Intent returns before super.onMessage is called.
        if (intent == null) {
            return;
        }
        super.onMessage(intent);
        mLogger.info("onMessage executes at [" + Thread.currentThread().getName() + "] thread");

        String body = intent.getStringExtra("body");
        if (body != null) {
            Gson gson = new Gson();
            UMessage message = gson.fromJson(body, UMessage.class);
            // Only messages with a non-null extra are kept; removing the pending Runnable first
            // leaves one poll queued and restarts its 200 ms delay.
            if (message != null && message.extra != null) {
                mThirdPushMsg = message;
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, DETECT_DELAY_Millis);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void toFragment() {
        // Uses the platform FragmentManager, which needs API 11, hence the TargetApi annotation.
        mTransaction = getFragmentManager().beginTransaction();
        SplashScreenFragment fm = new SplashScreenFragment(this);
        mTransaction.replace(R.id.gp_root, fm);
        mTransaction.commit();
    }

    private void firstStart() {
    }

    @Override
    public final void update(short event) {
        // Only event -1 with no logged-in user goes to "/gd/splash"; any other event, or a
        // logged-in user, loads tags and opens "/gd/home" with this launch's "pmsg" extra (null
        // when absent). For example, event -1 with a logged-in user goes home.
        if (-1 == event && !Customer.me().isLogin()) {
            Router.build("/gd/splash")
                    .navigation(this);
        } else {
            loadTags();
            Router.build("/gd/home")
                    .withString("pmsg", getIntent().getStringExtra("pmsg"))
                    .navigation(this);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume binds BackgroundManager to this activity again and calls its deviceToken.
        BackgroundManager.getInstance().setContext(this).deviceToken();
    }

    private void loadUserInfo(){
        // User info is fetched only when a user is logged in; summary info and integral rules are
        // requested regardless.
        if(Customer.me().isLogin()){
            UserController.getInstance().getUserInfo();
        }

    }

    private void loadSummaryInfo(){
        SummaryInfoReq mHeaderInfoReq = new SummaryInfoReq(null, this);
        mHeaderInfoReq.start();
    }

    private void loadTags() {
        //展示模块（设置项中） tid为101
        LoginInfoReq req = new LoginInfoReq(null, (short) 101, this);
        req.start();
    }

    private void loadIntegralRule(){
        IntegralRuleManager.getInstance().requestGetIntegral();
    }

}
