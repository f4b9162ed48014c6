/*
 * Draws an on/off switch as a rounded track with a white knob, and flips its state on each click.
 * performClick toggles isOpen, redraws and tells the listener. setOpen changes the state without
 * telling the listener and redraws only when the value differs.
 */
package com.belrefen.option.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关: 点击切换开/关, 并通知SlideListener
 */
public class SlideSwitcher extends View {

	public interface SlideListener {
		void onStatusChanged(SlideSwitcher view, boolean isOpen);
	}

	private static final int COLOR_OPEN = Color.rgb(0x4c, 0xd9, 0x64);
	private static final int COLOR_CLOSE = Color.rgb(0xe5, 0xe5, 0xe5);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean isOpen;
	private SlideListener slideListener;

	public SlideSwitcher(Context context) {
		this(context, null);
	}

	public SlideSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this the view gets no clicks, so performClick would never run.
		setClickable(true);
	}

	/**
	 * No listener call here, so a state set from code does not come back through onStatusChanged.
	 */
	public void setOpen(boolean open) {
		if (isOpen != open) {
			isOpen = open;
			invalidate();
		}
	}

	public void setSlideListener(SlideListener listener) {
		slideListener = listener;
	}

	@Override
	public boolean performClick() {
		// The state flips before the listener is told, so the callback sees the new value.
		isOpen = !isOpen;
		invalidate();
		if (slideListener != null) {
			slideListener.onStatusChanged(this, isOpen);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 50 x 30 dp, which is 100 x 60 px at density 2; resolveSize lets an exact or
		// smaller parent spec override this.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// A knob radius of half the height makes the track ends semicircles. The h/15 inset leaves
		// a ring of track colour round the knob: h=60 gives r=30 and a knob of radius 26.
		float r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(isOpen ? COLOR_OPEN : COLOR_CLOSE);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		float inset = h / 15;
		canvas.drawCircle(isOpen ? w - r : r, r, r - inset, paint);
	}
}
