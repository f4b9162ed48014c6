/*
 * Plays a video full-screen in a RelativeLayout driven by a VideoAreaCtrl, picked by a short play
 * type from the intent. The activity is its own Runnable: it sets toResume or toSwitchScreen as
 * pending work, and group.postDelayed(this, ...) later runs it, so playback resumes and the system
 * bars hide after the layout is up. onResume restarts playback and a statistics heartbeat. onPause
 * saves progress, interrupts media and stops the heartbeat, and onDestroy releases the player.
 * Codes from the video area and the confirm dialog close the screen, re-hide the bars or briefly
 * show the logged-in student id at a random spot.
 */
package com.garbenor.gdwx3;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.gdstatistic.GDStatistic;
import com.belrefen.media.VideoAreaCtrl;
import com.belrefen.media.video.AbsVideoPlayerCtrl;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.util.Global;
import com.belrefen.util.ui.AnimationUtils;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

/**
 * 全屏播放界面
 */
@TargetApi(16)
public final class FullScreenMediaActivity extends Activity implements OnClickListener, Runnable, IViewEventListener,
        iCustDialogListener {

    /**
     * Static flag that onCreate sets to true after the layout and player are built.
     */
    public static boolean isOpen = false;
    /**
     * Intent extra key for the short play type; both startMe variants write it and init reads it.
     */
    public static final String ITPARAM_KEY = "key";
    /** 播放类型 */
    private short          type;
    private RelativeLayout group;
    private int            message;
    public static final short PLAY_DEFAULT = 0;
    public static final short PLAY_CONTINUE = 1;
    private VideoAreaCtrl videoCtrl;
    /**
     * Pending work for run(): when true, run() fully hides the system bars and clears the flag.
     */
    private boolean        toSwitchScreen;
    /**
     * Pending work for run(): when true, run() resumes playback and clears the flag.
     */
    private boolean        toResume;
    private int            sdkVersion;
    private View           imgMask;
    /**
     * False until the first onResume ends, so the default branch skips the delayed resume on the
     * first resume and only resumes on later ones.
     */
    private boolean        isFristIn;
    private String className;
    /** 定时注水 */
    private Handler handelr = new Handler();
    /**
     * Delay in ms for the next delayed post; onUpdate code 15 rerolls it to a value in [0,
     * 300000).
     */
    private long randomTime = 5000;
    /** 注水颜色 */
    private static final int TV_COLOR = 0x17eeeeee;
    /** 注水控件 */
    private TextView tvStudentId;
    /**
     * Read from extra PARAMS_SAAS with default 0 and passed to the controller; onDestroy keeps the
     * shared video list when it is 3.
     */
    private int course_type;
    public static final String PARAMS_SAAS = "isSaas";    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        className=this.getClass().getSimpleName();
        // Window features must be requested before setContentView, or requestWindowFeature throws,
        // so this call comes first.
        setScreenPropery();
        setContentView(R.layout.acc_media_full_screen);
        init();
        isOpen = true;
    }

    /** 初始化 */
    private void init() {
        Intent it = getIntent();
        // Any type other than PLAY_DEFAULT or PLAY_CONTINUE leaves videoCtrl null.
        type = it.getShortExtra(ITPARAM_KEY, (short) 0);
        course_type = it.getIntExtra(PARAMS_SAAS, 0);
        group = (RelativeLayout) findViewById(R.id.gp_videoarea);
        switch (type) {
            case PLAY_DEFAULT:
            case PLAY_CONTINUE:
                videoCtrl = new VideoAreaCtrl(group, true, true, 0);
                videoCtrl.setViewListener(this);
                videoCtrl.setView(group);
                videoCtrl.course_type = course_type;
                break;
        }
        sdkVersion = Build.VERSION.SDK_INT;
        // On API above 16, layout flags let content draw under the status and navigation bars from
        // the start; API 16 keeps the default layout.
        if (sdkVersion > 16) {
            int state = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            group.setSystemUiVisibility(state);

        }
        toSwitchScreen = true;
        // run() fires after 255 ms with toSwitchScreen set, which fully hides the bars once the
        // view is attached.
        group.postDelayed(this, 255);
        imgMask = findViewById(R.id.img_mask);
        // The local count shadows the field. The shared-preference counter shows the guide mask
        // only on the first full-screen open: 0 shows it and stores 1, and any later value hides
        // it.
        int message = SharderManager.getSharedPreInt(this, "showFullScreen", 0);
        if (message > 0) {
            imgMask.setVisibility(View.GONE);
        } else {
            imgMask.setVisibility(View.VISIBLE);
            message++;
            SharderManager.setSharedPreDataInt(this, "showFullScreen", message);
        }
        imgMask.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				// Tapping the mask hides it; a back press also dismisses it before the leave
				// dialog is offered.
				v.setVisibility(View.GONE);
			}
		});
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private final void setScreenPropery() {
        // Keeps the screen on during playback. FLAG_FULLSCREEN hides the status bar on every API
        // level, including API 16, which switchFullscreen skips.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.HAS_UMENG) {
            MobclickAgent.onPageStart(className);
            MobclickAgent.onResume(this);
        }
        // The loading view shows before the video properties are fetched; any exception from
        // getVideoPros is only printed, so onResume carries on.
        if (videoCtrl != null) {
            videoCtrl.showLoadingView();
            try {
                videoCtrl.getVideoPros();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // With the screen off, neither branch below runs, so playback is not restarted.
        boolean isScreenOn = pm.isScreenOn();
        if (AppConfig.IS_DEBUGMODE) {
            System.err.println("isPause :: " + AbsVideoPlayerCtrl.target().isNeedResume());
            System.err.println("isScreenOn:: " + isScreenOn);
        }
        if (isScreenOn) {
            switch (type) {
            case PLAY_CONTINUE:
                if (videoCtrl != null) {
                    // For PLAY_CONTINUE the shared player decides. If it needs a resume, playback
                    // restarts 31 ms later through run(); otherwise the activity closes.
                    if (AbsVideoPlayerCtrl.target().isNeedResume()) {
                        videoCtrl.setViewListener(this);
                        toResume = true;
                        group.postDelayed(this, 31);
                    } else {
                        finish();
                    }
                }
                break;
            default:
                // The first resume after onCreate skips this because isFristIn is still false;
                // later resumes restart playback 31 ms later.
                if (group != null && isFristIn) {
                    toResume = true;
                    group.postDelayed(this, 31);
                }
                isFristIn = true;
            }
        }
        // The heartbeat is keyed by the video id and this class's full name; onPause stops the
        // matching one.
        GDStatistic.notifyStartVideoHeartBeat(videoCtrl.getVideoId(),this.getClass().getName());
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (AppConfig.HAS_UMENG) {
            MobclickAgent.onPageEnd(className);
            MobclickAgent.onPause(this);
        }
        if (videoCtrl != null) {
            // Progress is saved before the media is interrupted.
            videoCtrl.saveVideoProgress(false);
            videoCtrl.interruptMedia();
        }
        if (AppConfig.IS_DEBUGMODE) {
            System.err.println("onPause 2 ::" + AbsVideoPlayerCtrl.target().jumpPoint);
        }
        GDStatistic.notifyStopVideoHeartBeat(videoCtrl.getVideoId(),this.getClass().getName());
    }

    @Override
    public final void onBackPressed() {
    	// Back first dismisses the first-run mask; only once the mask is gone does it ask to
    	// leave.
    	if (imgMask.isShown()) {
			imgMask.setVisibility(View.GONE);
		}else {
			showDialog();
		}
    }

    /** 显示是否退出当前页面的dialog */
    public final void showDialog() {
        CustDialogActivity.showConfirm(this, getString(R.string.video_leave_confirm), null);
        CustDialogActivity.setListener(this);
    }

    @Override
    public void onUpdate(View view, int code) {
        switch (code) {
        case 1:
            videoCtrl.interruptMedia();
            finish();
            break;
        case 12:
            toSwitchScreen = true;
            group.postDelayed(this, 255);
            break;
        case 13:
            showDialog();
            break;
        case 14:
            FaqControl.VOIED_CURRENT_TIME = 0;
            finish();
            AnimationUtils.finishAtyAnimation(this);
            break;
        /** 注水 */
        case 15:
        	handelr.post(new Runnable() {
				
				@Override
				public void run() {
					showShuiYin();
				}
			});
        	// Math.random() is in [0,1), so the delay runs from 0 to just under 300000 ms; for
        	// example, 0.1 gives 30000 ms.
        	randomTime = (long)(Math.random() * 300000);
        	// This post targets the activity's own run(), which acts only if toResume or
        	// toSwitchScreen is pending when it fires.
        	handelr.postDelayed(this,randomTime);
        	break;
        default:
            break;
        }
    }
    
    /** 注水 */
    private void showShuiYin() {
		// Only a logged-in customer gets the overlay; the TextView is created once and reused on
		// later calls.
		if (Customer.me().isLogin()) {
			if (tvStudentId == null ) {
				tvStudentId = new TextView(this);
				// The high byte of the ARGB color is alpha, so the id is drawn nearly transparent.
				tvStudentId.setTextColor(TV_COLOR);
				tvStudentId.setText(Customer.me().getStudentId());
				group.addView(tvStudentId);
			}
			Point point = Global.getDeviceDisplay(this);
			int width = point.x/ 4;
			int height = point.y/4;
			// The offset lies in [-width, width), where width is a quarter of the screen. A
			// negative value wraps in from the far edge, and anything beyond 100 px from that edge
			// moves back 100 px. With x = 1080 and width = 270, -50 wraps to 1030, and since 1030
			// > 980 it becomes 930; 120 stays 120. The vertical offset works the same way with y.
			int ranWidth =(int) (Math.random() * width * 2 - width);
			int ranHeight =(int) (Math.random() * height * 2 - height);
			if (ranWidth < 0) {
				ranWidth += point.x;
			}
			if (ranHeight < 0 ) {
				ranHeight += point.y;
			}
			if(ranWidth > point.x - 100){
				ranWidth -= 100;
			}
			if (ranHeight > point.y - 100) {
				ranHeight -= 100;
			}
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(ranWidth, ranHeight, 0, 0);
			tvStudentId.setLayoutParams(lp);
			tvStudentId.setVisibility(View.VISIBLE);
			
            // Hides the id again 500 ms after showing it; onDestroy drops this callback if it is
            // still pending.
            handelr.postDelayed(new Runnable() {				
				@Override
				public void run() {
					tvStudentId.setVisibility(View.GONE);
				}
			}, 500);
		}
	}

    @Override
    public void run() {
        // When both are pending, resume is handled before the screen switch.
        if (toResume) {
            toResume = false;
            videoCtrl.resumeMedia();
        }
        if (toSwitchScreen) {
            toSwitchScreen = false;
            switchFullscreen(false);
        }
    }


    /**
     * 切换全屏/切换半屏
     */
    public final void switchFullscreen(boolean toshow) {
        // On API 16 nothing changes here; the window flag from setScreenPropery still hides the
        // status bar.
        if (sdkVersion > 16) {
            if (AppConfig.IS_DEBUGMODE) {
                System.err.println("switchFullscreen :: " + toshow);
            }
            int status;
            // true keeps only the layout flags, so the bars can show over the content; false also
            // hides the status and navigation bars and dims the remaining system UI.
            if (toshow) {
                status = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            } else {
                status = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            group.setSystemUiVisibility(status);
        }
    }

    /** 全屏 */
    public final static void startMe(short type, Context ctx) {
        // A null context is ignored. Only the type is sent, so course_type falls back to 0.
        if (ctx != null) {
            Intent it = new Intent();
            it.putExtra(ITPARAM_KEY, type);
            it.setClass(ctx, FullScreenMediaActivity.class);
            ctx.startActivity(it);
        }
    }

    /** 全屏 */
    public final static void startMe(short type, Context ctx,int isSaas) {
            // This variant has no null check, so ctx must be non-null.
            Intent it = new Intent();
            it.putExtra(ITPARAM_KEY, type);
            it.putExtra(PARAMS_SAAS, isSaas);
            it.setClass(ctx, FullScreenMediaActivity.class);
            ctx.startActivity(it);
    }



    @Override
    public void onEvent(int group, int event, long data) {
        // The parameter group shadows the field. Only -1021 is handled, and it closes the screen
        // the same way onUpdate code 14 does.
        switch (group) {
        case -1021:
            FaqControl.VOIED_CURRENT_TIME = 0;
            finish();
            AnimationUtils.finishAtyAnimation(this);
            break;
        }
    }
    @Override
    protected void onDestroy() {
        // Drops pending overlay and run() posts so none of them touch views after destroy.
        handelr.removeCallbacksAndMessages(null);
        // Only PLAY_DEFAULT closes the media and clears the shared video list, keeping the list
        // when course_type is 3.
        if (type == PLAY_DEFAULT) {
            videoCtrl.removeCheckCall();
            videoCtrl.closeMedia();
            VideoCtrl vCtrl=VideoCtrl.getVideoInfo();
			if(vCtrl!=null){
				if (course_type != 3) {
					vCtrl.vlist.clear();
				}
			}
        }
        if (videoCtrl.volumeCtrl != null) {
            // Unregisters the volume receiver and nulls the reference, so the null check skips it
            // afterwards.
            videoCtrl.volumeCtrl.unregReceiver();
            videoCtrl.volumeCtrl = null;
        }
        super.onDestroy();
        System.gc();
    }
}
