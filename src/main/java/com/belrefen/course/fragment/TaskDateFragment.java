/*
 * Shows a calendar pager built from the shared TaskCourseControl.sections and closes itself when
 * the date area is tapped or when the adapter reports any event through update. Closing clears the
 * shared sections.
 */
package com.belrefen.course.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.belrefen.course.adapter.CalendarViewAdapter;
import com.belrefen.course.adapter.TaskCourseControl;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class TaskDateFragment extends AbsPureFragment implements
		IUIEventListener {
	@Override
	public void onInit() {
		ViewPager viewPager = (ViewPager) root
				.findViewById(R.id.gen_viewpager);
		root.findViewById(R.id.ll_task_date).setOnClickListener(this);
		viewPager.setOnClickListener(this);
		// The adapter is kept alive by the pager it is attached to; this fragment receives its
		// events as the IUIEventListener.
		new CalendarViewAdapter(viewPager, TaskCourseControl.sections, this);
	}

	@Override
	public void onClose() {
		// Clears the shared static sections so they are not kept after this screen closes.
		TaskCourseControl.sections = null;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		if (v.getId() == R.id.ll_task_date) {
			finishSelf();
		}
	}

	@Override
	protected int getBody() {
		return R.layout.task_fm_date;
	}

	@Override
	public void update(short what) {
		finishSelf();
	}

}
