/*
 * Draws a circular progress ring. A full background circle is drawn in one color, and over it an
 * arc in a second color starts at the top and sweeps clockwise in proportion to the current value
 * over the maximum. setNow posts at most one pending redraw. The stroke width is given in dp and
 * converted to pixels with the screen density.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public final class StrokeCircleView extends View {

	private int maxValue, nowValue;
	private int clrBack, clrFore;// 背景色 前景色
	private float wStroke;

	/**
	 * Stays true from a setNow call until the next onDraw, so several value updates before a frame
	 * post only one invalidate.
	 */
	private boolean needRepaint;

	private float scale;

	private RectF mOvals;

	private Paint mp;

	public StrokeCircleView(Context ctx, AttributeSet as) {
		super(ctx, as);

		scale = ctx.getResources().getDisplayMetrics().density;

		mp = new Paint();
		mp.setAntiAlias(true);
		mp.setStyle(Paint.Style.STROKE);
		mp.setStrokeWidth(wStroke);
		mp.setStrokeCap(Paint.Cap.ROUND);

		mOvals = new RectF();
		needRepaint = false;
		// 12 dp at density 2 gives a 24 px stroke.
		setStrokeSize(12);
		setColors(0x80000000, 0xffff0000);
	}

	@Override
	protected final void onDraw(Canvas c) {
		needRepaint = false;
		Path path = new Path();
		int gap = getWidth() >> 1;
		mp.setColor(clrBack);
		// The radius is half the width minus half the stroke, so the stroke's outer edge touches
		// the view edge; both center coordinates come from the width.
		c.drawCircle(gap, gap, gap - wStroke / 2, mp);
		// The arc's bounds are inset by half the stroke plus one pixel so the rounded stroke is
		// not clipped, e.g. a 24 px stroke gives a 13 px inset.
		gap = (int) (wStroke / 2) + 1;
		mOvals.set(gap, gap, getWidth() - gap, getHeight() - gap);
		float sweep = getPercent() * 360.0f;
		// Any positive value gets at least a 0.3 degree sweep so the round cap still shows a dot;
		// 1 of 3600 would otherwise give 0.1 degrees.
		if (nowValue > 0 && sweep < 0.3f) {
			sweep = 0.3f;
		}
		path.addArc(mOvals, -90, sweep);
		mp.setColor(clrFore);
		c.drawPath(path, mp);
	}

	public final void setMax(int m) {
		maxValue = m;
	}

	public final void setNow(int seconds) {
		nowValue = seconds;
		if (!needRepaint) {
			needRepaint = true;
			postInvalidate();
		}
	}

	public final int getNow() {
		return nowValue;
	}

	/**
	 * 获取进度百分比
	 */
	public final float getPercent() {
		// The result is clamped to 0..1. It is zero when the maximum or the value is not positive,
		// and one when the value reaches the maximum; 30 of 120 gives 0.25.
		float result = 0.0f;
		if (maxValue > 0) {
			if (nowValue >= maxValue) {
				result = 1.0f;
			} else if (nowValue > 0) {
				result = nowValue / (float) maxValue;
			}
		}
		return result;
	}

	/**
	 * 设置前景和背景色
	 */
	public final void setColors(int back, int fore) {
		clrBack = back;
		clrFore = fore;
		// Both colors are painted in onDraw, so the view's own background is made transparent.
		setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * 设置划线宽度
	 */
	public final void setStrokeSize(int w) {
		wStroke = w * scale;
		mp.setStrokeWidth(wStroke);
	}
}
