/*
 * Shows a right-hand icon in an EditText after any text change and removes it once the text is
 * empty. The icon goes into the right drawable slot, which is where MyOnTouchListener looks for
 * its clear tap.
 */
package com.garbenor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 监听输入框内容 显示或隐藏删除按钮
 * 
 * 
 */
public class MyTextWatcher implements TextWatcher {
	private EditText mEditText;
	private Context mContext;
	private int resId;

	/**
	 * 
	 * @param context
	 * @param et
	 *            要监听的输入框
	 * @param resId
	 *            输入框右边的图片资源文件id
	 */
	public MyTextWatcher(Context context, EditText et, int resId) {
		this.mContext = context;
		this.mEditText = et;
		this.resId = resId;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The drawable is reloaded from resId on every change. Bounds are set because
		// setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws nothing without
		// them.
		Drawable mDrawable = mContext.getResources().getDrawable(resId);
		mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(),
				mDrawable.getIntrinsicHeight());
		mEditText.setCompoundDrawables(null, null, mDrawable, null);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This runs after onTextChanged has added the icon, so removing it here leaves the field
		// without an icon only when it is empty.
		if (TextUtils.isEmpty(s.toString())) {
			mEditText.setCompoundDrawables(null, null, null, null);
		}
	}
}
