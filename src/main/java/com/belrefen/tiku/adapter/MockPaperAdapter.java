/*
 * Shows MockPaper items through AbsListAdapter. Each row inflates item_tk_mocklist as a
 * PaperCellGroup and is given its paper and position.
 */
package com.belrefen.tiku.adapter;

import android.view.View;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.view.PaperCellGroup;
import com.belrefen.util.framework.adapter.AbsListAdapter;

import java.util.List;

public final class MockPaperAdapter extends AbsListAdapter<MockPaper> {
	
	public MockPaperAdapter(List<MockPaper> lists) {
		super(lists);
	}

	@Override
	protected int getLayout(int position) {
		return R.layout.item_tk_mocklist;
	}

	@Override
	protected void setData(View convertView, int position) {
		PaperCellGroup group = (PaperCellGroup) convertView;
		group.setData(mDataLists.get(position), position);
	}

}
