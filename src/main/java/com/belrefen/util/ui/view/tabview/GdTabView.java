package com.belrefen.util.ui.view.tabview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of equal-width tabs from a list of titles. The current tab is shown in the theme colour and
 * underlined; a tap on another tab makes it current and tells the OnItemChangeListener.
 */
public class GdTabView extends LinearLayout {

	public interface OnItemChangeListener {
		void onCurrentChanged(int index);
	}

	private static final int TEXT_COLOR_DEFAULT = 0xFF3A3E4B;

	private final int mCheckedColor;
	private final int mLineHeight;
	private final Paint mPaint = new Paint();
	private int mCurrent;
	private OnItemChangeListener mListener;

	public GdTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		mCheckedColor = getResources().getColor(com.garbenor.gdwx3.R.color.theme_color);
		mLineHeight = (int) (2 * getResources().getDisplayMetrics().density);
		mPaint.setColor(mCheckedColor);
	}

	public void setListener(OnItemChangeListener listener) {
		mListener = listener;
	}

	/** One tab a title; the first is current. */
	public void setModel(String[] titles) {
		removeAllViews();
		mCurrent = 0;
		for (int i = 0; i < titles.length; i++) {
			final int index = i;
			TextView tv = new TextView(getContext());
			tv.setText(titles[i]);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (index != mCurrent) {
						setCurrent(index);
						if (mListener != null) {
							mListener.onCurrentChanged(index);
						}
					}
				}
			});
			addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		showCurrent();
	}

	/** Makes the tab current without telling the listener. */
	public void setCurrent(int index) {
		mCurrent = index;
		showCurrent();
	}

	private void showCurrent() {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == mCurrent ? mCheckedColor : TEXT_COLOR_DEFAULT);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = getChildAt(mCurrent);
		if (tab != null) {
			canvas.drawRect(tab.getLeft(), getHeight() - mLineHeight, tab.getRight(), getHeight(), mPaint);
		}
	}
}
