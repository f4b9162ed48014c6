package com.belrefen.tiku.util.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * The layout which contains a list of Tabs to show text information
 */
public class TabBar extends LinearLayout {
	protected Context mContext;
	private int mCurrentDisplayPosition;
	private int mHorizontalPadding;
	private int TEXT_COLOR_DEFAULT = 0xFF3A3E4B;
	private int TEXT_COLOR_CHECKED = 0xFF35C25E;
	private OnTabCheckedChangeListener mTabCheckedChangeListener;

	public TabBar(Context context) {
		super(context);
		init(context);
	}

	public TabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TabBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setOrientation(LinearLayout.HORIZONTAL);
		// This replaces the literal checked colour with the app's main colour resource.
		TEXT_COLOR_CHECKED = getResources().getColor(R.color.gen_app_main);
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
		if (tabs != null && tabs.length > 0) {
			// An out-of-range position falls back to the first tab. A null or empty array leaves
			// the current tabs in place.
			if (position < 0 || position >= tabs.length) {
				position = 0;
			}
			removeAllViews();
			mCurrentDisplayPosition = position;
			for (int i = 0; i < tabs.length; i++) {
				addItem(tabs[i], i, position);
			}
		}
	}

	private void addItem(String tab, int position, int current) {
		ItemView item = new ItemView(mContext);
		// Padding is copied when an item is built. Call setHorizontalPadding before setTabs; later
		// calls don't reach existing items.
		item.setTextPadding(mHorizontalPadding);
		item.setText(tab);
		item.setOnClickListener(new TabClickListener(position));
		if (current == position) {
			item.setCurrent();
		} else {
			item.setDefault();
		}
		// A width of 0 with weight 1 splits the bar's width equally among all tabs.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		addView(item, params);
	}

	/**
	 * Set the current ItemView at the "position"
	 * 
	 * @param position
	 *            the Index of tab item to show currently
	 */
	public void setSelectionIndex(int position) {
		// Selecting the current index does nothing, and this method never notifies the listener;
		// only a tab click does. An index outside the children leaves every tab in the default
		// look.
		if (mCurrentDisplayPosition != position) {
			mCurrentDisplayPosition = position;
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				// The cast holds because setTabs adds only ItemView children.
				ItemView child = (ItemView) getChildAt(i);
				if (i == position) {
					child.setCurrent();
				} else {
					child.setDefault();
				}
			}
		}
	}

	/**
	 * To get the current display ItemView
	 * 
	 * @return the Index of tab item to show currently
	 */
	public int getCurrentDisplayIndex() {
		return mCurrentDisplayPosition;
	}

	class TabClickListener implements View.OnClickListener {
		private int mPosition;

		public TabClickListener(int position) {
			mPosition = position;
		}

		@Override
		@SensorsDataInstrumented		
		public void onClick(View v) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			// The listener fires only when the selection changes, and only after the tab looks
			// have been updated.
			if (mCurrentDisplayPosition != mPosition) {
				setSelectionIndex(mPosition);
				if (mTabCheckedChangeListener != null) {
					mTabCheckedChangeListener.onTabCheckedChange(TabBar.this,
							mPosition);
				}
			}
		}
	}

	/**
	 * the interface to react when tab item is clicked
	 */
	public interface OnTabCheckedChangeListener {
		/**
		 * inside onClick while set "setSelectionIndex" and select tab
		 * successfully
		 * 
		 * @param group
		 *            the TabBar or tab list
		 * @param index
		 *            The index of selected checked tab
		 */
		public void onTabCheckedChange(TabBar group, int index);
	}

	/**
	 * TabBar's childView which shows text with default or check status
	 */
	class ItemView extends LinearLayout {
		private TextView mTextView;
		private int mPadding;

		public ItemView(Context context) {
			super(context);
			this.setGravity(Gravity.CENTER_HORIZONTAL);
			mTextView = new TextView(context);
			// setDefault and setCurrent later overwrite this padding with mPadding.
			mTextView.setPadding(mHorizontalPadding, 0, mHorizontalPadding, 0);
			mTextView.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			addView(mTextView, lp);
		}

		/**
		 * set text Color default and no background image
		 */
		public void setDefault() {
			mTextView.setTextColor(TEXT_COLOR_DEFAULT);
			mTextView.setBackgroundColor(Color.TRANSPARENT);
			mTextView.setPadding(mPadding, 0, mPadding, 0);
		}

		/**
		 * set text Color checked and underline background image
		 */
		public void setCurrent() {
			mTextView.setTextColor(TEXT_COLOR_CHECKED);
			mTextView.setBackgroundResource(R.drawable.gen_bg_under_line);
			mTextView.setPadding(mPadding, 0, mPadding, 0);
		}

		/**
		 * Set the text value to display for the tab item
		 * 
		 * @param text
		 *            the text to display in tab
		 */
		public void setText(String text) {
			mTextView.setText(text);
		}

		/**
		 * Set the padding-left/right for the tab item
		 * 
		 * @param padding
		 *            the padding of tab text
		 */
		public void setTextPadding(int padding) {
			mPadding = padding;
		}
	}
}
