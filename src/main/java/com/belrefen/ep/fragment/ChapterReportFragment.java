/*
 * Shows the score report for a chapter, unit or mock test: a ring that fills up to the score, an
 * animated number, the mastered and to-strengthen knowledge lists, an improvement note, and for
 * mock exams a button that opens the linked live class. The exam type is captured once in init and
 * written back to EpTikuControl on every resume, so the shared value matches this screen when the
 * user returns to it. An EVT_CLOSE_REPORT event closes the fragment, and the listener and pending
 * animation callbacks are removed in onDestroyView.
 */
package com.belrefen.ep.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.course.model.EpMock;
import com.belrefen.ep.adapter.EpTikuControl;
import com.belrefen.ep.model.EpReport;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.util.AnimationUtils;
import com.belrefen.util.TextUtil;
import com.belrefen.util.ui.view.StrokeCircleView;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.belrefen.zhibo.roomlist.request.LiveInfoReq;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.EditActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChapterReportFragment extends AbsReportFragment implements Runnable {
	public static final String EVT_CLOSE_REPORT = "EVT_CLOSE_REPORT";

	/**
	 * ARGB colors for the ring's background and filled part, passed to setColors in init.
	 */
	private static final int BACK_PROGRESS = 0x33666666;
	private static final int FORE_PROGRESS = 0xff76c88d;

	private TextView tvProgress;
	private StrokeCircleView circleView;

	private LinearLayout gpMaster;
	private LinearLayout llMaster;

	private LinearLayout gpNeed;
	private LinearLayout llNeed;

	private TextView tvExplan;

	/**
	 * count is the ring's current fill and max is the target score that run steps toward.
	 */
	private int count = 0;
	private int max = 0;

	private Handler handler = new Handler();
	private String closeReportKey;

	@Override
	protected int getBody() {
		return R.layout.fm_chapter_test_report;
	}

	@Override
	protected String getAnalysisType() {
		int stype = EpTikuControl.me().getEType();
		// Once reportType is fixed, it overrides the current shared type; types other than 7 and 8
		// map to "testing-analysis".
		if (reportType != -1) {
			stype = reportType;
		}
		String string = "testing-analysis";
		switch (stype) {
		case 7:
			string = "unittestanalysis";
			break;
		case 8:
			string = "mockanalysis";
			break;
		}
		return string;
	}

	@Override
	protected void init() {

		llBottom = (LinearLayout) root.findViewById(R.id.ll_bottom_layout);
		TextView tvParse = (TextView) root.findViewById(R.id.tv_parse);
		tvParse.setOnClickListener(this);

		tvProgress = (TextView) root.findViewById(R.id.tv_progress);

		circleView = (StrokeCircleView) root.findViewById(R.id.progress_cicrle);

		gpMaster = (LinearLayout) root.findViewById(R.id.gp_master);
		llMaster = (LinearLayout) root.findViewById(R.id.ll_master);

		gpNeed = (LinearLayout) root.findViewById(R.id.gp_need);
		llNeed = (LinearLayout) root.findViewById(R.id.ll_need);

		tvExplan = (TextView) root.findViewById(R.id.tv_explan);

		tvZhibo = (TextView) root.findViewById(R.id.tv_zhibo);
		tvZhibo.setOnClickListener(this);

		// A maximum of 100 makes the fill a direct percentage, so a score of 80 fills 80 of 100.
		circleView.setMax(100);

		circleView.setStrokeSize(10);
		circleView.setColors(BACK_PROGRESS, FORE_PROGRESS);

		// The returned key is needed to unregister this exact listener in onDestroyView.
		closeReportKey = EventBox.getInstance().addEventListener(EVT_CLOSE_REPORT,
				new EventBox.EventListener() {

					@Override
					public void onEventTriggered(Map<String, Object> params) {
						finish();
					}
				});
		int stype = EpTikuControl.me().getEType();
		// Only the first init captures the type, so a recreated view keeps the original report
		// type.
		if (reportType == -1) {
			reportType = stype;
		}
		mockList = new ArrayList<EpMock>();
		zhibo = new Zhibo();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores this screen's type into the shared control, which other screens may have
		// changed.
		EpTikuControl.me().setEType(reportType);
	}

	@Override
	public void onDestroyView() {
		// Removes the event listener and both the handler's and the ring's pending runnables, so
		// no animation step touches views after they are destroyed.
		EventBox.getInstance().removeEventListener(EVT_CLOSE_REPORT, closeReportKey);
		handler.removeCallbacksAndMessages(null);
		if (circleView != null) {
			circleView.removeCallbacks(this);
		}
		super.onDestroyView();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// The parent handles the parse button and the knowledge links before the live-class case
		// below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_zhibo:
			// Only the first mock entry is used for the live class.
			if (mockList != null && mockList.size() > 0) {
				EpMock mock = mockList.get(0);
				long zbId = mock.getZbId();

				Zhibo zb = new Zhibo();
				zb.id = String.valueOf(zbId);
				// String.valueOf of a long is never empty, so in practice only a zbId of 0 takes
				// the toast path.
				if ((!TextUtil.isEmpty(zb.id)) && zbId != 0) {
					GdwxUtils.getMyDialog(getActivity()).show();
					liveInfoReq = new LiveInfoReq(this, zb, mActivity);
					liveInfoReq.start();
				} else {
					toast(R.string.zhibo_not_watch);
				}
			}
			break;

		default:
			break;
		}
	}

	private LiveInfoReq liveInfoReq;

	private LinearLayout llBottom;
	private TextView tvZhibo;

	private List<EpMock> mockList;
	private Zhibo zhibo;
	private int reportType = -1;

	@Override
	protected void updateData(final EpReport report) {

		max = report.getScore();
		// The ring animation starts after 50 ms and the number animation after 500 ms, both
		// counting from 0 to the score.
		handler.postDelayed(this, 50);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				AnimationUtils.showAnimaNum(0, report.getScore(), tvProgress);
			}
		}, 500);

		// For mock exams (type 8) the mastered list is not filled, so that section keeps whatever
		// visibility the layout gives it.
		if (EpTikuControl.me().getEType() != 8) {
			setContext(report.getMasterList(), llMaster, gpMaster, false);
		}

		setContext(report.getStrengthenList(), llNeed, gpNeed, true);

		// The gap to the average is shown only when positive, e.g. score 85 and average 70 give
		// the text "15"; zero or negative leaves tvExplan as it was.
		String progess = report.getScore() - report.getAvg() + "";
		if (report.getScore() - report.getAvg() > 0) {
			tvExplan.setText(getActivity().getString(R.string.ep_improve,
					progess));
			tvExplan.setVisibility(View.VISIBLE);
		}

		// Entries are appended, not replaced, so mockList keeps the entries of every report passed
		// in.
		mockList.addAll(report.getMockList());
		if (EpTikuControl.me().getEType() == 8) {
			if (mockList != null && mockList.size() > 0) {
				EpMock mock = mockList.get(0);
				long zbId = mock.getZbId();
				zhibo.id = String.valueOf(zbId);
				if ((!TextUtil.isEmpty(zhibo.id)) && zbId != 0) {
					// A weight sum of 2 makes room for the live-class button next to the other
					// bottom button; 1 lets the remaining button fill the row.
					llBottom.setWeightSum(2);
					root.findViewById(R.id.tv_zhibo).setVisibility(View.VISIBLE);
				} else {
					llBottom.setWeightSum(1);
					root.findViewById(R.id.tv_zhibo).setVisibility(View.GONE);
				}
			} else {
				llBottom.setWeightSum(1);
				root.findViewById(R.id.tv_zhibo).setVisibility(View.GONE);
			}
		} else {
			llBottom.setWeightSum(1);
			root.findViewById(R.id.tv_zhibo).setVisibility(View.GONE);
		}
	}

	@Override
	protected String getReportType() {
		// Unlike getAnalysisType, this reads the current shared type directly, with
		// "testing-result" for types other than 7 and 8.
		int stype = EpTikuControl.me().getEType();
		String string = "testing-result";
		switch (stype) {
		case 7:
			string = "unittestresult";
			break;
		case 8:
			string = "mockresult";
			break;
		}
		return string;
	}

	@Override
	public void run() {
		// Advances one step every 31 ms while count < max. For max 80 that is 80 steps,
		// roughly 2.5 s.
		if (max == 0) {
			// A zero score sets the ring empty once and schedules no further steps.
			circleView.setNow(0);
		} else {
			if (count < max) {
				count++;
				circleView.setNow(count);
				circleView.postDelayed(this, 31);
			}
		}

	}

	@Override
	public void onTaskBack(short taskCode) {
		// The parent handles report and analysis callbacks first; then the live-class loading
		// dialog is dismissed for every task code.
		super.onTaskBack(taskCode);
		GdwxUtils.getMyDialog(mActivity).dismiss();
		switch (taskCode) {
		// LiveInfoReq is built without a task code, so this case relies on 27 being the code it
		// reports.
		case 27:
			if (liveInfoReq.resultCode == 1) {
				ZhiboController.getLookInstance().setLookZb(
						liveInfoReq.getZb());
				ZhiboController.getLookInstance().zbSeriesList = liveInfoReq
						.getSerieZbList();
				EditActivity.startMe(mActivity,
						EditActivity.FM_ZHIBO_STATUS);
			} else if (liveInfoReq.resultCode == 2) {
				LoginActivity.startLogin(getActivity());
			} else {
				// A connection failure shows the generic network message; any other failure shows
				// the server's description.
				if (liveInfoReq.isLinkFail()) {
					toast(R.string.net_work_troubles);
				} else {
					toast(liveInfoReq.resultDesp);
				}
			}
			break;
		}

	}
}
