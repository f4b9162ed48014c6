/*
 * Static helpers that animate views: a horizontal shake, a paired swap of two views using
 * animation resources, a linear-paced resource animation, and a fade-plus-slide reveal or
 * dismissal built in code. The swap and fade helpers set the final visibility before attaching the
 * animation, so the layout already reflects the end state while the animation plays.
 */
package com.belrefen.tiku.util.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * 动画辅助类
 */
public final class AnimationUtils {

	/**
	 * 抖动问题动画
	 * 
	 * @param et
	 */
	public static void shakeAnim(EditText et) {
		// Moves between -10 and +10 pixels horizontally. CycleInterpolator(2) turns this range
		// into two sine cycles within 500 ms, so the field swings back and forth.
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(-10, 10,
				0, 0);
		mTranslateAnimation.setInterpolator(new CycleInterpolator(2));
		mTranslateAnimation.setDuration(500);
		et.startAnimation(mTranslateAnimation);
	}

	/**
	 * 隐藏一个view，显示另外一个view
	 * 
	 * @param context
	 * @param hidView
	 * @param showView
	 * @param anim1
	 * @param anim2
	 */
	public static void hidView(Context context, View hidView, View showView,
			int anim1, int anim2) {
		// anim1 goes to the view being shown and anim2 to the one being hidden. setAnimation
		// attaches each animation so that it runs when the view next draws.
		showView.setVisibility(View.VISIBLE);
		showView.setAnimation(android.view.animation.AnimationUtils
				.loadAnimation(context, anim1));
		hidView.setVisibility(View.GONE);
		hidView.setAnimation(android.view.animation.AnimationUtils
				.loadAnimation(context, anim2));
	}

	/**
	 * 显示一个view隐藏另外一个view
	 * 
	 * @param context
	 * @param hidView
	 * @param showView
	 * @param anim1
	 * @param anim2
	 */
	public static void showView(Context context, View hidView, View showView,
			int anim1, int anim2) {
		// Performs the same steps as hidView. Only the method name differs.
		showView.setVisibility(View.VISIBLE);
		showView.setAnimation(android.view.animation.AnimationUtils
				.loadAnimation(context, anim1));
		hidView.setVisibility(View.GONE);
		hidView.setAnimation(android.view.animation.AnimationUtils
				.loadAnimation(context, anim2));
	}

	/**
	 * 显示一个view的动画
	 * 
	 * @param context
	 * @param showView
	 * @param anim1
	 */
	public static void showView(Context context, View showView, int anim1) {
		Animation operatingAnim = android.view.animation.AnimationUtils
				.loadAnimation(context, anim1);
		// A linear interpolator replaces any interpolator set in the resource, so the animation
		// runs at a constant rate.
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		showView.startAnimation(operatingAnim);
	}

	/**
	 * 从下移上显示动画
	 * 
	 * @param tv
	 */
	public static void showTvTop(View tv) {
		// The guard skips views that are already shown, so the reveal does not replay.
		if (!tv.isShown()) {
			tv.setVisibility(View.VISIBLE);

			AlphaAnimation al = new AlphaAnimation(0.0f, 1.0f);
			// The view slides up from 100 pixels below its place while alpha goes from 0 to 1.
			// AnimationSet(true) shares one interpolator, and the 300 ms duration applies to both
			// child animations.
			TranslateAnimation ta = new TranslateAnimation(0.0f, 0.0f, 100.0f,
					0.0f);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(al);
			set.addAnimation(ta);
			set.setDuration(300);
			tv.startAnimation(set);
		}
	}

	/**
	 * 隐藏动画
	 * 
	 * @param tv
	 */
	public static void hidTvTop(View tv) {
		if (tv.isShown()) {
			// GONE is set first, yet the started animation still draws the view fading out and
			// sliding 100 pixels down.
			tv.setVisibility(View.GONE);
			AlphaAnimation al = new AlphaAnimation(1f, 0.0f);
			TranslateAnimation ta = new TranslateAnimation(0.0f, 0.0f, 0.0f,
					100.0f);

			AnimationSet set = new AnimationSet(true);
			set.addAnimation(al);
			set.addAnimation(ta);
			set.setDuration(300);

			tv.startAnimation(set);
		}
	}

	public static final void loadSysAnime(View view, int rid) {
		// The view's own context is used, so no Context argument is needed.
		Animation ani = android.view.animation.AnimationUtils.loadAnimation(view.getContext(), rid);
		view.setAnimation(ani);
	}	
}
