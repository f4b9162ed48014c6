/*
 * Shows a looping full-screen intro video with two login buttons, then routes the user onward and
 * closes. The video restarts when it ends and on resume, and stops on pause or when a button is
 * tapped. Both buttons start a LoginController flow with this activity as listener, and its update
 * callback navigates either home on first login or to a pending origin-uri deep link. Before
 * finishing, initApp clears stored tags and per-user values, signals listeners and requests
 * project lists. Pressing back twice within two seconds exits the app.
 */
package com.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.course.request.ProjectListReq;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.utils.GdwxUtils;
import com.altetra.widget.SignApp;
import com.news.login.LoginController;
import com.fendarel.interceptor.FragmentInterceptor;
import com.calriria.util.KeyboardStatusDetector;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.MainActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.router.Router;

import java.util.HashMap;

@Route(path = "/gd/splash")
public class SplashActivity extends Activity implements View.OnClickListener, IUIEventListener {
    private VideoView videoView;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which fixes this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        findViewById(R.id.tv_wechat).setOnClickListener(this);
        findViewById(R.id.tv_login_or_register).setOnClickListener(this);
        videoView = (VideoView) findViewById(R.id.videoview);
        initVideo();
    }

    private void initVideo() {
        // Playback starts here, and the completion listener replays the clip each time it ends,
        // producing a loop.
        playVideo();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playVideo();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause stops the clip, so it is restarted when the screen returns.
        if (videoView != null && !videoView.isPlaying()) {
            playVideo();
        }
        KeyboardStatusDetector.hide(videoView);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopVideo();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that update reads the latest origin-uri and origin-bundle
        // extras.
        setIntent(intent);
    }
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()) {
            case R.id.tv_login_or_register:
                // The video stops first; this activity is passed as listener, so update receives
                // the login flow's callback.
                stopVideo();
                LoginController.startLogin(this, this);
                break;
            case R.id.tv_wechat:
                stopVideo();
                new LoginController(this).wxLogin(this);
                break;
        }
    }

    private void playVideo(){
        try {
            if (videoView != null) {
                // The raw resource is reloaded on every call, and any failure is ignored, leaving
                // the screen without video.
                videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/raw/start_video"));
                videoView.start();
            }
        }catch (Exception e){}
    }

    private void stopVideo(){
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void update(short res) {
        // Only the first call after a first login goes home, with res carried as TO and any
        // origin-uri extras forwarded. The flag is cleared, so later calls take the deep-link
        // branch.
        if (GdwxApplication.isFirstLogin) {
            GdwxApplication.isFirstLogin = false;
            Router router = Router.build("/gd/home").withShort("TO", res);
            if (getIntent().hasExtra("origin-uri")) {
                router.with(getIntent().getExtras());
            }

            router.navigation(this);
            // Removing origin-uri stops a later update from routing to the same link again.
            getIntent().removeExtra("origin-uri");
        } else {
            if (getIntent() != null && getIntent().hasExtra("origin-uri")) {
                // Routes to the pending deep link with its saved bundle through
                // FragmentInterceptor.
                Router.build(Uri.parse(getIntent().getStringExtra("origin-uri")), new FragmentInterceptor())
                        .with(getIntent().getBundleExtra("origin-bundle"))
                        .navigation(this);
                getIntent().removeExtra("origin-uri");
            }
        }
        // Both branches run initApp and then close the splash screen.
        initApp();
        finish();
    }

    @SuppressLint("MissingPermission")
    @Override
    public final void onBackPressed() {
        long time = System.currentTimeMillis();
        // Exit needs two presses within 2000 ms. A press at time t shows the toast and records t;
        // another press at t+1500 exits, while one at t+2500 shows the toast again.
        if (time - exitTime > 2000) {
            GdwxUtils.getToastManger(this).show(R.string.press_again_exit);
            exitTime = System.currentTimeMillis();
        } else {
            MainActivity.exit();
            finish();
            GdwxApplication.getInstance().exit();
        }
    }

    private void initApp() {
        //清空兴趣标签并通知weex页面刷新
        SharderManager.setSharedPreData(this, "interset_tag_data", "");
        EventBox.getInstance().triggerEvent("CHANGE_TAG_REFRESH_WEEXPAGE");

        SignApp.getSignSingle().clear();
        SharderManager.setSharedPreData(this, "education_student_id", "");
        SharderManager.setSharedPreDataBoolean(this, "IS_NEWCOMER", false);
        EventBox.getInstance().triggerEvent("notifyAccessToken", new HashMap());
        //请求项目列表
        new  ProjectListReq(null,this,(short) 4).start();
        new  ProjectListReq(null,this,(short) 5).start();

    }
}
