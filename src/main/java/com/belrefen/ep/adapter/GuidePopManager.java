/*
 * Shows a full-screen guide overlay made of up to four stacked images, picked by a type constant,
 * and marks the guide as seen in shared preferences the first time its first image is tapped. The
 * constructor inflates and configures the popup, showPop centres it over an anchor view, and
 * onClick either moves to the next image or closes the popup. dismiss closes the popup and then
 * calls the optional DismissListener. isClicked and the stored preference flags are the only state
 * that outlives a single tap, and isShowing reads isClicked.
 */
package com.belrefen.ep.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.BackgroundManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

/**
 * 各种引导蒙板
 */
public class GuidePopManager implements OnClickListener {

	/** 首页引导蒙版 */
	public static final short	EP_HOME_GUIDE			= 1;
	/** 章节连续轻扫引导蒙版 */
	public static final short	EP_CHAPTER				= 2;
	/** 我的习题本引导蒙版 */
	public static final short	EP_MY_EXERCISE			= 4;
	/** 模考引导蒙版 */
	public static final short	EP_MODE					= 5;
	/** 预习引导页        */
	public static final short   EP_GUIDE_PRE            = 6; 
	/** 星级引导页   */
	public static final short   EP_STAR           		= 7; 
	/*** 满意度调症引导页面*/
	public static final short	EP_SURVEY_GUIDE			= 9;
	/** 首页引导蒙版 */
	public static final short	APP_GUIDE_HOME			= 10;

	/** 资讯版开屏引导图 */
	public static final short   APP_GUIDE_HOME_NEWS     = 11;
	/** 发现版开屏引导图 */
	public static final short   APP_GUIDE_HOME_FIND		= 12;
	
	/**
	 * The four images form a sequence: each tap on one hides it and shows the next, and a tap on
	 * the fourth closes the popup.
	 */
	private ImageView			iv;
	private ImageView			ivSecond;
	private ImageView			ivThird;
	private ImageView			ivFourth;

	/**
	 * Nothing sets this back to false, so in multi-page mode isShowing reports false even while
	 * the second, third or fourth image is still on screen.
	 */
	private boolean				isClicked				= false;									// 点击第一张图后为true，此后isShowing返回false

	/**
	 * Must be an Activity, because initPopupWindow casts it to get a LayoutInflater; onClick also
	 * uses it to reach shared preferences.
	 */
	private Context				ctx;
	private View				popupWindowView;
	private PopupWindow			popupWindow;

	/**
	 * Chooses which images initPopupWindow loads and which preference key onClick writes;
	 * APP_GUIDE_HOME, APP_GUIDE_HOME_NEWS and APP_GUIDE_HOME_FIND load no image in this code but
	 * still get a key.
	 */
	private short				type;
	
	public static interface DismissListener{
		public void dismiss();
	}
	/**
	 * Called from dismiss() after the popup closes; null means no callback.
	 */
	private DismissListener dismissListener;

	/**
	 * When true, a tap on the first image reveals the second instead of closing the popup.
	 */
	private boolean isMulti;
	/**
	 * @param ctx
	 * @param type
	 * @param isMulti 是否多页面的情况
	 */
	public GuidePopManager(Context ctx, short type,boolean isMulti) {
		// type and ctx are set before initPopupWindow runs because it reads both.
		this.type = type;
		this.ctx = ctx;
		this.isMulti = isMulti;
		initPopupWindow();
	}

