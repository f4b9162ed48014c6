/*
 * Displays the result of a mock exam: the percentage score as an animated ring and number, the
 * right and wrong counts, and a description. onInit takes the report from EpTikuControl and styles
 * the views. When a report exists, it schedules the ring animation through run and a count-up of
 * the number. The analysis button asks the controller for the exam's questions, and onTaskBack
 * opens the see-all screen with them when the reply succeeds. canBack drops the pending request,
 * so a late reply is ignored.
 */
package com.belrefen.ep.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.belrefen.ep.adapter.EpTikuControl;
import com.belrefen.ep.model.EpMyExamReport;
import com.belrefen.ep.model.EpReport;
import com.belrefen.ep.task.EpMySeeQuestionReq;
import com.belrefen.util.AnimationUtils;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.ui.view.StrokeCircleView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

/**
 * 这里是模考的报告
 *
 */
public class MyExamReportFragment extends AbsReportFragment implements Runnable {
	private EpMyExamReport report;
	private StrokeCircleView circleView;
	private TextView tvProgress, tvRight, tvWrong;
	/**
	 * ARGB colours for the ring's track and fill; the track's alpha byte 0x33 makes it
	 * translucent, while the fill is opaque.
	 */
	private static final int BACK_PROGRESS = 0x33666666, FORE_PROGRESS = 0xFF76C88D;
	/**
	 * count is the ring value drawn so far and max is the target percentage; run steps count up
	 * toward max.
	 */
	private int count = 0, max = 0;
	private Handler handler = new Handler();
	private EpMySeeQuestionReq seeQuestionReq;

	@Override
	public void onInit() {
		ctrl = EpTikuControl.me();
		report = ctrl.getExamReport();
		initTitleAndBack(0, getResources().getString(R.string.ep_redo_result));
		root.findViewById(R.id.ll_myexam_report).setVisibility(View.VISIBLE);
		root.findViewById(R.id.tv_percent).setVisibility(View.VISIBLE);
		root.findViewById(R.id.tv_info).setVisibility(View.VISIBLE);
		// 这里是点击“解析”按钮
		root.findViewById(R.id.tv_parse).setOnClickListener(this);
		tvProgress = (TextView) root.findViewById(R.id.tv_progress);
		TextView desc = (TextView) root.findViewById(R.id.tv_explan);
		desc.setText(report == null || report.getDesc() == null ? "" : report.getDesc());
		desc.setVisibility(View.VISIBLE);
		desc.setTextColor(getResources().getColor(R.color.gen_red));
		TextView tvInfo = (TextView) root.findViewById(R.id.tv_info);
		tvInfo.setTextSize(20);
		tvInfo.setText("%");
		tvRight = (TextView) root.findViewById(R.id.tv_right);
		LayoutBuilder.changeViewBgcolor(tvRight, getResources().getColor(R.color.gen_ep_main));
		tvWrong = (TextView) root.findViewById(R.id.tv_wrong);
		LayoutBuilder.changeViewBgcolor(tvWrong, getResources().getColor(R.color.gen_red));
		circleView = (StrokeCircleView) root.findViewById(R.id.progress_cicrle);
		// The ring is scaled to 100, so a percentage maps straight onto it.
		circleView.setMax(100);
		circleView.setStrokeSize(10);
		circleView.setColors(BACK_PROGRESS, FORE_PROGRESS);

		if (null != report) {
			tvProgress.setText(report.getPercent() + "%");
			tvRight.setText("" + report.getRightNum());
			tvWrong.setText("" + report.getWrongNum());
			max = report.getPercent();
			// The ring starts after 50 ms and the number count-up after 500 ms; with no report
			// neither runs and the ring stays empty.
			handler.postDelayed(this, 50);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					AnimationUtils.showAnimaNum(0, report.getPercent(), tvProgress);
				}
			}, 500);
		}

	}

	@Override
	protected void updateData(EpReport report) {

	}

	@Override
	protected String getReportType() {
		return null;
	}

	@Override
	protected String getAnalysisType() {
		return null;
	}

	@Override
	protected void init() {
	}

	@Override
	public void run() {
		// A zero score has nothing to animate, so the ring is set to 0 once and no further step is
		// scheduled.
		if (max == 0) {
			circleView.setNow(0);
			return;
		}
		if (count <= max) {
			count++;
			circleView.setNow(count);
			// 500 / 16 is integer division, so each step waits 31 ms; a score of 80 takes about 80
			// steps, roughly 2.5 seconds.
			circleView.postDelayed(this, 500 / 16);
		}
	}

	@Override
	public void onTaskBack(short taskId) {
		switch (taskId) {
		case 2:
			// The reply is used only while the request is still held; canBack clears it, so a
			// result arriving after the user leaves is dropped.
			if (null != seeQuestionReq && seeQuestionReq.resultCode == 1) {
				ctrl.startSeeAllFm(25, seeQuestionReq.list, seeQuestionReq.paperId, seeQuestionReq.answerIdsCode);
			}
			break;
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.tv_parse:
			CustDialogActivity.showWaitAnim(mActivity, 0);
			ctrl.setCanShowAnswer(true);
			// Answers are enabled before the request so that the screen opened on success can show
			// them; without a report a null code is sent.
			seeQuestionReq = ctrl.startMyEaxmReq(this, EpTikuControl.readCourseId(), "all", null == report ? null : report.getCode(), "exercises-analysis");
			break;
		}
	}

	@Override
	public boolean canBack() {
		seeQuestionReq = null;
		return super.canBack();
	}

	@Override
	public void onClose() {

	}
}
