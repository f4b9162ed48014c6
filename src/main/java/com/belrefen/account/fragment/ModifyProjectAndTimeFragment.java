/*
 * Shows the customer's current project name and exam deadline on a titled screen. onInit binds
 * four text views, shows a wait animation and starts a GetExamTimeReq tagged 27. The reply arrives
 * in onTaskBack, which dismisses the wait dialog and, on result code 1, repaints from the Customer
 * singleton. onResume also repaints, so cached values show before the request returns, and onClose
 * closes the request.
 */
package com.belrefen.account.fragment;

import android.view.View;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.account.task.GetExamTimeReq;
import com.belrefen.course.model.Project;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.util.Global;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

/**
 * 修改考试、考试时间
 *
 */
public final class ModifyProjectAndTimeFragment extends AbsTitledFragment
		implements INetEventListener {

	private TextView mTextViewExamReset;
	private TextView mTextViewProject;
	private TextView mTextViewTimeReset;
	private TextView mTextViewDeadline;
	
	@Override
	protected int getBody() {
		return R.layout.acct_fm_project_deadline;
	}

	@Override
	public void onInit() {
		initTitleAndBack(R.string.deadline, null);

		mTextViewExamReset = (TextView) root.findViewById(R.id.tv_exam);
		mTextViewProject = (TextView) root.findViewById(R.id.tv_project_name);
		mTextViewTimeReset = (TextView) root.findViewById(R.id.tv_exam_time);
		mTextViewDeadline = (TextView) root.findViewById(R.id.tv_deadline);
		mTextViewExamReset.setOnClickListener(this);
		mTextViewTimeReset.setOnClickListener(this);

		CustDialogActivity.showWaitAnim(mActivity, 0);
		// The tag 27 must match the case in onTaskBack, or the wait dialog started above is never
		// dismissed.
		getTimeTask = new GetExamTimeReq(this, (short) 27);
		getTimeTask.start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateView();
	}

	private void updateView() {
		Customer customer = Customer.me();
		String pickTime = customer.getDeadline();
		// 获取项目Id
		int kpids[] = customer.getKeProject();
		// A zero first project id is treated as project 1; the element of the returned array is
		// overwritten in place.
		if(kpids[0] == 0) {
			kpids[0] = 1;
		}
		
		Project p = Global.getProject(kpids[0], true);
		// When no project is found for the id, neither the deadline nor the project name is
		// updated.
		if (p != null) {
			String projectName = p.getName();
			// Caches the resolved name on the customer so other screens can read it without
			// another lookup.
			Customer.me().projectName = p.getName();
			mTextViewDeadline.setText(pickTime);
			mTextViewProject.setText(projectName);
		}
	}

	@Override
	public final void onTaskBack(short taskId) {
		switch (taskId) {
		case 27:
			CustDialogActivity.dimissDialog();
			if (getTimeTask != null) {
				// Only result code 1 repaints; any other code just leaves the view as onResume
				// drew it.
				switch (getTimeTask.resultCode) {
				case 1:
					updateView();
					break;
				}
			}
			break;
		}
	}

	private GetExamTimeReq getTimeTask;

	@Override
	public final void onClose() {
		Utils.closeTasks(getTimeTask);
	}

	@SensorsDataInstrumented
	@Override
	public final void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// The switch has no cases, so clicks on the two reset views are only tracked.
		switch (v.getId()) {
		}
	}
}
