/*
 * Helpers that run short view animations: slides, a shake, swaps between two views, a
 * fade-and-rise for a bar and a spin-scale pop. The slide methods translate a view with fill-after
 * and then pass the same animation to setLayoutParams or setVerticalLayoutParams, whose end
 * listener clears the animation and lays the view out again at the shifted position, so its real
 * bounds match where it was drawn.
 */
package com.garbenor.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ListView;

import com.garbenor.gdwx3.R;

public class AnimationUtils {

	// 左右移动
	public static void LeftHorizontalHiddent(View v) {
		// Width is read now, so the view must already be laid out; a width of 0 makes both the
		// slide and the later shift zero.
		int layWidth = v.getWidth();
		Animation translateAnimation = new TranslateAnimation(0.0f, -layWidth,
				0.0f, 0.0f);
		translateAnimation.setDuration(200);
		translateAnimation.setFillAfter(true);
		v.startAnimation(translateAnimation);
		setLayoutParams(translateAnimation, 0, -layWidth, v);
	}

	public static void LeftHorizontalShow(View v) {
		int layWidth = v.getWidth();
		Animation translateAnimation = new TranslateAnimation(0.0f, layWidth,
				0.0f, 0.0f);
		translateAnimation.setDuration(200);
		translateAnimation.setFillAfter(true);
		v.startAnimation(translateAnimation);
		setLayoutParams(translateAnimation, 0, layWidth, v);
	}

