/*
 * Runs the screen of one live broadcast room: a title bar, a PPT and whiteboard area, a chat list
 * and a bottom comment bar, all wired back to this activity as their listener. On resume it builds
 * an RtmpController from the room data, starts validation and later the host connection, and the
 * controller reports progress through numbered codes to update(), which redraws the board, chat
 * and volume on the activity's views. Video playback is deferred: update() or onResume set
 * videoFlag and targetVideo, then post this activity as a Runnable so run() shows or closes the
 * video. onStop closes the connection unless the static isStop flag was cleared beforehand.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.belrefen.constant.URLSet;
import com.belrefen.media.adapter.IPlayCallback;
import com.belrefen.media.adapter.MediaReceiver;
import com.belrefen.media.audio.SipAudioPlay;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.pub.Utils;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.util.ui.dialog.MyDialog;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.bbb.librtmp.RtmpController;
import com.belrefen.zhibo.bbb.model.ChatMessage;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.adapter.ZhiboVideoCtrl;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.belrefen.zhibo.roomlist.views.ZhiboPptGroup;
import com.belrefen.zhibo.roomlist.views.ZhiboRoomBottomGroup;
import com.belrefen.zhibo.roomlist.views.ZhiboRoomListGroup;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * Acts as the click handler, the task posted on handler, the listener of the three child view
 * groups and of the RtmpController, and the play callback, so all of these work on the same
 * fields.
 */
