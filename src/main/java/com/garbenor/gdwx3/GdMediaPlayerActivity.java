/*
 * Hosts a full-screen, keep-screen-on video player and forwards the activity lifecycle to a
 * PlayerViewGroup. Pause and resume stop and restart playback and its network receiver, and
 * destroy releases the player and clears PlayerDataManager's cache. When the player view reports
 * an option selection, the activity posts itself to its Handler, which shows the logged-in user's
 * ID as faint text at a random spot over the video, both immediately and again after a random
 * delay. The static running flag lets other code see whether this screen is open.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.media.videoplayer.PlayerDataManager;
import com.belrefen.media.videoplayer.view.PlayerViewGroup;
import com.belrefen.util.CommonUtils;
import com.belrefen.util.ui.listener.OptionSelectListener;

/**
 * @category 播放界面
 * @see PlayerViewGroup
 * 
 */
public final class GdMediaPlayerActivity extends Activity implements
        View.OnClickListener, OptionSelectListener,Runnable {

    private PlayerViewGroup playerView;

    /** 判断播放界面是否打开 */
    public static boolean running = false;
    
    /**浮层文字*/
    TextView floatingText;
    /**
     * ARGB color; the low 0x17 alpha leaves the light text nearly transparent over the video.
     */
    private static final int textColor=0x17EEEEEE;
    /**
     * Guards run so the TextView is created and added to the player view only on the first pass;
     * later passes only move it.
     */
    private boolean textAdded = false;
    /**
     * Overwritten in onOptionSelected before it is posted, so each delay there is a fresh random
     * value.
     */
    private long moveDelay = 5000;
    
    /**handler*/
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requestWindowFeature throws once content has
        // been added.
        setupWindow();
        setContentView(R.layout.act_media_player);
        initPlayer();
        // Set only after the player view is ready; cleared again in onDestroy.
        running = true;
    }

    private void initPlayer() {
        playerView = (PlayerViewGroup)findViewById(R.id.player_view);
        playerView.setAtyLisn(this);
    }

    /** 窗口设置 */
    private final void setupWindow() {
        int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().addFlags(flag);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onOptionSelected(short code) {
        // The code is ignored: every selection shows the label now and schedules one more run
        // after a random delay in [0, 300000) ms.
        handler.post(this);
        moveDelay=(long)(Math.random()*300000);
        handler.postDelayed(this, moveDelay);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the back key never closes the screen directly; it asks the
        // player view to show its dialog instead.
        playerView.showErrorDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        running = false;
        playerView.releasePlayer();
        PlayerDataManager.getInstance().clearCache();
        // Drops any still-pending posts of this activity as a Runnable.
        handler.removeCallbacks(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerView.pausePlayback();
        // Unregistered here and registered again in onResume, so the network receiver is live only
        // while the screen is in the foreground.
        playerView.unregisterNetReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.resumePlayback();
        playerView.registerNetReceiver();
    }

    /** 在播放画面上随机位置显示用户标识 */
    @Override
    public void run() {
        // Nothing is shown unless an account is logged in; the label holds that account's user ID.
        if(com.belrefen.account.data.AccountManager.getInstance().isLoggedIn()){
        if(!textAdded){
            floatingText=new TextView(this);
            floatingText.setTextColor(textColor);
            floatingText.setText(String.valueOf(com.belrefen.account.data.AccountManager.getInstance().getUserId()));
            playerView.addView(floatingText);
            textAdded=true;
        }
        Point size = CommonUtils.getScreenSize(this);
        int max_x=size.x/4;
        int max_y=size.y/4;
        // x falls in (-w/4, w/4) and y in (-h/4, h/4); negative values wrap to the far edge, so
        // the label lands in a band near the left/top or right/bottom. Example on a 1080x1920
        // screen: x = -50 wraps to 1030, which is past 980 and so moves to 930.
        int x=(int)(Math.random()*max_x*2-max_x);
        int y=(int)(Math.random()*max_y*2-max_y);
        if(x<0){
            x=x+size.x;
        }
        if(y<0){
            y=y+size.y;
        }
        // Leaves room for the label near the right and bottom edges; only values above size minus
        // 100 are shifted.
        if(x>size.x-100){
            x=x-100;
        }
        if(y>size.y-100){
            y=y-100;
        }
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(x, y, 0, 0);
        floatingText.setLayoutParams(params);
        floatingText.setVisibility(View.VISIBLE);
        // Hands off to FloatingTextTask 500 ms later; this method does not repost itself.
        handler.postDelayed(
                new FloatingTextTask(this), 500);
        }
    }
}
