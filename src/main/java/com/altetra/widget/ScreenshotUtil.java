/*
 * Draws a View into a new ARGB_8888 bitmap; a view that has not been laid out yet is first
 * measured at its wanted size.
 */
package com.altetra.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 截取 View 的画面
 */
public final class ScreenshotUtil {

	/** 按 View 当前大小画成图片；尚未布局（宽或高为 0）时先按内容测量布局 */
	public static Bitmap printScreen(View view) {
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			// UNSPECIFIED lets the view report the size its content wants.
			int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(spec, spec);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		// Bitmap.createBitmap rejects a zero width or height, so a view that still has no size
		// returns null.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