public final class ZhiboRoomActivity extends Activity implements View.OnClickListener, Runnable, IUIEventListener, IViewEventListener,
		IPlayCallback {
	
	public static final int ANIMATION_DURATION = 400; // 动画时间
	public static final int DELAY_HIDDEN_TIME = 4000; // 延迟隐藏时间
	/**
	 * Codes 1 to 11 are the updateType values onUpdate switches on; child groups pass them with a
	 * view, and only UPDATE_VOLUME reads that view.
	 */
	public static final int UPDATE_VOLUME = 1; // 更新音量
	public static final int UPDATE_INIT_PPTGROUP = 2; // 设置PPT标题
	public static final int UPDATE_CHANGE_SCREEN_HORIZ = 3; // 改变为竖屏
	public static final int UPDATE_CHANGE_SCREEN_VERIT = 4; // 改变为全屏
	public static final int UPDATE_ON_TOUCH_EVENT = 5; // OnTouchListener事件
	public static final int UPDATE_HID_PPTGROUP = 6; // 隐藏PPTGroup
	public static final int UPDATE_SHOW_PPTGROUP = 7; // 显示PPTGroup
	public static final int UPDATE_HID_SOFT_INPUT = 8; // 隐藏软键盘
	public static final int UPDATE_INIT_LISTGROUP = 9; // 初始化 ListGroup
	public static final int UPDATE_INIT_BOTTOMGROUPR = 10; // 初始化 BottomGroup
	public static final int UPDATE_SCROLL_LIST_BOTTOM = 11; // 更新聊天列表到底部
	
	private static final String VIDEO_URL5 = "http://test.api.example/AppConfig/VideoTest/Johnny%20Express.mp4"; // 观看视频地址
	private static final boolean IS_VIDEO_TEST = false;  //是否展示视频测试
	
	private View rlBottomView; //底部评论框和底部提示框父容器
	private ZhiboRoomBottomGroup bottomGroup;
	private ZhiboRoomListGroup listGroup;
	private RtmpController rtmpCtrl;
	private AudioManager aduioman;
	private Handler handler;
	private MediaReceiver mVolumeReceiver;
	/**
	 * Read and reset by onStop: while false, one stop keeps the connection and the video running,
	 * and the flag is set back to true so the next stop closes them.
	 */
	public static boolean isStop = true;
	private SipAudioPlay sipAudio;
	public static boolean isTouchGlobalLayout = false;
	private ZhiboPptGroup PptGroupView; 
	private Zhibo zb; //该直播间的数据
	private String zhiboName; //直播间名字
	private ZhiboVideoCtrl zbVideoCtrl;  //视频播放控制器
	private RelativeLayout rlFatherView; //整个直播间最父容器
	private ImageView tipsImg; //点击右上角出现的蒙版图片，就是一个蒙版
	private AlphaAnimation animaVsb; //提示蒙版图片出现时候的动画
	private AlphaAnimation animaGone;//提示蒙版消失时候的动画
	private RelativeLayout titleGroup; //title父容器
	private InputMethodManager imm;
	private MyDialog md;
	/**
	 * 0 means nothing pending; run() acts on a positive or negative value and resets it to 0.
	 */
	private int videoFlag; //判断视频是否开启，1为开启，-1为关闭
	/**
	 * Kept across calls; showVideo(true) does nothing while it is empty.
	 */
	private String targetVideo; //将要播放的视频
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhibo_room);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// run() is posted on this handler, so the video switch happens on the thread that created
		// it.
		handler = new Handler();
		// zb has to be set here, because onResume builds the RtmpController from it.
		getIntentValue();
		init();
		
		// Registered once per instance and unregistered in onDestroy.
		if(mVolumeReceiver == null){
			mVolumeReceiver = new MediaReceiver(this);
			mVolumeReceiver.registerMe(this);
		}
	}

	@Override
	protected final void onResume() {
		super.onResume();
		BackgroundManager.getInstance().setContext(this).deviceToken();
		// The controller is built on the first resume only and reused afterwards, until closeZhibo
		// or update(8) drops it.
		if(rtmpCtrl==null){
			rtmpCtrl = new RtmpController(zb);
			String catchDir = getCacheDir().getAbsolutePath();
			rtmpCtrl.meeting.catchDir = catchDir;
		}
		// Validation runs only while the meeting is not yet validated; results come back through
		// update() because the listener is set first.
		if(!rtmpCtrl.isValid()){
			rtmpCtrl.listener = this;
			rtmpCtrl.startValidateTask();
		}
		// Replays a video when rejoining: if the newest open or close command in the chat history
		// is an open carrying a vid, the URL is stored and run() shows it one second later.
		String vid = isPlayBBBVideo();
		if(!TextUtils.isEmpty(vid)){
			targetVideo = URLSet.getCCVideoUrl(vid);
			videoFlag=1;
			handler.postDelayed(this, 1000);
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
		if(aduioman!=null){
			aduioman.abandonAudioFocus(null);
		}
		// When isStop is true, the connection closes and the video is removed on every stop, not
		// only when leaving.
		if(isStop){
			closeZhibo();
			showVideo(false);
		} else{
			isStop = true;
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		handler = null;
		if(mVolumeReceiver != null){
			unregisterReceiver(mVolumeReceiver);
		}
	}

	// 获取当前查看的直播数据
	private void getIntentValue() {
		// The room data comes from the shared ZhiboController instance rather than from the
		// intent, which supplies only the name.
		zb = ZhiboController.getLookInstance().getLookZb();
	}

	// 初始化控件
	private void init() {
		zhiboName = getIntent().getStringExtra("liveName");
		rlFatherView = (RelativeLayout) findViewById(R.id.rl_father_view);
		titleGroup = (RelativeLayout) findViewById(R.id.gp_titleview);
		LayoutBuilder.addTextInTitle(zhiboName, titleGroup);
		LayoutBuilder.addLeftTopImg(this, titleGroup, R.drawable.btn_back_intitle).setOnClickListener(this);
		LayoutBuilder.addRightTopImg(this, titleGroup, R.drawable.zhibo_right_icon).setOnClickListener(this);

		// 初始化评论和随堂笔记的View父容器
		rlBottomView = findViewById(R.id.rl_bottom_view);

		// 初始化PPT组
		PptGroupView = (ZhiboPptGroup) findViewById(R.id.rl_ppt_view);
		PptGroupView.setListener(this);

		// 初始化底部组
		bottomGroup = (ZhiboRoomBottomGroup) findViewById(R.id.rl_bottom);
		bottomGroup.setFatherGroupView(rlBottomView);
		bottomGroup.setBottomListener(this);

		// 初始化聊天组
		listGroup = (ZhiboRoomListGroup) findViewById(R.id.list_group);
		listGroup.setListener(this);
		// Kept for hideSoftInputView.
		imm = (InputMethodManager) this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		//转圈等待滚动动画
		GdwxUtils.getMyDialog(this).show();
		//右上角点击出现的蒙版图片
		animaVsb = new AlphaAnimation(0.0f, 1.0f);
		animaGone = new AlphaAnimation(1.0f, 0.0f);
		animaVsb.setDuration(200);
		animaGone.setDuration(200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result to the bottom group together with the room id.
		bottomGroup.activityResult(requestCode, resultCode, data, zb.id);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// Until the meeting holds its keys, every click here, including the title back button and
		// the overlay itself, only shows the init toast.
		if(rtmpCtrl.meeting.meetingKeys==null){
			GdwxUtils.getToastManger(this).show(getString(R.string.zhibo_init));
			return;
		}
		switch (v.getId()) {
		case R.id.btn_topl_img:
			showDialog();
			break;
		case R.id.btn_topr_img:
			// The overlay is built on the first tap and covers the whole room; its own id and
			// listener bring a tap on it back to the img_tips case, which hides it.
			if(tipsImg==null){
				tipsImg = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				tipsImg.setBackgroundResource(R.color.trans_gray);
				tipsImg.setImageResource(R.drawable.zhibo_tips);
				tipsImg.setScaleType(ImageView.ScaleType.CENTER);
				tipsImg.setId(R.id.img_tips);
				tipsImg.setOnClickListener(this);
				rlFatherView.addView(tipsImg, params);
			}
			//出现蒙版
			tipsImg.startAnimation(animaVsb);
			tipsImg.setVisibility(View.VISIBLE);
			break;
		case R.id.img_tips:
			//消失蒙版
			tipsImg.startAnimation(animaGone);
			tipsImg.setVisibility(View.GONE);
			break;
		}
	}

	private void hideSoftInputView() {
		// Takes the window token from the decor view, so the keyboard closes whichever child holds
		// focus.
		View view = getWindow().peekDecorView();
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape hides chat, title and bottom bar, puts the PPT view in fullscreen, shows
		// rl_ppt_top and closes the keyboard; portrait reverses each step.
		boolean land = Utils.isLandScape(this);
		if (land) {// 全屏
			listGroup.rlMsg.setVisibility(View.GONE);
			titleGroup.setVisibility(View.GONE);
			bottomGroup.setVisibility(View.GONE);
			if (listGroup.rlMsg != null) {
				PptGroupView.pptView.setFullscreen(true);
			}
			View root = findViewById(R.id.rl_ppt_top);
			root.setVisibility(View.VISIBLE);
			hideSoftInputView();
		} else {// 竖屏
			View root = findViewById(R.id.rl_ppt_top);
			root.setVisibility(View.GONE);
			if (listGroup.rlMsg != null) {
				listGroup.rlMsg.setVisibility(View.VISIBLE);
			}
			titleGroup.setVisibility(View.VISIBLE);
			bottomGroup.setVisibility(View.VISIBLE);
			PptGroupView.pptView.setFullscreen(false);
		}
		super.onConfigurationChanged(newConfig);
	}

	private void startRedFive() {
		// The audio manager is fetched once; the music focus taken here is released again in
		// onStop.
		if (aduioman == null) {
			aduioman = (AudioManager) this
					.getSystemService(Context.AUDIO_SERVICE);
		}
		aduioman.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		// Reached from update(2), after the controller reports that code.
		rtmpCtrl.startVisitHostTask();
	}
	
	@Override
	public void run() {
		// Runs for update(3) and for the video posts alike: an unvalidated meeting ends the room
		// with a toast first, then any pending video switch is applied. Example: update(19) sets
		// -1 and posts with a 127 ms delay; run() closes the video and sets the flag back to 0.
		if (rtmpCtrl == null) {
			return;
		}
		if (rtmpCtrl.meeting != null && !rtmpCtrl.meeting.isValidated) {
			GdwxUtils.getToastManger(this).show(R.string.zhibo_not_start);
			GdwxUtils.finishAtv(this);
		}
		if(videoFlag>0){
			videoFlag=0;
			showVideo(true);
		}else if(videoFlag<0){
			videoFlag=0;
			showVideo(false);
		}
	}

	@Override
	public final void onBackPressed() {
		// In landscape, back returns to portrait; in portrait it first closes the emoji panel if
		// that is shown, and only then asks whether to leave.
		if (Utils.isLandScape(this)) {
			PptGroupView.changeScreenHoriz();
		} else {
			if (bottomGroup.llChatFace.isShown()) {
				bottomGroup.llChatFace.setVisibility(View.GONE);
			} else {
				showDialog();
			}
		}
	}

	// 显示退出Dialog
	private final void showDialog() {
		// Built once and reused; it can be cancelled with back but not by touching outside, and
		// confirm ends the activity.
		if (md == null) {
			md = new MyDialog(this, R.style.dialog, new MyDialog.OnConfirmClickListener() {
				@Override
				public void confirm() {
					GdwxUtils.finishAtv(ZhiboRoomActivity.this);
				}
			}, getString(R.string.zhibo_leave), getString(R.string.btn_cancel),
					getString(R.string.zhibo_leave_confirm), true);
			md.setCancelable(true);
			md.setCanceledOnTouchOutside(false);
		}
		md.show();
	}


	/**
	 * Volume changes are ignored until update(14) has created the audio player.
	 */
	private final void setAudioVolume(int current) {
		if (sipAudio != null) {
			sipAudio.setVolume(current);
		}
	}

	/**
	 * @category 关闭直播间，去掉一些监听
	 */
	private final void closeZhibo() {
		// The connection is closed on every stop. Only when the activity is finishing are the
		// slides cleared and the controller dropped; otherwise onResume reuses it and validates
		// again.
		if(rtmpCtrl!=null){
			rtmpCtrl.close();
			if(isFinishing()){
				rtmpCtrl.meeting.clearPPT();
				rtmpCtrl = null;
			}
		}
		// Dropping the player makes volume changes no-ops until update(14) creates a new one.
		sipAudio = null;
	}

	@Override
	public void onUpdate(View view, int updateType) {
		switch (updateType) {
		case UPDATE_VOLUME:
			if(view!=null){
				// The view passed with UPDATE_VOLUME is expected to be the volume SeekBar, whose
				// progress becomes the player volume.
				SeekBar sb = (SeekBar)view;
				if (sb != null) {
					int current = sb.getProgress();
					setAudioVolume(current);
				}
			} 
			break;
		case UPDATE_INIT_PPTGROUP:
			PptGroupView.setTitle(zhiboName);
			break;
		case UPDATE_CHANGE_SCREEN_HORIZ:
			// UPDATE_CHANGE_SCREEN_HORIZ asks for portrait and UPDATE_CHANGE_SCREEN_VERIT asks for
			// landscape.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case UPDATE_CHANGE_SCREEN_VERIT:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case UPDATE_ON_TOUCH_EVENT:
			bottomGroup.setFacePhotoViewGone();
			hideSoftInputView();
			break;
		case UPDATE_HID_PPTGROUP:
			if (PptGroupView.isShown()) {
				PptGroupView.setVisibility(View.GONE);
			}
			break;
		case UPDATE_SHOW_PPTGROUP:
			if (!PptGroupView.isShown()) {
				PptGroupView.setVisibility(View.VISIBLE);
			}
			break;
		case UPDATE_HID_SOFT_INPUT:
			hideSoftInputView();
			break;
		case UPDATE_INIT_LISTGROUP:
			// Child groups request the current controller through these codes instead of being
			// handed it at init.
			listGroup.setCtrl(rtmpCtrl);
			break;
		case UPDATE_INIT_BOTTOMGROUPR:
			bottomGroup.setBottomCtrl(rtmpCtrl);
			break;
		case UPDATE_SCROLL_LIST_BOTTOM:
			listGroup.refScrollBottom(null);
			break;
		default:
			break;
		}
	}
	
	@Override
	public final void update(short what){
		GdwxUtils.getMyDialog(this).dismiss();
		// Only the codes below have an effect; any other code just closes the loading dialog.
		switch(what){
		case 2:
			startRedFive();
			break;
		case 3:
			// Hands the validation check in run() to the handler's thread.
			handler.post(this);
			break;
		case 8:
			if(rtmpCtrl!=null){
				rtmpCtrl.close();
				rtmpCtrl=null;
			}
			finish();
			break;
		case 9:
			// Code 9 refreshes the chat list and scrolls to the end; 10 and 11 redraw the board
			// lines with a different flag, and 11 also loads the current slide.
			listGroup.refScrollBottom(rtmpCtrl.meeting.msgList);
			break;
		case 10:
			PptGroupView.pptView.updateBoard(rtmpCtrl.meeting.ppts.getLines(),true);
			break;
		case 11:
			PptGroupView.pptView.updateBoard(rtmpCtrl.meeting.ppts.getLines(),false);
			PptGroupView.pptView.updatePPT(rtmpCtrl.meeting.ppts.nowPptPath);
			break;
		case 13:
			PptGroupView.pptView.updateMouse(rtmpCtrl.meeting.ppts.pptX,rtmpCtrl.meeting.ppts.pptY);
			break;
		case 14:
			// Creates the audio player, sets the PPT volume control's range and position from it,
			// and gives it to the controller.
			sipAudio = new SipAudioPlay(this);
			PptGroupView.setMaxVolume(sipAudio.getVolumeMaxValue());
			PptGroupView.setVolume(sipAudio.getCurrentVolume()); 
			rtmpCtrl.setSipAudioPlay(sipAudio);
			break;
		case 18: //播放视频
			// The vid is taken from the newest chat message; if that is empty, the previous
			// targetVideo stays and is shown again.
			List<ChatMessage> list = rtmpCtrl.meeting.msgList;
			ChatMessage item = list.get(list.size()-1);
			String vid = item.getVid();
			if(!TextUtils.isEmpty(vid)){
				targetVideo = URLSet.getCCVideoUrl(vid);
			}
			videoFlag=1;
			handler.postDelayed(this, 1000);
			break;
		case 19: //关闭视频
			videoFlag=-1;
			handler.postDelayed(this, 127);
			break;
		}
	}

	@Override
	public final void onPlayEvent(short playState) {
		switch (playState) {
		// State 7 brings the volume control back in line with the player's current volume.
		case 7 :
			if (sipAudio != null) {
				PptGroupView.setVolume(sipAudio.getCurrentVolume());
			}
			break;
		default:
			break;
		}
	}

	/** 
	 * @category 判断是否有视频播放
	 * */
	private final void showVideo(boolean isShow){
		// Showing needs a non-empty targetVideo; the video controller is created over PptGroupView
		// on demand, and the slides are made invisible but keep their space.
		if(isShow){
			if(!TextUtils.isEmpty(targetVideo)){//判断是否有视频信息
				if (zbVideoCtrl == null){
					zbVideoCtrl = new ZhiboVideoCtrl(PptGroupView);
				}
				zbVideoCtrl.startByUrl(targetVideo);
				PptGroupView.pptView.setVisibility(View.INVISIBLE);
			}
		} else {
			// Hiding makes the slides visible again, stops playback, hides the surface and drops
			// the controller, so the next show starts with a new one.
			PptGroupView.pptView.setVisibility(View.VISIBLE);
			if(zbVideoCtrl!=null){
				zbVideoCtrl.closeMedia();
				zbVideoCtrl.setSurfaceShow(View.GONE);
				zbVideoCtrl = null;
			}
		}
	}
	// 返回最后一条视频开关命令对应的视频id，最后一条为关闭命令或没有命令时返回空串
	private final String isPlayBBBVideo() {
		// Scans the entire chat history and remembers the last message holding an open or close
		// command. Example: open A, chat, close, open B gives B's vid; open A, then close gives
		// "".
		String returnStr = null;
		List<ChatMessage> msgLs = rtmpCtrl.meeting.msgList;
		int len = msgLs.size();
		ChatMessage matched = null;
		if (msgLs != null && len > 0) {
			for (int i = 0; i < len; i++) {
				String msg = msgLs.get(i).msg;
				if (msg.contains("./command|openFrame")
						|| msg.contains("./command|closeFrame")) {
					returnStr = msg;
					matched = msgLs.get(i);
				}
			}
		}
		if (returnStr != null) {
			if (returnStr.contains("./command|openFrame")) {
				returnStr = matched.getVid();
			} else {
				returnStr = "";
			}
		} else {
			returnStr = "";
		}
		return returnStr;
	}
}
