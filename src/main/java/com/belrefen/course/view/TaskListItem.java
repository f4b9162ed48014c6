/*
 * Binds one class-hour row of a list: onSetData receives the whole list, takes the entry at
 * mPosition, shows its name and an icon for its study state, and hides the divider under the final
 * row.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.course.model.ClassHour;
import com.belrefen.tiku.view.AbsRelativeLayout;
import com.garbenor.gdwx3.R;

import java.util.List;

public class TaskListItem extends AbsRelativeLayout {

	private TextView classHourNameTv;
	private ImageView studyStateIv;
	private View divider;

	public TaskListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		classHourNameTv = (TextView) findViewById(R.id.tv_classhour);
		studyStateIv = (ImageView) findViewById(R.id.iv_study_state);
		divider = findViewById(R.id.divider);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onSetData(Object data) {
		List<ClassHour> mDataLists = (List<ClassHour>) data;
		// Example: with 3 entries, mPosition 2 gives 2 + 1 == 3, so the divider is hidden.
		boolean isLastChild = mPosition + 1 == mDataLists.size();
		if (isLastChild) {
			divider.setVisibility(GONE);
		} else {
			divider.setVisibility(VISIBLE);
		}
		ClassHour classHour = mDataLists.get(mPosition);
		classHourNameTv.setText(classHour.getName());

		studyStateIv.setVisibility(View.VISIBLE);
		int state = classHour.getStudyState();
		// States 0, 1 and 2 pick the not-begun, studying and finished icons; any other value
		// leaves whatever image the view last held.
		switch (state) {
		case 0:
			studyStateIv.setImageResource(R.drawable.ke_ic_study_not_begin);
			break;
		case 1:
			studyStateIv.setImageResource(R.drawable.ke_ic_studying);
			break;
		case 2:
			studyStateIv.setImageResource(R.drawable.ke_ic_study_finish);
			break;
		}

	}

	@Override
	protected void onClose() {

	}

}
