package com.belrefen.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 差不多是标准风格的按钮，有三种状态普通／按下／禁用
 *
 */
public final class GenBtnView extends RoundRectButton {

	public GenBtnView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);

		// Normal, pressed and disabled colours, with corners of 8dp.
		setColors(0xFF76C88D, 0xFF4DBB6C, 0xFFB9B9B9);
		setCorner(8);
		setTextSize(15f);
		setTextColor(0xffffffff);
	}

}
