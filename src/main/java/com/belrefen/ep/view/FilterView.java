/*
 * List row that shows a filter's title and its count, taken from an EpFilter.
 */
package com.belrefen.ep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.ep.model.EpFilter;
import com.belrefen.util.ui.adapter.GenLinearItem;
import com.garbenor.gdwx3.R;

public class FilterView extends GenLinearItem {
	TextView tvAns;
	TextView tvNum;

	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getLayoutType() {
		return R.layout.item_ep_filter;
	}

	@Override
	protected void onInit() {
		tvAns = findViewById(R.id.tv_ans);
		tvNum = findViewById(R.id.tv_num);
	}

	@Override
	protected void onSetData(Object obj) {
		EpFilter epFilter = (EpFilter) obj;

		tvAns.setText(epFilter.getTitle());
		// Turned into a string so that setText treats the count as text and not as a string
		// resource id.
		tvNum.setText("" + epFilter.getNum());
	}

}
