/*
 * Binds Communicate entries to feedback rows, which all use one layout whatever the view type.
 */
package com.belrefen.option.adapter;

import android.view.View;

import com.belrefen.option.model.Communicate;
import com.belrefen.option.view.FeedbackItemView;
import com.belrefen.util.framework.adapter.AbsListAdapter;
import com.garbenor.gdwx3.R;

import java.util.List;

public class FeedbackAdapter extends AbsListAdapter<Communicate> {

	public FeedbackAdapter(List<Communicate> glist) {
		super(glist);
	}

	@Override
	protected int getLayout(int type) {
		return R.layout.st_iem_fb;
	}

	@Override
	protected void setData(View conView, int position) {
		FeedbackItemView fbItemView = (FeedbackItemView) conView;
		// onInit runs on every bind, before onSetData, so the item's views are looked up again
		// each time a row is reused.
		fbItemView.onInit();
		fbItemView.onSetData(mDataLists.get(position));
	}
}