	/**
	 * This method is public, and calling it again replaces popupWindowView and popupWindow, so
	 * later dismiss and isShowing calls act only on the new instance.
	 */
	public void initPopupWindow() {
		popupWindowView = ((Activity) ctx).getLayoutInflater().inflate(R.layout.fm_ep_guide, null, false);

		popupWindow = new PopupWindow();
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		// Focusable is the default here, but every type with an image case except EP_SURVEY_GUIDE
		// turns it off below; types with no case also stay focusable.
		popupWindow.setFocusable(true);

		iv = (ImageView) popupWindowView.findViewById(R.id.iv_guide);
		ivSecond = (ImageView) popupWindowView.findViewById(R.id.iv_guide_second);
		ivThird = (ImageView) popupWindowView.findViewById(R.id.iv_guide_third);
		ivFourth = (ImageView) popupWindowView.findViewById(R.id.iv_guide_fourth);

		// All four images share this listener; onClick tells them apart by view id.
		iv.setOnClickListener(this);
		ivSecond.setOnClickListener(this);
		ivThird.setOnClickListener(this);
		ivFourth.setOnClickListener(this);

		switch (type) {
			// 首页引导蒙版
			case EP_HOME_GUIDE:
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ep_guide_home, iv);
				popupWindow.setFocusable(false);

				break;
			case EP_MY_EXERCISE:
				// 我的习题本蒙版;
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ep_guide_my_exercise, iv);
				popupWindow.setFocusable(false);
				break;
			case EP_MODE:
				// 考试模式提示
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ep_guide_mode,iv);
				// EP_MODE fills three of the four images and EP_STAR fills two; the others get no
				// image from this code.
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ep_guide_mode_second, ivSecond);
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ep_guide_mode_third, ivThird);
				popupWindow.setFocusable(false);
				break;
			case EP_CHAPTER:
				// 章节连续轻扫提示
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ep_guide_chapter, iv);
				popupWindow.setFocusable(false);
				break;
			case EP_GUIDE_PRE:
	            // 预习横竖屏切换提示
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ep_guide_pre, iv);
                popupWindow.setFocusable(false);
                break;
			case EP_STAR:
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ep_guide_star, iv);
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ep_guide_star_second, ivSecond);
				popupWindow.setFocusable(false);
				break;
			
			case EP_SURVEY_GUIDE:
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ep_guide_survey, iv);
				break;
		}

		// The content view is attached only after the type-specific images and focus setting are
		// in place.
		popupWindow.setContentView(popupWindowView);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
	}

	public View getPopupWindow() {
		return popupWindowView;
	}

	public boolean isShowing() {
		// Example: with isMulti true, the first tap shows ivSecond and the popup stays open, yet
		// this returns false from then on.
		return isClicked ? false : popupWindow.isShowing();
	}

	public void showPop(View v) {
		if (popupWindow != null) {
			// The anchor only supplies a window token; the popup is centred with zero offset. The
			// null check always passes once the constructor has run.
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}

	public void dismiss() {
		if (popupWindow != null) {
			// The listener runs whenever this method is called, even if the popup was already
			// hidden; a back-key close of a focusable PopupWindow goes through PopupWindow itself
			// and does not call this method, so the listener does not fire then.
			popupWindow.dismiss();
			if(dismissListener != null){
				dismissListener.dismiss();
			}
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// The analytics click event is recorded before any state changes.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		int id = v.getId();
		switch (id) {
			case R.id.iv_guide:
				// The first image either hands over to the second (multi-page) or closes the popup
				// at once.
				if(isMulti){
					iv.setVisibility(View.GONE);
					ivSecond.setVisibility(View.VISIBLE);
				}else {
					dismiss();
				}
				isClicked = true;
				// Each type has its own key, which is written only while it reads 0, so it goes 0
				// to 1 and never higher. Example: the first tap stores 1; later taps read 1 and
				// write nothing. EP_SURVEY_GUIDE has no case, so nothing is stored for it.
				switch (type) {
					case EP_HOME_GUIDE:
						int showCount = SharderManager.getSharedPreInt(ctx, "showHome", 0);
						if (showCount == 0) {
							SharderManager.setSharedPreDataInt(ctx, "showHome", showCount + 1);
						}
						break;
					case EP_MODE:
						showCount = SharderManager.getSharedPreInt(ctx, "showMode", 0);
						if (showCount == 0) {
							SharderManager.setSharedPreDataInt(ctx, "showMode", showCount + 1);
						}
						break;
	
					case EP_CHAPTER:
						showCount = SharderManager.getSharedPreInt(ctx, "showChapter", 0);
						if (showCount == 0) {
							SharderManager.setSharedPreDataInt(ctx, "showChapter", showCount + 1);
						}
						break;
					case EP_GUIDE_PRE:
						showCount = SharderManager.getSharedPreInt(ctx, "showSmallMedia", 0);
						if (showCount == 0) {
							SharderManager.setSharedPreDataInt(ctx,"showSmallMedia", showCount + 1);
						}
						break;
					case EP_STAR:
						showCount = SharderManager.getSharedPreInt(ctx, "showStar", 0);
						if (showCount == 0) {
							SharderManager.setSharedPreDataInt(ctx, "showStar", showCount + 1);
						}
						break;
					case EP_MY_EXERCISE:
						showCount = SharderManager.getSharedPreInt(ctx, "showExercise", 0);
						if (showCount == 0) {
							SharderManager.setSharedPreDataInt(ctx, "showExercise", showCount + 1);
						}
						break;
						
					case APP_GUIDE_HOME:
						showCount = SharderManager.getSharedPreInt(ctx, "showAppHome", 0);
						if (showCount == 0) {
							SharderManager.setSharedPreDataInt(ctx, "showAppHome", showCount + 1);
							// Only APP_GUIDE_HOME also calls BackgroundManager.resetTime, and only
							// on the tap that first writes the key.
							BackgroundManager.getInstance().resetTime(22, false);
						}
						break;
					case APP_GUIDE_HOME_NEWS:
						showCount = SharderManager.getSharedPreInt(ctx, "showAppHomeNews", 0);
						if (showCount == 0) {
							SharderManager.setSharedPreDataInt(ctx, "showAppHomeNews", showCount + 1);
						}
						break;
					case APP_GUIDE_HOME_FIND:
						showCount = SharderManager.getSharedPreInt(ctx, "showAppHomeFind", 0);
						if (showCount == 0) {
							SharderManager.setSharedPreDataInt(ctx, "showAppHomeFind", showCount + 1);
						}
						break;
				}
				break;
			case R.id.iv_guide_second:
				// The later steps do not check type or isMulti; they always show the next image,
				// so the popup closes only from the fourth image or the default branch.
				iv.setVisibility(View.GONE);
				ivSecond.setVisibility(View.GONE);
				ivThird.setVisibility(View.VISIBLE);
				break;
			case R.id.iv_guide_third:
				iv.setVisibility(View.GONE);
				ivSecond.setVisibility(View.GONE);
				ivThird.setVisibility(View.GONE);
				ivFourth.setVisibility(View.VISIBLE);
				break;
			case R.id.iv_guide_fourth:
				dismiss();
				break;
			default:
				dismiss();
				break;
		}

	}

	/**
	 * Replaces any earlier listener; passing null turns off the callback.
	 */
	public void setDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}
}
