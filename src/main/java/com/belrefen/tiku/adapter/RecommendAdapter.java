/*
 * Binds recommended exercises from the base adapter's data list into rows inflated from the
 * recommend item layout.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Recommend;
import com.belrefen.tiku.view.RecommendItemView;
import com.belrefen.util.framework.adapter.AbsListAdapter;

/**
 * 推荐习题列表adapter
 * 
 */
public class RecommendAdapter extends AbsListAdapter<Recommend> {

	@Override
	protected int getLayout(int position) {
		return R.layout.tk_item_recommend;
	}

	/**
	 * 设置数据
	 * 
	 */
	@Override
	protected void setData(View convertView, int position) {
		// A view that is not a RecommendItemView is returned unbound instead of being cast.
		if (convertView instanceof RecommendItemView) {
			RecommendItemView item = (RecommendItemView) convertView;
			item.setData(mDataLists.get(position), position);
		}
	}
}
