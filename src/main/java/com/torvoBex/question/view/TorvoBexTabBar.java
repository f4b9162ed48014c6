/*
 * Builds a horizontal row of equal-width text tabs from a string array and styles the tab at the
 * selected index as current, coloured and underlined, and the rest plain. setTabs rebuilds every
 * child and records the selected index, while setSelectionIndex restyles the existing children in
 * place. Each tab's click listener goes through setSelectionIndex and then notifies the
 * OnTabCheckedChangeListener. The value from setHorizontalPadding is copied into tabs only when
 * setTabs creates them, so it has to be set first.
 */
package com.torvoBex.question.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class TorvoBexTabBar extends LinearLayout {
	/**
	 * The checked colour below is overwritten from a resource in init, so only this unselected
	 * literal is ever used as written.
	 */
	private int TEXT_COLOR_DEFAULT = 0xff3a3e4b;
	private int TEXT_COLOR_CHECKED = 0xff377dff;

	protected Context mContext;

	/**
	 * Index of the tab styled as current, and the value the click handler compares against to
	 * ignore repeat taps.
	 */
	private int mCurrentDisplayPosition;
	private OnTabCheckedChangeListener mTabCheckedChangeListener;
	private int mHorizontalPadding;

	public TorvoBexTabBar(Context context) {
		super(context);
		init(context);
	}

	public TorvoBexTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TorvoBexTabBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setOrientation(HORIZONTAL);
		TEXT_COLOR_CHECKED = getResources().getColor(R.color.gen_app_blue);
	}

	public void setOnTabCheckedChangeListener(OnTabCheckedChangeListener l) {
		mTabCheckedChangeListener = l;
	}

	public void setHorizontalPadding(int padding) {
		mHorizontalPadding = padding;
	}

	public void setTabs(String[] tabs) {
		setTabs(tabs, 0);
	}

	public void setTabs(String[] tabs, int position) {
		// A null or empty array leaves the existing tabs and selection untouched.
		if (tabs == null || tabs.length <= 0)
			return;
		// An out-of-range position falls back to the first tab; for example,
		// setTabs({"A","B","C"}, 5) selects "A" because 5 >= 3.
		if (0 > position || position >= tabs.length)
			position = 0;
		// Old tabs are cleared first, so repeated calls replace the tabs rather than append to
		// them, and no listener hears about the new selection.
		removeAllViews();
		mCurrentDisplayPosition = position;
		for (int i = 0; i < tabs.length; ++i) {
			addItem(tabs[i], i, position);
		}
	}

	private void addItem(String tab, int position, int current) {
		ItemView item = new ItemView(mContext);
		// The padding has to be stored before setCurrent or setDefault, because those calls are
		// what apply it to the text view.
		item.setTextPadding(mHorizontalPadding);
		item.setText(tab);
		item.setOnClickListener(new TabClickListener(position));
		if (current == position) {
			item.setCurrent();
		} else {
			item.setDefault();
		}
		// Zero width with weight 1 gives every tab an equal share of the bar's width, whatever the
		// length of its label.
		LayoutParams params = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		addView(item, params);
	}

	public void setSelectionIndex(int position) {
		// Re-selecting the current index does nothing. This method only restyles and never calls
		// the listener, so programmatic changes raise no event.
		if (mCurrentDisplayPosition == position) {
			return;
		}
		mCurrentDisplayPosition = position;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			// The cast relies on every child being an ItemView, which holds while children are
			// added only through addItem.
			ItemView child = (ItemView) getChildAt(i);
			if (i == position) {
				child.setCurrent();
			} else {
				child.setDefault();
			}
		}
	}

	public int getCurrentDisplayIndex() {
		return mCurrentDisplayPosition;
	}

	public interface OnTabCheckedChangeListener {
		public void onTabCheckedChange(TorvoBexTabBar tabBar, int checkedIndex);
	}

	class TabClickListener implements OnClickListener {

		private int mPosition;

		public TabClickListener(int position) {
			mPosition = position;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View view) {
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
			// Tapping the tab that is already selected fires nothing.
			if (mCurrentDisplayPosition == mPosition) {
				return;
			}
			// The tabs are restyled before the listener is notified, so getCurrentDisplayIndex()
			// already returns the new index inside the callback.
			setSelectionIndex(mPosition);
			if (null != mTabCheckedChangeListener) {
				mTabCheckedChangeListener.onTabCheckedChange(
						TorvoBexTabBar.this, mPosition);
			}
		}
	}

	/**
	 * Wraps one horizontally centred TextView, so the underline background spans the label's width
	 * rather than the whole cell.
	 */
	class ItemView extends LinearLayout {
		private TextView mTextView;
		private int mPadding;

		public ItemView(Context context) {
			super(context);

			setGravity(Gravity.CENTER_HORIZONTAL);
			mTextView = new TextView(context);
			// The starting padding comes from the bar's mHorizontalPadding; setDefault and
			// setCurrent later replace it with mPadding.
			mTextView.setPadding(mHorizontalPadding, 0,
					mHorizontalPadding, 0);
			mTextView.setGravity(Gravity.CENTER);
			LayoutParams lp = new LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			addView(mTextView, lp);
		}

		public void setDefault() {
			mTextView.setTextColor(TEXT_COLOR_DEFAULT);
			mTextView.setBackgroundColor(Color.TRANSPARENT);
			mTextView.setPadding(mPadding, 0, mPadding, 0);
		}

		public void setCurrent() {
			mTextView.setTextColor(TEXT_COLOR_CHECKED);
			// The selected look is the underline drawable used as a background, and setDefault
			// swaps it back to transparent.
			mTextView.setBackgroundResource(R.drawable.gen_bg_under_line);
			mTextView.setPadding(mPadding, 0, mPadding, 0);
		}

		public void setText(String text) {
			mTextView.setText(text);
		}

		public void setTextPadding(int padding) {
			mPadding = padding;
		}
	}

}
