package com.belrefen.util.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.util.framework.adapter.iGenListItem;

/**
 * List adapter that inflates one layout for every row. The root of the layout must implement
 * iGenListItem (GenLinearItem, GenRelativeItem): each row gets its item and position through
 * setData, and the event listener when one is set.
 */
public class GenListviewAdapter<T> extends SetBaseAdapter<T> {

	private final int layout;

	private IViewEventListener callback;

	public GenListviewAdapter(int layout) {
		this.layout = layout;
	}

	public final void setViewEventListener(IViewEventListener l) {
		callback = l;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views keep their old contents, so setData must refresh everything shown.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		}
		iGenListItem gl = (iGenListItem) convertView;
		gl.setData(getItem(position), position);
		if (callback != null)
			gl.setViewCallback(callback);
		return convertView;
	}
}
