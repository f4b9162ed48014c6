/*
 * A horizontal row of star images showing a mark from 0 to numStars, where a touch sets the mark
 * from the finger's x position. numStars comes from android:numStars, with 5 as the default. The
 * constructor adds one ImageView per star, and showMark repaints them after each setStarMark.
 * Marks are rounded up to whole stars unless setIntegerMark(false) is called.
 */
package com.belrefen.faq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garbenor.gdwx3.R;

/**
 * 评价星星: 一排星星, 可用时点击或滑动打分 (android:numStars 为星星个数, 默认5个)
 */
public class RatingStarBar extends LinearLayout {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private int numStars;
	private float starMark;
	private boolean integerMark = true;

	public RatingStarBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		numStars = attrs == null ? 5 : attrs.getAttributeIntValue(ANDROID_NS, "numStars", 5);
		// 4 dp on each side of a star, converted to pixels with the display density.
		int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < numStars; i++) {
			ImageView star = new ImageView(context);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			addView(star, lp);
		}
		showMark();
	}

	/** true: marks are whole stars */
	public void setIntegerMark(boolean integerMark) {
		this.integerMark = integerMark;
	}

	public float getStarMark() {
		return starMark;
	}

	public void setStarMark(float mark) {
		if (mark < 0) {
			mark = 0;
		} else if (mark > numStars) {
			mark = numStars;
		}
		// The mark is clamped to [0, numStars], then rounded up when integerMark is set, so 2.3
		// becomes 3 and 0 stays 0. Changing integerMark later does not rework the current mark.
		starMark = integerMark ? (float) Math.ceil(mark) : mark;
		showMark();
	}

	private void showMark() {
		for (int i = 0; i < numStars; i++) {
			((ImageView) getChildAt(i)).setImageResource(i < Math.round(starMark)
					? R.drawable.ke_ic_fill_star : R.drawable.ke_ic_empty_star);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Disabled, starless or unmeasured bars ignore touches; a zero width would give no usable
		// mark.
		if (!isEnabled() || numStars == 0 || getWidth() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// The x position over the width is scaled by numStars: x 150 on a 300 px bar with 5
			// stars gives 2.5, which becomes 3 with integer marks.
			setStarMark(event.getX() * numStars / getWidth());
			break;
		default:
			break;
		}
		return true;
	}
}
