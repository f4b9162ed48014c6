/*
 * Static helpers that build and attach view animations and choose activity transition animations.
 * The view helpers either start a code-built animation at once with startAnimation or attach a
 * resource animation with setAnimation. The window helpers call overridePendingTransition, so they
 * take effect only right after startActivity or finish.
 */
package com.belrefen.util.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import belrefen.common.R;

public final class AnimationUtils {
	public static void shakeAnim(EditText et) {
		// Slides between 10 px left and 10 px right; CycleInterpolator(2) makes two full shakes
		// within the 500 ms.
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(-10, 10, 0, 0);
		mTranslateAnimation.setInterpolator(new CycleInterpolator(2));
		mTranslateAnimation.setDuration(500);
		et.startAnimation(mTranslateAnimation);
	}

	public static void hidView(Context c, View hidView, View showView, int inAnimation, int outAnimation) {

		// showView gets inAnimation and hidView gets outAnimation; both ids are anim resources
		// loaded with the given Context.
		showView.setVisibility(View.VISIBLE);
		showView.setAnimation(android.view.animation.AnimationUtils.loadAnimation(c, inAnimation));
		hidView.setVisibility(View.GONE);
		hidView.setAnimation(android.view.animation.AnimationUtils.loadAnimation(c, outAnimation));

	}

	public static void showView(Context c, View hidView, View showView, int inAnimation, int outAnimation) {

		// Same steps as hidView, with the same argument roles.
		showView.setVisibility(View.VISIBLE);
		showView.setAnimation(android.view.animation.AnimationUtils.loadAnimation(c, inAnimation));
		hidView.setVisibility(View.GONE);
		hidView.setAnimation(android.view.animation.AnimationUtils.loadAnimation(c, outAnimation));
	}

	public static void showView(Context c, View showView, int rid) {
		Animation operatingAnim = android.view.animation.AnimationUtils.loadAnimation(c, rid);
		// A linear interpolator replaces any interpolator from the resource, so a looping
		// animation such as a rotation runs at constant speed.
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		showView.startAnimation(operatingAnim);
	}

	/** 淡入并向上划出动画 */
	public static final void showTvTop(View tv) {
		// A view that is already visible returns at once, so repeated calls don't restart the
		// animation.
		if (tv.isShown()) {
			return;
		}
		tv.setVisibility(View.VISIBLE);
		AlphaAnimation al = new AlphaAnimation(0f, 1f);
		// Starts 100 px below its place and rises to it while alpha goes from 0 to 1, both over
		// 300 ms.
		TranslateAnimation ta = new TranslateAnimation(0f, 0f, 100, 0f);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(al);
		set.addAnimation(ta);
		set.setDuration(300);
		tv.startAnimation(set);
	}

	/** 淡出并向下隐藏动画 */
	public static void hidTvTop(View tv) {
		// Mirror of showTvTop: alpha goes from 1 to 0 with a 100 px drop over 300 ms, and a view
		// that is not shown returns at once.
		if (!tv.isShown()) {
			return;
		}
		tv.setVisibility(View.GONE);

		AlphaAnimation al = new AlphaAnimation(1f, 0f);
		TranslateAnimation ta = new TranslateAnimation(0f, 0f, 0f, 100);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(al);
		set.addAnimation(ta);
		set.setDuration(300);
		tv.startAnimation(set);
	}

	/**
	 * 载入动画资源
	 * 
	 * @param view
	 * @param rid
	 */
	public static final void loadSysAnime(View view, int rid) {
		// Unlike startAnimation, setAnimation does not invalidate the view, so the animation plays
		// on a later redraw.
		Animation ani = android.view.animation.AnimationUtils.loadAnimation(view.getContext(), rid);
		view.setAnimation(ani);
	}

	/** 页面切换动画(淡入淡出) */
	public static final void showWinByFade(Activity act) {
		act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public static final void showWinFromBottom(Activity a) {
		a.overridePendingTransition(R.anim.show_from_bottom, android.R.anim.fade_out);
	}

	/** 页面切换动画(从上到下划出) */
	public static final void showWinFromTop(Activity a) {
		a.overridePendingTransition(R.anim.show_from_top, android.R.anim.fade_out);
	}

	/** 页面切换动画(从下到上收起) */
	public static final void hideWinToTop(Activity a) {
		a.overridePendingTransition(android.R.anim.fade_in, R.anim.hide_to_top);
	}

	/** 页面切换动画(从右边划入) */
	public static final void finishAtyAnimation(Activity a) {
		a.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
	}

}
