/*
 * Draws three white bars standing on the bottom edge inside the padding, with gaps as wide as the
 * bars.
 */
package com.belrefen.zhibo.roomlist.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 直播中标识：三根高低不同的竖条
 */
public class Indicator extends View {
	private static final int BARS = 3;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Indicator(Context context) {
		this(context, null);
	}

	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn before layout or when padding takes all the space.
		if (w <= 0 || h <= 0) {
			return;
		}
		// Width is split into 5 equal units, bar-gap-bar-gap-bar; e.g. w 50 gives bars 10 wide at
		// 0, 20 and 40.
		float barW = w / (BARS * 2f - 1);
		for (int i = 0; i < BARS; i++) {
			// Heights as fractions of h: bar 0 gets 2/4, bar 1 gets 3/4, bar 2 gets 4/4.
			float level = (i % 2 == 0 ? 2 + i : 4 - i) / 4f;
			float left = getPaddingLeft() + i * barW * 2;
			float bottom = getPaddingTop() + h;
			canvas.drawRect(left, bottom - h * level, left + barW, bottom, paint);
		}
	}
}
