/*
 * Builds its three children in code in the constructor rather than inflating them, so every field
 * is set as soon as the view exists. The setters only pass values on to the children, and the two
 * getters hand out the text view and the button so callers can style them or set a click listener.
 */
package com.belrefen.util.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What a list shows when it has nothing: a picture, a line of text and a button, one under the
 * other in the middle.
 */
public class CustomEmptyView extends LinearLayout {

	private final ImageView mEmptyImage;
	private final TextView mEmptyText;
	private final Button mEmptyBtn;

	public CustomEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Twelve density-independent pixels turned into pixels and truncated, e.g. density 2.75
		// gives 33; used as the top margin above both the text and the button.
		int gap = (int) (12 * getResources().getDisplayMetrics().density);
		mEmptyImage = new ImageView(context);
		addView(mEmptyImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mEmptyText = new TextView(context);
		mEmptyText.setGravity(Gravity.CENTER);
		mEmptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mEmptyText.setTextColor(0xFF9B9B9B);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = gap;
		addView(mEmptyText, lp);
		mEmptyBtn = new Button(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = gap;
		addView(mEmptyBtn, lp);
	}

	public void setEmptyImage(int resId) {
		mEmptyImage.setImageResource(resId);
	}

	public void setEmptyText(String text) {
		mEmptyText.setText(text);
	}

	public TextView getmEmptyText() {
		return mEmptyText;
	}

	public void setEmptyBtnText(String text) {
		mEmptyBtn.setText(text);
	}

	public Button getEmptyBtn() {
		return mEmptyBtn;
	}
}
