/*
 * Grid item that shows a Project's name in tv_num and marks the text view selected when the
 * project is selected, so the layout can style the chosen project.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrefen.course.model.Project;
import com.belrefen.util.ui.adapter.GenRelativeItem;
import com.garbenor.gdwx3.R;

public class ChooseProjectGridItem extends GenRelativeItem {

	private TextView textView;
	
	public ChooseProjectGridItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		textView = (TextView) findViewById(R.id.tv_num);
	}

	@Override
	protected void onSetData(Object data) {
		Project p = (Project) data;
		textView.setText(p.getName());
		
		//设置选择项目的样式
		if(p.isSelected)
			textView.setSelected(true);
		else
			textView.setSelected(false);
	}

	@Override
	public int getLayoutType() {
		return R.layout.item_choose_project_phone;
	}

}
