/*
 * A SeekBar turned upright: width and height are swapped for the superclass's measuring and
 * sizing, and the canvas is rotated before drawing. Touches are handled here, with the y position
 * mapped to progress and the bottom as 0. The stored listener is told when tracking starts and
 * stops. setProgress re-runs onSizeChanged so the thumb is placed again for the rotated layout.
 */
package com.belrefen.media.videoplayer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar standing upright: the bottom is 0 and the top is the maximum. The bar is drawn turned
 * by -90 degrees; a drag sets the progress from the touch height.
 */
public class VerticalSeekBar extends SeekBar {

	/**
	 * A copy of the listener given to SeekBar, kept so onTouchEvent can call the start and stop
	 * tracking callbacks itself.
	 */
	private OnSeekBarChangeListener listener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		listener = l;
		super.setOnSeekBarChangeListener(l);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The superclass is given the height as its width, so it lays out the track along the long
		// side.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measured with the specs swapped and the result swapped back: a bar SeekBar measures 400
		// wide and 40 tall ends up 40 wide and 400 tall.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Rotating by -90 turns the top edge to the left, and translating by -height brings the
		// drawing back into view, so progress grows from bottom to top.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// the thumb is placed for the swapped size
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps a scrolling parent from taking over the drag; this is released again on up and
			// cancel.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			setFromTouch(event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			setFromTouch(event.getY());
			break;
		case MotionEvent.ACTION_UP:
			setFromTouch(event.getY());
			getParent().requestDisallowInterceptTouchEvent(false);
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	private void setFromTouch(float y) {
		// The track runs along the height, and the left and right paddings apply to it because the
		// superclass sees the bar turned.
		int range = getHeight() - getPaddingLeft() - getPaddingRight();
		// A bar too short for its padding ignores the touch, which also avoids dividing by zero.
		if (range <= 0) {
			return;
		}
		// Distance from the bottom less padding: with height 300, padding 10 and y 150, pos is 140
		// and range is 280, giving half of max.
		float pos = getHeight() - getPaddingLeft() - y;
		// Touches beyond either end clamp to 0 or to max.
		int progress = Math.round(getMax() * Math.max(0f, Math.min(1f, pos / range)));
		// SeekBar tells the listener of the change
		setProgress(progress);
	}
}
