/*
 * Watches root's bottom edge to guess whether the soft keyboard is shown. Back then hides the
 * keyboard instead of leaving the page.
 */
package com.belrefen.util.framework.view;

import android.graphics.Point;
import android.view.View;

import com.belrefen.utils.GdwxUtils;

/****************************************************
 * 输入栏适配父类
 ***************************************************/
public abstract class AbsSoftKeyboardFragment extends AbsPureFragment {
	/**
	 * 软键盘是否显示
	 */
	protected boolean isActive = false;

	@Override
	public void onInit() {

		Point mPoint = new Point();
		getActivity().getWindowManager().getDefaultDisplay().getSize(mPoint);
		// 判断软键盘显示或隐藏的高度
		int height = mPoint.x / 3;
		View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {

				// With that threshold, a bottom moving from 1920 to 1200 shrinks by 720, which
				// marks the keyboard shown. Zero bottoms, as on a first layout, change nothing.
				if (bottom != 0 && oldBottom != 0 && (oldBottom - bottom) > height) {
					isActive = true;
				} else if (oldBottom != 0 && bottom != 0 && ((bottom - oldBottom) > height)) {
					isActive = false;
				}

			}
		};
		// 设置View添加布局改变的监听器
		root.addOnLayoutChangeListener(onLayoutChangeListener);

	}

	@Override
	public boolean canBack() {

		// Returns false once to hide the keyboard. isActive clears only when the layout grows back
		// by more than the threshold.
		if (isActive) {
			GdwxUtils.hideSoftInput(getActivity());
			return false;
		}
		return true;
	}

	protected void finishFragment() {
		// canBack is called for its side effect too, so an open keyboard is hidden and the
		// activity stays.
		if (canBack() && getActivity() != null) {
			getActivity().finish();
		}
	}

}
