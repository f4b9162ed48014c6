/*
 * Draws a progress arc filled with a texture image instead of a flat color. Each frame, an
 * offscreen bitmap the size of the padded content area gets an arc stroked clockwise from the top
 * in proportion to the value over the maximum. The texture is then drawn scaled over the whole
 * area with SRC_IN, so it shows only where the arc is. Nothing is drawn until setTexture has
 * loaded an image, and setNow posts at most one pending redraw.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public final class TexturedCircleView extends View {

	private int maxValue, nowValue;
	private float wStroke;

	private float scale;
	private Path path;
	private RectF mOvals;
	private Bitmap imgMod;
	private Paint mp;
	private Bitmap imgbuffer;
	private boolean needRepaint;

	private Rect rImg;
	private Rect rDst;

	public TexturedCircleView(Context ctx, AttributeSet as) {
		super(ctx, as);

		scale = ctx.getResources().getDisplayMetrics().density;
		path = new Path();
		mp = new Paint();
		mp.setAntiAlias(true);
		mp.setStyle(Paint.Style.STROKE);
		mp.setStrokeWidth(wStroke);
		mp.setStrokeCap(Paint.Cap.ROUND);
		// Only this color's alpha matters, because the texture replaces the arc's color under
		// SRC_IN.
		mp.setColor(0xffff0000);
		mp.setFilterBitmap(true);
		mp.setDither(true);
		mOvals = new RectF();
		needRepaint = false;
		setStrokeSize(12);
		rImg = new Rect();
		rDst = new Rect();
	}

	@Override
	protected final void onDraw(Canvas c) {
		super.onDraw(c);

		// With no texture there is nothing to draw, but needRepaint is still cleared so the next
		// setNow can post a redraw.
		if (imgMod == null) {
			needRepaint = false;
			return;
		}
		needRepaint = false;
		createBuffer();
		if (imgbuffer != null) {
			// The buffer covers only the content area, so it is placed at the padding offset.
			c.drawBitmap(imgbuffer, getPaddingLeft(), getPaddingTop(), null);
		}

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

	public final void setTexture(int resid) {
		imgMod = BitmapFactory.decodeResource(getResources(), resid);
		// The source rectangle is the whole texture, which createBuffer scales to the buffer size.
		rImg.set(0, 0, imgMod.getWidth(), imgMod.getHeight());
	}

	/**
	 * 设置划线宽度
	 */
	public final void setStrokeSize(int w) {
		wStroke = w * scale;
		mp.setStrokeWidth(wStroke);
	}

	private final void createBuffer() {
		int sw = 0, sh = 0;
		if (imgbuffer != null) {
			sw = imgbuffer.getWidth();
			sh = imgbuffer.getHeight();
		}
		int dw = getWidth();
		int dh = getHeight();
		dw -= getPaddingLeft();
		dw -= getPaddingRight();
		dh -= getPaddingTop();
		dh -= getPaddingBottom();
		// A new bitmap is made only when there is none or the content size changed; otherwise the
		// old frame is cleared to transparent and reused.
		if (sw != dw || sh != dh) {
			imgbuffer = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
		} else {
			imgbuffer.eraseColor(0);
		}
		rDst.set(0, 0, dw, dh);
		Canvas c = new Canvas(imgbuffer);
		// Insetting by half the stroke plus one pixel keeps the rounded stroke inside the buffer;
		// the arc becomes an ellipse when the content area is not square.
		int gap = (int) (wStroke / 2) + 1;
		mOvals.set(gap, gap, dw - gap, dh - gap);
		float sweep = getPercent() * 360.0f;
		// Positive values get at least a 0.3 degree sweep so tiny progress still shows as a dot.
		if (nowValue > 0 && sweep < 0.3f) {
			sweep = 0.3f;
		}
		path.reset();
		path.addArc(mOvals, -90, sweep);
		mp.setXfermode(null);
		c.drawPath(path, mp);
		// The texture keeps only the pixels where the arc was just drawn.
		mp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		c.drawBitmap(imgMod, rImg, rDst, mp);
	}
}
