/*
 * When a touch is released over the EditText's right-hand compound drawable, clears the text and
 * removes that drawable.
 */
package com.garbenor.utils;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 点击"X"清除输入框内容
 * 
 * 
 */
public class MyOnTouchListener implements View.OnTouchListener {
	private EditText mEditText;

	public MyOnTouchListener(EditText editText) {
		this.mEditText = editText;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Index 2 of getCompoundDrawables is the right drawable, in the order left, top, right,
		// bottom.
		Drawable mDrawable = mEditText.getCompoundDrawables()[2];// 得到图片对象

		// Example: with width 400, right padding 10 and icon width 40, a release at x greater than
		// 350 counts as a tap on the icon.
		if (mDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {// 手指松开
			// getWidth()得到EditText的宽度
			// getPaddingRight()得到EditText到右边的间隔
			if (event.getX() > mEditText.getWidth()
					- mEditText.getPaddingRight() - mDrawable.getIntrinsicWidth()) {// 图标的位置
				mEditText.setCompoundDrawables(null, null, null, null);
				mEditText.setText("");
			}
		}
		// Returning false lets the EditText still handle the touch, so focus and cursor placement
		// keep working.
		return false;
	}
}
