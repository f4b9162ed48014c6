/*
 * A ViewPager that swallows every touch event, so the user cannot swipe between pages. It also
 * ignores scrollTo() unless setCanScroll(true) was called, and that flag starts out false.
 */
package com.belrefen.course.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ForbidScrollViewPager extends ViewPager {
	private boolean isScroll;
	public ForbidScrollViewPager(Context context,
								 AttributeSet attr) {
		super(context, attr);
	}

	public ForbidScrollViewPager(Context context) {
		super(context);
	}
    
	@Override
    @SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning true without calling super consumes every touch event, so no drag ever starts.
		return true;
	}

	@Override
	public void scrollTo(int x, int y) {
		// While scrolling is disabled, every scroll the pager requests through scrollTo() is
		// dropped.
		if (isScroll) {
			super.scrollTo(x, y);
		}

	}

	public void setCanScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}
}
