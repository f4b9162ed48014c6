package com.belrefen.util.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.belrefen.util.framework.adapter.iGenListItem;

/**
 * Root view of a list item layout. onInit finds the child views once the layout is inflated;
 * setData keeps the position in index and hands the item to onSetData.
 */
public abstract class GenRelativeItem extends RelativeLayout implements iGenListItem {

	/** Position of the bound item in its list. */
	protected int index;

	protected IViewEventListener mEventListener;

	public GenRelativeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		onInit();
	}

	@Override
	public void setData(Object data, int type) {
		index = type;
		onSetData(data);
	}

	@Override
	public void setViewCallback(IViewEventListener listener) {
		mEventListener = listener;
	}

	/** The layout this item is the root of; 0 when the item does not say. */
	@Override
	public int getLayoutType() {
		return 0;
	}

	/** Find the child views. */
	protected abstract void onInit();

	/** Show the item. */
	protected void onSetData(Object data) {
	}
}
