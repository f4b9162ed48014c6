/*
 * Wraps a slide view with a top title bar and a bottom control bar (mute toggle, volume slider,
 * full-screen toggle) that slide in and out. Child views are looked up once, on the first layout
 * pass, and the host is then told through the listener with code 2. A tap on the control area
 * toggles both bars. Showing them posts this view as a Runnable that hides them 4000 ms later, and
 * any volume change restarts that delay. Volume and full-screen changes go to the same listener
 * with codes 1, 3 and 4, so setListener must be called before those paths run.
 */
package com.belrefen.zhibo.roomlist.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrefen.util.SystemUtils;
import com.belrefen.util.pub.Utils;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.zhibo.bbb.player.PPTView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.ZhiboRoomActivity;

public class ZhiboPptGroup extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, Runnable {
	private Context context;
	// ppt
	public PPTView pptView;
	private RelativeLayout gp_ctrlarea;
	private View rlPptTop;
	private ImageView imgPptBack;
	private TextView tvPptName;
	private View llPptBottom;
	private ImageView imgVolume;
	private SeekBar sbVolume;
	private ImageView imgFullScreen;
	/**
	 * Set when the bars are shown or the volume changes. run() hides the bars only while it is
	 * true and clears it, so one posted run hides them at most once.
	 */
	private boolean toHidePlayer;
	/**
	 * Time of the last show or hide. A tap on the control area within 300 ms of it is ignored.
	 */
	private long timeChangePlayer;
	private IViewEventListener ivListener;
	
	private TranslateAnimation animationTopVsb;
	private TranslateAnimation animationBottomVsb;
	private TranslateAnimation animationTopGone;
	private TranslateAnimation animationBottomGone;
	
