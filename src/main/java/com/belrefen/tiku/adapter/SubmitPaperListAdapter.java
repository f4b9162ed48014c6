/*
 * Lists one row per question type, in the index order of an ArrayMap keyed by type. Each row is a
 * SubmitListItemView that is inflated once and reused. It gets the listener and then that type's
 * questions together with the type key.
 */
package com.belrefen.tiku.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.SubmitListItemView;
import com.belrefen.util.ui.adapter.IUIEventExamListener;

import java.util.List;

/**
 * 交卷界面按题型分组的列表，每行一个题型及其题号格子
 */
public class SubmitPaperListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/** 题型 -> 该题型的试题 **/
	private ArrayMap<Integer, List<Question>> mData;
	private IUIEventExamListener mListener;

	public SubmitPaperListAdapter(Context context, ArrayMap<Integer, List<Question>> data,
			IUIEventExamListener listener) {
		mInflater = LayoutInflater.from(context);
		mData = data;
		mListener = listener;
	}

	@Override
	public int getCount() {
		// A null map gives an empty list; the other methods assume the map is set.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.valueAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubmitListItemView item = (SubmitListItemView) convertView;
		if (item == null) {
			item = (SubmitListItemView) mInflater.inflate(R.layout.tk_item_submit_list, parent, false);
		}
		item.setUIEventListener(mListener);
		// Value and key at the same index belong to one entry, so the row's questions match its
		// type.
		item.setData(mData.valueAt(position), mData.keyAt(position));
		return item;
	}
}
