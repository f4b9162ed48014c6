/*
 * Draws a two-pixel vertical divider down the centre of the view: a dark line and a light line
 * side by side. The colours are dark and light gray unless setColors changes them.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BarrierView extends View {
	private int clrDark, clrLight;
	private Paint mp;

	public BarrierView(Context ctx) {
		super(ctx);
		init();
	}

	public BarrierView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		init();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// For a width of 10, the dark line is drawn at x 4 and the light line at x 5.
		int x = (getWidth() >> 1) - 1;
		int h = getHeight();

		mp.setColor(clrDark);
		canvas.drawLine(x, 0, x, h, mp);
		x += 1;
		mp.setColor(clrLight);
		canvas.drawLine(x, 0, x, h, mp);
	}

	/**
	 * New colours show on the next draw, because no invalidate is requested here.
	 */
	public final void setColors(int dark, int light) {
		this.clrDark = dark;
		this.clrLight = light;
	}

	private final void init() {
		mp = new Paint();
		setColors(0xFF333333, 0xFF999999);
	}
}