	public ZhiboPptGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// rlPptTop works as the bound-once marker, so later layout passes skip every lookup. The
		// listener is notified in the same pass whether or not the back button was found.
		if (rlPptTop == null) {
			rlPptTop = findViewById(R.id.rl_ppt_top);
			
			imgPptBack = (ImageView)findViewById(R.id.img_ppt_title_back);
			if (imgPptBack != null) {
				imgPptBack.setOnClickListener(this);
				llPptBottom = findViewById(R.id.ll_ppt_bottom);
				llPptBottom.setOnClickListener(this);
				imgVolume = (ImageView)findViewById(R.id.img_volume);
				imgVolume.setOnClickListener(this);
				sbVolume = (SeekBar)findViewById(R.id.sb_volume);
				sbVolume.setOnSeekBarChangeListener(this);
				tvPptName = (TextView)findViewById(R.id.tv_ppt_name);
				imgFullScreen = (ImageView)findViewById(R.id.img_full_screen);
				imgFullScreen.setOnClickListener(this);
				imgFullScreen.requestFocus();
				
				pptView = (PPTView)findViewById(R.id.pptarea);
				gp_ctrlarea = (RelativeLayout)findViewById(R.id.gp_ctrlarea);
				gp_ctrlarea.setOnClickListener(this);
				// Must run after llPptBottom is bound, since the slide distance comes from that
				// bar's size.
				initAnimation();
			}
			if (ivListener != null) {
				// 初始化完成ui的监听
				ivListener.onUpdate(null, 2);
			}
		}
	}
	
	/**
	 * 设置播放器监听
	 * @param listerner
	 */
	public final void setListener(IViewEventListener listerner) {
		ivListener = listerner;
	}
	/**
	 * 设置隐藏底部View和Top动画
	 */
	private void initAnimation() {
		// 下面部分
		Point pl = SystemUtils.getViewSize(llPptBottom);
		// Moves down from its place by the bar's height: a 120 px tall bar slides from 0 to 120 px
		// over 400 ms.
		animationBottomGone = new TranslateAnimation(0f, 0f, 0f, pl.y);
		animationBottomGone.setDuration(400);
		animationBottomVsb = new TranslateAnimation(0f, 0f, pl.y, 0f);
		animationBottomVsb.setDuration(400);
		// 上面部分
		animationTopGone = new TranslateAnimation(0f, 0f, 0f, -pl.y);
		animationTopGone.setDuration(400);
		animationTopVsb = new TranslateAnimation(0f, 0f, -pl.y, 0f);
		animationTopVsb.setDuration(400);
	}
	
	/**
	 * 设置Title
	 * @param title
	 */
	public void setTitle(String title) {
		if (tvPptName != null) {
			tvPptName.setText(title);
		}
		
	}
	/**
	 * 全屏
	 */
	public final void changeScreenHoriz() {
		changeScreen(imgFullScreen, true);
	}
	/**
	 * 全屏切换
	 * @param imgFullScreen
	 * @param isHoriz
	 */
	public void changeScreen(ImageView imgFullScreen, boolean isHoriz) {
		// The parameter shadows the field, so the caller picks which image is updated. true sends
		// code 3 with the small-screen icon, false sends code 4 with the landscape icon.
		// ivListener must already be set.
		if (isHoriz) {
			ivListener.onUpdate(imgFullScreen, 3);
			imgFullScreen.setImageResource(R.drawable.img_all_screen_small);
		} else {
			ivListener.onUpdate(imgFullScreen, 4);
			imgFullScreen.setImageResource(R.drawable.img_all_sreen_landscape);
		}
	}
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.gp_ctrlarea:
			// 点击控制栏
			ZhiboRoomActivity.isTouchGlobalLayout = false;
			// Within 300 ms of the last toggle the tap does nothing. Otherwise a pending auto-hide
			// is cancelled first, so it cannot fire right after the user's own toggle.
			if (System.currentTimeMillis() - timeChangePlayer > 300) {
				removeCallbacks(this);
				if (llPptBottom.isShown()) {
					gonePptBottomTopView();
				} else {
					showPptBottomTopView();
				}
			}
			break;
		case R.id.img_ppt_title_back:
			// 讲义顶部返回
			if (Utils.isLandScape((Activity)context)) {
				changeScreen(imgFullScreen, true);
			}
			break;
		case R.id.img_volume:
			// 音量
			int nProcess = 0;
			// 已经有声音
			if (sbVolume.getProgress() != 0) {
				nProcess = 0;
			} else {
				nProcess = sbVolume.getMax() / 2;
			}
			setVolume(nProcess);
			break;
		case R.id.img_full_screen:
			// Passes the current orientation, so landscape sends code 3 and portrait sends code 4.
			changeScreen(imgFullScreen, Utils.isLandScape((Activity)context));
			break;
		default:
			break;
		}
	}
	/**
	 * 设置音量大小
	 * @param nProcess
	 */
	public final void setVolume(int nProcess) {
		// Does nothing when the bar is already at that level. Otherwise setProgress also fires
		// onProgressChanged, which notifies the listener and restarts the hide timer as well.
		if (sbVolume.getProgress() != nProcess) {
			sbVolume.setProgress(nProcess);
			ivListener.onUpdate(sbVolume, 1);
		}
	}
	/**
	 * 设置最大音量
	 * @param max
	 */
	public final void setMaxVolume(int max) {
		sbVolume.setMax(max);
		
	}
	private void gonePptBottomTopView() {
		// 隐藏
		llPptBottom.setVisibility(View.GONE);
		llPptBottom.startAnimation(animationBottomGone);
		if (rlPptTop.isShown()) {
			rlPptTop.setVisibility(View.GONE);
			rlPptTop.startAnimation(animationTopGone);
		}
		timeChangePlayer = System.currentTimeMillis();
	}
	
	private void showPptBottomTopView() {
		// 显示
		llPptBottom.setVisibility(View.VISIBLE);
		rlPptTop.setVisibility(View.VISIBLE);
		llPptBottom.startAnimation(animationBottomVsb);
		if (Utils.isLandScape((Activity)context)) {
			rlPptTop.setVisibility(View.VISIBLE);
			rlPptTop.startAnimation(animationTopVsb);
		} else {
			rlPptTop.setVisibility(View.GONE);
		}
		timeChangePlayer = System.currentTimeMillis();
		toHidePlayer = true;
		// Runs run() after 4000 ms unless a control-area tap or a volume change cancels it first.
		postDelayed(this, 4000);
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (progress == 0) {
			imgVolume.setImageResource(R.drawable.img_no_listen);
		} else {
			imgVolume.setImageResource(R.drawable.img_listen);
		}
		// Restarts the 4000 ms auto-hide on every progress change, whether it comes from the user
		// or from setProgress.
		removeCallbacks(this);
		toHidePlayer = true;
		postDelayed(ZhiboPptGroup.this, 4000);
		ivListener.onUpdate(sbVolume, 1);
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
		
	}

	@SensorsDataInstrumented
	@Override
	public void onStopTrackingTouch(SeekBar seek) {
		SensorsDataAutoTrackHelper.trackViewOnClick(seek);
		
	}

	@Override
	public void run() {
		// Consumes the flag so a run left over from an earlier post does not hide the bars a
		// second time.
		if (toHidePlayer) {
			toHidePlayer = false;
			gonePptBottomTopView();
		}
	}
}
