package com.belrefen.pay.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.belrefen.pay.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel to pick one item: shows visibleItems rows from the adapter with the current item in the
 * middle row. Dragging up or down turns the wheel a row for every row height moved; the changing
 * listeners hear of each new current item.
 */
public class WheelView extends LinearLayout {

	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<View> rows = new ArrayList<View>();

	private float lastY;
	private float dragged;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			setCurrentItem(currentItem);
			buildRows();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		currentItem = 0;
		buildRows();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		buildRows();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to index, kept within the adapter's items; the listeners hear of a change. */
	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		int item = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
		if (item != currentItem) {
			int old = currentItem;
			currentItem = item;
			buildRows();
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
		}
	}

	/** Fills the rows: the current item in the middle, its neighbours above and below. */
	private void buildRows() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int half = visibleItems / 2;
		int count = viewAdapter.getItemsCount();
		for (int i = 0; i < visibleItems; i++) {
			int index = currentItem - half + i;
			View old = i < rows.size() ? rows.get(i) : null;
			View row = index >= 0 && index < count ? viewAdapter.getItem(index, old, this)
					: viewAdapter.getEmptyItem(old, this);
			if (i < rows.size()) {
				rows.set(i, row);
			} else {
				rows.add(row);
			}
			row.setAlpha(i == half ? 1f : 0.4f);
			if (i == half) {
				GradientDrawable line = new GradientDrawable();
				line.setStroke(1, Color.LTGRAY);
				row.setBackground(line);
			} else {
				row.setBackground(null);
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null || getChildCount() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			dragged += event.getY() - lastY;
			lastY = event.getY();
			int rowHeight = Math.max(1, getChildAt(0).getHeight());
			int steps = (int) (dragged / rowHeight);
			if (steps != 0) {
				// dragging down brings earlier items to the middle
				dragged -= steps * rowHeight;
				setCurrentItem(currentItem - steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
