/*
 * Horizontal scroll view that calls a listener each time a scroll change leaves the view's right
 * edge aligned with the right edge of its first child.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class CustumHorizontalScrollView extends HorizontalScrollView {

	private OnScrollBottomListener _listener;

	public CustumHorizontalScrollView(Context context) {
		super(context);
	}

	public CustumHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustumHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Passing null stops the callbacks.
	 */
	public void setListener(OnScrollBottomListener _listener) {
		this._listener = _listener;
	}

	private int _calCount;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		View child = getChildAt(0);
		super.onScrollChanged(l, t, oldl, oldt);
		// An exact match is needed; for example, a width of 300 with a child 900 wide fires only
		// at scrollX 600. A child at index 0 must exist when scrolling occurs.
		if (this.getWidth() + this.getScrollX() == child.getWidth()) {
			if (null != _listener) {
				_listener.srollBottom();
			}
		}
	}

	/** 监听滚动条是否到最右侧接口 */
	public interface OnScrollBottomListener {

		public void srollBottom();
	}
}
