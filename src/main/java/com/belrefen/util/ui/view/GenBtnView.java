/*
 * A standard button preset with fixed normal, pressed and disabled colours, 8 dp corners, 15 sp
 * text and a fixed text colour.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belrefen.constant.Const;

/**
 * 差不多是标准风格的按钮，有三种状态普通／按下／禁用
 *
 */
public final class GenBtnView extends RoundRectButton {

	public GenBtnView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);

		setColors(Const.CLR_BTN_NORMAL, Const.CLR_BTN_PRESSED, Const.CLR_BTN_DISABLE);
		setCorner(8);
		setTextSize(15f);
		setTextColor(Const.CLR_TXT_INBTN);
	}

}
