/*
 * Binds answer-record questions into rows from the record item layout, passing each question with
 * its position.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.view.RecordItemView;
import com.belrefen.util.framework.adapter.AbsListAdapter;

/**
 * 答题记录列表适配器
 * 
 */
public class RecordAdapter extends AbsListAdapter<Question> {

	@Override
	protected int getLayout(int position) {
		return R.layout.tk_item_record;
	}

	/**
	 * 设置数据
	 */
	@Override
	protected void setData(View convertView, int position) {
		// This is an unchecked cast, so the root of the record item layout must be a
		// RecordItemView or the cast throws ClassCastException.
		RecordItemView recordItemView = (RecordItemView) convertView;
		recordItemView.setData(mDataLists.get(position), position);
	}
}
