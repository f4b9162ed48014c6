/*
 * Base row view over RelativeLayout with the same binding order as its LinearLayout counterpart:
 * the first setData runs onInit once, each call then runs onSetData, and detaching calls onClose;
 * unlike that class it keeps the context after detaching.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.belrefen.util.ui.adapter.IUIEventListener;

public abstract class AbsRelativeLayout extends RelativeLayout {

	protected Context mContext;

	protected boolean isInited = false;

	public AbsRelativeLayout(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		init(ctx);
	}

	public AbsRelativeLayout(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		init(ctx);
	}

	public AbsRelativeLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
	}

	protected IUIEventListener mUIEventListener;

	public void setUIEventListener(IUIEventListener l) {
		mUIEventListener = l;
	}

	protected int mPosition;

	/**
	 * Final, so the store-position, init-once, then bind order always holds; the position is set
	 * before onInit and onSetData read it.
	 */
	public final void setData(Object obj, int position) {
		mPosition = position;
		if (!isInited) {
			isInited = true;
			onInit();
		}
		onSetData(obj);
	}

	public int getPosition() {
		return mPosition;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		onClose();
	}

	protected abstract void onInit();

	protected abstract void onSetData(Object obj);

	protected abstract void onClose();

}
