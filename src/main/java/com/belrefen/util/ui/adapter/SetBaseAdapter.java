package com.belrefen.util.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter over a list of items. The list is the adapter's own: replaceAll and addAllItem copy
 * the items in, so clean never touches the caller's list. Subclasses write getView.
 */
public abstract class SetBaseAdapter<T> extends BaseAdapter {

	protected final List<T> datas = new ArrayList<T>();

	/** Set only by the constructor that takes a context. */
	protected Context mContext;
	protected LayoutInflater mInflater;

	public SetBaseAdapter() {
	}

	public SetBaseAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Replaces all items; a null list leaves the adapter empty. */
	public void replaceAll(List<T> list) {
		datas.clear();
		if (list != null) {
			datas.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void addAllItem(List<T> list) {
		if (list != null) {
			datas.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void addItem(T item) {
		datas.add(item);
		notifyDataSetChanged();
	}

	public void clean() {
		datas.clear();
		notifyDataSetChanged();
	}

	/** The adapter's own list, not a copy. */
	public List<T> getmListObject() {
		return datas;
	}
}
