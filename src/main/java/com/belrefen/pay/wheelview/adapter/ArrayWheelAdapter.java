/*
 * Supplies wheel rows from an array, each a single-line, centred TextView. getItem and
 * getEmptyItem both go through textView, which reuses a TextView it is given or builds a new
 * styled one. Observers are registered and unregistered with a DataSetObservable.
 */
package com.belrefen.pay.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items from an array, each shown as one line of centred text.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private final Context context;
	private final T[] items;
	private final DataSetObservable observable = new DataSetObservable();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An index out of range gives null rather than throwing; use getEmptyItem for a blank row.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView tv = textView(convertView);
		T item = items[index];
		// CharSequence items keep their styling. Other objects show String.valueOf, which gives
		// "null" for a null element.
		tv.setText(item instanceof CharSequence ? (CharSequence) item : String.valueOf(item));
		return tv;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView tv = textView(convertView);
		tv.setText("");
		return tv;
	}

	private TextView textView(View convertView) {
		// A reused TextView keeps the style it got when it was built, so only its text has to
		// change.
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		TextView tv = new TextView(context);
		// 8 dp of top and bottom padding converted to pixels, which is 16 px at density 2.
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		tv.setGravity(Gravity.CENTER);
		// setTextSize with one argument takes scaled pixels (sp).
		tv.setTextSize(16);
		tv.setTextColor(Color.DKGRAY);
		tv.setSingleLine(true);
		return tv;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
