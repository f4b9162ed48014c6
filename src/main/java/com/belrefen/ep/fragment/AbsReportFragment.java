/*
 * Renders the shared report screen for several exam types and lets the user open the question
 * analysis or a knowledge point from it. onInit picks the title from the exam type in
 * EpTikuControl.me(), calls the subclass's init, then either renders a cached report or requests
 * one and renders it in onTaskBack. The "parse" button triggers an analysis request whose callback
 * opens the analysis screen with a type number derived from getAnalysisType. The cached report,
 * exam type and EpControl chapter_id are shared state, written here and cleared in onClose.
 */
package com.belrefen.ep.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.constant.AppConfig;
import com.belrefen.ep.adapter.EpControl;
import com.belrefen.ep.adapter.EpPointControl;
import com.belrefen.ep.adapter.EpTikuControl;
import com.belrefen.ep.model.EpKnowledge;
import com.belrefen.ep.model.EpReport;
import com.belrefen.ep.task.EpAnalysisReq;
import com.belrefen.ep.task.ReportReq;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsGreenTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

import java.util.List;

public abstract class AbsReportFragment extends AbsGreenTitledFragment
		implements INetEventListener {
	protected EpTikuControl ctrl;

	@Override
	protected int getBody() {
		return R.layout.fm_chapter_test_report;
	}

	@Override
	public void onInit() {
		ctrl = EpTikuControl.me();
		EpReport report = ctrl.getChapterReport();

		int type = ctrl.getEType();
		// Types 7, 4 and 8 get the unit, chapter and mock-exam titles; any other value gets the
		// score-test title.
		switch (type) {
		case 7:
			initTitleAndBack(0,getResources().getString(R.string.ep_unit_test_report));
			break;
		case 4:
			initTitleAndBack(0,getResources().getString(R.string.ep_chapter_test_report));
			break;
		case 8:
			initTitleAndBack(0,getResources().getString(R.string.ep_mokao_report));
			break;
		default:
			initTitleAndBack(0,getResources().getString(R.string.ep_score_test_report));
			break;
		}
		// Subclass views must exist before updateData runs, so init comes first on both the cached
		// and the network path.
		init();
		if (report != null) {
			updateData(report);
		} else {
			CustDialogActivity.showWaitAnim(mActivity, 0);
			reportReq = ctrl.startReportReq(this, REQ_REPORT_TYPE,
					getActivity(), getReportType());
		}
	}

	protected abstract void init();

	protected abstract void updateData(EpReport report);

	private static final short REQ_UNIT_ANA = 222;

	protected abstract String getReportType();

	private static final short REQ_REPORT_TYPE = 1;

	private ReportReq reportReq;

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.tv_parse:
			EpReport eReport = ctrl.getChapterReport();
			CustDialogActivity.showWaitAnim(mActivity, 0);
			// A cached report supplies the IDs for a direct EpAnalysisReq; without one,
			// EpTikuControl builds the request. Both paths report back under REQ_UNIT_ANA.
			if (eReport != null) {
				startAnalysis(eReport.getCourseId(), eReport.getChapterId(),
						eReport.getPartId());
				EpControl.me().chapter_id = String.valueOf(eReport
						.getChapterId());
			} else {
				analysisReq = ctrl.startAnalysis(this, REQ_UNIT_ANA, mActivity,
						getAnalysisType());
			}
			break;
		case R.id.gen_text:
			// The tag is the EpKnowledge that setContext attached to each generated TextView.
			EpKnowledge epK = (EpKnowledge) v.getTag();
			if (epK != null) {
				EpPointControl ctr = EpPointControl.me();
				ctr.setCtx(getActivity());
				// A copy is passed rather than the tagged instance.
				ctr.startPointPreFm(epK.copy());
			} else {
				if (AppConfig.IS_DEBUGMODE) {
					toast("EpKnowledge == null");
				}
			}
			break;

		default:
			break;
		}
	}
	protected abstract String getAnalysisType();

	private EpAnalysisReq analysisReq;

	@Override
	public void onTaskBack(short taskCode) {
		// Every callback first dismisses the wait dialog shown before the request.
		CustDialogActivity.dimissDialog();
		switch (taskCode) {
		case REQ_REPORT_TYPE:
			if (reportReq != null && reportReq.resultCode == 1
					&& reportReq.getReport() != null) {
				updateData(reportReq.getReport());
				// Caching the report lets a later onInit or a parse click reuse it without another
				// request.
				EpTikuControl.me().setChapterReport(reportReq.getReport());
			}
			break;
		case REQ_UNIT_ANA:
			if (analysisReq != null && analysisReq.resultCode == 1) {
				String analysisType = getAnalysisType();
				int type = -1;
				// Maps the analysis type string back to the exam type number, e.g. "mockanalysis"
				// becomes 8; an unlisted string leaves -1.
				switch (analysisType) {
				case "unittestanalysis":
					type = 7;
					break;
				case "testing-analysis":
					type = 4;
					break;
				case "mockanalysis":
					type = 8;
					break;
				case "improve-analysis":
					type = 5;
					break;
				}
				EpTikuControl.me().startCeYiCeAnalysis(getActivity(),
						analysisReq.getList(), analysisReq.getPaperId(),
						analysisReq.getChildPaperId(), true, type,analysisReq.getNext());
			}
			break;
		}
	}

	private void startAnalysis(long courseId, long chapterId, long partId) {
		// The constructor receives partId before chapterId, the reverse of this method's parameter
		// order.
		analysisReq = new EpAnalysisReq(this, REQ_UNIT_ANA, mActivity, courseId,
				partId, chapterId, getAnalysisType());
		analysisReq.start();
	}

	@Override
	public boolean canBack() {
		if (reportReq != null) {
			reportReq.cancel();
			reportReq = null;
		}
		if (analysisReq != null) {
			analysisReq.cancel();
			analysisReq = null;
		}
		return super.canBack();
	}

	@Override
	public void onClose() {
		// Clearing the cached report makes the next report screen fetch fresh data instead of
		// showing this one.
		EpTikuControl.me().setChapterReport(null);
		ctrl.setEType(-1);
		EpControl.me().chapter_id = null;
	}

	protected void setContext(List<EpKnowledge> needList,
			View viewParent, LinearLayout gpContext, boolean clickable) {
		// A null or empty list hides the whole section and adds nothing.
		if (needList == null || needList.size() == 0) {
			viewParent.setVisibility(View.GONE);
			return;
		}
		viewParent.setVisibility(View.VISIBLE);
		for (int i = 0; i < needList.size(); i++) {
			EpKnowledge epK = needList.get(i);
			TextView tvContext = new TextView(getActivity());
			// Every item shares the gen_text id, so onClick tells them apart only by the tag.
			tvContext.setId(R.id.gen_text);
			tvContext.setTag(epK);
			// Classify 2 items get the orange style and a 10 px top margin; all others are gray
			// with only a bottom margin.
			if (epK.getClassify() == 2) {
				tvContext.setTextColor(getResources().getColor(
						R.color.zb_detail_room_down_bg));
				LayoutBuilder.setTextViewDrawable(getActivity(), tvContext, 0,
						R.drawable.ic_need_orange);
				LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				tvlp.setMargins(0, 10, 60, 10);
				tvContext.setLayoutParams(tvlp);
			} else {
				tvContext.setTextColor(Color.GRAY);
				LayoutBuilder.setTextViewDrawable(getActivity(), tvContext, 0,
						R.drawable.ke_ic_ep_point);
				LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				tvlp.setMargins(0, 0, 60, 10);
				tvContext.setLayoutParams(tvlp);
			}
			tvContext.setText(epK.getName() + "");
			if (clickable) {
				tvContext.setOnClickListener(this);
				tvContext.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			}
			// Inserting at index i keeps the list order among the views added in this call.
			gpContext.addView(tvContext, i);
		}
	}
}
