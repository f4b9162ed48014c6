/*
 * First-launch guide that shows four swipeable pages and then hands off to the main screen or the
 * project chooser. onCreate reads the UPDATE_MESSAGE flag from shared preferences. If the flag is
 * already set, it skips the guide and goes straight to startNextAty. Otherwise init builds the
 * pager and its adapter, and MyOnPageChangeListener updates the four indicator images and the
 * start button as pages change. startNextAty sets the flag to 1 before finishing, so later
 * launches bypass the guide.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.umeng.message.PushAgent;
import com.belrefen.db.shared.SharderManager;
import com.garbenor.gdwx3.MainActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;

import java.util.ArrayList;

public class ViewPagerActivity extends Activity {

	private ViewPager mViewPager;
	private ImageView mPage0;
	private ImageView mPage1;
	private ImageView mPage2;
	private ImageView mPage3;
	private Button btnStart;
	private View view1, view2;
	/**
	 * Index of the previously selected page; onPageSelected compares the new position against it
	 * to tell the swipe direction.
	 */
	private int currIndex = 0;
	TranslateAnimation tAnimation;
	TranslateAnimation t2Animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		// A nonzero value means the guide was completed before, because startNextAty writes 1
		// here.
		int message=SharderManager.getSharedPreferences(this).getInt(SharderManager.UPDATE_MESSAGE, 0);
		btnStart = (Button) findViewById(R.id.btn_start);
		if(message!=0){
			// Passing null is accepted because startbutton never reads its view argument.
			startbutton(null);
		}else{
			init();
		}
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	private void init() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		MyOnPageChangeListener onPageIng = new MyOnPageChangeListener();
		mViewPager.setOnPageChangeListener(onPageIng);
		mPage0 = (ImageView) findViewById(R.id.page0);
		mPage1 = (ImageView) findViewById(R.id.page1);
		mPage2 = (ImageView) findViewById(R.id.page2);
		mPage3 = (ImageView) findViewById(R.id.page3);
		LayoutInflater mLi = LayoutInflater.from(this);
		view1 = mLi.inflate(R.layout.view1, null);
		view2 = mLi.inflate(R.layout.view2, null);
		View view3 = mLi.inflate(R.layout.view3, null);
		View view4 = mLi.inflate(R.layout.view4, null);
		// The views are held in this list for the adapter's lifetime, so destroyItem and
		// instantiateItem remove and re-add the same four instances rather than inflating new
		// ones.
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);

		// One title per view; getPageTitle indexes this list by the same position, so both lists
		// must stay the same length.
		final ArrayList<String> titles = new ArrayList<String>();
		titles.add("①");
		titles.add("②");
		titles.add("③");
		titles.add("④");
		
			// A 70-pixel leftward slide lasting 200 ms, starting after 400 ms and repeating 5 more
			// times with REVERSE, so the page nudges left and back as a swipe hint.
			tAnimation=new TranslateAnimation(0,-70, 0, 0);
				tAnimation.setDuration(200);
				tAnimation.setRepeatCount(5);
				tAnimation.setStartOffset(400);
				tAnimation.setRepeatMode(Animation.RESTART);
				tAnimation.setRepeatMode(Animation.REVERSE);
				
				
				t2Animation=new TranslateAnimation(0,-70, 0, 0);
				t2Animation.setDuration(200);
				t2Animation.setStartOffset(400);
				t2Animation.setRepeatCount(5);
				t2Animation.setRepeatMode(Animation.RESTART);
				t2Animation.setRepeatMode(Animation.REVERSE);
		PagerAdapter p = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key object, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			public CharSequence getPageTitle(int position) {
				return titles.get(position);
			}

			// 每次滑动的时候生成的组件
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}

		};
		mViewPager.setAdapter(p);
		// Called by hand so the indicators are set for the first page; currIndex is still 0 here,
		// so no transition animation is built.
		onPageIng.onPageSelected(0);
		// setAnimation only attaches the hint animations; they play when these views are next
		// drawn.
		view2.setAnimation(t2Animation);
		view1.setAnimation(tAnimation);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			// Each case sets the indicator images around the new page. When the move is one page
			// from currIndex, it builds a slide of 20 pixels per page. For example, going from
			// page 1 to page 2 yields a slide from x=20 to x=40.
			switch (position) {
			case 0:
				mPage0.setImageDrawable(getResources().getDrawable(R.drawable.welcome));
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.welcome));
				if (currIndex == position + 1) {

					animation = new TranslateAnimation((position + 1) * 2 * 10, position * 2 * 10, 0, 0);
				}
				break;
			case 1:
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.welcome));
				mPage0.setImageDrawable(getResources().getDrawable(R.drawable.welcome));
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.welcome));
				if (currIndex == position - 1) {
					animation = new TranslateAnimation((position - 1) * 2 * 10, position * 2 * 10, 0, 0);
				} else if (currIndex == position + 1) {
					animation = new TranslateAnimation((position + 1) * 2 * 10, position * 2 * 10, 0, 0);
				}

				break;
			case 2:
				// Leaving the last page toward page 2 hides the start button; only page 3 shows
				// it.
				btnGone();
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.welcome));
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.welcome));
				mPage3.setImageDrawable(getResources().getDrawable(R.drawable.welcome));
				if (currIndex == position - 1) {
					animation = new TranslateAnimation((position - 1) * 2 * 10, position * 2 * 10, 0, 0);
				} else if (currIndex == position + 1) {
					animation = new TranslateAnimation((position + 1) * 2 * 10,position * 2 * 10, 0, 0);
				}

				break;
			case 3:
				btnShow();
				mPage3.setImageDrawable(getResources().getDrawable(R.drawable.welcome));
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.welcome));
				if (currIndex == position - 1) {
					animation = new TranslateAnimation((position - 1) * 2 * 10, position * 2 * 10, 0, 0);

				}
				break;

			default:
				break;
			}
			// Updated after the switch so that the comparisons above see the previous page.
			currIndex = position;
			
			if (animation != null) {
				animation.setFillAfter(true);
				animation.setDuration(300);
			}
		}

	}

	private void btnGone() {
		boolean shown = btnStart.isShown();
		
		// The check stops the exit animation from replaying when the button is already gone, for
		// example on a 1-to-2 swipe.
		if (shown) {
			btnStart.setVisibility(View.GONE);
			btnStart.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_top_out));
		}
	}

	private void btnShow() {
		btnStart.setVisibility(View.VISIBLE);
		btnStart.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_top_in));
	}

	/**
	 * Public with a View parameter so it can serve as a click handler for the start button.
	 */
	public void startbutton(View v) {
					startNextAty();
	}
	private void startNextAty(){
		// Whether a project id is stored decides between the main screen and the project chooser.
		String projectId=SharderManager.getSharedPreData(this, SharderManager.PROJECT_ID_TIKU, null);
	if(projectId!=null){
		GdwxUtils.startAty(	ViewPagerActivity.this, MainActivity.class,	new Intent());
	}else{
		GdwxUtils.startAty(ViewPagerActivity.this, ChooseProjectActivity.class, new Intent());
	}		
		// The flag is written before finish so that the guide is skipped from now on, both here
		// and in WelcomeActivity.
		SharderManager.setSharedPreDataInt(this, SharderManager.UPDATE_MESSAGE, 1);
		finish();
	}
	
	

}
