package com.belrefen.util.framework.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over mDataLists. A row is inflated from getLayout(position) the first time and
 * bound with setData each time it is shown. The list given to the constructor or to replace is kept
 * itself, not copied.
 */
public abstract class AbsListAdapter<E> extends BaseAdapter {

	protected List<E> mDataLists;

	public AbsListAdapter() {
	}

	public AbsListAdapter(List<E> list) {
		this.mDataLists = list;
	}

	@Override
	public int getCount() {
		return mDataLists == null ? 0 : mDataLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(getLayout(position),
					parent, false);
		}
		setData(convertView, position);
		return convertView;
	}

	public void replace(List<E> list) {
		mDataLists = list;
		notifyDataSetChanged();
	}

	public void addAll(List<E> list) {
		if (mDataLists == null) {
			mDataLists = new ArrayList<E>();
		}
		if (list != null) {
			mDataLists.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		if (mDataLists != null) {
			mDataLists.clear();
			notifyDataSetChanged();
		}
	}

	/** Layout of the row at position. */
	protected abstract int getLayout(int position);

	/** Show item position in the row view. */
	protected abstract void setData(View convertView, int position);
}
