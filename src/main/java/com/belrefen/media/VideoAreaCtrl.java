/*
 * Drives one video player area, either the full player or the inline one, on top of
 * AbsVideoPlayerCtrl. The constructor binds views according to isMatch. start takes the current
 * VideoInfo from the shared VideoCtrl list and position, checks local files or resolves decryption
 * keys, sets the source on target() and initialises the player. The player callbacks
 * (onMediaStart, onMediaPlay, onMediaComplete, onMediaOver) update the time labels and the loading
 * view, save progress, fire sync and status events, and move VideoCtrl's position to the next
 * item. Network requests report back through onTaskBack with a short code, and child controls send
 * short commands to update. isComplete and isNext are set in onMediaComplete and read in
 * onMediaOver, so completion must be handled before the over event for the next video to start.
 */
package com.belrefen.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.Const;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.request.GetSewiseKeyReq;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.greendao.VideoProgressDao;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.SyncTorvoBexData;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.greendao.VideoProgress;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.faq.model.Faq;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.gdstatistic.GDStatistic;
import com.belrefen.gdstatistic.data.VideoSpecial;
import com.belrefen.media.adapter.Constant;
import com.belrefen.media.adapter.IPlayAdapter;
import com.belrefen.media.adapter.MediaEventBox;
import com.belrefen.media.req.GetVideoHeaderReq;
import com.belrefen.media.video.AbsVideoPlayerCtrl;
import com.belrefen.media.video.ExoPlayerManager;
import com.belrefen.media.video.VideoPlayManager;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.media.videoplayer.VideoInfo;
import com.belrefen.pay.ali.Base64;
import com.belrefen.tiku.adapter.TiKuControl;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.ToastManager;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.google.android.exoplayer.util.Util;
import com.galtaren.controller.IntegralController;
import com.lidroid.xutils.exception.DbException;
import com.calriria.request.SaasGetSewiseReq;
import com.calriria.util.SaasRequestUtil;
import com.calsario.util.AppStatisticsUtil;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.FAQActivity;
import com.garbenor.gdwx3.FullScreenMediaActivity;
import com.garbenor.gdwx3.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 视频事件控制
 * 
 * ***/
public final class VideoAreaCtrl extends AbsVideoPlayerCtrl implements View.OnSystemUiVisibilityChangeListener, IUIEventListener, INetEventListener, DownloadDelegate, iCustDialogListener {

    
	/** 快进、快退的时间 */
	public static final int VIDEO_SPEED_TIME = 10;

	/** 更新video 数据源 */
	public static final short UI_UPDATE_VIDEO = 899;

	/** 保持显示播放器 */
	public static final short UI_KEEP_UI = 900;
	/** 不保持显示播放器 */
	public static final short UI_NOT_KEEP_UI = 901;

	/**
	 * Each speed code is handled in update, which stores a speed index in mCurrentSpeedPos and
	 * passes it to playman.setSpeed: 902→0, 903→8, 904→6, 905→2, 906→4, 907→1.
	 */
	public static final short UI_UPDATE_PLAY_SPEED_1 = 902;
	public static final short UI_UPDATE_PLAY_SPEED_12 = 903;
	public static final short UI_UPDATE_PLAY_SPEED_14 = 904;
	public static final short UI_UPDATE_PLAY_SPEED_18 = 905;
	public static final short UI_UPDATE_PLAY_SPEED_16 = 906;
	public static final short UI_UPDATE_PLAY_SPEED_20 = 907;
	
	public static final short UI_UPDATE_VIDEO_PLAY_15S = 15000;
	// ==============控件事件=====================
	/** 下载按钮 */
	public static final short EVENT_DOWNLOAD_VIDEO = 7;
	/** 进入问答 */
	public static final short EVENT_TO_ALL_FAQ = 8;
	
	/** 充满全屏 */
	public static final int	   EVENT_FULLSCREEN       = 0x01;
	/** 显示系统bar */
	public static final int    EVENT_SHOW_SYSBAR 	  = 0x0b;
	/** 隐藏系统bar */
	public static final int    EVENT_HIDE_SYSBAR 	  = 0x0c;
	/** 返回 */
	public static final int    EVENT_BACK        	      = 0x0d;
    /** 播放列表播放完成*/
	public static final int    EVENT_PLAY_OVER   	  = 0x0e;
	/** 播放 */
	public static final int    EVENT_START       	  = 0x0f;
	/** 下一个 */
	public static final int    EVENT_NEXT       	  = 0x10;
	/**播放开始**/
	public static final int    EVENT_PLAY_START       = 0x11;
	/**播放完成**/
    public static final int    EVENT_PLAY_COMPLETE    = 0x12;
	/** 上下文环境 */
	private Context mContext;

	/**是否为全屏播放器*/
	private boolean isMatch;
	
	/**全屏动画 底部按钮*/
	private View llPlayUtilViews;
	
	/**
	 * Fade-in and fade-out for llPlayUtilViews, 200 ms each; created only for the full player, so
	 * they stay null in the inline layout.
	 */
	private AlphaAnimation alphaVsbAnimation;
	private AlphaAnimation alphaGoneAnimation;
	
	/**
	 * Created only for the full player and only when the base class supplies an audioManager;
	 * onChangeView skips it when null.
	 */
	public VolumeCtrl volumeCtrl;
	
	/**
	 * Exists only for the full player, so updateTitle and the adapter refresh in onMediaComplete
	 * do nothing inline.
	 */
	private  TopCtrl topCtrl;
	
	
	/**
	 * True when the system UI visibility carries the hide-navigation or fullscreen flag; set in
	 * onSystemUiVisibilityChange.
	 */
	public boolean isShowUIl;

	/** 事件回调 */
	private IViewEventListener callback;
	/** 时间 */
	private TextView tvCur, tvAll;

	/** 是否全屏 */
	private boolean 	    isFull;
	/** 当前刷新时间 */
	private int curTime;

	
	/** 是否使用支持倍速的播放器 */
	public static boolean BEISU_PLAY = true;

	/**
	 * Playback position in ms at which EVENT_START was last sent; onMediaPlay sends it again once
	 * playback is 300000 ms (five minutes) past this value.
	 */
	private int lastShowTime = 0;

	/**实例*/
	private VideoCtrl vcl;
	/**
	 * May be null if the layout lacks gp_loading; all uses except startVideo check for null.
	 */
	private View loadingView;
	/**视频源信息类**/
	private VideoInfo videoInfo;

	/**
	 * Bound only in the inline layout; showMask uses its null-ness to do nothing for the full
	 * player.
	 */
	private ImageView	 ivBanner;
	private View ivPlay;
	/**
	 * Course type passed in by the owner; values 1, 2 and 3 select different event, FAQ, download
	 * and key-request paths below, and 0 takes the default ones.
	 */
	public  int course_type = 0;
	/**
	 * Kept as fields so onTaskBack can read the key and source of the request that answered with
	 * code 1 or 4.
	 */
	private GetSewiseKeyReq getSewiseReq;
	private SaasGetSewiseReq saasGetSewiseReq;
	private DownloadManager downloadManager;
	private CourseDownloadCtrl downloadCtrl;
	/**
	 * While true, the control bar stays hidden, onChangeView sends no callbacks, and the lock
	 * overlay stays visible.
	 */
	private boolean isScreenLocked = false;
	private View vMask;
	/** 播放完成后是否有下一个视频*/
	private boolean isNext;
	/** 当前视频是否已播放完成 */
	private boolean isComplete;
	/** 当前播放速度 */
	private int mCurrentSpeedPos;
	/** 是否还需记录视频结束状态 */
	private boolean curFlag;
	/** 进度未变化的次数 */
	private int showWaitCount;
	/**
	 * Written with the current time on every tick while needRecTime is true.
	 */
	private long lastUpdatePoint;
	
