package com.altetra.widget;

import com.garbenor.gdwx3.R;

/**
 * 公共常量
 */
public final class Constance {

	/** 下拉刷新圈的颜色 */
	public static final int[] colors = { R.color.theme_color, R.color.theme_color_light };
}
