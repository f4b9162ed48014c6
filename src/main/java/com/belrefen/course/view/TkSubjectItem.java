/*
 * Shows one subject's name and marks it selected when its id equals the second entry of the
 * current customer's getTkProject() array.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.course.model.Subject;
import com.belrefen.util.ui.adapter.GenLinearItem;
import com.garbenor.gdwx3.R;

public final class TkSubjectItem extends GenLinearItem {

	private TextView tv;
	private int checkSubjectId;

	public TkSubjectItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void onInit() {
		tv = (TextView) findViewById(R.id.tv_sub);
	}

	@Override
	protected final void onSetData(Object data) {
		Subject sub = (Subject) data;
		tv.setText(sub.getSubjectName());
		int[] ids = Customer.me().getTkProject();
		// Read on every bind, so a changed customer choice shows up the next time items are
		// rebound.
		checkSubjectId = ids[1];
		if (sub.getId() == checkSubjectId) {
			tv.setSelected(true);
		} else {
			tv.setSelected(false);
		}
	}
}
