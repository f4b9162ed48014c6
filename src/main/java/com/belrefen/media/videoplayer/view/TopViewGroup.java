/*
 * Controls the top bar of the player, with back, title, menu, more and share controls. onLayout
 * looks the views up once; each image is optional and gets a click listener only if found. Clicks
 * become action codes for the actionHandler, or a share event for the viewListener. setVsb slides
 * the bar in or out by its own height.
 */
package com.belrefen.media.videoplayer.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * <p>顶部ViewGroup</p>
 * 
 * include: <br>
 * 1、返回图标button<br>
 * 2、标题Textview<br>
 * 3、更多图标button<br>
 * 4、分享图标button<br>
 * 5、选择列表图标button<br>
 */
public final class TopViewGroup extends BaseViewGroup {
	/**返回图标button*/
	public ImageView backImage;
	/**标题Textview*/
	public TextView titleText;
	/**更多图标button*/
	public ImageView moreImage;
	/**分享图标button*/
	public ImageView shareImage;
	/**选择列表图标button*/
	private ImageView menuImage;
	
	/**顶部面板隐藏动画*/
	private TranslateAnimation hideTopAnim;
	/**顶部面板出现动画*/
	private TranslateAnimation showTopAnim;
	/**顶部面板*/
	private TopViewGroup topLayout;

	public TopViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void initAnimations(){
		// topLayout is found by id inside this group. A 96 px tall bar slides from 0 to -96, off
		// the top edge, over 400 ms.
		Point dp = getViewSize(topLayout);
		hideTopAnim = new TranslateAnimation(0, 0, 0, -dp.y);
		hideTopAnim.setDuration(400);
	  
		showTopAnim = new TranslateAnimation(0, 0, -dp.y, 0);
		showTopAnim.setDuration(400);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.garbenor.gdwx3.R.id.iv_media_top_menu:
			// The menu icon sends codes 1, 2 and 3 in that order.
			actionHandler.handleAction((short) 1);
			actionHandler.handleAction((short) 2);
			actionHandler.handleAction((short) 3);
			break;
		case com.garbenor.gdwx3.R.id.iv_media_back:
			actionHandler.handleAction((short) 4);
			break;
		case com.garbenor.gdwx3.R.id.iv_media_more:
			actionHandler.handleAction((short) 8);
			break;
		case com.garbenor.gdwx3.R.id.iv_media_share:
			viewListener.onViewEvent(v, 7);
			break;

		default:
			break;
		}
		
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// A non-null backImage marks binding as done. If the layout has no back icon, the lookups
		// repeat on every layout.
		if (backImage != null)
			return;
		backImage = (ImageView)findViewById(com.garbenor.gdwx3.R.id.iv_media_back);
		if (backImage != null) {
			backImage.setOnClickListener(this);
		}

		titleText = (TextView)findViewById(com.garbenor.gdwx3.R.id.tv_media_title);

		menuImage = (ImageView)findViewById(com.garbenor.gdwx3.R.id.iv_media_top_menu);
		if (menuImage != null) {
			menuImage.setOnClickListener(this);
		}
		moreImage = (ImageView)findViewById(com.garbenor.gdwx3.R.id.iv_media_more);
		if (moreImage != null) {
			moreImage.setOnClickListener(this);
		}
		shareImage = (ImageView)findViewById(com.garbenor.gdwx3.R.id.iv_media_share);
		if (shareImage != null) {
			shareImage.setOnClickListener(this);
		}
		// Must be found before initAnimations, which measures it.
		topLayout = (TopViewGroup)findViewById(com.garbenor.gdwx3.R.id.media_top_layout);
		
		//初始化动画
		initAnimations();
		//初始化顶部显示状态
		setVsb(View.VISIBLE);
	}

	@Override
	public void onAction(short oAction) {}
	
	/**
	 * 顶部控制面板显示/隐藏
	 * @param visibility 显示或隐藏的标示
	 */
	public void setVsb(int visibility) {
		switch (visibility) {
		case View.VISIBLE:
			// The menu icon accepts taps only while the bar is shown.
			menuImage.setClickable(true);
			topLayout.startAnimation(showTopAnim);
			break;
		case View.GONE:
		case View.INVISIBLE:
			menuImage.setClickable(false);
			topLayout.startAnimation(hideTopAnim);
			break;	
		default:
			break;
		}
		topLayout.setVisibility(visibility);
	}

	/**
	 * 给标题赋值 若为空，则设空字符
	 * 
	 * @param titleName
	 */
	public final void setTitleName(String titleName) {
		// Null becomes an empty string, so the title view is cleared instead of being given null.
		titleName = titleName == null ? "" : titleName;
		this.titleText.setText(titleName);
	}
}
