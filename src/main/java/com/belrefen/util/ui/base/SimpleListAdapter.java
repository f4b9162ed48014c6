package com.belrefen.util.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrefen.util.framework.adapter.iGenListItem;

import java.util.List;

/**
 * List adapter that inflates one layout for every row. A row whose root is an iGenListItem gets
 * its item through setData; a row that is a TextView shows the item's text.
 */
public class SimpleListAdapter extends BaseAdapter {

	private final int layout;
	private List<?> items;

	public SimpleListAdapter(int layout) {
		this.layout = layout;
	}

	/** The list itself is kept: changes to it show after notifyDataSetChanged. */
	public void setItems(List<?> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		}
		if (convertView instanceof iGenListItem) {
			((iGenListItem) convertView).setData(getItem(position), position);
		} else if (convertView instanceof TextView) {
			((TextView) convertView).setText(String.valueOf(getItem(position)));
		}
		return convertView;
	}
}
