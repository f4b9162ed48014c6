/*
 * Paints a rounded rectangle behind the text, choosing its colour from the enabled and pressed
 * state, with the view's own background made transparent. Colour and corner changes take effect on
 * the next draw. setPressed forces a redraw, so the pressed colour appears at once.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 实现了圆角矩形的按钮 在三种状态中都提供一种颜色设置 作为纯色按钮使用，单色文字，单色背景，用于大多数普通情况
 *
 */
public class RoundRectButton extends TextView {

	private RectF area;
	private Paint mp;
	private float scale;
	private int clrDisable, clrHiline, clrNormal;
	private int cornerSize;

	public RoundRectButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		// Only this constructor applies a translucent black default and 8 dp corners. The
		// one-argument constructor leaves every colour at 0, which is fully transparent, and the
		// corners square.
		setBgColor(0xCC000000);
		setCorner(8);

	}

	public RoundRectButton(Context context) {
		super(context);
		init();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		area.set(0, 0, getWidth(), getHeight());

		// Disabled takes precedence over pressed, so a disabled button never shows the pressed
		// colour.
		if (!isEnabled()) {
			mp.setColor(clrDisable);
		} else {
			if (isPressed()) {
				mp.setColor(clrHiline);
			} else {
				mp.setColor(clrNormal);
			}
		}
		canvas.drawRoundRect(area, cornerSize, cornerSize, mp);

		super.onDraw(canvas);
	}

	@Override
	public final void setPressed(boolean b) {
		super.setPressed(b);
		postInvalidate();
	}

	public final void setBgColor(int clr) {
		clrDisable = clrHiline = clrNormal = clr;
	}

	public final void setColors(int normal, int hiline, int disable) {
		this.clrNormal = normal;
		this.clrHiline = hiline;
		this.clrDisable = disable;
	}

	public final void setCorner(int sizeDP) {
		// Converts dp to pixels using the scale set in init, so a density of 2 turns 8 into 16.
		// The cast truncates any fraction.
		this.cornerSize = (int) (sizeDP * scale);
	}

	private final void init() {
		scale = getContext().getResources().getDisplayMetrics().density;
		area = new RectF();
		mp = new Paint();
		mp.setAntiAlias(true);
		setBackgroundColor(Color.TRANSPARENT);
		setGravity(Gravity.CENTER);
	}
}
