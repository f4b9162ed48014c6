/*
 * Tag list item that shows its data object's toString() in one text view, found once in onInit and
 * filled in onSetData.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.util.ui.adapter.GenLinearItem;
import com.garbenor.gdwx3.R;

public final class KeFlowTagItem extends GenLinearItem {

	public KeFlowTagItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TextView tv;

	@Override
	protected final void onInit() {
		tv = (TextView) findViewById(R.id.tv_sub);
	}

	@Override
	protected final void onSetData(Object data) {
		tv.setText(data.toString());
	}
}
