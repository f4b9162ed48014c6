/*
 * Text view that counts an integer up from 0 to a target with a ValueAnimator and re-renders on
 * every frame. The fluent setters store a format string or string resource, a duration and a
 * colour span range; setNumber then starts the animation, and onAnimationUpdate formats each
 * intermediate value and may colour part of it.
 */
package com.belrefen.tiku.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class AscendingTextView extends TextView implements
		ValueAnimator.AnimatorUpdateListener {
	public AscendingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AscendingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AscendingTextView(Context context) {
		super(context);
	}

	private static final int DEFAULT_DURATION = 600;
	/**
	 * 动画时长(毫秒)
	 */
	private int mDuration = DEFAULT_DURATION;
	/**
	 * 动画最终显示的数字
	 */
	private int mNumber;
	private int mResId;
	private String mText;
	private int before = -1, after = -1, color;
	private ValueAnimator mAnimator;

	/**
	 * Any running animation is cancelled first so two animators never write the text at once; the
	 * duration is read here, so setDuration must come before this call to take effect.
	 */
	public void setNumber(int number) {
		mNumber = number;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		ValueAnimator va = ValueAnimator.ofInt(0, mNumber);
		mAnimator = va;
		va.setDuration(mDuration);
		va.addUpdateListener(this);
		va.setRepeatCount(0);
		va.start();
	}

	public AscendingTextView setDuration(int duration) {
		// Durations below 300 ms are raised to 300.
		if (duration < 300) {
			duration = 300;
		}
		mDuration = duration;
		return this;
	}

	public AscendingTextView setResId(int mResId) {
		this.mResId = mResId;
		return this;
	}

	public AscendingTextView setSpan(int before, int after, int color) {
		this.before = before;
		this.after = after;
		this.color = color;
		return this;
	}

	public AscendingTextView setFormatText(String mText) {
		this.mText = mText;
		return this;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator va) {
		int number = (Integer) va.getAnimatedValue();
		String text = number + "";
		// A non-empty format string wins over the resource id; with neither, the bare number is
		// shown.
		if (!TextUtils.isEmpty(mText)) {
			text = String.format(mText, number);
		} else if (mResId != 0) {
			text = getResources().getString(mResId, number);
		}
		// The span runs from before chars in to after chars from the end, e.g. "x85y" with before
		// 1 and after 1 colours [1, 3), which is "85"; if before plus after reaches the length,
		// plain text is shown.
		if (before >= 0 && after >= 0) {
			if (before + after < text.length()) {
				SpannableString spannableString = new SpannableString(text);
				spannableString
						.setSpan(new ForegroundColorSpan(color), before, text.length()
								- after, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				setText(spannableString);
			} else {
				setText(text);
			}
		} else {
			setText(text);
		}
	}

}
