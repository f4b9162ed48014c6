/*
 * Lists study reports for the course currently viewed in CourseCenterControl. onInit shows a
 * waiting animation and starts the report request. onTaskBack hides the animation and, on success,
 * fills the list with the returned reports. Going back drops the request, so a late callback adds
 * nothing.
 */
package com.belrefen.ep.fragment;

import android.view.View;
import android.widget.ListView;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.ep.model.StudyReport;
import com.belrefen.ep.task.EpStudyReportReq;
import com.belrefen.util.framework.view.AbsGreenTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

public class EpStudyReportFragment extends AbsGreenTitledFragment
		implements INetEventListener {

	public static final short EP_STUDY_REPORY = 1;

	private ListView listView;

	private EpStudyReportReq reportReq;
	private List<StudyReport> reportList;

	@Override
	protected int getBody() {
		return R.layout.fm_ep_study_report;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onInit() {
		initTitleAndBack(0, getResources().getString(R.string.study_report));

		// The viewed course must be set in the course-center control before this page opens.
		long courseId = CourseCenterControl.mine().viewCourse.getId();
		listView = (ListView) root.findViewById(R.id.lv_report);
		CustDialogActivity.showWaitAnim(mActivity, 0);
		reportReq = new EpStudyReportReq(this, mActivity, EP_STUDY_REPORY,
				courseId);
		reportReq.start();
	}

	@Override
	public void onClose() {

	}

	@Override
	public void onTaskBack(short taskCode) {
		// Dismissed before the result check, so the animation also closes on failure.
		CustDialogActivity.dimissDialog();
		switch (taskCode) {
		case EP_STUDY_REPORY:
			// Only resultCode 1 fills the list; any other code, or a dropped request, leaves it
			// empty.
			if (null == reportReq || reportReq.resultCode != 1) {
				break;
			}
			reportList = new ArrayList<StudyReport>();
			reportList = reportReq.getReports();
			GenListviewAdapter adapter = new GenListviewAdapter(
					R.layout.ep_study_report_item);
			listView.setAdapter(adapter);
			// Items are added after the adapter is attached to the list.
			adapter.addAllItem(reportList);
			
			break;
		}
	}

	@Override
	public boolean canBack() {
		reportReq = null;
		return super.canBack();
	}
}
