/*
 * List item that shows one date string in the tv_num text view of the time-choice layout.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.util.ui.adapter.GenRelativeItem;
import com.garbenor.gdwx3.R;

public class ChooseProjectTimeItem extends GenRelativeItem {

	private TextView textView;
	public ChooseProjectTimeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		textView = (TextView) findViewById(R.id.tv_num);
	}

	@Override
	protected void onSetData(Object data) {
		// data must be a String, or the cast throws ClassCastException.
		String date = (String) data;
		textView.setText(date);
	}

	@Override
	public int getLayoutType() {
		return R.layout.item_choose_project_time;
	}

}
