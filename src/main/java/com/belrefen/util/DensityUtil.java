/*
 * Converts dp to pixels by screen density, rounding to the nearest whole pixel.
 */
package com.belrefen.util;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public final class DensityUtil {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
