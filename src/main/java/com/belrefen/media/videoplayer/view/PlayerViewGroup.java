/*
 * A full-screen video player view that plays items from the shared PlayListManager list, starting
 * at its current index, through one MediaPlayer drawn on a SurfaceView. playItem picks a source
 * for the item: a downloaded local file, a plain or encrypted remote URL, or a stream built from a
 * key and IV. Encrypted items with no local key first run a KeyLoadTask, whose callback goes back
 * into prepareStream. Playback starts in onPrepared, which restores the saved position and starts
 * a 500 ms progress timer; onCompletion moves the shared index on and plays the next item. The
 * control overlays hide when this view, posted as a Runnable after a delay, runs; touch, seek and
 * option events cancel or repost that hide.
 */
package com.belrefen.media.videoplayer.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrefen.account.manager.AccountHelper;
import com.belrefen.api.UrlUtil;
import com.belrefen.common.QuickToast;
import com.belrefen.course.model.CourseHour;
import com.belrefen.course.task.KeyLoadTask;
import com.belrefen.db.DbHelper;
import com.belrefen.db.download.CourseDownloadHelper;
import com.belrefen.db.download.DownloadCallback;
import com.belrefen.db.file.DownloadPaths;
import com.belrefen.db.greendao.DClassHour;
import com.belrefen.db.greendao.DClassHourDao;
import com.belrefen.db.greendao.DPlayProgress;
import com.belrefen.db.greendao.DPlayProgressDao;
import com.belrefen.db.greendao.DZhibo;
import com.belrefen.db.greendao.DZhiboDao;
import com.belrefen.faq.manager.FaqManager;
import com.belrefen.faq.model.AskInfo;
import com.belrefen.faq.view.FaqAskPage;
import com.belrefen.faq.view.FaqListPage;
import com.belrefen.media.NetworkReceiver;
import com.belrefen.media.server.ProxyServer;
import com.belrefen.media.stream.StreamListener;
import com.belrefen.media.stream.StreamParams;
import com.belrefen.media.videoplayer.PlayItem;
import com.belrefen.media.videoplayer.PlayListManager;
import com.belrefen.media.videoplayer.TimeFormatter;
import com.belrefen.pay.crypto.KeyDecoder;
import com.belrefen.tiku.record.StudyRecorder;
import com.belrefen.util.TipsHelper;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.dialog.DialogListener;
import com.belrefen.util.ui.listener.OptionSelectListener;
import com.belrefen.util.ui.listener.ViewEventListener;
import com.belrefen.zhibo.LiveManager;
import com.belrefen.zhibo.roomlist.model.RoomInfo;
import com.ixberix.xutils.DownloadManager;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.FAQActivity;
import com.garbenor.gdwx3.R;

import de.greenrobot.dao.query.WhereCondition;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The view registers itself as the listener for the player, the surface, the seek bar, the list,
 * the dialogs and the key task, so all of their callbacks arrive in this one object; its run
 * method hides the controls.
 */
