/*
 * An EditText that shows a clear icon as its right compound drawable while it is focused, enabled
 * and non-empty, and empties the text when that icon area is tapped. It watches its own text to
 * keep the icon in step and to report content events to an optional listener. No icon is set up
 * until setResID gives a non-zero resource, unless one was already prepared.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.belrefen.util.ui.adapter.IViewEventListener;

/**
 * 一款带删除按钮的编辑框
 */
public class ErasableEditText extends EditText implements TextWatcher {
	private Drawable mClearDrawable;
	/**
	 * Non-zero only while the icon is shown, and onTouchEvent requires it to enable the hit area.
	 */
	private int clearWidth;// 删除图标的宽度

	/**
	 * Event codes passed to the listener's onUpdate. This class itself sends only HAS_CONTENT,
	 * NO_CONTENT and FILTER_CONTENT.
	 */
	public static final short EDIT_NULL = 0x0;
	public static final short EDIT_ADD_CONTENT = 0x01;//添加了内容
	public static final short EDIT_DEL_CONTENT = 0x02;//删除内容
	public static final short EDIT_HAS_CONTENT = 0x03;//有内容
	public static final short EDIT_NO_CONTENT = 0x04;//无内容
	public static final short EDIT_FILTER_CONTENT = 0x05;//内容过滤

	private IViewEventListener listener;
	private int resid;

	public ErasableEditText(Context ctx) {
		super(ctx);
		addTextChangedListener(this);
		init();
	}

	public ErasableEditText(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		addTextChangedListener(this);
		init();
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (isFocused() && isEnabled() && clearWidth > 0) {
			int defaultPadding = getPaddingRight();
			int eventX = (int) event.getX();
			// The hit area runs from the icon's left edge to half the right padding from the
			// view's edge. For example, width 400, padding 20 and icon 40 give x strictly between
			// 340 and 390.
			if (eventX > getWidth() - clearWidth - defaultPadding
					&& eventX < getWidth() - (defaultPadding >> 1)) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					setText("");
				}
				// Every event inside the area is consumed, but only ACTION_UP clears the text, and
				// none of them reach the normal EditText handling.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		boolean hasContent;
		if (focused) {
			// Gaining focus shows the icon only when there is text and the view is enabled, while
			// losing focus always hides it.
			hasContent = getText().length() > 0 && isEnabled();
			setClearIconVisible(hasContent);
		} else {
			setClearIconVisible(false);
		}
	}

	@Override
	public final void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		// 输入的内容发生变化
		boolean hasContent = s.length() > 0 && hasFocus() && isEnabled();
		setClearIconVisible(hasContent);
		// The listener gets HAS_CONTENT or NO_CONTENT after every change, based on length alone,
		// regardless of focus.
		if (listener != null) {
			if (s.length() > 0) {
				listener.onUpdate(this, EDIT_HAS_CONTENT);
			} else {
				listener.onUpdate(this, EDIT_NO_CONTENT);
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (listener != null) {
			// FILTER_CONTENT is sent before every change, ahead of the content event from
			// onTextChanged.
			listener.onUpdate(this, EDIT_FILTER_CONTENT);
		}
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	/**
	 * 设置内容改变的回调
	 */
	public final void setEventListener(IViewEventListener lis) {
		listener = lis;
	}

	/**
	 * 设置显示的资源，给外部调用显然比构造函数会方便些
	 */
	public final void setResID(int rid) {
		// Re-runs init so the new icon is prepared. The icon stays hidden until the next focus or
		// text change.
		resid = rid;
		init();
	}

	private final void init() {
		if (resid != 0) {
			// A right drawable already on the view takes priority over the resource.
			mClearDrawable = getCompoundDrawables()[2];
			if (mClearDrawable == null) {
				mClearDrawable = getResources().getDrawable(resid);
			}
			// setCompoundDrawables draws each drawable at its own bounds, so the bounds are set to
			// the intrinsic size here.
			mClearDrawable.setBounds(0, 0,
					mClearDrawable.getIntrinsicWidth(),
					mClearDrawable.getIntrinsicHeight());
		} else {
			if (mClearDrawable != null) {
				mClearDrawable.setBounds(0, 0, 0, 0);
			}
		}
		setClearIconVisible(false);
	}

	private final void setClearIconVisible(boolean visible) {
		if (mClearDrawable != null) {
			// Keeps the left, top and bottom drawables and replaces only the right one.
			Drawable[] dws = getCompoundDrawables();
			if (visible) {
				dws[2] = mClearDrawable;
				clearWidth = mClearDrawable.getIntrinsicWidth();
			} else {
				dws[2] = null;
				clearWidth = 0;
			}
			setCompoundDrawables(dws[0], dws[1], dws[2], dws[3]);
		} else {
			clearWidth = 0;
		}
	}
}
