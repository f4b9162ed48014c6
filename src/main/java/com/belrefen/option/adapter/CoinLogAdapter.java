/*
 * Adapts CoinLog records to list rows, reusing recycled rows and binding each one through
 * CoinLogItemView.setData along with its position.
 */
package com.belrefen.option.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.option.model.CoinLog;
import com.belrefen.option.view.CoinLogItemView;
import com.belrefen.util.ui.adapter.SetBaseAdapter;
import com.garbenor.gdwx3.R;

/**
 * 币变动列表
 * */
public class CoinLogAdapter extends SetBaseAdapter<CoinLog> {

	public CoinLogAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CoinLogItemView mView = null;
		if (convertView == null) {
			// The layout's root must be a CoinLogItemView, because both branches cast the row to
			// it.
			convertView = mInflater.inflate(R.layout.mine_item_gdcoin, null);
			mView = (CoinLogItemView) convertView;
		} else {
			mView = (CoinLogItemView) convertView;
		}
		mView.setData(datas.get(position), position);
		return convertView;
	}
}