	/**
	 * Hides the lock icon; posted with a 3000 ms delay after the lock is tapped or the overlay is
	 * touched.
	 */
	private Runnable  goneLockView =new Runnable() {
		public void run() {
			if (ivLock!=null) {
			   ivLock.setVisibility(View.GONE);	
			}
		}
	};

	/**
	 * View handed to IntegralController in onMediaStart; set through setView and null until then.
	 */
	private View mView;
	/**
	 * True only for video types 0 and 2; set in initMediaInfo.
	 */
	private boolean needRecTime;
	
	/**构造函数 是否为全屏播放器、是否全屏状态*/
	public VideoAreaCtrl(View view, boolean isMatch, boolean isFull,
			int course_type) {
	    // Both flags are set before initGen; getViewID answers from isMatch for the play button
	    // and the two lock views.
	    this.isMatch = isMatch;
		this.isFull = isFull;
		initGen(view);
		this.course_type = course_type;
		
		mContext = view.getContext();
		downloadManager = DownloadManager.getDownloadManager(mContext);
		downloadCtrl = new CourseDownloadCtrl(mContext,this);
		// areaPlayCtrl is used only after initGen, so the listener is attached after that call.
		areaPlayCtrl.setOnSystemUiVisibilityChangeListener(this);
		
		loadingView = view.findViewById(R.id.gp_loading);
		// While locked, a touch on the overlay shows the lock icon again for 3 s; the pending hide
		// is removed first so only the latest timer runs.
		if (rlLockView!=null) {
			rlLockView.setVisibility(View.GONE);
			rlLockView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ivLock.setVisibility(View.VISIBLE);
					ivLock.removeCallbacks(goneLockView);
					ivLock.postDelayed(goneLockView, 3000);
				}
			});
		}
		if (ivLock!=null) {
			ivLock.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Called with the old lock state: unlocking passes true and shows the bar,
					// locking passes false and hides it; the flag flips afterwards.
					showCtrlbar(isScreenLocked);
					if (isScreenLocked) {
						isScreenLocked = false;
						ivLock.setImageResource(R.drawable.ic_video_unlock);
						rlLockView.setVisibility(View.GONE);
					}else {
						isScreenLocked = true;
						ivLock.setImageResource(R.drawable.ic_video_lock);
						rlLockView.setVisibility(View.VISIBLE);
						ivLock.postDelayed(goneLockView, 3000);
					}
				}
			});
		}
		// vcl is the shared VideoCtrl whose vlist and position select the video to play.
		vcl = VideoCtrl.getVideoInfo();
		vcl.setContext(view.getContext());
		vcl.exception();
		// Full player: back, rewind, fast-forward, lock, volume and top bar. Inline player:
		// banner, play overlay and full-screen button.
		if (isMatch) {
			view.findViewById(R.id.img_title_back).setOnClickListener(this);
			llPlayUtilViews = view.findViewById(R.id.ll_play_utils);
			View ivFall = view.findViewById(R.id.img_video_fall);
			if (ivFall!=null) {
				ivFall.setOnClickListener(this);
			}
			View ivFast = view.findViewById(R.id.img_video_fast);
			if (ivFast!=null) {
				ivFast.setOnClickListener(this);
			}
			btnPlay = (ImageView) view.findViewById(R.id.media_btn_play);
			btnPlay.setOnClickListener(this);
			alphaVsbAnimation = new AlphaAnimation(0, 1);
			alphaVsbAnimation.setDuration(200);
			alphaGoneAnimation = new AlphaAnimation(1, 0);
			alphaGoneAnimation.setDuration(200);
			// A full-screen player starts by itself after the 768 ms delay in startVideo;
			// otherwise curFlag is armed so the finish record can still fire.
			if (isFull) {
				if (loadingView!=null) {
					loadingView.setVisibility(View.VISIBLE);
				}
				startVideo();
			} else {
				curFlag = true;
			}
			if (audioManager!=null) {
				volumeCtrl = new VolumeCtrl();
				volumeCtrl.initAudio(view,audioManager);
				volumeCtrl.setUIListener(this);
			}
			topCtrl = new TopCtrl();
			topCtrl.initViews(view);
			topCtrl.setUIListener(this);
			topCtrl.setPlayCtrlViews(llPlayUtilViews);
			// videoInfo is read only in this branch, so at the end of the constructor it is
			// non-null only for the full player.
			videoInfo = getVideoInfo();
			
			updateTitle(videoInfo);
		} else {
			ivBanner = (ImageView) view.findViewById(R.id.iv_banner);
			// For course types 1 and 2 the banner image is left as it is in the layout.
			if (course_type!=1&&course_type!=2) {
				ivBanner.setImageResource(R.drawable.ep_video_default_bg);	
			}
			
			ivPlay = view.findViewById(R.id.iv_play);
			if (ivPlay!=null) {
				ivPlay.setOnClickListener(this);
			}
			btnPlay = (ImageView) view.findViewById(R.id.btn_play);
			btnPlay.setOnClickListener(this);
			vMask = view.findViewById(R.id.gen_view_mask);
			view.findViewById(R.id.tv_all_screen).setOnClickListener(this);
		}
		tvCur = (TextView) view.findViewById(R.id.tv_curr_time);
		tvAll = (TextView) view.findViewById(R.id.tv_total_time);
		
		
		// Index 0 is the value UI_UPDATE_PLAY_SPEED_1 also selects; onMediaStart reapplies it.
		mCurrentSpeedPos = 0;
		// Only a player that already has a videoInfo schedules the 15 s source check;
		// update(UI_UPDATE_VIDEO) schedules it again for each new video.
		if (videoInfo != null) {
			tvCur.removeCallbacks(checkVideoRunnable);
			tvCur.postDelayed(checkVideoRunnable, 15000);
		}
	}
	
	/**
	 * Cancels a pending source check, for example when the owner tears the player down before the
	 * 15 s have passed.
	 */
	public void removeCheckCall() {
		if (tvCur != null) {
			tvCur.removeCallbacks(checkVideoRunnable);
		}
	}
	
	/**
	 * Runs 15 s after a video is set. A remote source that still reports duration -1, with an
	 * encryption type accepted by Const.isFromGd, triggers a header request whose result comes
	 * back to onTaskBack with code 3.
	 */
	Runnable checkVideoRunnable = new Runnable(){

		@Override
		public void run() {
		    int size = playman.getDuration();
		    boolean islocal = isLocal(videoInfo);
		    if (AppConfig.IS_DEBUGMODE) {
		    	MyLog.e("playman.getDuration :"+ size);
			    MyLog.e("isLocal :"+ islocal);
			    if ((!islocal && size == -1)) {
					MyLog.e("video fail");
				}else {
					MyLog.e("video success");
				}
			}
		    if ((!islocal && size == -1) && videoInfo != null && Const.isFromGd(videoInfo.getEnType())) {
		    	startHeader();
			}
			
		}
		
	};
	
	private GetVideoHeaderReq getVideoHeaderReq;
	
    /**
     * Requires videoInfo to be non-null; the request reports back with code 3.
     */
    public final void startHeader() {
    	getVideoHeaderReq = new GetVideoHeaderReq(this, (short) 3, mContext, videoInfo.playUrl);
		getVideoHeaderReq.start();
	}
    
    public final void showLoadingView() {
		if (loadingView!=null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}
    
    public final void goneLoadingView() {
		if (loadingView!=null) {
			loadingView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Delays the start by 768 ms, posting on loadingView, which must be non-null here. The full
	 * player starts without forcing the loading view; the inline one forces it.
	 */
	private void startVideo() {
		loadingView.postDelayed(new Runnable() {
			public void run() {
				if (isMatch){
					start(false);
				}else {
					start(true);
				}
			}
		}, 768);
	}
	
	@Override
	protected final void onClickCust(View v) {
		switch (v.getId()) {
		// Progress is saved before the owner is told to go back; callback must already be set
		// through setViewListener.
		case R.id.img_title_back:
			saveVideoProgress(false);
			callback.onUpdate(v, EVENT_BACK);
			break;
		case R.id.img_video_fall:
			// Only the sign of the argument matters: -1 rewinds and 1 fast-forwards by
			// VIDEO_SPEED_TIME.
			fallFastTime(-1);
			break;
		case R.id.img_video_fast:
			fallFastTime(1);
			break;
		case R.id.tv_all_screen:
			FullScreenMediaActivity.startMe(FullScreenMediaActivity.PLAY_CONTINUE, mContext,course_type);
			break;
		// Hides the overlay and shows loading. The full player starts after the 768 ms delay and
		// the inline player starts at once; the owner then gets EVENT_PLAY_START.
		case R.id.iv_play:
			if (ivPlay!=null) {
				ivPlay.setVisibility(View.GONE);
			}
			if (loadingView!=null) {
				loadingView.setVisibility(View.VISIBLE);
			}
			if (isMatch){
				startVideo();
			}else {
				start(true);
			}
			
			if (callback!=null) {
				callback.onUpdate(null, EVENT_PLAY_START);
			}
			break;
		}
	}
	
	/**
	 * Skips by VIDEO_SPEED_TIME in the unit skipByTime uses, then restarts the base class's
	 * control-bar timer so the bar stays up after the tap.
	 */
	private void fallFastTime(int chunk) {
		if (chunk >0) {
			skipByTime(VIDEO_SPEED_TIME);
		}else {
			skipByTime(-VIDEO_SPEED_TIME);
		}
		resetViewTimer();
	}
	
	/**
	 * Chooses the play or pause icon by button id and current playing state; returns 0 when there
	 * is no player or the id is not one of the two buttons.
	 */
	@Override
	protected final int getBtnRes(View v) {
		if (playman != null) {
			switch (v.getId()) {
				case R.id.media_btn_play:
					return playman.isPlaying() ? R.drawable.img_media_keep
							: R.drawable.img_media_pause;
				case R.id.btn_play:
					return playman.isPlaying() ? R.drawable.media_ic_pause
							: R.drawable.media_ic_play;
			}
		}
		return 0;
	}
	
	/**
	 * 开始播放当前视频
	 * 
	 * @param showWait 是否显示加载视图
	 * ***/
	public final void start(boolean showWait) {
		// The current item is read again on every start, so changes to VideoCtrl's position take
		// effect here.
		videoInfo = getVideoInfo();
		ToastManager toast = new ToastManager(mContext);
		if (videoInfo == null) {
			if (AppConfig.IS_DEBUGMODE) {
				MyLog.e("videoInfo == null");
			}
		} else {
			// An empty URL only logs. A URL not starting with "http" is a local file that must
			// pass checkVideo. An http URL goes straight to initMediaInfo.
			if (TextUtil.isEmpty(videoInfo.playUrl)) {
				if (AppConfig.IS_DEBUGMODE) {
					MyLog.e("video url == null");
				}
			} else if (!videoInfo.playUrl.startsWith("http")) {
				// On an incomplete local file a confirm dialog asks to download again; this object
				// is its listener, and onEvent with -1021 runs downloadAgain.
				boolean useLowSource = checkVideo();
				if (useLowSource) {
					initMediaInfo(videoInfo, true,showWait);
				} else {
					String str = mContext.getString(R.string.video_redown);
					// The cast requires the view's context to be an Activity.
					CustDialogActivity.showConfirm((Activity) mContext, str, null);
					CustDialogActivity.setListener(this);
				}
			}else {
		      initMediaInfo(videoInfo, true,showWait);	
			}
		}
	}
	
	/**
	 * Any URL not starting with "http" counts as local ("https" counts as remote); playUrl must be
	 * non-null whenever info is non-null.
	 */
	public final boolean isLocal(VideoInfo info) {
		return info!=null && !(info.playUrl.startsWith("http"));
	}
	/**
	 * Returns null when the list is null, when position is at or past its end, or when the entry
	 * is null. Position is expected to be non-negative; onMediaOver clamps it at 0.
	 */
	private VideoInfo getVideoInfo() {
		List<VideoInfo> videoInfos = VideoCtrl.getVideoInfo().vlist;
		int position = VideoCtrl.getVideoInfo().position;
		if (videoInfos == null) {
			return null;
		} else if (videoInfos.size() <= position) {
			return null;
		}else {
		    VideoInfo videoInfo = videoInfos.get(position);
		    if (videoInfo == null) {
		    	return null;
		    }else if (AppConfig.IS_DEBUGMODE){
		    	System.err.println("VideoAreaCtrl  ::  videoInfo \n" + videoInfo.toString() + " ## position  = "+ position);
		    }
		    return videoInfo;
		}
	}
	/**
	 * 视频开始、结束状态记录
	 * 
	 * @param state
	 *            1:开始;2:结束
	 * */
	
	private final void recordState(VideoInfo vInfo, int state) {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.e(" recordState : 2");
		}
		
		// State 1 marks a start and 2 an end; the record is keyed by course, series, section and
		// video id.
		TiKuControl.queryAndInsertState(mContext,
				vInfo.courseId, vInfo.seriesId, vInfo.sectionId,  vInfo.getId(), state);
	}

	/** 设置视频源信息 */
	private void initMediaInfo(VideoInfo vInfo, boolean needInitPlayer, boolean isShowWait) {
		if (AppConfig.IS_DEBUGMODE&&vInfo != null) {
			MyLog.e(vInfo.toSpecialString());
		}
		
		//show loading util init play mplayer
		if (loadingView!=null&&isShowWait) {
            loadingView.setVisibility(View.VISIBLE);
        }
		showMask(false);
		// Both labels show the formatted zero time until onMediaStart and onMediaPlay fill them.
		String tmp = convertTime(0);
		tvCur.setText(tmp);
		tvAll.setText(tmp);
		// Re-armed for each new video so recordCourseFinish writes the end state once per video.
		curFlag = true;
		try {
			// Sets target().jumpPoint to the saved position. A failed lookup is only printed and
			// leaves jumpPoint unchanged.
			getVideoPros();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Posted so the surface sizing runs after the current message on this thread's looper has
		// finished.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				vcl.getScreenSizeParams(surfaceView);
			}
		});

		int videotype =vInfo.getVideoType();
		// Video types 1 and 3 get no start record, and recordCourseFinish gives them no end record
		// either.
		if (videoInfo.getVideoType()!=1&&videoInfo.getVideoType()!=3) {
			recordState(vInfo, 1);
		}
		updateTitle(videoInfo);
		needRecTime = false;
		if (videotype == 0 || videotype == 2) {
			needRecTime = true;
		}
		boolean b = vInfo.isEncrypt();
		// Encrypted with a stored key: the key is Base64-decoded and split by getKeys into key and
		// vector. Encrypted without a key: a key request is sent, and the player is initialised
		// when onTaskBack gets the answer, whatever needInitPlayer says.
		if (b) {
			String bdPlayKey = null;
			if (!TextUtil.isEmpty(vInfo.key)) {
				bdPlayKey = vInfo.key;
			}
			if (!TextUtil.isEmpty(vInfo.playUrl)
					&& bdPlayKey != null) {
					byte[] btyeKey = Base64.decode(vInfo.key);
					String bdPlayKey1 = new String(btyeKey);
					String[] keys = GetSewiseKeyReq
							.getKeys(bdPlayKey1);
					setEncryptVideo(vInfo.playUrl, keys[0], keys[1]);
					if (needInitPlayer) {
						initMPlayer();
					}
			} else {
				startPlayKeyReq(false,
						(short) 1);
			}
		} else {
			// Plain source with flag 0; when needInitPlayer is false, as from onMediaComplete,
			// onMediaOver calls initMPlayer later.
			if (!TextUtil.isEmpty(vInfo.playUrl)) {
				AbsVideoPlayerCtrl.target().setVideo(vInfo.playUrl,
						(byte) 0);
				if (needInitPlayer) {
					initMPlayer();
				}
			}
		}
	}
	/**
	 * Shows childName without the ready-done string, or the no-title string if childName is empty.
	 * Does nothing without a topCtrl or a vInfo.
	 */
	private void updateTitle(VideoInfo vInfo) {
		if (topCtrl!=null) {
           String readyDone = mContext.getString(R.string.video_ready_done);
		   String name = mContext.getString(R.string.no_video_title);
		   if (vInfo!=null) {
			   if (!TextUtil.isEmpty(vInfo.childName)) {
				   name = vInfo.childName.replace(readyDone, "");
			   }
			   topCtrl.setTitle(name);
			   topCtrl.setDownloadViewVsb(vInfo);
		   }
		}
	}

    /**设置加密视频 下载地址/视频key/取vector*/
	private void setEncryptVideo(String url, String key, String iv) {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.e("URL : "+url);
		}
		// Key and vector go on target() before setMediaFile, so they are in place when the
		// encrypted source is set.
		target().decIv = iv;
		target().decKey = key;
		setMediaFile(url, true);
	}
	
	/** 按父类的控件类型返回对应的控件id */
	@Override
	protected int getViewID(int type) {
		// Maps the base class's view slots to ids; 0 means the slot is absent, so the play button
		// exists only inline and the lock icon and lock overlay only in the full player.
		switch (type) {
		case 1:
            return R.id.gp_playerctrl;
		case 2:
			return R.id.gp_ctrlbar;
		case 3:
			return R.id.sv_video;
		case 4:
			return isMatch ? 0 :R.id. btn_play;
		case 5:
			return R.id.sbar_video;
		case 6:
			return R.id.gp_infobar;
		case 7:
			return isMatch ?R.id.img_video_lock:0;
		case 8:
			return isMatch ?R.id.rl_lock_view:0;
		}
		return 0;
	}
	
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
    	// Example: with the hide-navigation flag set, isShowUIl becomes true and the control bar
    	// is hidden; with neither flag set it is shown.
    	int mask = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
    	 isShowUIl = (visibility & mask)!=0;
    	if (AppConfig.IS_DEBUGMODE) {
        	System.err.println("onSystemUiVisibilityChange :: " + isShowUIl);
		}
    	
    	showCtrlbar(!isShowUIl);
    }
	
	@Override
	protected void onMediaComplete() {
		isComplete = true;
		Map<String, Object> longMap = new HashMap<String, Object>();
		// The sync event is fired first, then syncTorvoBex stores the watched row and fires its
		// own event with the same map.
		longMap.put(Constant.VIDEO_SYNC_KEY,videoInfo.getId());
		MediaEventBox
		.getInstance()
		.triggerEvent(
		Constant.VIDEO_SYNC_EP,longMap);
		/**更新数据库课程播放数据为1*/
		syncTorvoBex(longMap);
		/**保存视频播放进度*/
		saveVideoProgress(true);
		/**更新syllabus 数据状态*/
		if (course_type == 2) {
			// Course type 2 asks for both the syllabus item and the video status to refresh;
			// course type 1 sends one node-status event.
			Map<String,Object> info = new HashMap<String, Object>();
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("params",videoInfo.saasResource);
			info.put("event","REFRESH_SYLLABUS_ITEM");
			info.put("data",params);
			EventBox.getInstance().triggerEvent("REFRESH_SYLLABUS_ITEM", info);
			Map<String,Object> videoInfoMap = new HashMap<String, Object>();
			videoInfoMap.put("data", params);
			videoInfoMap.put("event","EP_NEW_UPDATE_VIDEO_STATUS");
			EventBox.getInstance().triggerEvent("EP_NEW_UPDATE_VIDEO_STATUS", videoInfoMap);
		}
		if (course_type == 1) {
			Map<String,Object> info = new HashMap<String, Object>();
			info.put("videoinfo", videoInfo);
			info.put("event","SAAS_UPDATE_NODE_STATUS");
			EventBox.getInstance().triggerEvent("SAAS_UPDATE_NODE_STATUS", info);	
		}
		if (course_type == 3) {
		}
		
		// Moves the shared position forward. Example: at position 2 of a three-item list it
		// becomes 3, getVideoInfo returns null and isNext is false; onMediaOver then steps back to
		// 2.
		int position = VideoCtrl.getVideoInfo().position;
		position++;
		if (AppConfig.IS_DEBUGMODE) {
			System.err.println("position::"+position + "--isMatch::" + isMatch);
		}
		VideoCtrl.getVideoInfo().position = position;
		videoInfo = getVideoInfo();
		if (videoInfo == null) {
			isNext = false;
		}else {
			isNext = true;
			// Prepares the next source without initialising the player; onMediaOver starts it.
			initMediaInfo(videoInfo, false,true);
			// isNext was just set to true, so this always hides the play overlay.
			if (isNext ) {
			     if (ivPlay!=null) {
			    	ivPlay.setVisibility(View.GONE);
			    }
			}else {
		       if (ivPlay!=null) {
		    	ivPlay.setVisibility(View.VISIBLE);
		       }
			}
			
			if (topCtrl != null) {
				// Marks the new item as playing so the top bar's list shows it.
				videoInfo.setPlayIng(true);
				topCtrl.updateAdapter();
			}
		}		
		
	}
	
	/**视频播放后，需保存更改数据库*/
	private void syncTorvoBex(Map<String, Object> longMap) {
		// Inserts or replaces a row with status "1" keyed by the video id, for the current
		// student.
		SyncTorvoBexData syncData = new SyncTorvoBexData();
		syncData.setId(videoInfo.getId());
		syncData.setCourse_id(videoInfo.courseId);
		syncData.setCs_item_id(videoInfo.getCs_item_id());
		syncData.setUserId(Customer.me().getStudentId());
		syncData.setStatus("1");
		GreenDaoUtils.getSyncTorvoBexDao(mContext).insertOrReplace(syncData);
		MediaEventBox
		.getInstance()
		.triggerEvent(
		Constant.VIDEO_SYNC_EP_NEW,longMap);
	}
	/** 设置源 */
	private final void setMediaFile(String filepath, boolean isEnc) {
		// Flag byte 1 marks an encrypted source and 0 a plain one.
		target().setVideo(filepath, (byte) (isEnc ? 1 : 0));
	}
	
	@Override
	protected void onMediaOver() {
		if (AppConfig.IS_DEBUGMODE) {
			System.err.println("onMediaOver ***"+isComplete+"     "+isNext);
		}
		// Acts only after onMediaComplete has set isComplete, and clears the flag so the same
		// completion is handled once.
		if (!isComplete) {return;}else {isComplete = false;}
		// A next item exists: the owner gets EVENT_NEXT and the player is initialised for a local
		// encrypted or a plain source; a remote encrypted source is not initialised here.
		if (isNext) {
			if (callback!=null) {
				callback.onUpdate(null, EVENT_NEXT);
			}
		    isNext = false;
		    if (videoInfo!=null) {
				if (isLocal(videoInfo)&&videoInfo.isEncrypt()) {
					initMPlayer();	
				}else if(!videoInfo.isEncrypt()){
					initMPlayer();
				}
			}
		}else {
			// End of the list: the mask comes back and the position steps back by one, clamped at
			// 0, so it points at the last played item again.
			showMask(true);
			VideoCtrl.getVideoInfo().position--;
			if (VideoCtrl.getVideoInfo().position<0) {
				VideoCtrl.getVideoInfo().position = 0;
			}
			if (loadingView!=null) {loadingView.setVisibility(View.GONE);}
			if (callback!=null) {
				callback.onUpdate(null, EVENT_PLAY_OVER);
			}
			if (course_type == 2) {
				Map<String,Object> info = new HashMap<String, Object>();
				info.put("videoinfo", videoInfo);
				info.put("event","EP_NEW_UPDATE_VIDEO_STATUS");
				EventBox.getInstance().triggerEvent("EP_NEW_UPDATE_VIDEO_STATUS", info);
			}
		}
	}

	/**
	 * Reapplies the stored index on each start, so a chosen speed carries over to the next video.
	 */
	private void recoverSpeed() {
		playman.setSpeed(mCurrentSpeedPos);
	}
	
	
	/**
 * 保存视频播放进度 
 * */
	public void saveVideoProgress(boolean isOver) {
		// isOver stores 0; otherwise the current position is stored. Nothing is saved when the
		// duration is -1. The row is keyed by id and vid and replaces any earlier one.
		if (videoInfo!=null) {
			int progress = 0;
			if (!isOver) {
				progress = playman.getCurPosition();
			}
			if ((playman.getDuration()== -1)) {
				return;
			}
			VideoProgress vp = new VideoProgress(videoInfo.getId(), videoInfo.vid,progress);
			GreenDaoUtils.getVideoProgressDao(mContext).insertOrReplace(vp);
			if (AppConfig.IS_DEBUGMODE) {
				MyLog.i("保存视频进度  :: "+progress);
			}
		}		
	}
	/**
	 * 当前视频id，无视频时为空串
	 * @return*/
	public String getVideoId() {
		if (videoInfo!=null) {
			return ""+videoInfo.getId();
		}else {
			return "";
		}
	}
	
	/**
	 * 获取视频数据保存过后的信息 
	 * @throws Exception */
	public void getVideoPros() throws Exception {
		   // Looks up by id when it is non-zero, otherwise by vid. A negative stored value becomes
		   // 0, and with no row jumpPoint is set to 0; with no videoInfo, jumpPoint is left
		   // untouched.
		   VideoProgress vp = null;
		   int video_pros = 0;
		   if (videoInfo!=null) {
       	   if (videoInfo.getId()!=0) {
       		vp = GreenDaoUtils.getVideoProgressDao(mContext).queryBuilder().where(VideoProgressDao.Properties.Id.eq(videoInfo.getId())).unique();
	        } else if (!TextUtil.isEmpty(videoInfo.vid)){
	          vp = GreenDaoUtils.getVideoProgressDao(mContext).queryBuilder().where(VideoProgressDao.Properties.Vid.eq(videoInfo.vid)).unique();
	        }
	         if (vp!=null) {
		       video_pros = vp.getProgress();
		       if (video_pros < 0) {
		    	   video_pros = 0;
		       }
	         }
	         target().jumpPoint = video_pros;
		     if (AppConfig.IS_DEBUGMODE) {
		       MyLog.i("videoAreaCtrl :: 当前进度  "+video_pros);
		     }
		   }
	}

	/** 更新媒体信息 */
	@Override
	protected void onMediaPlay() {
		// Called on each playback tick; updates the current time and checks whether the
		// end-of-course record is due.
		int seek = playman.getCurPosition();
		tvCur.setText(convertTime(seek));
		recordCourseFinish(endSeekPos);
		// curTime holds the position of the previous tick (or of the last seek), so this detects
		// a position that has stopped moving.
		if (curTime != seek) {
			showWaitCount = 0;
			if (loadingView!=null) {loadingView.setVisibility(View.GONE);}
		} else {
			showWaitCount++;
			if (showWaitCount>3) {
				if (loadingView!=null) {loadingView.setVisibility(View.VISIBLE);}
			}
		}
		curTime = seek;
		// callback must be set here, since the five-minute EVENT_START is sent without a null
		// check.
		if (seek-lastShowTime>=300000) {
            lastShowTime = seek;
            callback.onUpdate(null, EVENT_START);
		}
		// Both branches write the current time into lastUpdatePoint.
		if (needRecTime) {
			if (lastUpdatePoint != 0) {
				long now = System.currentTimeMillis();
				lastUpdatePoint = now;
			} else {
				lastUpdatePoint = System.currentTimeMillis();
			}
		}
		showMask(false);
		// Statistics are refreshed on every tick with the duration and current position.
		switchVideoStatistic(playman.getDuration(),playman.getCurPosition());
	}
	
	/**
	 * Records the end state once per video, when playback is within 11000 ms of the end. Example:
	 * total 600000 and seek 590000 leave 10000 < 11000, so the record is written and curFlag turns
	 * false.
	 */
	private void recordCourseFinish(int seek) {
		int total = playman.getDuration();
		if (total > 0 && curFlag) {
			if (total - seek < 11000) {
				curFlag = false;
				videoInfo = getVideoInfo();
				if (videoInfo!=null) {
					if (videoInfo.getVideoType()!=1&&videoInfo.getVideoType()!=3) {
						recordState(videoInfo, 2);
					}
				}
				
			}
		}
	}
	
	
	
	
	@Override
	protected void onMediaStart() {
		// The total time is known once the media starts. Overlays are hidden, the chosen speed is
		// reapplied, and for course types 1–3 a points request with code 38 is sent.
		tvAll.setText(convertTime(playman.getDuration()));
		if (loadingView!=null) {
			loadingView.setVisibility(View.GONE);
		}
		if (ivPlay!=null) {
			ivPlay.setVisibility(View.GONE);
		}
		recoverSpeed();
		if (videoInfo!=null && (course_type == 1 || course_type == 2 || course_type == 3)) {
			IntegralController.getInstance().setData(mView, String.valueOf(videoInfo.vid)).requestIntegral(38, "eventwatchvideo");	
		}
	}

	@Override
	protected final void onMediaSeek(int seek) {
		// Sets curTime to the new position so the next tick's stall check does not count the jump
		// as movement.
		curTime = playman.getCurPosition();
		tvCur.setText(convertTime(curTime));
	}
	
	public final void setViewListener(IViewEventListener list) {
		callback = list;
	}

	public void setView(View view){
		mView = view;
	}
	@Override
	protected IPlayAdapter getPlayer() {
		IPlayAdapter play;
		// Setting "video_beisu" defaults to "1". With "1", SDK 16 or higher uses ExoPlayerManager
		// and lower versions use VideoPlayManager; any other value uses VideoPlayManager. The
		// static BEISU_PLAY is overwritten on each call.
		String beisu_type = (String) SharderManager.get("video_beisu", "1");
		if (beisu_type.equals("1")) {
			BEISU_PLAY = true;
		}else {
			BEISU_PLAY = false;
		}
		if (BEISU_PLAY) {
			if ((Util.SDK_INT >= 16)) {
				if (AppConfig.IS_DEBUGMODE) {
					MyLog.e("------------------> media ExoPlayerManager");	
				}
				play = ExoPlayerManager.now();
			} else {
				if (AppConfig.IS_DEBUGMODE) {
					MyLog.e("------------------> media VideoPlayManager");
				}
				play = VideoPlayManager.now();
			}
		}else {
			if (AppConfig.IS_DEBUGMODE) {
				MyLog.e("------------------> media VideoPlayManager");
			}
			play = VideoPlayManager.now();
		}
		return play;
	}
	
	@Override
	protected void updateVideoState(int state) {
		// Types 1 and 3 report courseId as the source with type "legacy_live". Other types report
		// the saasResource id, or the video's own id, as "video". No event is sent when the chosen
		// id is 0.
		if (videoInfo!=null) {
			HashMap<String, Object> videoInfoMap = new HashMap<String, Object>();
			long resource_id ;
			if (videoInfo.getVideoType()!=1&&videoInfo.getVideoType()!=3) {
				videoInfoMap.put("courseId", videoInfo.courseId);
				videoInfoMap.put("resourceType", "video");
				if (videoInfo.saasResource!=null) {
					resource_id = videoInfo.saasResource.getId();
				}else {
					resource_id = videoInfo.getId();
				}
				
			}else {
				resource_id = videoInfo.courseId;
				videoInfoMap.put("resourceType", "legacy_live");
			}
			if (resource_id!=0) {
				videoInfoMap.put("sourceId",resource_id);
				videoInfoMap.put("studentId",Customer.me().getStudentId());
				videoInfoMap.put("status",state);
				MediaEventBox.getInstance().triggerEvent(MediaEventBox.Event.VIDEO_STATUS_CHANGED, videoInfoMap);
			}
		}
	}
	
	@Override
	public void setCtrlBarGone() {
		super.setCtrlBarGone();
	}
	
	@Override
	public void setCtrlBarVisible() {
		// While the screen is locked the control bar is never shown.
		if (!isScreenLocked) {
			super.setCtrlBarVisible();
		}
	}
	
	@Override
	protected final void onChangeView(boolean showBar) {
		// While locked the owner gets no bar callbacks and the utility row does not change. The
		// top panel and speed group are hidden on every change.
		if (callback!=null&&!isScreenLocked) {
			if (showBar) {
				callback.onUpdate(null, EVENT_SHOW_SYSBAR);
				if (llPlayUtilViews!=null&&!llPlayUtilViews.isShown()) {
					llPlayUtilViews.setVisibility(View.VISIBLE);
					llPlayUtilViews.startAnimation(alphaVsbAnimation);
				}
			}else {
				callback.onUpdate(null, EVENT_HIDE_SYSBAR);
				if (llPlayUtilViews!=null&&llPlayUtilViews.isShown()) {
					llPlayUtilViews.setVisibility(View.GONE);
					llPlayUtilViews.startAnimation(alphaGoneAnimation);
				}
			}
			if (topCtrl!=null&&volumeCtrl!=null) {
				volumeCtrl.showHideView(showBar);
				topCtrl.showHideView(false);
				topCtrl.hideBeishuGroup();
			}
		}
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.e("------------------> "+ showBar);
		}
		// In the full player the lock icon follows the bar and the lock overlay follows
		// isScreenLocked.
		if (isMatch) {
			ivLock.setVisibility(showBar?View.VISIBLE:View.GONE);
			rlLockView.setVisibility(isScreenLocked?View.VISIBLE:View.GONE);
		}
	}
	
	/**
	 * Only the inline layout has a banner. Showing brings up banner, mask and play overlay; hiding
	 * removes them and makes the player area visible.
	 */
	public final void showMask(boolean isShow) {
		if (ivBanner!=null) {
			if (isShow) {
				ivBanner.setVisibility(View.VISIBLE);
				vMask.setVisibility(View.VISIBLE);
				if (ivPlay!=null) {
					ivPlay.setVisibility(View.VISIBLE);
				}
			}else {
				ivBanner.setVisibility(View.GONE);
				vMask.setVisibility(View.GONE);
				if (ivPlay!=null) {
					ivPlay.setVisibility(View.GONE);
				}
				areaPlayCtrl.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void update(short update) {
		// Dispatches short commands from child controls such as the top bar and the volume
		// control.
		switch (update) {
		case EVENT_DOWNLOAD_VIDEO:
			try {
				startDownloadVideo();
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;
		case EVENT_TO_ALL_FAQ:
			// Course types 1 and 2 open the conversation FAQ; other types open the standard FAQ
			// screen.
			if (course_type ==1 ||course_type ==2) {
				intoIntelligenceFaq();
			}else {
			  intoFaq();
			}
			
			break;
		case UI_KEEP_UI:
			isKeepUi = true;
			break;
		case UI_NOT_KEEP_UI:
			isKeepUi = false;
			break;
		case UI_UPDATE_PLAY_SPEED_1:
			mCurrentSpeedPos = 0;
			playman.setSpeed(mCurrentSpeedPos);
			break;
		case UI_UPDATE_PLAY_SPEED_12:
			mCurrentSpeedPos = 8;
			playman.setSpeed(mCurrentSpeedPos);
			break;
		case UI_UPDATE_PLAY_SPEED_14:
			mCurrentSpeedPos = 6;
			playman.setSpeed(mCurrentSpeedPos);
			break;
		case UI_UPDATE_PLAY_SPEED_18:
			mCurrentSpeedPos = 2;
			playman.setSpeed(mCurrentSpeedPos);
			break;
		case UI_UPDATE_PLAY_SPEED_16:
			mCurrentSpeedPos = 4;
			playman.setSpeed(mCurrentSpeedPos);
			break;
		case UI_UPDATE_PLAY_SPEED_20:
			mCurrentSpeedPos = 1;
			playman.setSpeed(mCurrentSpeedPos);
			break;
		// Saves the old video's progress before closing it; start then reads the new position from
		// VideoCtrl, and the 15 s source check is armed again.
		case UI_UPDATE_VIDEO:
			isKeepUi = false;
			saveVideoProgress(false);
			closeMedia();
			start(true);
			if (videoInfo != null) {
				tvCur.removeCallbacks(checkVideoRunnable);
				tvCur.postDelayed(checkVideoRunnable, 15000);
			}
			break;
		}
	}
	
    /**
     * An existing download record or a video that may not be downloaded only shows a toast;
     * otherwise ids are copied into a Zhibo and a ClassHour and the download starts with this
     * object as delegate.
     */
    private void startDownloadVideo() throws DbException {
    	GDownloadInfo dinfo = GreenDaoUtils.queryDownloadByVid(mContext, videoInfo.fileName, videoInfo.getId());
    	if (dinfo != null) {
    		GdwxUtils.getToastManger(mContext).show(mContext.getString(R.string.video_is_done));
    	}else if (!videoInfo.getCanDownload()) {
    		GdwxUtils.getToastManger(mContext).show(mContext.getString(R.string.video_listen_dont_down));
		}else {
			GdwxUtils.getToastManger(mContext).show(mContext.getString(R.string.video_add_ready));
			Zhibo zb = new Zhibo();
			zb.id = ""+videoInfo.getId();
			zb.recoderId = videoInfo.recoderId;
			ClassHour ch = new ClassHour();
			ch.setId(videoInfo.getId());
			ch.setCourseId(videoInfo.courseId);
			ch.setSeriesId(videoInfo.seriesId);
			ch.setSectionId(videoInfo.sectionId);
			downloadCtrl.startDownload(this,ch, zb);
		}
	}
    /**
     * @Description:进入问答
     */
	private void intoFaq() {
		// Video type 11 is refused with a hint. vcl.isFromCpaYun goes to jumpCpaYun, keType 2 goes
		// to jumpGliveFaq, and the rest open a type-1 FAQ.
		if (vcl.vlist == null) {
			if (AppConfig.IS_DEBUGMODE) {
				MyLog.e("VIDEO LIST = NULL");
			}
		} else {
			VideoInfo vinfo = getVideoInfo();
			if (vinfo!=null) {
				if (vinfo.getVideoType() == 11) {
					GdwxUtils.getToastManger(mContext).show(R.string.hint_not_ask_faq);
				}else if (vinfo != null) {
					if (AppConfig.IS_DEBUGMODE) {
						System.err.println("TO_ALL_FAQ  :: courseId = "+ vinfo.courseId + " #  id = " + vinfo.getId());
					}
					Faq faq = new Faq();
					faq.setCourseId(vinfo.courseId + "");
					if (vcl.isFromCpaYun ) {
						jumpCpaYun(faq, vinfo);
					}else {
						switch (vinfo.keType) {
						case 2:
							jumpGliveFaq(faq, vinfo);
							break;
						default:
							// The FAQ id is the video id when non-zero, else getEpFaqId; the
							// source is vid when non-empty, else sourceId.
							if (vinfo.getId()!=0) {
								faq.setEpFaqId(vinfo.getId() + "");
							}else {
								faq.setEpFaqId(vinfo.getEpFaqId() + "");
							}
							faq.setType((short) 1);
							faq.setWareId(FaqControl.getFaqCtrl().wareId);
							if (TextUtil.isEmpty(vinfo.vid)) {
								faq.setSourceId(vinfo.sourceId);
							}else {
									faq.setSourceId(vinfo.vid);
							}
							FaqControl.getFaqCtrl().faq = faq;
							// The playback position is stored in whole seconds; 95800 ms becomes
							// 95.
							FaqControl.VOIED_CURRENT_TIME = playman.getCurPosition() / 1000;
							FAQActivity.startMe(mContext, FAQActivity.FM_ALL_FQA);
							break;
						}
					}
				}
			  }
		  }
	}
	
	/** cpa yun 视频 发布问答*/
	private void jumpCpaYun(Faq faq, VideoInfo vinfo){
		// Builds a type-6 FAQ with the item's meeting id and the class id held by FaqControl, then
		// opens the full FAQ list.
		faq.setMeetingId(vinfo.getMeetingId());
		faq.setGlive_class_id(FaqControl.getFaqCtrl().gliveClassId + "");
		if (vinfo.getId()!=0) {
			faq.setEpFaqId(vinfo.getId() + "");
		}else {
			faq.setEpFaqId(vinfo.getEpFaqId() + "");
		}
		faq.setType((short) 6);
		faq.setWareId(FaqControl.getFaqCtrl().wareId);
		if (TextUtil.isEmpty(vinfo.vid)) {
			faq.setSourceId(vinfo.sourceId);
		}else {
			faq.setSourceId(vinfo.vid);
		}
		FaqControl.getFaqCtrl().faq = faq;
		FaqControl.VOIED_CURRENT_TIME = playman.getCurPosition() / 1000;
		FAQActivity.startMe(mContext, FAQActivity.FM_ALL_FQA);
	}
    
	
    /**glive 视频 发布问答，部分模板不支持答疑*/
	private void jumpGliveFaq(Faq faq, VideoInfo vinfo) {
		// Args are split on "&": part 0 is the meeting id and part 2 a number whose bit 32 blocks
		// questions. Example: "m&x&36" gives 36 & 32 = 32, so a toast is shown; "m&x&5" opens the
		// FAQ. Fewer than three parts or a non-numeric value throws and is only printed.
		String args = vinfo.getGliveArgs();
		if (args!=null&&args.length()>0) {
			try {
				String[] arr = args.split("&");
				String meetingId = arr[0];
				String template = arr[2];
				long a = Long.parseLong(template);
				if ((a & 32) != 32) {
					faq.setMeetingId(meetingId);
					faq.setGlive_class_id(FaqControl.getFaqCtrl().gliveClassId + "");
					if (vinfo.getId()!=0) {
						faq.setEpFaqId(vinfo.getId() + "");
					}else {
						faq.setEpFaqId(vinfo.getEpFaqId() + "");
					}
					faq.setType((short) 6);
					faq.setWareId(FaqControl.getFaqCtrl().wareId);
					if (TextUtil.isEmpty(vinfo.vid)) {
						faq.setSourceId(vinfo.sourceId);
					}else {
						faq.setSourceId(vinfo.vid);
					}
					FaqControl.getFaqCtrl().faq = faq;
					FaqControl.VOIED_CURRENT_TIME = playman.getCurPosition() / 1000;
					FAQActivity.startMe(mContext, FAQActivity.FM_ALL_FQA);
				} else {
					GdwxUtils.getToastManger(mContext).show("本课程暂不支持答疑");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onTaskBack(short why) {
		switch (why) {
		/** 获取播放key */
		case 1:
			if (getSewiseReq != null && getSewiseReq.isAvailable()) {
				String key = getSewiseReq.key;
				if (key!=null) {
					String vid=null;
					if (getSewiseReq.ch != null) {
						vid =  getSewiseReq.ch.getSourceId();
					}
					if (getSewiseReq.zb != null) {
						vid = getSewiseReq.zb.getSourceId();
					}
					videoInfo.key = GetSewiseKeyReq.getEncodeKey(key);
					String[] keys = GetSewiseKeyReq.getKeys(key);
					setEncryptVideo(URLSet.getEncodeVideoUrl(vid), keys[0], keys[1]);
					initMPlayer();
				}
			}else {
				GdwxUtils.getToastManger(mContext).show(R.string.video_play_fail);
				if (callback!=null) {
					callback.onUpdate(null, EVENT_PLAY_OVER);
				}
			}
			break;
		/** 检查视频地址 */
		case 3:
			// The header check failed. For types accepted by Const.isFromGd, a "/SD." fileName is
			// switched to "/LD." (for example "a/SD.mp4" becomes "a/LD.mp4") and the player
			// restarts after 768 ms; a name already at "/LD." only shows a toast.
			if (getVideoHeaderReq != null && !getVideoHeaderReq.isOK()) {
				String url = videoInfo.fileName;
				String mp4HiSourse = "/SD.";
				String mp4LowSourse = "/LD.";
				if (Const.isFromGd(videoInfo.getEnType())) {
					if (url==null) {return;}
					if (url.contains(mp4LowSourse)) {
						GdwxUtils.getToastManger(mContext).show(mContext.getString(R.string.video_source_not));
						break;
					}else if (url.contains(mp4HiSourse)) {
						videoInfo.fileName = url.replace(mp4HiSourse, mp4LowSourse);
					}
				}
				closeMedia();
				startVideo();
			}
			break;
		/**saas类型 获取播放key*/
		case 4:
			// The key answer for request code 4 plays only when both key and source id are
			// non-empty. A failed request ends playback and shows the server's description if
			// there is one.
			if (saasGetSewiseReq !=null&&saasGetSewiseReq.isAvailable()) {
				   String key = saasGetSewiseReq.key;
			       if (!TextUtil.isEmpty(key)) {
			    	String vid=null;
					if (saasGetSewiseReq.ch != null) {
						vid =  saasGetSewiseReq.ch.getSourceId();
					}
					if (!TextUtil.isEmpty(vid)) {
						videoInfo.key = SaasGetSewiseReq.getEncodeKey(key);
						String[] keys = GetSewiseKeyReq.getKeys(key);
						setEncryptVideo(URLSet.getEncodeVideoUrl(vid), keys[0], keys[1]);
						initMPlayer();	
					}
				}else {
				 GdwxUtils.getToastManger(mContext).show(R.string.video_cant_play);
				}
			} else {
			    if (callback!=null) {
					callback.onUpdate(null, EVENT_PLAY_OVER);
				}
			    if (saasGetSewiseReq!=null) {
					if (!TextUtil.isEmpty(saasGetSewiseReq.resultDesp)) {
						GdwxUtils.getToastManger(mContext).show(saasGetSewiseReq.resultDesp);
					}
				}
			}
			break;
		}
	}
	
	/**
	 * @Title: checkVideo
	 * @Description: 本地下载的视频文件是否完整
	 */
	private boolean checkVideo() {
		// Finds the download record by fileName, then by the id as text, and treats the file as
		// complete when available() reaches the recorded length. Example: 1000 bytes available
		// against a length of 1000 gives true; a missing file or record gives false.
		boolean checkOk = false;
		Map<String, DownloadInfo> downloadMap = downloadManager
				.getDownloadInfoMap();
		DownloadInfo xInfo = downloadMap.get(videoInfo.fileName);
		if (xInfo == null) {
			xInfo = downloadMap.get(String.valueOf(videoInfo.getId()));
		}
		if (xInfo != null) {
			File file = new File(xInfo.getFileSavePath());
			if (file.exists()) {
				int fileLen = 0;
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
					fileLen = fis.available();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if (fileLen >= xInfo.getFileLength()) {
					checkOk = true;
				}
			}
		}
		return checkOk;
	}

	public final void downloadAgain() {
		// Clears playUrl and allows downloading. If a record exists it is deleted with its file, a
		// new download is queued through update, and the Activity is finished.
		videoInfo.setCanDownload(true);
		videoInfo.playUrl = "";
		GDownloadInfo dInfo = GreenDaoUtils.queryDownloadByVid(mContext, videoInfo.fileName, videoInfo.getId());
		if (dInfo != null) {
			downloadCtrl.deleteClassHour(dInfo.getId(), downloadManager, mContext, videoInfo.fileName);
			update(EVENT_DOWNLOAD_VIDEO);
			((Activity) mContext).finish();
		}
	}

	
	
	private void startPlayKeyReq (boolean isNeedDownload,short type) {
		// Types 1 and 3 are described by a Zhibo and all other types by a ClassHour; exactly one
		// of the two is non-null afterwards.
		VideoInfo vinfo= getVideoInfo();
		if (vinfo == null) {
			if (AppConfig.IS_DEBUGMODE) {
				MyLog.e("vinfo == null");
			}
		}else {
			Zhibo zb = null;
			ClassHour ch = null;
			switch (vinfo.getVideoType()) {
				
			case 1:
			case 3:
				zb = new Zhibo();
				zb.id = String.valueOf(vinfo.courseId);
				zb.setSourceId(vinfo.sourceId);
				zb.setEncyptType(vinfo.getEnType());
				zb.vid = vinfo.vid;
				// The series id goes through a string into an int, which throws
				// NumberFormatException if the value does not fit.
				zb.seriesId = Integer.parseInt(String.valueOf(vinfo.seriesZbId));
				zb.title = vinfo.childName;
				break;
			default:
				ch = new ClassHour();
				ch.setCourseId(vinfo.courseId);
				ch.setSourceId(vinfo.sourceId);
				ch.setSectionId(vinfo.sectionId);
				ch.setSeriesId(vinfo.seriesId);
				ch.setId(vinfo.getId());
				ch.setVid(vinfo.vid);
				ch.setEncyptType(vinfo.getEnType());
				ch.setName(vinfo.childName);
				break;
			}
			        /**下载*/
					if (isNeedDownload) {
						UserDownloadDao udDao = GreenDaoUtils.getUserDownloadDao(mContext);
						GDownloadInfoDao downloadDao =  GreenDaoUtils.getDownloadDao(mContext);
						int downloadType = 0;
						if (zb!=null) {
							downloadType = 2;
						}else if(course_type == 1){
							downloadType = 4;
						}else if (course_type == 2) {
							downloadType = 5;
						}
						downloadCtrl.downloadVideo(downloadManager, udDao, downloadDao, zb, ch, downloadType);
						if (ch!=null) {
							downloadCtrl.startSaveCourseReq(ch.getCourseId());
						}else {
							downloadCtrl.startSaveZbReq(zb);
						}
					}else {		
						// Course types 1 and 2 ask for the key only when the item is encrypted,
						// with answer code 4. Other types ask only when the item is from the
						// source accepted by Const.isFromGd, is encrypted and has no key yet, with
						// the given code.
						if (course_type ==1 ||course_type ==2) {
							if (Const.isEncypt(vinfo.getEnType())) {
								saasGetSewiseReq = new SaasGetSewiseReq(this,(short) 4, mContext, ch);
								HashMap<String, Object> map = new HashMap<String, Object>();
								SaasRequestUtil.judgeAuthorize(map, null, saasGetSewiseReq, mContext);
							}
						}else {
							if (Const.isFromGd(vinfo.getEnType())&&Const.isEncypt(vinfo.getEnType())&&TextUtils.isEmpty(vinfo.key)) {
								getSewiseReq = new GetSewiseKeyReq(this, type, mContext, ch, zb);
								getSewiseReq.start();
							}
						}
					}
		}
	}
	
	@Override
	public void download() {
		startPlayKeyReq(true, (short) 2);
	}

	@Override
	public void onEvent(int evt, int success, long data) {
		// Only event -1021, the confirm answer of the re-download dialog, is handled.
		if (evt == -1021) {
			downloadAgain();
		}
	}

	public boolean isPlaying() {
		return playman.isPlaying();
	}

	/**
	 * Pausing also closes the current statistics session; playVideo opens a new one with a fresh
	 * guid.
	 */
	public void pauseVideo() {
		playman.pause();
	    stop();
	}

	public void playVideo() {
		playman.play();
		start();
	}

	/**
	 * True while the loading view exists and is visible.
	 */
	public boolean isLoading() {
		return loadingView != null && loadingView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * 通知统计当前视频的时长、进度和章节信息
	 * ***/
	private void switchVideoStatistic(long total, long cur){
		// Times go from ms to whole seconds, for example 125400 becomes "125". The video id is
		// sourceId, or vid when sourceId is null.
		if (videoInfo != null) {
			VideoSpecial special = new VideoSpecial();
			special.setPageUrl("");
			special.setPageParams("");
			special.setReference("");
			special.setProjectId(videoInfo.projectId + "");
			special.setSubjectId(videoInfo.subjectId + "");
			special.setCourseId(videoInfo.courseId + "");
			special.setSeriesId(videoInfo.seriesId + "");
			special.setCoursewareId(videoInfo.sectionId + "");
			special.setResourceId(videoInfo.getId() + "");
			special.setCourseType(videoInfo.keType + "");
			
			special.setVideoTotalTime(total / 1000 + "");
			special.setVideoCurrentTime(cur / 1000 + "");
			special.setVideoId(videoInfo.sourceId == null ? videoInfo.vid : videoInfo.sourceId);
			special.setAppId("2");
			
			GDStatistic.notifyChangeVideoSpecial(special);
		}
	}

	public int getCurPosition() {
		// Whole seconds, truncated: 59999 ms gives 59.
		return playman.getCurPosition() / 1000;
	}
	
	private void intoIntelligenceFaq() {
		// vinfo must be non-null here. The resource id is the saasResource's id when present,
		// otherwise sectionId, and capture_time is the current position in seconds.
		VideoInfo vinfo = getVideoInfo();
		String resource_id = vinfo.sectionId + "";
		if (vinfo.saasResource != null) {
			resource_id = vinfo.saasResource.getId() + "";
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "1");
		map.put("gbot_source", "1");
		map.put("course_id", vinfo.courseId + "");
		map.put("project_id", vinfo.projectId + "");
		map.put("subject_id", vinfo.subjectId +"");
		map.put("resource", resource_id);
		map.put("resource_id", resource_id);
		map.put("payload", vinfo.getCs_item_id() + "");
		map.put("capture_time", "" + getCurPosition());

		map.put("source_type", "saas");
		map.put("source", "2");
		map.put("student_id", Customer.me().getStudentId());

		Intent intent = new Intent();
		intent.putExtra("TO", FAQActivity.FM_MY_FAQ_CAPACITY);
		intent.putExtra("url", URLSet.URL_CONVERSATION_CREATE);
		intent.putExtra("params", map);
		intent.setClass(mContext, FAQActivity.class);
		mContext.startActivity(intent);
		
	}
	
	
	
// 幕课统计开始
	private static String guid;
	
		/**
		 * Opens a statistics session with code 106 under a new random guid. guid is static, so the
		 * next stop, from any instance, reports the guid of the most recent start.
		 */
		private void start(){
			
			String id = getVideoId();
	    	String name = "";
	    	
	    	if(mContext != null){
	    		name = mContext.getClass().getName().toString();
	    	}
	    	guid = UUID.randomUUID().toString();
	    	AppStatisticsUtil.getApp().start(106, name, id, guid);
			
		}
		
		/**
		 * Closes the session with code 107, using the guid from the last start.
		 */
		private void stop(){
			String id = getVideoId();
	    	String name = "";
	    	if(mContext != null){
	    		name = mContext.getClass().getName().toString();
	    	}
	    	AppStatisticsUtil.getApp().stop(107, name, id, guid);
		}
		
//	 幕课统计结束

}
