/*
 * List item that shows a Project's name in the tv_num text view; onInit looks the view up once and
 * onSetData fills it for each bound item.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.course.model.Project;
import com.belrefen.util.ui.adapter.GenRelativeItem;
import com.garbenor.gdwx3.R;

public class ChooseProjectDeleteItem extends GenRelativeItem {

	private TextView textView;
	public ChooseProjectDeleteItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		textView = (TextView) findViewById(R.id.tv_num);
	}

	@Override
	protected void onSetData(Object data) {
		// data must be a Project, or the cast throws ClassCastException.
		Project p = (Project) data;
		textView.setText(p.getName());
	}

	@Override
	public int getLayoutType() {
		return R.layout.item_choose_project_phone_delete;
	}

}
