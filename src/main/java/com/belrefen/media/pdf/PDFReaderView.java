package com.belrefen.media.pdf;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The reader of a PDF. Subclasses are told when another page is shown (onMoveToChild), when the
 * page is tapped (onTapMainDocArea) and when the user starts moving the document (onDocMotion).
 */
public class PDFReaderView extends ReaderView {

	private final GestureDetector tapDetector;

	public PDFReaderView(Context context) {
		super(context);
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				onTapMainDocArea();
				return true;
			}
		});
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onMoveToChild(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == SCROLL_STATE_DRAGGING) {
					onDocMotion();
				}
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		tapDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	protected void onMoveToChild(int i) {
	}

	protected void onTapMainDocArea() {
	}

	protected void onDocMotion() {
	}
}