public final class PlayerViewGroup extends BaseVideoViewGroup implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, View.OnClickListener,
		AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener, DownloadCallback, StreamListener,
		TaskListener, OptionSelectListener, ViewEventListener,
		DialogListener, Runnable {

	/**
	 * Delay in milliseconds (4 s) before the posted hide runs and the overlays disappear.
	 */
	public static final int CONTROL_HIDE_DELAY_MS = 1000 * 4;
	public static final int ANIM_DURATION_MS = 400;
	public static final short STATE_PREPARED = 1;
	public static final short STATE_ERROR = 2;
	public static final short STATE_PLAYING = 3;
	public static final short STATE_PAUSED = 4;
	public static final short ACTION_PLAY_STATE = 2;
	public static final short ACTION_FORWARD = 3;
	public static final short ACTION_BACKWARD = 4;
	public static final short ACTION_LIST = 6;
	/**
	 * Static, so it is shared by every instance; it stays -1 until the first onPrepared,
	 * releasePlayer sets it to 5, and resumePlayback only acts when it is STATE_PAUSED or 6.
	 */
	private static short playState = -1;
	/**
	 * Tells onDialogResult which dialog is answering: onError sets modeFirst and showErrorDialog
	 * sets modeSecond, each just before its dialog is shown.
	 */
	private short dialogType = 0;

	MediaPlayer mediaPlayer;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	private TopViewGroup topView;
	private TextView loadingView;
	TextView positionView;
	private TextView durationView;
	SeekBar progressBar;
	private RelativeLayout bottomBar;
	private TimerTask progressTask;
	/**
	 * True when attachDisplay failed to hand the surface holder to the player in initPlayer.
	 */
	boolean displayFailed;
	boolean isDecrypted;

	Handler handler;

	private TranslateAnimation slideOutAnim, slideInAnim;

	public CenterViewGroup centerView;

	public static final short ACTION_MENU = 0x07;

	public static final short ACTION_FAQ = 0x08;

	private final short modeFirst = 0x01, modeSecond = 0x02;

	/**
	 * Last view size seen by updateSurfaceSize; initPlayer resets both to 0 so that the next call
	 * sizes the surface again.
	 */
	private int lastWidth, lastHeight;
	
	/**
	 * Seek position in milliseconds, computed in onProgressChanged and applied only when the user
	 * lets go of the bar.
	 */
	private int seekTarget = 0;


	/**
	 * A java.util.Timer cannot schedule tasks after it is cancelled, so initPlayer cancels this
	 * one and creates a new one each time the player is rebuilt.
	 */
	private Timer progressTimer = new Timer();

	/**
	 * Set when the FAQ page is opened from the player; the next onCompletion clears it and plays
	 * the same item again instead of moving on.
	 */
	private boolean faqPending = false;

	/**
	 * Local file path of the current item, or null for remote playback; onError offers its dialog
	 * only when this is non-empty.
	 */
	private String playPath = null;

	/**
	 * Limits onError to one dialog per item; playItem clears it whenever a new item starts.
	 */
	private boolean errorShown = false;

	/**
	 * Set by a -1021 answer to the modeSecond dialog; only after that does a -1020 answer stop
	 * playback.
	 */
	private boolean bufferingStarted = false;

	public void setAtyLisn(OptionSelectListener atyListener) {
		this.atyListener = atyListener;
	}

	OptionSelectListener atyListener = null;

	int playIndex = 0;
	private KeyLoadTask loadTask;
	/**
	 * Proxy that serves an encrypted stream; playItem and releasePlayer stop it and drop it so
	 * that a new one is made for the next source.
	 */
	private ProxyServer downloadTask;
	long playOffset;
	PlayItem currentItem;
	private List playList;
	/**
	 * Position in milliseconds saved by pausePlayback; -1 means none. onPrepared prefers it over
	 * the stored progress when it is positive, and onCompletion resets it.
	 */
	private int savedPosition = -1;

	long savedTime;
	private PlayListManager playerManager;

	private CourseDownloadHelper courseHelper;

	/**
	 * Views are not looked up here; that happens on the first layout pass. The constructor only
	 * reads the login state, creates the download helpers and initialises the shared play list
	 * manager with the context.
	 */
	public PlayerViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.loggedIn = AccountHelper.getInstance().isLoggedIn();
		this.courseHelper = new CourseDownloadHelper(mContext, this);
		this.httpDownloader = DownloadManager.getInstance(context);
		playerManager = PlayListManager.getInstance();
		playerManager.init(mContext);
		liveManager = LiveManager.getInstance();
		
	}

	/**
	 * Everything is set up once, on the first layout, while topView is still null. playList and
	 * currentItem must be set before initPlayer, because initPlayer plays the item at the shared
	 * index straight away.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (topView == null) {
			topView = (TopViewGroup) findViewById(R.id.video_top);
			topView.setListener(this);
			topView.setiViewListener(this);
			playList = playerManager.list;
			currentItem = (PlayItem) playList.get(playerManager.index);

			initPlayer();

			centerView = (CenterViewGroup) findViewById(R.id.video_center_group);
			centerView.setListener(this);
			centerView.setiViewListener(this);
			centerView.initVolume();
			centerView.setOnClickListener(this);

			bottomBar = (RelativeLayout) findViewById(R.id.player_bottom_bar);
			loadingView = (TextView) findViewById(R.id.videoview_loading_view);
			loadingView.setOnClickListener(this);
			positionView = (TextView) findViewById(R.id.video_current);
			durationView = (TextView) findViewById(R.id.video_duration);
			progressBar = (SeekBar) findViewById(R.id.progress_bar);
			progressBar.setOnSeekBarChangeListener(this);

			// Room items (types 1 and 3) hide the more button; type 11 keeps it but disables
			// sharing.
			if(currentItem.getType() == 1 || currentItem.getType() ==3){
				topView.moreImage.setVisibility(View.GONE);
			}else if(currentItem.getType() == 11){
				topView.shareImage.setEnabled(false);
			}else{
				topView.shareImage.setEnabled(true);
			}
			
			// 控制器动画
			initAnimations();
			// 立即发送延时隐藏命令
			scheduleHide();
		}
	}

	/**
	 * Item types are 0 = course hour, 1 = room, 2 = encrypted course hour, 3 = encrypted room. In
	 * every case a downloaded local record (state 2) takes precedence over the remote URL.
	 * Exceptions hide the loading view and show an error message.
	 */
	private final void playItem(PlayItem item) {
		// Steps: show loading, stop any running player and proxy, then fill playPath, urlPath,
		// state and keyPath from the database record or the item, and last choose one of three
		// playback routes.
		try {
			boolean isEncrypted = false;
			if (loadingView != null) {
				loadingView.setVisibility(View.VISIBLE);
			}

			// The player is only stopped here when it is playing; each playback route calls reset
			// itself before setting a new data source.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
			errorShown = false;

			if (downloadTask != null) {
				downloadTask.stop();
				downloadTask = null;
			}
			boolean needDecrypt = false;

			playPath = null;
			String urlPath = null;
			String keyPath = null;
			int state = -1;

			int type = item.getType();
			switch (type) {
			case 0: {
				if (playerManager != null && topView != null) {
					StudyRecorder.record(mContext, item.getCourseHour(), 1);
					topView.setTitleName(item.getCourseHour().getTitle());
				}
				// findClassHour only returns a record in state 2, so a course hour whose download
				// is unfinished falls back to its video URL.
				DClassHour classHour = findClassHour(item.getCourseHour());
				if (null != classHour) {
					playPath = classHour.getPath();
					state = classHour.getState();
				} else {
					urlPath = item.getCourseHour().getVideoUrl();
					state = -1;
				}
				// playOffset is reset only for plain course hours.
				playOffset = 0;
				break;
			}
			case 1: {
				topView.setTitleName(item.room.title);
				DZhibo cZY = playerManager.findZhibo(mContext, item);
				if (null != cZY) {
					playPath = cZY.getPath();
					state = cZY.getState();
				} else {
					urlPath = item.room.videoUrl;
				}
				break;
			}
			case 2: {
				needDecrypt = true;
				isEncrypted = item.getCourseHour().isEncrypted();
				DClassHour classHour = findClassHour(item.getCourseHour());
				topView.setTitleName(item.getCourseHour().getTitle());
				if (null != classHour) {
					// The stored key data bytes are turned into text here and decoded further
					// down, only when the file is local.
					keyPath = new String(classHour.getKeyData());
					playPath = classHour.getPath();
					state = classHour.getState();
				} else {
					urlPath = item.getCourseHour().getEncryptedUrl();
				}
				break;
			}
			case 3: {
				needDecrypt = true;
				isEncrypted = item.room.isEncrypted();
				topView.setTitleName(item.room.title);
				DZhibo wczy = playerManager.findZhibo(mContext, item);
				if (null != wczy) {
					playPath = wczy.getPath();
					state = wczy.getState();
					keyPath = new String(wczy.getKeyData());
				} else {
					urlPath = item.room.getEncryptedUrl();
				}
				break;
			}
			default:
				break;
			}

			// Three routes: an encrypted local file decodes its stored key and goes through
			// prepareStream; an encrypted item with no local file loads its key through
			// startLoadTask and plays later in onTaskFinished; every other item goes to
			// startPlayback, where needDecrypt only chooses how the URL is formed.
			isDecrypted = false;
			// 播放
			if (needDecrypt) {
				if (isEncrypted) {
					if (isDownloaded(playPath, state)) {
						// decoded key data has the form "key|iv"
						String hand = new String(KeyDecoder.decode(keyPath));
						int dotPos = hand.indexOf("|");
						// In this branch type is 2 or 3, so the flag is only set here for
						// encrypted course hours.
						if (type == 0 || type == 2)
							isDecrypted = true;
						// The key is the text before the first '|', and the IV is the 32
						// characters after it. With fewer than 32 characters after it, substring
						// throws, and the catch below hides the loading view and shows a toast.
						prepareStream(playPath, hand.substring(0, dotPos),
								hand.substring(dotPos + 1, dotPos + 1 + 32));
					} else {
						startLoadTask();
					}
				} else {
					startPlayback(urlPath, playPath, state, true);
				}
			} else {
				startPlayback(urlPath, playPath, state, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
			QuickToast.get(mContext).show(mContext.getString(R.string.play_error));
		}
	}

	/**
	 * A non-empty hint means a local path is already recorded, so the method only shows the
	 * file-missing message. An empty hint asks courseHelper to download the item at the current
	 * shared index.
	 */
	private void handleMissingFile(String hint) {
		if (!TextUtils.isEmpty(hint)) {
			QuickToast
					.get(mContext)
					.show(mContext.getString(R.string.video_file_missing));
		} else {
			QuickToast
					.get(mContext)
					.show(mContext.getString(R.string.video_requesting_download));
			PlayItem currentItem = (PlayItem) (playList.get(playerManager.index));
			courseHelper.requestDownload(this, currentItem.getCourseHour(), currentItem.room);
		}
	}

	/**
	 * A downloaded file, with a non-empty path and state 2, is read from disk through its file
	 * descriptor. Otherwise the URL is played in its encrypted or plain form. When there is no URL
	 * either, only a tip is shown and nothing is prepared.
	 */
	private void startPlayback(String urlPath, String playPath,
			int state, boolean needDecrypt) throws IOException  {
		if (isDownloaded(playPath, state)) {
			File file = new File(playPath);
			FileInputStream fis = new FileInputStream(file);
			mediaPlayer.reset();
			// local files are played from offset 2
			mediaPlayer.setDataSource(fis.getFD(), 0x02,
					file.length());
			fis.close();
			mediaPlayer.setLooping(false);
			mediaPlayer.prepareAsync();
			// Any local file counts as decrypted, whatever its type.
			isDecrypted = true;
		} else {
			if (!TextUtils.isEmpty(urlPath)) {
				String path = needDecrypt ? UrlUtil.encryptedUrl(urlPath) : UrlUtil.plainUrl(urlPath);
				mediaPlayer.reset();
				mediaPlayer.setDataSource(path);
				mediaPlayer.setLooping(false);
				mediaPlayer.prepareAsync();
			} else {
				new TipsHelper(mContext).show(R.string.trial_count_tip2);
			}
		}
	}

	/**
	 * Looks up the downloaded record for a course hour by its id, limited to rows in state 2. It
	 * returns null when there is none; greenDAO's unique() throws when more than one row matches.
	 */
	private DClassHour findClassHour(CourseHour classHour) {
		return (DClassHour) DbHelper
				.getClassHourDao(mContext)
				.queryBuilder()
				.where(DClassHourDao.Properties.HourId.eq(classHour.getId()),
						DClassHourDao.Properties.State
								.eq(2)).unique();
	}

	/**
	 * Used by the key task callback: the remote URL is put in its encrypted form before it reaches
	 * prepareStream.
	 */
	private void playDecrypted(String url, String key, String iv) {
		prepareStream(UrlUtil.encryptedUrl(url), key, iv);
	}

	/**
	 * Both a usable path and state 2 are needed: ("/v.mp4", 2) is true, ("", 2) and ("/v.mp4", 1)
	 * are false.
	 */
	private boolean isDownloaded(String path, int state) {
		return path != null && path.length() > 0 && state == 2;
	}

	/**
	 * Clears the flag on every list entry before setting it on the given item, so the list adapter
	 * highlights only that one.
	 */
	private void selectItem(PlayItem preItem) {
		for (int i = 0; i < playList.size(); ++i) {
			((PlayItem) playList.get(i)).setSelected(false);
		}
		preItem.setSelected(true);
	}

	/**
	 * Builds stream parameters in mode 1. When a proxy is needed, it creates one (unless one is
	 * already running) and waits one second on the calling thread before prepare() fills playUrl.
	 * Player errors are only printed, so the loading view stays visible.
	 */
	private final void prepareStream(String url, String key, String iv) {
		StreamParams params = new StreamParams();
		params.sourceUrl = url;
		params.mode = 1;
		params.key = key;
		params.iv = iv;
		if (params.needsProxy()) {
			if (downloadTask == null) {
				downloadTask = new ProxyServer(params);
			}
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		params.prepare();
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(params.playUrl);
			mediaPlayer.setLooping(false);
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The slide distance is the bottom bar's measured height, which is why this runs during layout
	 * and not in the constructor.
	 */
	private void initAnimations() {
		Point tempPoint = getViewSize(bottomBar);
		slideOutAnim = new TranslateAnimation(0, 0, 0, tempPoint.y);
		slideOutAnim.setDuration(ANIM_DURATION_MS);
		slideInAnim = new TranslateAnimation(0, 0, tempPoint.y, 0);
		slideInAnim.setDuration(ANIM_DURATION_MS);
	}

	/**
	 * Order matters: a fresh timer, a new player with all listeners, playback of the current item,
	 * then the surface holder attached as display. surfaceCreated also calls this to rebuild the
	 * player after releasePlayer.
	 */
	private void initPlayer() {
		lastWidth = 0;
		lastHeight = 0;
		progressTimer.cancel();
		progressTimer = new Timer();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(PlayerViewGroup.this);
		surfaceView = (SurfaceView) findViewById(R.id.video_surface);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(PlayerViewGroup.this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		if (playList.size() > 0) {
			playItem((PlayItem) (playList.get(playerManager.index)));
		} else {
			QuickToast
					.get(mContext)
					.show(mContext.getString(R.string.play_error));
		}
		if (surfaceView != null) {
			displayFailed = !attachDisplay(surfaceHolder);
		}

		// Any pending hide is removed; when removeCallbacks returns true, the hide is posted again
		// with a 63 ms delay.
		if (removeCallbacks(this)) {
			postDelayed(this, 63L);
		}
	}

	// 隐藏手势层和控制器
	private void hideControls() {
		topView.setVsb(View.GONE);
		centerView.setVsb(View.GONE);
		setBottomVsb(View.GONE);
	}

	// 显示手势层和控制器
	private void showControls() {
		topView.setVsb(View.VISIBLE);
		centerView.setVsb(View.VISIBLE);
		setBottomVsb(View.VISIBLE);

		removeCallbacks(this);
		scheduleHide();
	}

	/**
	 * Posting does not cancel an earlier post; callers that need only one pending hide remove it
	 * first.
	 */
	private void scheduleHide() {
		postDelayed(this, CONTROL_HIDE_DELAY_MS);
	}

	/**
	 * VISIBLE slides the bar in, while INVISIBLE and GONE slide it out; any other value only sets
	 * the visibility.
	 */
	public void setBottomVsb(int vsb) {
		switch (vsb) {
		case View.VISIBLE:
			bottomBar.startAnimation(slideInAnim);
			break;
		case View.INVISIBLE:
		case View.GONE:
			bottomBar.startAnimation(slideOutAnim);
			break;
		default:
			break;
		}
		bottomBar.setVisibility(vsb);
	}

	/**
	 * A cancelled TimerTask cannot be scheduled again, so each onPrepared makes a new task and
	 * handler before scheduling them on progressTimer.
	 */
	private void initTimerTasks() {
		handler = new ProgressHandler(this);

		progressTask = new ProgressTimerTask(this);
	}

	/**
	 * Finds the stored record for the current item, by hour id for courses or by video URL for
	 * rooms, and builds a new one from the item when none exists. KeyLoadTask reports back through
	 * onTaskFinished with event type 1.
	 */
	private void startLoadTask() {
		DClassHour classHour = null;
		DZhibo live = null;
		if (currentItem.isCourse()) {
			classHour = DbHelper.queryClassHour(mContext,
					DClassHourDao.Properties.HourId
							.eq(currentItem.getCourseHour().getId()), new WhereCondition[0]);
			if (null == classHour) {
				classHour = CourseHour.toClassHour(currentItem
						.getCourseHour(), getContext());
			}
		} else {
			live = DbHelper
					.queryZhibo(mContext,
							DZhiboDao.Properties.VideoUrl
									.eq(currentItem.room.videoUrl));
			if (null == live) {
				live = currentItem.room.toZhibo(0);
			}
		}

		loadTask = new KeyLoadTask(this, (short) 1,
				getContext(), classHour, live);
		loadTask.start();
	}

	/**
	 * Also called by resumePlayback, so resuming runs the seek logic again. The target is the
	 * stored progress, raised to 0 if negative and replaced by savedPosition when that is
	 * positive: stored 30000 with savedPosition -1 seeks to 30000, and savedPosition 45000 seeks
	 * to 45000. It then restarts the 500 ms progress task.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		loadingView.setVisibility(View.GONE);
		playState = STATE_PREPARED;
		mp.start();
		final DPlayProgress progress = (DPlayProgress) DbHelper.getPlayProgressDao(mContext)
				.queryBuilder()
				.where(DPlayProgressDao.Properties.Id.eq(currentItem.getProgressId()))
				.unique();

		int seekTo = 0;

		if (progress != null) {
			seekTo = progress.getPosition();
			seekTo = seekTo < 0 ? 0 : seekTo;

			seekTo = savedPosition > 0 ? savedPosition : seekTo;
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mp.seekTo(seekTo);
		} else if (savedPosition > 0) {
			mp.seekTo(savedPosition);
		}

		if (durationView != null) {
			durationView.setText(TimeFormatter.format(mediaPlayer.getDuration()));
		}
		cancelProgressTimer();
		initTimerTasks();
		progressTimer.schedule(progressTask, 0L, 500L);
	}

	/**
	 * Returns false when there is no player or setDisplay throws, so the caller knows the surface
	 * was not attached.
	 */
	public final boolean attachDisplay(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.setDisplay(holder);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	public final void resumePlayback() {
		if (mediaPlayer != null
				&& (playState == STATE_PAUSED || playState == 6)) {
			onPrepared(mediaPlayer);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (progressBar != null) {
			progressBar.setSecondaryProgress(percent);
		}
	}

	/**
	 * Progress is stored under the course hour id, or the room id parsed as a long;
	 * insertOrReplace keeps one row per id. When no id is found (id stays 0), nothing is written.
	 */
	public final void setPlayProgress(int progress) {
		PlayItem item = (PlayItem) playList.get(playerManager.index);
		long id = 0L;
		String liveId = null;
		if (item.isCourse()) {
			CourseHour classHour = item.getCourseHour();
			if (classHour != null) {
				id = classHour.getId();
				liveId = classHour.getVideoUrl();
			}
		} else {
			RoomInfo live = item.room;
			if (live != null) {
				id = Long.parseLong(live.id);
				liveId = live.videoUrl;
			}
		}
		if (id != 0) {
			DPlayProgress record = new DPlayProgress(Long.valueOf(id), liveId,
					Integer.valueOf(progress));
			DbHelper.getPlayProgressDao(mContext).insertOrReplace(record);
		}
	}

	/**
	 * The position is kept before pausing, so that onPrepared can seek back to it when
	 * resumePlayback runs.
	 */
	public final void pausePlayback() {
		if (mediaPlayer != null) {
			savedPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
			playState = STATE_PAUSED;
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (!errorShown) {
			errorShown = true;
			if (!TextUtils.isEmpty(playPath)) {
				dialogType = modeFirst;
				String path = getContext().getString(
						R.string.play_delete_download_file);
				CustDialogActivity.show((Activity) mContext, path, null);
				CustDialogActivity.setDialogListener(this);
			}
		}
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (playList.size() - 1 > playerManager.index) {
			savedPosition = -1;

			if (!faqPending) {
				setPlayProgress(0);
				int playSecond = 1000;
				int endPosition = mp.getCurrentPosition() + playSecond;
				int duration = mp.getDuration();
				if (duration != 0 && endPosition >= duration) {
					playerManager.index++;
				}
			} else {
				faqPending = false;
			}
			currentItem = (PlayItem) (playList.get(playerManager.index));

			playItem(currentItem);

			selectItem(currentItem);
		} else {
			stopPlayback(true);
		}
		centerView.adapter.notifyDataSetChanged();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		removeCallbacks(this);
	}

	/**
	 * Saves the resume point 10 s back so the viewer sees some context: 65000 is saved as 55000,
	 * 8000 stays 8000, and endFlag saves 0. It then cancels the progress task and leaves the
	 * player.
	 */
	public void stopPlayback(boolean endFlag) {
		int position = endFlag ? 0 : (mediaPlayer != null ? mediaPlayer
				.getCurrentPosition() : 0);

		if (position > 10000) {
			position -= 10000;
		}

		setPlayProgress(position);
		cancelProgressTimer();
		AccountHelper.getInstance().setState(8, false);
		QuickToast.exitPlayer(mContext);
	}
	
	/**
	 * Fits the video inside the view and keeps its aspect ratio; it only recalculates when the
	 * view size changes. For example, a 640x480 video in a 1920x1080 view gives 0.333 < 0.444, so
	 * the height stays 1080 and the width is 640*1080/480 = 1440.
	 */
	final void updateSurfaceSize() {
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		if (viewWidth == 0 || viewHeight == 0) {
			return;
		}
		if (lastWidth != viewWidth
				|| lastHeight != viewHeight) {
			int newWidth = viewWidth;
			int newHeight = viewHeight;
			lastWidth = viewWidth;
			lastHeight = viewHeight;
			Point size = getMediaSize();
			int videoWidth = size.x;
			int videoHeight = size.y;
			if (videoWidth == 0 || videoHeight == 0) {
				return;
			}
			boolean squeezeVerticalThenHorizontal = (float) videoWidth / viewWidth > (float) videoHeight / viewHeight;
			if (squeezeVerticalThenHorizontal) {
				newHeight = Math.round(videoHeight * viewWidth / videoWidth);
			} else {
				newWidth = Math.round(videoWidth * viewHeight / videoHeight);
			}
			// A size within 2 px of the view is snapped to the full view size.
			newWidth = newWidth + 2 < viewWidth ? newWidth : viewWidth;
			newHeight = newHeight + 2 < viewHeight ? newHeight : viewHeight;
			surfaceHolder.setFixedSize(newWidth, newHeight);
		}
	}

	/**
	 * Returns (0,0) when there is no player, and updateSurfaceSize treats that as "size unknown".
	 */
	public Point getMediaSize() {
		Point size = new Point();
		if (mediaPlayer != null) {
			size.x = mediaPlayer.getVideoWidth();
			size.y = mediaPlayer.getVideoHeight();
		}
		return size;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mediaPlayer == null) {
			initPlayer();
		}
	}

	/**
	 * Releasing here means that when the surface is created again, the player is rebuilt and the
	 * current item is played from the start of the flow.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			releasePlayer();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mediaPlayer != null)
			mediaPlayer.seekTo(seekTarget);
		scheduleHide();
	}

	/**
	 * Turns bar progress into milliseconds, e.g. duration 600000 with progress 50 out of 100 gives
	 * 300000.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		seekTarget = mediaPlayer.getDuration() * progress / seekBar.getMax();
	}

	/**
	 * A tap on the center area switches the overlays, using the top bar's visibility as the
	 * current state.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_center_group:
			if (!topView.isShown()) {
				showControls();
			} else {
				hideControls();
			}
			break;
		}
	}

	/**
	 * Event 1 switches the list menu, 2 cancels the pending hide, 3 posts it again, and 4 shows
	 * the modeSecond dialog. FAQ closes any open FAQ pages and refuses type 11 items. For a course
	 * hour it opens the ask page, saves the current progress and the position in seconds, and sets
	 * faqPending.
	 */
	@Override
	public void onOptionSelected(short eventType) {
		switch (eventType) {
		case 1:
			if (centerView.listView.isShown()) {
				centerView.setMenuIsVsb(false);
			} else {
				centerView.setMenuIsVsb(true);
			}
			break;
		case 2:
			removeCallbacks(this);
			break;
		case 3:
			scheduleHide();
			break;
		case 4:
			showErrorDialog();
			break;
		case ACTION_FAQ:
			if (FaqListPage.current != null) {
				FaqListPage.current.sendEvent((short) 71);
			}
			if (FaqAskPage.activity != null) {
				FaqAskPage.activity.finish();
			}
			CourseHour classHour = ((PlayItem) playList
					.get(playerManager.index)).getCourseHour();
			PlayItem currenItem = ((PlayItem) playList
					.get(playerManager.index));

			if (currenItem.getType() == 11) {
				QuickToast
						.get(getContext())
						.show(R.string.faq_no_rv);
				return;
			}

			if (classHour != null) {
				AskInfo ask = new AskInfo();
				ask.setCourseId(classHour.getCourseId() + "");
				ask.setHourId(classHour.getId() + "");
				ask.setType((short) 1);
				FaqManager.getInstance().askInfo = ask;
				FAQActivity.start(
						mContext,
						(short) 52);
				setPlayProgress(mediaPlayer.getCurrentPosition());
				faqPending = true;
				FaqManager.videoSecond = mediaPlayer
						.getCurrentPosition() / 1000;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onOptionReleased(short eventType) {
	}

	/**
	 * Course types (0 and 2) get download state 1 and a save path, are stored, are queued with the
	 * encrypted or plain URL, and are also written as DClassHour. Room types (1 and 3) go to
	 * LiveManager. A DbException is caught and ignored.
	 */
	@Override
	public void onDownloadConfirmed() {
		try {
			PlayItem item = (PlayItem) playList.get(playerManager.index);
			switch (item.getType()) {
			case 0:
			case 2: {
				CourseHour classHour = ((PlayItem) playList.get(playerManager.index)).getCourseHour();
				classHour.setDownloadState(Integer.valueOf(1));
				String savePath = DownloadPaths.getSavePath(mContext, "" + classHour.getId(), loggedIn);
				classHour.setLocalPath(savePath);
				DbHelper.getCourseHourDao(mContext).insertOrReplace(classHour);
				String url = classHour.isEncrypted() ? UrlUtil.encryptedUrl(classHour.getEncryptedUrl())
						: UrlUtil.plainUrl(classHour.getVideoUrl());
				httpDownloader.addDownload(url, "" + classHour.getId(), savePath, true, false, null,
						classHour.getTitle());
				DClassHour hour = CourseHour.toClassHour(classHour, mContext);
				DbHelper.getClassHourDao(mContext).insertOrReplace(hour);
				break;
			}
			case 1:
			case 3: {
				DZhibo live = PlayItem.toZhibo(item.createLive(mContext, 1), mContext);
				liveManager.startDownload(live, mContext);
				break;
			}
			default:
				break;
			}
		} catch (com.lidroid.xutils.exception.DbException e) {
		}
	}

	public final void showErrorDialog() {
		dialogType = modeSecond;
		String path = mContext.getString(R.string.trial_count_tip);

		CustDialogActivity.show((Activity) mContext, path, null);
		CustDialogActivity.setDialogListener(this);
	}

	/**
	 * Only the task is cancelled; progressTimer stays usable for the next schedule.
	 */
	public final void cancelProgressTimer() {
		if (progressTask != null) {
			progressTask.cancel();
		}
	}

	@Override
	public void onDialogResult(int code, int arg, long id) {
		switch (dialogType) {
		case modeFirst:
			switch (code) {
			case -1021:
				CourseHour chh = ((PlayItem) playList
						.get(playerManager.index)).getCourseHour();
				if (chh != null) {
					DClassHour ch = (DClassHour) DbHelper.getClassHourDao(mContext)
							.queryBuilder()
							.where(DClassHourDao.Properties.HourId.eq(chh.getId()),
									DClassHourDao.Properties.UserId
											.eq(QuickToast.getUserId(mContext)))
							.unique();
					courseHelper.deleteDownload(ch, httpDownloader, mContext);
					chh.setLocalPath("");
					// The local path has just been cleared, so running the menu action again makes
					// handleMissingFile ask for a fresh download.
					onViewEvent(null, ACTION_MENU);
				}
				break;
			}
			break;
		case modeSecond:
			switch (code) {
			case -1021:
				bufferingStarted = true;
				break;

			case -1020:
				if (bufferingStarted) {
					stopPlayback(false);
				}
				break;

			}
			break;
		}
	}

	public final int getCurrentPosition() {
		return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
	}

	public final boolean isPlaying() {
		return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
	}

	@Override
	public void onViewEvent(View v, int eventType) {
		switch (eventType) {
		case ACTION_PLAY_STATE:
			// v must be the play/pause ImageView; its icon shows the action that the next tap will
			// perform.
			ImageView btn = (ImageView) v;
			if (mediaPlayer.isPlaying()) {
				btn.setImageResource(R.drawable.player_play_bib_selector);
				mediaPlayer.pause();
			} else {
				btn.setImageResource(R.drawable.player_pause_bib_selector);
				mediaPlayer.start();
			}
			break;
		case ACTION_BACKWARD:
		case ACTION_FORWARD:
			seekRelative(eventType);
			break;
		case ACTION_LIST:
			centerView.setListData(playList, this);
			break;
		case ACTION_MENU:
			PlayItem item = (PlayItem) (playList
					.get(playerManager.index));

			// Non-downloadable items, and course hours marked downloadForbidden, only get a
			// message. Rooms first take their local path from the current user's stored record.
			if (!item.isDownloadable()) {
				QuickToast
						.get(mContext)
						.show(mContext.getString(R.string.play_free));
				return;
			}

			if (item.isCourse()) {
				CourseHour classHour = item.getCourseHour();
				if (classHour != null) {
					if (classHour.downloadForbidden) {
						QuickToast
								.get(mContext)
								.show(mContext.getString(R.string.play_free));
						return;
					}
					handleMissingFile(classHour.getLocalPath());
				}
			} else {
				DZhibo h = (DZhibo) DbHelper
						.getZhiboDao(mContext)
						.queryBuilder()
						.where(DZhiboDao.Properties.VideoUrl.eq(item.room.videoUrl),
								DZhiboDao.Properties.UserId
										.eq(AccountHelper.getInstance().getUserId()))
						.unique();
				if (h != null) {
					item.localPath = h.getPath();
				}
				handleMissingFile(item.localPath);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Backward moves 5 s, stopping at 0. Forward moves 1% of the duration, stopping at the end:
	 * with duration 600000 the step is 6000, so 597000 seeks to 600000.
	 */
	private void seekRelative(int action) {
		int position = mediaPlayer.getCurrentPosition();
		int duration = mediaPlayer.getDuration();
		switch (action) {
		case ACTION_BACKWARD:
			position -= 5000;
			if (position < 0) {
				mediaPlayer.seekTo(0);
			} else {
				mediaPlayer.seekTo(position);
			}
			break;
		case ACTION_FORWARD:
			if (position + duration / 100 > duration) {
				mediaPlayer.seekTo(duration);
			} else {
				mediaPlayer.seekTo(position + duration / 100);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * The clicked position becomes the shared index, and the item is played and highlighted at
	 * once.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		PlayItem preItem = (PlayItem) (parent
				.getItemAtPosition(position));

		playerManager.index = position;
		currentItem = preItem;
		playItem(preItem);
		selectItem(preItem);
		centerView.adapter.notifyDataSetChanged();

	}

	/**
	 * The loaded key is split like stored keys: the key is the text before '|', and the IV is the
	 * 32 characters after it (the ++ runs after the IV's start index is taken). The URL is the
	 * class hour's URL when there is one, and the room's otherwise. A failed load shows a message
	 * and stops playback.
	 */
	@Override
	public void onTaskFinished(short eventType) {
		switch (eventType) {
		case 1:
			if (loadTask.isSuccess()) {
				String key = loadTask.key;
				if (key != null) {
					int dotPos = key.indexOf("|");
					String itemId = null;
					if (loadTask.zhibo != null) {
						itemId = loadTask.zhibo.getUrl();
					}
					playDecrypted(loadTask.classHour != null ? loadTask.classHour.getUrl()
							: itemId, key.substring(0, dotPos),
							key.substring(dotPos + 1, ++dotPos + 32));
				}
			} else {
				QuickToast
						.get(mContext)
						.show(R.string.load_error_key);
				stopPlayback(false);
			}
			break;
		default:
			break;
		}
	}

	private boolean loggedIn;

	/**
	 * The receiver is registered only once; unregisterNetReceiver must run before the context goes
	 * away.
	 */
	public void registerNetReceiver() {
		if (netReceiver == null) {
			netReceiver = new NetworkReceiver(this);
			mContext.registerReceiver(netReceiver, netReceiver.getIntentFilter());
		}
	}

	private NetworkReceiver netReceiver;

	private DownloadManager httpDownloader;

	private LiveManager liveManager;

	public final void unregisterNetReceiver() {
		if (netReceiver != null) {
			mContext.unregisterReceiver(netReceiver);
			netReceiver = null;
		}
	}

	/**
	 * After this, mediaPlayer is null and the timer is cancelled, so playback can only start again
	 * through initPlayer, which surfaceCreated calls.
	 */
	public final void releasePlayer() {

		if (mediaPlayer != null) {
			playState = 5;
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		mediaPlayer = null;
		progressTimer.cancel();
		if (downloadTask != null) {
			downloadTask.stop();
			downloadTask = null;
		}
	}

	/**
	 * Posted with a delay by scheduleHide and initPlayer; removeCallbacks(this) cancels it.
	 */
	@Override
	public void run() {
		hideControls();
	}
}