	// 上下移动
	public static void TopVerticalHiddent(View v) {
		int layHeight = v.getHeight();
		Animation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f,
				-layHeight);
		translateAnimation.setDuration(200);
		translateAnimation.setFillAfter(true);
		v.startAnimation(translateAnimation);
		setVerticalLayoutParams(translateAnimation, 0, -layHeight, v);
	}

	public static void TopVerticalShow(View v) {
		int layHeight = v.getHeight();
		Animation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f,
				layHeight);
		translateAnimation.setDuration(200);
		translateAnimation.setFillAfter(true);
		v.startAnimation(translateAnimation);
		setVerticalLayoutParams(translateAnimation, 0, layHeight, v);
	}

	// 抖动
	public static void shakeAnim(EditText et) {
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(-10, 10, 0, 0);
		// CycleInterpolator(2) maps progress to a sine over two cycles, so the offset is -10 +
		// 20·sin: it swings between 10 and -30 pixels and ends back at -10 after 500 ms.
		mTranslateAnimation.setInterpolator(new CycleInterpolator(2));
		mTranslateAnimation.setDuration(500);
		et.startAnimation(mTranslateAnimation);
	}

	// 右移
	public static void rightHorizontalShow(ListView lv) {
		int layWidth = lv.getWidth();
		Animation translateAnimation = new TranslateAnimation(layWidth, 0.0f,
				0.0f, 0.0f);
		translateAnimation.setDuration(200);
		translateAnimation.setFillAfter(true);
		lv.startAnimation(translateAnimation);
		// Passing 0 and 0 means no shift at the end: the list slides in from one width to the
		// right and finishes at its existing layout position.
		setLayoutParams(translateAnimation, 0, 0, lv);
	}

	// 右移
	public static void rightHorizontalShow(View v, float fromXDelta) {
		Animation translateAnimation = new TranslateAnimation(fromXDelta, 0.0f,
				0.0f, 0.0f);
		translateAnimation.setDuration(200);
		translateAnimation.setFillAfter(true);
		v.startAnimation(translateAnimation);
		setLayoutParams(translateAnimation, 0, 0, v);
	}

	/***
	 * 动画结束后，进行错位操作
	 * 
	 * @param translateAnimation
	 * @param from
	 * @param to
	 * @param v
	 */
	public static void setLayoutParams(Animation translateAnimation,
			final int from, final int to, final View v) {
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The fill-after transform is cleared before the view is moved, so the offset is
				// not applied on top of the new position.
				v.clearAnimation();
				// The shift is to - from; hiding a 300-pixel-wide view passes 0 and -300, so left
				// moves 300 pixels to the left.
				int left = v.getLeft() + (to - from);
				int top = v.getTop();
				int width = v.getWidth();
				int height = v.getHeight();
				v.clearAnimation();
				v.layout(left, top, left + width, top + height);
			}
		});
	}

	/***
	 * 动画结束后，进行错位操作
	 * 
	 * @param translateAnimation
	 * @param from
	 * @param to
	 * @param v
	 */
	public static void setVerticalLayoutParams(Animation translateAnimation,
			final int from, final int to, final View v) {
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.clearAnimation();
				int left = v.getLeft();
				// Only to is used here and from is ignored; hiding a 120-pixel-tall view passes
				// -120, so top moves up by 120.
				int top = v.getTop() + (to);
				int width = v.getWidth();
				int height = v.getHeight();
				v.clearAnimation();
				v.layout(left, top, left + width, top + height);
			}
		});
	}

	public static void hidView(Context c, View hidView, View showView) {
		showView.setVisibility(View.VISIBLE);
		// Each view gets its visibility first, then its XML animation is attached with
		// setAnimation, which does not start it at once as startAnimation would.
		showView.setAnimation(android.view.animation.AnimationUtils
				.loadAnimation(c, R.anim.anim_left_in));
		hidView.setVisibility(View.GONE);
		hidView.setAnimation(android.view.animation.AnimationUtils
				.loadAnimation(c, R.anim.anim_left_out));
	}

	public static void showView(Context c, View hidView, View showView) {
		showView.setVisibility(View.VISIBLE);
		showView.setAnimation(android.view.animation.AnimationUtils
				.loadAnimation(c, R.anim.anim_right_in));
		hidView.setVisibility(View.GONE);
		hidView.setAnimation(android.view.animation.AnimationUtils
				.loadAnimation(c, R.anim.anim_right_out));
	}

	public static void showTvTop(View tv) {
		// Because of the isShown guard, a repeat call while the view is showing does nothing;
		// isShown is also false when an ancestor is not visible.
		if (!tv.isShown()) {
			tv.setVisibility(View.VISIBLE);
			AlphaAnimation al = new AlphaAnimation(0.0f, 1.0f);
			TranslateAnimation ta = new TranslateAnimation(0, 0, 100, 0);
			// With AnimationSet(true) the children share the set's interpolator, and the set's 300
			// ms duration applies to both, so the view fades in while rising from 100 pixels
			// below.
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(al);
			set.addAnimation(ta);
			set.setDuration(300);
			tv.startAnimation(set);
		}
	}

	public static void hidTvTop(View tv) {
		if (tv.isShown()) {
			tv.setVisibility(View.GONE);
			AlphaAnimation al = new AlphaAnimation(1.0f, 0.0f);
			TranslateAnimation ta = new TranslateAnimation(0, 0, 0, 100);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(al);
			set.addAnimation(ta);
			set.setDuration(300);
			tv.startAnimation(set);
		}
	}

	public static void imgShake(View view) {
		// Passing false lets each child keep its own interpolator, so only the rotation
		// oscillates, three swings of up to 30 degrees about the centre, while the scale grows
		// from 10% and the alpha falls to 30%; the 200 ms duration set on the group applies to all
		// three.
		AnimationSet animationSet = new AnimationSet(false);
		Animation rotate = new RotateAnimation(0, 30, view.getWidth() / 2,
				view.getHeight() / 2);
		rotate.setInterpolator(new CycleInterpolator(3.0f));
		Animation alpha = new AlphaAnimation(1.0f, 0.3f);
		Animation scale = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, view.getWidth()/2, view.getHeight() / 2);
		animationSet.addAnimation(rotate);
		animationSet.addAnimation(scale);
		animationSet.addAnimation(alpha);
		
		
		animationSet.setDuration(200);
		view.startAnimation(animationSet);
	}
}
