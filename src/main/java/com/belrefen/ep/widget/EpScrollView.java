/*
 * A ScrollView that leaves mostly horizontal drags to its children and keeps its normal vertical
 * scrolling for the rest.
 */
package com.belrefen.ep.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 横向滑动时不拦截触摸事件的ScrollView
 */
public class EpScrollView extends ScrollView {
	public EpScrollView(Context context) {
		super(context);
	}

	public EpScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EpScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public EpScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	// 滑动距离及坐标
	private float mDownPosX = 0;
	/**
	 * Touch-down position, reset on each ACTION_DOWN and compared against every later move.
	 */
	private float mDownPosY = 0;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final float x = ev.getX();
		final float y = ev.getY();

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownPosX = x;
				mDownPosY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				final float deltaX = Math.abs(x - mDownPosX);
				final float deltaY = Math.abs(y - mDownPosY);
				// A move of 30 px sideways and 10 px down gives 30 > 10, so the child keeps the
				// gesture; equal deltas go to the default check.
				if (deltaX > deltaY) {
					return false;
				}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
