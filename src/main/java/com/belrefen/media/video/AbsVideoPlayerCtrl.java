/*
 * Drives an on-screen video player: it wires a subclass's views (surface, control area, control
 * bar, play button, seek bar, info bar) to an IPlayAdapter and reacts to the adapter's play
 * events. run() is the central tick, reposted on the control area every 255 ms while playback
 * runs; it applies deferred work flagged by other methods (control-bar toggle, player init),
 * resizes the surface, syncs the seek bar and auto-hides the bars. Touch gestures from
 * GestureTouchAdapter map to volume changes, control-bar toggling, play/pause and accumulated skip
 * seeks. Positions are kept in endSeekPos and copied into the process-wide MediaInfo from target()
 * so playback can later resume. initGen must run before the other methods, since they dereference
 * the views and player it sets up.
 */
package com.belrefen.media.video;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.belrefen.media.adapter.IPlayAdapter;
import com.belrefen.media.adapter.IPlayCallback;
import com.belrefen.media.adapter.MediaInfo;
import com.belrefen.util.ui.adapter.GestureTouchAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class AbsVideoPlayerCtrl

		implements View.OnClickListener, Runnable, SeekBar.OnSeekBarChangeListener,
		IPlayCallback, View.OnTouchListener {

	private static final int ANI_CTRLBAR_SHOW = 0;
	private static final int ANI_CTRLBAR_HIDE = 1;
	private static final int ANI_INFOBAR_SHOW = 2;
	private static final int ANI_INFOBAR_HIDE = 3;
	protected static final int VIEW_CTRLAREA = 1;
	protected static final int VIEW_CTRLBAR = 2;
	protected static final int VIEW_SURFACE = 3;
	protected static final int VIEW_PLAYBTN = 4;
	protected static final int VIEW_SEEKBAR = 5;
	protected static final int VIEW_INFOBAR = 6;
	protected static final int VIEW_IVLOCK = 7;
	protected static final int VIEW_MASK = 8;
	/**
	 * Hide animations last 384 ms; show animations use half of it (192 ms).
	 */
	private static final int ANIMATION_DURATION = 384;
	/**
	 * Each skip gesture step adds 1000 ms; the first step in a direction also starts from a 5000
	 * ms base, so the first step is 6000 ms.
	 */
	private static final int MEDIA_SKIP_TIME = 1000;
	private static final int MEDIA_SKIP_MIN = 5000;
	/**
	 * Control bar hides once 3800 ms of visible playback time have accumulated in countShowDur.
	 */
	private static final int DELAY_HIDDEN_TIME = 3800;
	/**
	 * One MediaInfo shared by every controller instance; created lazily in target().
	 */
	private static MediaInfo _target;
	private TranslateAnimation[] ani;
	private GestureTouchAdapter touchAdapter;
	protected View areaPlayCtrl;
	protected View gpCtrlbar;
	protected View gpInfoBar;
	protected ImageView btnPlay;
	protected ImageView ivLock;
	protected View rlLockView;
	private SeekBar sBarVideo;
	protected SurfaceView surfaceView;
	protected IPlayAdapter playman;
	private SurfaceHolder surfaceHolder;
	protected boolean isKeepUi;
	protected boolean lockSeeker;
	/**
	 * Set by the first gesture action 1; the delayed run() then toggles the control bar, unless a
	 * second action 1 arrives first and toggles playback instead.
	 */
	private boolean toSwitchCtrl;
	private boolean toInitPlayer;
	/**
	 * True while switchDisplay has not yet succeeded, so each tick retries attaching the surface
	 * holder.
	 */
	private boolean retryScreen;
	protected boolean isSkipping;
	/**
	 * Milliseconds the control bar has been visible during playback, summed from tick-to-tick
	 * deltas measured against lastCheckpoint.
	 */
	private long countShowDur;
	private long lastCheckpoint;
	protected AudioManager audioManager;
	protected int maxVolume;
	/**
	 * Volume captured at the start of a vertical drag; -1 means no drag is in progress, so
	 * adjustVolume reads the current stream volume.
	 */
	private int volume = -1;
	private float preY = 0;
	private float deltaY = 0;
	private int lastBuffer;
	/**
	 * Last known playback position, copied into target().jumpPoint on the pause and stop paths
	 * when greater than 0.
	 */
	protected int endSeekPos;
	/**
	 * Signed accumulated skip offset in ms, relative to the current position; 0 means no skip is
	 * pending.
	 */
	private int skipTime;

	/**
	 * @Title: target
	 * @Description: 公用视频信息
	 */
	public static final MediaInfo target() {
		// Created and reset on first use; later calls return the same instance.
		if (_target == null) {
			_target = new MediaInfo();
			_target.reset();
		}
		return _target;
	}

	@Override
	@SensorsDataInstrumented
	public final void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// The play button toggles playback; every other click is forwarded to the subclass hook.
		if (btnPlay == v)
			switchPlayState();
		else
			onClickCust(v);
	}

	@Override
	public final void run() {

		// Deferred control-bar toggle scheduled by onTouch; showing or hiding depends on the bar's
		// current visibility at this moment.
		if (toSwitchCtrl) {
			toSwitchCtrl = false;
			// 判断是否存在应该显示
			showCtrlbar(gpCtrlbar.getVisibility() != View.VISIBLE);
		}
		// 准备播放
		if (toInitPlayer) {
			// Init is deferred from initMPlayer so the player is created on the control area's
			// message queue; the flag is cleared first so later ticks skip it.
			toInitPlayer = false;
			if (surfaceView != null) {
				surfaceView.setVisibility(View.VISIBLE);
			}
			playman.init(this, areaPlayCtrl.getContext());
			playman.reset(target());
			if (surfaceView != null) {
				retryScreen = !playman.switchDisplay(surfaceHolder);
			}
		}

		// The loop reposts itself only from inside this block, so it stops as soon as the player
		// is not playing or reports no duration; switchPlayState and play event 1 restart it.
		if (playman.isPlaying() && playman.getDuration() > 0) {
			if (surfaceView != null) {
				if (retryScreen) {
					retryScreen = playman.switchDisplay(surfaceHolder) ? false
							: true;
				}
				if (!retryScreen) {
					fixDisplay();
				}
			}
			endSeekPos = playman.getCurPosition();
			if (!isSkipping) {
				timeToProgress(playman.getCurPosition());
			}
			onMediaPlay();

			if (gpCtrlbar != null && gpCtrlbar.getVisibility() == View.VISIBLE) {
				if (isKeepUi) {
					countShowDur = 0;
				} else {
					// Elapsed time since the previous tick is added while the bar is visible;
					// isKeepUi (set during seek-bar drags and skip gestures) pins it at 0.
					countShowDur += (System.currentTimeMillis() - lastCheckpoint);
				}
				if (countShowDur >= DELAY_HIDDEN_TIME) {
					showCtrlbar(false);
				}
			}

			// The secondary progress is only updated when the buffer value changes; it is scaled
			// by 10 onto the 1000-step bar, so 50 becomes 500, half the bar.
			int per = playman.getBufferSize();
			if (per != lastBuffer) {
				lastBuffer = per;
				if (sBarVideo != null) {
					sBarVideo.setSecondaryProgress(playman.getBufferSize() * 10);
				}
			}
			lastCheckpoint = System.currentTimeMillis();
			areaPlayCtrl.postDelayed(this, 255);
		}
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// Suppresses auto-hide while the user drags the seek bar.
		isKeepUi = true;
	}

	@Override
	@SensorsDataInstrumented
	public final void onStopTrackingTouch(SeekBar bar) {
		SensorsDataAutoTrackHelper.trackViewOnClick(bar);
		// Seeks only on release and only when seeking is not locked; e.g. progress 250 of a 200000
		// ms video jumps to 50000 ms.
		if (bar == sBarVideo && !lockSeeker) {
			int time = progressToTime(bar.getProgress());
			playman.jumpTo(time);
			endSeekPos = playman.getCurPosition();
			onMediaPlay();
		}
		isKeepUi = false;
	}

	@Override
	public final void onPlayEvent(short event) {
		// Event codes come from the player adapter; code 1 restarts the tick loop, codes 4, 6 and
		// 5 save a resume point, and code 2 clears it.
		switch (event) {
		case 1:
			timeToProgress(playman.getCurPosition());
			keepScreen(true);
			onMediaStart();
			onMediaPlay();
			updateVideoState(9);
			if (btnPlay != null) {
				btnPlay.setImageResource(getBtnRes(btnPlay));
			}
			lastCheckpoint = System.currentTimeMillis();
			// Removing pending callbacks before reposting keeps a single tick loop running.
			areaPlayCtrl.removeCallbacks(this);
			areaPlayCtrl.postDelayed(this, 383);
			break;
		case 3:
			onMediaSeek(0);
			break;
		case 4:
		case 6:
			keepScreen(false);
			target().setPauseState(event);
			// Only a positive position is stored, so a cleared endSeekPos leaves the existing
			// jumpPoint untouched.
			if (endSeekPos > 0) {
				target().jumpPoint = endSeekPos;
			}
			if (btnPlay != null) {
				btnPlay.setImageResource(getBtnRes(btnPlay));
			}
			if (6 == event) {
				onMediaOver();
			}
			updateVideoState(4);
			break;
		case 2:
			// Cleared so later pause or stop events do not store a resume point.
			endSeekPos = 0;
			updateVideoState(2);
			onMediaComplete();
			break;
		case 5:
			keepScreen(false);
			target().clearState();
			if (endSeekPos > 0) {
				target().jumpPoint = endSeekPos;
			}
			onMediaOver();
			break;
		}
	}

	protected void updateVideoState(int state) {
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		boolean res = false;
		float percent = 0;
		// percent is non-zero only on ACTION_MOVE: upward drags give positive values as a fraction
		// of the control area's height.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			preY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			deltaY = preY - event.getY();
			percent = deltaY / areaPlayCtrl.getHeight();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Ends the drag so the next volume gesture re-reads the stream volume.
			volume = -1;
		}
		if (touchAdapter != null) {
			res = touchAdapter.onTouch(v, event);
		}
		if (res) {
			switch (touchAdapter.action) {
			case 11:
			case 12:
				adjustVolume(percent);
				break;
			case 1:
				if (gpCtrlbar != null) {
					// Second action 1 within the 207 ms window cancels the pending bar toggle and
					// toggles playback instead.
					if (toSwitchCtrl) {
						toSwitchCtrl = false;
						switchPlayState();
					} else {
						toSwitchCtrl = true;
						areaPlayCtrl.removeCallbacks(this);
						areaPlayCtrl.postDelayed(this, 207);
					}
				}
				break;
			case 13:
				seekTime(-1);
				break;
			case 14:
				seekTime(1);
				break;
			// Commits the skip accumulated by actions 13 and 14, clamped by getSkipTime, then
			// clears the skip state so the tick loop resumes updating the seek bar.
			case 2:
				if (!lockSeeker && skipTime != 0) {
					playman.jumpTo(getSkipTime());
					isSkipping = false;
					isKeepUi = false;
					skipTime = 0;
				}
				break;
			}
		}
		return res;
	}

	/**
	 * @param rootView
	 * @Title: initGen
	 * @Description: 构造
	 */
	protected final void initGen(View rootView) {
		// View IDs of 0 from getViewID skip that view; the play button and seek bar are looked up
		// inside the control bar, so they need a control bar ID too.
		lockSeeker = false;
		toSwitchCtrl = false;
		toInitPlayer = false;
		int rid = getViewID(VIEW_SURFACE);
		if (rid != 0) {
			surfaceView = (SurfaceView) rootView.findViewById(rid);
			surfaceHolder = surfaceView.getHolder();
		}
		rid = getViewID(VIEW_CTRLAREA);
		if (rid != 0) {
			areaPlayCtrl = rootView.findViewById(rid);
			touchAdapter = new GestureTouchAdapter(areaPlayCtrl);
			areaPlayCtrl.setOnTouchListener(this);
			rid = getViewID(VIEW_CTRLBAR);
			if (rid != 0) {
				gpCtrlbar = areaPlayCtrl.findViewById(rid);
				rid = getViewID(VIEW_PLAYBTN);
				if (rid != 0) {
					btnPlay = (ImageView) gpCtrlbar.findViewById(rid);
					btnPlay.setOnClickListener(this);
				}
				rid = getViewID(VIEW_SEEKBAR);
				if (rid != 0) {
					sBarVideo = (SeekBar) gpCtrlbar.findViewById(rid);
					// The 0 to 1000 range is the scale shared by progressToTime, timeToProgress
					// and the buffer display.
					sBarVideo.setMax(1000);
					sBarVideo.setProgress(0);
					sBarVideo.setOnSeekBarChangeListener(this);
				}
			}
			rid = getViewID(VIEW_INFOBAR);
			if (rid != 0) {
				gpInfoBar = areaPlayCtrl.findViewById(rid);
			}
		}
		rid = getViewID(VIEW_IVLOCK);
		if (rid != 0) {
			ivLock = (ImageView) rootView.findViewById(rid);
		}

		rid = getViewID(VIEW_MASK);
		if (rid != 0) {
			rlLockView = rootView.findViewById(rid);
		}

		// The audio manager is only obtained when a player exists, so the volume gesture depends
		// on getPlayer returning non-null.
		playman = getPlayer();
		if (playman != null) {
			audioManager = (AudioManager) rootView.getContext()
					.getSystemService(Context.AUDIO_SERVICE);
			maxVolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}

		isKeepUi = false;
		lastCheckpoint = System.currentTimeMillis();
		countShowDur = 0;
		skipTime = 0;
	}

	/**
	 * @Title: initMPlayer
	 * @Description: 初始化视频
	 */
	protected final void initMPlayer() {
		// Player init runs 63 ms later inside run().
		toInitPlayer = true;
		areaPlayCtrl.postDelayed(this, 63);
	}

	/**
	 * @Title: interruptMedia
	 * @Description: 中断播放并记录当前位置
	 */
	public final void interruptMedia() {
		// Records the position before release so the next pause or stop event can store it as the
		// resume point.
		endSeekPos = playman.getCurPosition();
		playman.release(true);
	}

	/**
	 * @Title: closeMedia
	 * @Description: 关闭播放
	 */
	public final void closeMedia() {
		// Zeroing the position means closing stores no resume point.
		endSeekPos = 0;
		playman.close();
	}

	/**
	 * @重新继续播放
	 */
	public final void resumeMedia() {
		// State 2 in the shared MediaInfo rebuilds the player through initMPlayer; any other state
		// toggles playback. The state is cleared either way.
		if (target().mediaState == 2) {
			initMPlayer();
		} else {
			switchPlayState();
		}
		target().clearState();
	}

	/**
	 * @Title: switchPlayState
	 * @Description: 切换播放状态
	 */
	public final void switchPlayState() {
		if (playman.isPlaying()) {
			playman.pause();
		} else {
			// Any pending tick is removed before play so the posted run() starts a single fresh
			// loop.
			areaPlayCtrl.removeCallbacks(this);
			playman.play();
			updateVideoState(10);
			lastCheckpoint = System.currentTimeMillis();
			areaPlayCtrl.post(this);
		}
		countShowDur = 0;
		btnPlay.setImageResource(getBtnRes(btnPlay));
	}

	/**
	 * @Title: resetViewTimer
	 * @Description: 观看过程触摸进度条
	 */
	public final void resetViewTimer() {
		countShowDur = 0;
	}

	/**
	 * @param progress
	 * @Title: progressToTime
	 * @Description: 将进度值转换成时间戳
	 * @return int 返回类型
	 */
	protected final int progressToTime(int progress) {
		int duration = playman.getDuration();
		// The long cast keeps the product from overflowing int for long videos; with no duration
		// the result is 0.
		int time = duration > 0 ? (int) (((long) progress * duration) / 1000)
				: 0;
		return time;
	}

	/**
	 * @param current
	 * @Title: timeToProgress
	 * @Description: 将时间戳转换成进度值
	 */
	protected final void timeToProgress(int current) {
		if (sBarVideo != null) {
			// Example: 30000 ms of a 120000 ms video gives progress 250; the long cast prevents
			// overflow of current * 1000.
			int value = current > 0 && playman.getDuration() > 0 ? (int) (((long) current * 1000) / playman
					.getDuration()) : 0;
			sBarVideo.setProgress(value);
		}
	}

	protected final String convertTime(int msec) {
		// Example: 3725000 ms gives 3725 s, so 5 s, 62 min split into 2 min and 1 h, formatted as
		// 01:02:05.
		int sec = (msec / 1000) % 60;
		int msi = (msec / 1000) / 60;

		int min = msi % 60;
		int hor = msi / 60;

		StringBuilder sb = new StringBuilder();
		if (hor < 10) {
			sb.append('0');
		}
		sb.append(hor).append(':');
		if (min < 10) {
			sb.append('0');
		}
		sb.append(min).append(':');
		if (sec < 10) {
			sb.append('0');
		}
		sb.append(sec);
		return sb.toString();
	}

	/**
	 * @Title: showCtrlbar
	 * @Description: 是否显示控制栏
	 *               <p>
	 *               false:隐藏 true:显示
	 *               </p>
	 */
	public final void showCtrlbar(boolean show) {
		// Allocates the animation cache that setCtrlBarGone and setCtrlBarVisible index into, so
		// one of them must not run before this.
		if (ani == null) {
			ani = new TranslateAnimation[4];
		}
		isKeepUi = false;
		if (show) {
			setCtrlBarVisible();
		} else {
			setCtrlBarGone();
		}
		onChangeView(show);
	}

	/**
	 * 隐藏控制栏与信息栏
	 */
	public void setCtrlBarGone() {
		if (gpCtrlbar != null && gpCtrlbar.getVisibility() == View.VISIBLE) {
			// Animations are built once with the bar height at first use and reused afterwards.
			if (ani[ANI_CTRLBAR_HIDE] == null) {
				ani[ANI_CTRLBAR_HIDE] = new TranslateAnimation(0, 0, 0,
						gpCtrlbar.getHeight());
				ani[ANI_CTRLBAR_HIDE].setDuration(ANIMATION_DURATION);
			}
			gpCtrlbar.startAnimation(ani[ANI_CTRLBAR_HIDE]);
			gpCtrlbar.setVisibility(View.GONE);
		}
		if (gpInfoBar != null && gpInfoBar.getVisibility() == View.VISIBLE) {
			if (ani[ANI_INFOBAR_HIDE] == null) {
				ani[ANI_INFOBAR_HIDE] = new TranslateAnimation(0, 0, 0, 0
						- gpInfoBar.getHeight());
				ani[ANI_INFOBAR_HIDE].setDuration(ANIMATION_DURATION);
			}
			gpInfoBar.startAnimation(ani[ANI_INFOBAR_HIDE]);
			gpInfoBar.setVisibility(View.GONE);
		}
	}

	public void setCtrlBarVisible() {
		if (gpCtrlbar != null && gpCtrlbar.getVisibility() != View.VISIBLE) {
			if (ani[ANI_CTRLBAR_SHOW] == null) {
				ani[ANI_CTRLBAR_SHOW] = new TranslateAnimation(0, 0,
						gpCtrlbar.getHeight(), 0);
				ani[ANI_CTRLBAR_SHOW].setDuration(ANIMATION_DURATION >> 1);
			}
			gpCtrlbar.startAnimation(ani[ANI_CTRLBAR_SHOW]);
			gpCtrlbar.setVisibility(View.VISIBLE);
		}
		if (gpInfoBar != null && gpInfoBar.getVisibility() != View.VISIBLE) {
			if (ani[ANI_INFOBAR_SHOW] == null) {
				ani[ANI_INFOBAR_SHOW] = new TranslateAnimation(0, 0, 0
						- gpInfoBar.getHeight(), 0);
				ani[ANI_INFOBAR_SHOW].setDuration(ANIMATION_DURATION >> 1);
			}
			gpInfoBar.startAnimation(ani[ANI_INFOBAR_SHOW]);
			gpInfoBar.setVisibility(View.VISIBLE);
		}
		countShowDur = 0;
	}

	/**
	 * @param keep
	 * @Title: keepScreen
	 * @Description: 保持屏幕点亮
	 */
	public final void keepScreen(boolean keep) {
		if (keep) {
			areaPlayCtrl.setKeepScreenOn(true);
		} else {
			areaPlayCtrl.setKeepScreenOn(false);
		}
	}

	/**
	 * @Title: updateVolume
	 * @Description: 更新播放音量值
	 */
	public final void updateVolume() {
		audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * @param visible
	 * @Title: setSurfaceShow
	 * @Description: 设置surface是否可见
	 */
	public final void setSurfaceShow(int visible) {
		if (surfaceView != null) {
			surfaceView.setVisibility(visible);
		}
	}

	/**
	 * @param second
	 * @Title: skipByTime
	 * @Description: 按秒数跳转播放进度
	 */
	public final void skipByTime(int second) {
		// Seconds are converted to a millisecond offset, clamped by getSkipTime, then the offset
		// is cleared so it does not leak into a later gesture.
		skipTime = second * 1000;
		playman.jumpTo(getSkipTime());
		skipTime = 0;
	}

	/**
	 * @param direction
	 * @Title: seekTime
	 * @Description: 将时长转换为跳过的时长及进度
	 */
	private final void seekTime(int direction) {
		if (!lockSeeker) {
			isKeepUi = true;
			isSkipping = true;
			// Starting a new skip adds the 5000 ms base, so direction -1 gives -6000 ms, then
			// -7000 ms on the next step.
			if (skipTime == 0) {
				if (direction < 0) {
					skipTime = 0 - MEDIA_SKIP_MIN;
				} else if (direction > 0) {
					skipTime = MEDIA_SKIP_MIN;
				}
			}
			if (direction < 0) {
				skipTime -= MEDIA_SKIP_TIME;
			} else {
				skipTime += MEDIA_SKIP_TIME;
			}
			timeToProgress(getSkipTime());
		}
	}

	/**
	 * @param percent
	 * @Title: adjustVolume
	 * @Description: 调节播放音量
	 */
	private final void adjustVolume(float percent) {
		// The starting volume is read once per drag, so each move applies percent against that
		// base rather than compounding.
		if (volume == -1) {
			volume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// 获取音量最小值为0
			if (volume < 0) {
				volume = 0;
			}
		}
		// Example: max 15, base 5, upward drag of 40% of the height gives 6 + 5 = 11, clamped to
		// 0..max.
		int index = (int) (maxVolume * percent) + volume;
		// 判断音量值不大于最大值
		if (index > maxVolume) {
			index = maxVolume;
		} else if (index < 0) {
			index = 0;
		}
		// 根据比例设置音量
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				index, 0);
	}

	private int lastW;
	private int lastH;

	/**
	 * @Title: fixDisplay
	 * @Description: 调整视频显示规格
	 */
	private final void fixDisplay() {
		int sw = areaPlayCtrl.getWidth();
		int sh = areaPlayCtrl.getHeight();
		// Only recomputed when the control area has a real size that differs from the last one
		// handled.
		if (sw != 0 && sh != 0 && (lastW != sw || lastH != sh)) {
			lastW = sw;
			lastH = sh;

			int vw, vh, tw, th;
			Point pp = playman.getMediaSize();
			vw = pp.x;
			vh = pp.y;
			if (vw != 0 && vh != 0) {
				float fw = (float) vw / sw;
				float fh = (float) vh / sh;
				if (fw > fh) {
					// Fits the video inside the area keeping its aspect ratio; e.g. a 1920x1080
					// video in a 1080x600 area takes the other branch and gives 1066x600.
					vh = Math.round(vh * sw / vw);
					tw = sw;
					th = vh;
				} else {
					vw = Math.round(vw * sh / vh);
					tw = vw;
					th = sh;
				}
				// 拉大1~2以减少黑边
				if (tw + 2 >= sw) {
					// A gap of 2 px or less is closed by stretching to the full area size.
					tw = sw;
				}
				if (th + 2 >= sh) {
					th = sh;
				}

				surfaceHolder.setFixedSize(tw, th);
			}
		}
	}

	/**
	 * @Title: getSkipTime
	 * @Description: 获取调整后的时间
	 * @return int 返回类型
	 */
	private final int getSkipTime() {
		int nowtime = playman.getCurPosition();
		nowtime += skipTime;
		// Clamps the target to 0 and to one second before the end when it reaches or passes the
		// duration.
		if (nowtime < 0) {
			nowtime = 0;
		} else if (nowtime >= playman.getDuration()) {
			nowtime = playman.getDuration() - 1000;
		}
		return nowtime;
	}

	/**
	 * @param toShow
	 * @Title: onChangeView
	 * @Description: 处理子类的显示或者隐藏
	 */
	protected void onChangeView(boolean toShow) {
	}

	/**
	 * @param id
	 * @Title: getViewID
	 * @Description: 获取指定View的id值
	 * @return int 返回类型
	 */
	protected abstract int getViewID(int id);

	/**
	 * @param v
	 * @Title: getBtnRes
	 * @Description: 获取play的资源
	 */
	protected abstract int getBtnRes(View v);

	/**
	 * @Title: getPlayer
	 * @Description: 获取PlayAdapter的实现
	 */
	protected abstract IPlayAdapter getPlayer();

	/**
	 * @param v
	 * @Title: onClickCust
	 * @Description: 处理子类事件的监听
	 */
	protected void onClickCust(View v) {
	}

	/**
	 * @Title: onMediaOver
	 * @Description: 客户端主动结束该次播放
	 *               <p>
	 *               比如关比Activity等操作
	 *               </p>
	 */
	protected void onMediaOver() {

	}

	/**
	 * @Title: onMediaComplete
	 * @Description: 音频播放完成
	 *               <p>
	 *               该次音频播放成功
	 *               </p>
	 */
	protected void onMediaComplete() {

	}

	/**
	 * @Title: onMediaStart
	 * @Description: 音频完成解析
	 */
	protected void onMediaStart() {
	}

	/**
	 * @Title: onMediaPlay
	 * @Description: 音频正在播放
	 *               <p>
	 *               音频的过程执行此方法
	 *               </p>
	 */
	protected void onMediaPlay() {

	}

	/**
	 * @param timemark
	 * @Title: onMediaSeek
	 * @Description: 音频定位
	 *               <p>
	 *               音频播放进度定位
	 *               </p>
	 */
	protected void onMediaSeek(int timemark) {

	}

}
