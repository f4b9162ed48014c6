/*
 * Acts as a first-run guide. onCreate reads the int preference "updateMessage": if it is nonzero,
 * the guide is skipped and openNextScreen runs at once; if it is 0, a four-page ViewPager is built
 * with matching dot indicators. openNextScreen opens MainActivity when a project id is stored, or
 * CourseActivity with "TO" set to 1 otherwise. It then writes updateMessage as 1, so later
 * launches skip the guide, and finishes this activity. GuidePageChangeListener receives this
 * activity, and hideButton and showButton use the start button found in onCreate.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.belrefen.common.AppUtil;
import com.belrefen.db.prefs.PrefsHelper;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 * 
 */
public final class ViewPagerActivity extends Activity {
	/**
	 * Both animations nudge their page 70 pixels to the left and back. After a 400 ms delay, each
	 * pass takes 200 ms and there are 5 repeats, so 6 passes alternate direction over 1200 ms and
	 * end at the start position.
	 */
	TranslateAnimation firstAnim;
	TranslateAnimation secondAnim;
	private ViewPager pager;
	private Button startButton;
	ImageView dot1;
	ImageView dot2;
	ImageView dot3;
	ImageView dot4;
	int pageIndex = 0;

	/**
	 * 创建每个page视图
	 * 
	 * @param backgroundRes
	 * @param imageRes
	 */
	private final ImageView createPageImage(int backgroundRes,
			int imageRes) {
		// Puts the foreground image on top of the page background, scaled to fit inside the view
		// without cropping.
		ImageView pageImage = new ImageView(this);
		pageImage.setScaleType(ScaleType.FIT_CENTER);
		pageImage.setBackgroundResource(backgroundRes);
		pageImage.setImageResource(imageRes);
		return pageImage;
	}

	private void initPager() {
		pager = (ViewPager) findViewById(R.id.vp_view_pager);
		GuidePageChangeListener listener=new GuidePageChangeListener(this);
		pager.setOnPageChangeListener(listener);
		dot1 = (ImageView) findViewById(R.id.img_dot1);
		dot2 = (ImageView) findViewById(R.id.img_dot2);
		dot3 = (ImageView) findViewById(R.id.img_dot3);
		dot4 = (ImageView) findViewById(R.id.img_dot4);
		ImageView imgGuide1 = createPageImage(R.drawable.bg_view_page1, R.drawable.img_view_page1);
		ImageView imgGuide2 = createPageImage(R.drawable.bg_view_page2, R.drawable.img_view_page2);
		ImageView imgGuide3 = createPageImage(R.drawable.bg_view_page3, R.drawable.img_view_page3);
		ImageView imgGuide4 = createPageImage(R.drawable.bg_view_page4, R.drawable.img_view_page4);
		List pageList = new ArrayList();
		pageList.add(imgGuide1);
		pageList.add(imgGuide2);
		pageList.add(imgGuide3);
		pageList.add(imgGuide4);
		// The page labels are in the same order as the four page views, one label per page.
		List pageCodeList=new ArrayList<String>();
		pageCodeList.add("①");
		pageCodeList.add("②");
		pageCodeList.add("③");
		pageCodeList.add("④");
		firstAnim = new TranslateAnimation(0, -70, 0, 0);
		firstAnim.setDuration(200);
		firstAnim.setRepeatCount(5);
		firstAnim.setStartOffset(400);
		firstAnim.setRepeatMode(Animation.RESTART);
		// This later call replaces RESTART, so the repeats run in alternating directions.
		firstAnim.setRepeatMode(Animation.REVERSE);
		secondAnim = new TranslateAnimation(0, -70, 0, 0);
		secondAnim.setDuration(200);
		secondAnim.setStartOffset(400);
		secondAnim.setRepeatCount(5);
		secondAnim.setRepeatMode(Animation.RESTART);
		secondAnim.setRepeatMode(Animation.REVERSE);
		GuidePagerAdapter adpter = new GuidePagerAdapter(this, pageList,pageCodeList);
		pager.setAdapter(adpter);
		// Sets up the state for the first page by hand, because attaching an adapter does not
		// report page 0 as selected.
		listener.selectPage(0);
		// Only the first two pages carry the nudge animation.
		imgGuide2.setAnimation(secondAnim);
		imgGuide1.setAnimation(firstAnim);
		
	}

	// 隐藏开始按钮
	final void hideButton() {
		if (this.startButton.isShown()) {
			// The isShown check stops the zoom-out from replaying on every page
			// change.
			this.startButton.setVisibility(View.GONE);
			startButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_out));
		}
	}

	// 显示开始按钮
	final void showButton() {
		// There is no visibility check, so the fade-in plays again on every call.
		this.startButton.setVisibility(View.VISIBLE);
		startButton.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_in));
	}
	
	private void openNextScreen() {
		String projectID = PrefsHelper.getStoredString(this,"projectId",null);
		
		if(projectID!=null){
			AppUtil.openActivity(this, MainActivity.class, new Intent());
		}else{
			Intent intent = new Intent();
			intent.putExtra("TO", (byte) 1);
			AppUtil.openActivity(this, CourseActivity.class, intent);
		}
		// Written before finishing, so the next launch takes the skip path in onCreate.
		PrefsHelper.putInt(this, "updateMessage", 1);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);
		SharedPreferences updateMessageStatusSet = PrefsHelper.getPrefs(this);
		int updateMessageStatus = updateMessageStatusSet.getInt("updateMessage",0);
		// Looked up before the branch, so the button field is set whichever path runs.
		startButton = (Button) findViewById(R.id.startButton);
		if(updateMessageStatus != 0){
			// Passes null because startbutton does not use its View argument.
			startbutton(null);
		}else{
			initPager();
		}

		PushAgent.getInstance(this).onAppStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * This public method takes a View, which is the signature Android requires for a click handler
	 * named in a layout file.
	 */
	public void startbutton(View v){
		openNextScreen();
	}
}
