/*
 * Shows the filter labels as padded TextViews. The entry at index selected gets the highlight
 * colour from PickPointFragment and the others the normal colour. initMenu replaces the labels and
 * the selection together, then refreshes the list.
 */
package com.belrefen.tiku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrefen.tiku.fragment.PickPointFragment;
import com.belrefen.tiku.util.pub.Utils;

/**
 * 知识点选题页的筛选菜单，选中项用高亮色
 */
public final class MenuAdapter extends BaseAdapter {

	private final Context mContext;
	private String[] labels;
	/**
	 * An index into labels; a value outside the range highlights no entry.
	 */
	private int selected;

	public MenuAdapter(Context context) {
		mContext = context;
	}

	/**
	 * null labels empties the menu.
	 */
	public final void initMenu(String[] labels, int selected) {
		this.labels = labels;
		this.selected = selected;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return labels == null ? 0 : labels.length;
	}

	@Override
	public Object getItem(int position) {
		// Valid only for positions below getCount, so labels must be set here.
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are always TextViews made below, so the cast holds. Padding and
		// full-width layout params are set once, when a view is created.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			int pad = Utils.dp2px(mContext, 12);
			tv.setPadding(pad, pad, pad, pad);
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		tv.setText(labels[position]);
		tv.setTextColor(position == selected ? PickPointFragment.CLR_OPT_HILINE : PickPointFragment.CLR_OPT_NORMAL);
		return tv;
	}
}
