package com.belrefen.util.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Group of views inflated from a layout: initViews finds the children once the layout is
 * inflated, and actions are reported to the ViewCallback given to setViewCallback.
 */
public abstract class BaseLayoutGroup extends LinearLayout {

	public BaseLayoutGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/** Find the child views. */
	protected abstract void initViews();

	public abstract void setViewCallback(ViewCallback viewCallback);

	/** The layout this group is the root of. */
	public abstract int getLayoutType();
}
