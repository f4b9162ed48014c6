package com.belrefen.util.display;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.belrefen.util.DensityUtil;

/**
 * Colours of a view's shape background. A view whose background is not a shape gets a new one.
 */
public final class ViewSizeCalc {

	public static void setFillColor(View view, int color) {
		shapeOf(view).setColor(color);
	}

	/** a 1dp border in the given colour */
	public static void setBorderColor(View view, int color) {
		shapeOf(view).setStroke(DensityUtil.dip2px(view.getContext(), 1), color);
	}

	private static GradientDrawable shapeOf(View view) {
		Drawable bg = view.getBackground();
		if (bg instanceof GradientDrawable) {
			return (GradientDrawable) bg.mutate();
		}
		GradientDrawable shape = new GradientDrawable();
		view.setBackground(shape);
		return shape;
	}
}
