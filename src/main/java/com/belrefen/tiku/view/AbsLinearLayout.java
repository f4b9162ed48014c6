/*
 * Base row view over LinearLayout that splits binding into hooks: the first setData call runs
 * onInit once, and each call then runs onSetData with the new object, after the position has been
 * stored for subclasses to read. Detaching from the window drops the context reference and then
 * calls onClose.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belrefen.util.ui.adapter.IUIEventExamListener;

public abstract class AbsLinearLayout extends LinearLayout {

	public AbsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public AbsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AbsLinearLayout(Context context) {
		super(context);
		init(context);
	}

	protected Context mContext;
	protected boolean isInited = false;
	protected int mPosition;

	private void init(Context context) {
		mContext = context;
	}

	public void setUIEventListener(IUIEventExamListener l) {
		mUIEventListener = l;
	}

	protected IUIEventExamListener mUIEventListener;

	/**
	 * Final, so subclasses cannot change this order; the position is stored before either hook
	 * runs, and isInited is never reset, so onInit runs at most once per instance.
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
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mContext = null;
		onClose();
	}

	protected abstract void onInit();

	protected abstract void onSetData(Object obj);

	protected abstract void onClose();

}
