/*
 * List row for an exam deadline: shows the project and subject names and the whole days left, and
 * forwards taps on its delete and modify buttons to the row's event listener. onSetData stores the
 * ExamDate as the tag of both buttons, so the listener can read the item from the view it
 * receives.
 */
package com.belrefen.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.account.model.ExamDate;
import com.belrefen.util.ui.adapter.GenLinearItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class MyDeadlineItem extends GenLinearItem implements View.OnClickListener {

	public static final short UIEVENT_SHOW_DELETE = 0x0011;
	public static final short UIEVENT_SHOW_MODIFY = 0x0022;

	private TextView tvDay;
	private TextView tvDelete;
	private TextView tvModify;
	private TextView tvProject;

	public MyDeadlineItem(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onInit() {
		tvDay = (TextView) findViewById(R.id.tv_days);
		tvDelete = (TextView) findViewById(R.id.tv_delete);
		tvModify = (TextView) findViewById(R.id.tv_modify);
		tvProject = (TextView) findViewById(R.id.tv_item_project);
		tvDelete.setOnClickListener(this);
		tvModify.setOnClickListener(this);
	}

	@Override
	protected void onSetData(Object data) {
		ExamDate examDate = (ExamDate) data;
		tvModify.setTag(examDate);
		tvDelete.setTag(examDate);
		tvProject.setText(examDate.getProject_name() + "-" + examDate.getSubject_name());
		// 考试时间与当前时间相差天数，向上取整
		long enrollTime = examDate.getExam_date() - (System.currentTimeMillis() / 1000);
		int days = (int) Math.ceil(enrollTime / 60. / 60 / 24);
		if (days < 0) {
			days = 0;
		}
		tvDay.setText(String.valueOf(days));
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.tv_delete:
			// Taps are ignored when no listener is attached; the event code tells the listener
			// which button was pressed.
			if (mEventListener != null) {
				mEventListener.onUpdate(tvDelete, UIEVENT_SHOW_DELETE);
			}
			break;

		case R.id.tv_modify:
			if (mEventListener != null) {
				mEventListener.onUpdate(tvModify, UIEVENT_SHOW_MODIFY);
			}
			break;
		}

	}

}
