/*
 * Runs the middle layer of the media player: a volume panel (vertical seek bar, up, down and mute
 * icons, and a mask) plus a list that slides down from the top. onLayout binds the subviews once,
 * builds the animations from the measured panel and screen height, then shows the panel. Seek bar
 * changes write straight to the music stream volume and swap the icon. Clicks and scrolls pass
 * numeric codes to the actionHandler and viewListener inherited from BaseViewGroup. initVolume and
 * setListData use views bound in onLayout, and setMenuIsVsb refreshes the adapter that setListData
 * creates, so that order is needed.
 */
package com.belrefen.media.videoplayer.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.altetra.widget.LogUtil;
import com.belrefen.util.ui.base.IViewListener;
import com.belrefen.util.ui.base.SimpleListAdapter;

import java.util.List;

/**
 * <p>
 * 中间过场区域
 * <p>
 * 
 * include: VolumeGroup、ImageView、ListView
 */
public class CenterViewGroup extends BaseViewGroup implements
		AbsListView.OnScrollListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Used for the audio service and, in initAnimations, cast to Activity to read the display, so
	 * it must be an Activity.
	 */
	private Context context;

	/**
	 * Assigned only in initVolume; the mute click reads it, so initVolume must run before that
	 * icon can be tapped.
	 */
	private AudioManager audioManager;

	/** 音量区域 */
	private View volumeLayout;
	/** 蒙版 */
	private View volumeMaskView;
	/** 声音减图标 */
	private ImageView volumeDownImage;
	/** 声音加图标 */
	private ImageView volumeUpImage;
	/** 列表展开收缩图标 */
	private ImageView listToggleImage;
	/** 竖向滑杆 */
	private VerticalSeekBar volumeSeekBar;
	private ImageView volumeIcon;
	/** 列表 */
	public ListView listView;
	/**
	 * Null until setListData runs; each call replaces it with a fresh adapter.
	 */
	public SimpleListAdapter adapter;

	/** 滑杆隐藏动画 */
	private TranslateAnimation hideLeftAnim;
	/** 滑杆出现动画 */
	private TranslateAnimation showLeftAnim;
	/** 蒙版出现动画 */
	private AlphaAnimation fadeInAnim;
	/** 蒙版隐藏动画 */
	private AlphaAnimation fadeOutAnim;
	/** 列表隐藏动画 */
	private TranslateAnimation hideListAnim;
	/** 列表显示动画 */
	private TranslateAnimation showListAnim;

	public CenterViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * The volume panel slides horizontally by its own width: a 120 px wide panel moves from 0 to
	 * -120, fully off the left edge, over 400 ms. The mask only fades, and the list slides
	 * vertically.
	 */
	private void initAnimations() {
		Point dp = getViewSize(volumeLayout);

		hideLeftAnim = new TranslateAnimation(0, -dp.x, 0, 0);
		showLeftAnim = new TranslateAnimation(-dp.x, 0, 0, 0);
		hideLeftAnim.setDuration(400);
		showLeftAnim.setDuration(400);

		fadeInAnim = new AlphaAnimation(0, 1);// 从完全透明到完全不透明（透明度1）。
		fadeInAnim.setDuration(200);
		fadeOutAnim = new AlphaAnimation(1, 0);// 从完全不透明到完全透明。
		fadeOutAnim.setDuration(200);

		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		// List slide distance is heightPixels minus twice a dimension resource.
		// With 1920 and 48 this gives 1920 - 96 = 1824.
		float dhight = metric.heightPixels
				- 2 * getResources().getDimension(com.garbenor.gdwx3.R.dimen.media_top_bottom_height);
		// The list hides by moving up by the full slide distance and shows by coming back down
		// from there.
		hideListAnim = new TranslateAnimation(0, 0, 0, -dhight);
		showListAnim = new TranslateAnimation(0, 0, -dhight, 0);
		hideListAnim.setDuration(200);
		showListAnim.setDuration(200);
	}

	/**
	 * The seek bar range is set to 0..max of the music stream, so each step is one volume step.
	 * setProgress fires onProgressChanged, which writes the same value back to the stream.
	 */
	public final void initVolume() {
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		int index = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int mmax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar.setMax(mmax);
		volumeSeekBar.setProgress(index);
	}

	/**
	 * Registers this view as the scroll listener, so scrolling the list also sends code 2 to the
	 * actionHandler.
	 */
	public void setListData(List oData,
			AdapterView.OnItemClickListener itemListener) {
		adapter = new SimpleListAdapter(com.garbenor.gdwx3.R.layout.simple_list_item);
		listView.setAdapter(adapter);
		adapter.setItems(oData);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(itemListener);
	}

	@Override
	public void onClick(View v) {
		// Codes 2 and 3 are sent for every click, before the switch on the view id.
		actionHandler.handleAction((short) 2);
		actionHandler.handleAction((short) 3);
		switch (v.getId()) {
		case com.garbenor.gdwx3.R.id.img_volume:
			int nowProgress = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Toggles mute. At 0 the volume is restored to half of max by integer division (max 15
			// gives 7); otherwise it drops to 0. Either way the seek bar listener then sets the
			// system volume.
			if (nowProgress == 0) {
				setProgress(audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2);
				volumeIcon.setImageResource(com.garbenor.gdwx3.R.drawable.media_ic_volume);
			} else {
				setProgress(0);
				volumeIcon.setImageResource(com.garbenor.gdwx3.R.drawable.media_ic_volume_mute);
			}
			break;
		case com.garbenor.gdwx3.R.id.iv_volume_down:
			// The up, down and toggle icons do not change anything here; they only forward the
			// view with codes 4, 3 and 2 to the listener.
			viewListener.onViewEvent(v, 4);
			break;
		case com.garbenor.gdwx3.R.id.iv_list_toggle:
			viewListener.onViewEvent(v, 2);
			break;
		case com.garbenor.gdwx3.R.id.iv_volume_up:
			viewListener.onViewEvent(v, 3);

		default:
			break;
		}
	}

	/**
	 * 设置系统音量
	 * 
	 * @param valume
	 *            音量值
	 */
	private void setSystemVolume(int valume) {
		// Flags 0 means the system volume UI is not shown for this change.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, valume, 0);
	}

	/**
	 * 控制音量图标
	 * 
	 * @param newProgress
	 */
	private void setVolumeImage(int newProgress) {
		if (newProgress == 0) {
			volumeIcon.setImageResource(com.garbenor.gdwx3.R.drawable.media_ic_volume_mute);
		} else {
			// 有声音
			volumeIcon.setImageResource(com.garbenor.gdwx3.R.drawable.media_ic_volume);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// fromUser is ignored, so drags and programmatic setProgress calls both update the icon
		// and the system volume.
		setVolumeImage(progress);
		setSystemVolume(progress);
		LogUtil.debug("onProgressChanged : " + progress);
		// 控制过 程中界面不消失
		actionHandler.handleAction((short) 2);
		actionHandler.handleAction((short) 3);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only scroll-state changes report activity; onScroll does nothing.
		actionHandler.handleAction((short) 2);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// volumeSeekBar doubles as a first-layout flag, so binding, animation setup and the
		// initial show run once even though onLayout repeats.
		if (volumeSeekBar != null) {
			return;
		}
		volumeLayout = findViewById(com.garbenor.gdwx3.R.id.rl_volume_views);
		volumeSeekBar = (VerticalSeekBar)findViewById(com.garbenor.gdwx3.R.id.sb_volume);
		volumeSeekBar.setOnSeekBarChangeListener(this);

		volumeDownImage = (ImageView)findViewById(com.garbenor.gdwx3.R.id.iv_volume_down);
		volumeDownImage.setOnClickListener(this);

		listToggleImage = (ImageView)findViewById(com.garbenor.gdwx3.R.id.iv_list_toggle);
		listToggleImage.setOnClickListener(this);

		volumeUpImage = (ImageView)findViewById(com.garbenor.gdwx3.R.id.iv_volume_up);
		volumeUpImage.setOnClickListener(this);

		volumeIcon = (ImageView)findViewById(com.garbenor.gdwx3.R.id.img_volume);
		volumeIcon.setOnClickListener(this);

		listView = (ListView)findViewById(com.garbenor.gdwx3.R.id.media_listview);
		// The list starts hidden and is opened only through setMenuIsVsb.
		listView.setVisibility(View.GONE);

		// Every view used by initAnimations and setVsb is found above, so the two calls that
		// follow must come after these lookups.
		volumeMaskView = findViewById(com.garbenor.gdwx3.R.id.volume_mask);

		// 初始化动画
		initAnimations();
		// 初始化滑杆显示状态
		setVsb(View.VISIBLE);
	}

	@Override
	public void setiViewListener(IViewListener iListener) {
		super.setiViewListener(iListener);
		// The listener receives event 6 with a null view as soon as it is attached, so it must
		// handle a null view.
		iListener.onViewEvent(null, 6);
	}

	@Override
	public void onAction(short oAction) {
	}

	/**
	 * 使音量界面显示或隐藏
	 * 
	 * @param visibility
	 *            显示或隐藏的标示
	 */
	public void setVsb(int visibility) {
		// GONE and INVISIBLE share the hide animation. Any other value skips the animation but is
		// still applied as the visibility below.
		switch (visibility) {
		case View.VISIBLE:
			volumeLayout.startAnimation(showLeftAnim);
			volumeMaskView.startAnimation(fadeInAnim);
			break;
		case View.GONE:
		case View.INVISIBLE:
			volumeLayout.startAnimation(hideLeftAnim);
			volumeMaskView.startAnimation(fadeOutAnim);
			break;
		default:
			break;
		}
		volumeLayout.setVisibility(visibility);
		volumeMaskView.setVisibility(visibility);

		// Any change to the panel, showing or hiding, also collapses an open list.
		if (listView.isShown()) {
			listView.startAnimation(hideListAnim);
			listView.setVisibility(View.GONE);
		}

	}

	/**
	 * 使列表界面显示，隐藏
	 * 
	 * @param isOrNo
	 */
	public final void setMenuIsVsb(boolean isOrNo) {
		if (isOrNo) {
			listView.startAnimation(showListAnim);
			listView.setVisibility(View.VISIBLE);

		} else {
			listView.startAnimation(hideListAnim);
			listView.setVisibility(View.GONE);
		}
		// The refresh runs for both show and hide, and needs setListData to have created the
		// adapter.
		setListRefresh();
	}

	/**
	 * <p>
	 * 设置滑杆的当前位置
	 * <p>
	 * 
	 * @param progress
	 *            滑块的位置
	 */
	private final void setProgress(int progress) {
		volumeSeekBar.setProgress(progress);
	}

	private void setListRefresh() {
		// Posting defers notifyDataSetChanged to the list's UI message queue, after the visibility
		// change has been handled.
		listView.post(new Runnable() {
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}
}
