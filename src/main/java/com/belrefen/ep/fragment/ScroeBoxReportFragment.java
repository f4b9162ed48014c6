/*
 * Shows the improve-result report: init binds the views and listens for EVT_CLOSE_SCORE,
 * updateData fills the score text and the two knowledge-point groups, and onClose marks the
 * fragment closed and unbinds its views. The close listener reaches the fragment only through a
 * weak reference and checks the closed flag, so a closed fragment is not finished a second time.
 */
package com.belrefen.ep.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belrefen.ep.model.EpReport;
import com.belrefen.gdstatistic.EventBox;
import com.garbenor.gdwx3.R;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ScroeBoxReportFragment extends AbsReportFragment {
	/**
	 * 关闭提分宝报告界面
	 */
	public static final String EVT_CLOSE_SCORE = "EVT_CLOSE_SCORE";
	@Bind(R.id.ll_count)
	LinearLayout llCount;
	@Bind(R.id.tv_progress)
	TextView tvProgress;
	@Bind(R.id.tv_explan)
	TextView tvExplan;
	@Bind(R.id.ll_get)
	LinearLayout llMaster;
	@Bind(R.id.gp_master)
	LinearLayout gpMaster;
	@Bind(R.id.ll_still)
	LinearLayout llStill;
	@Bind(R.id.gp_still)
	LinearLayout gpStill;
	@Bind(R.id.ll_need)
	LinearLayout llNeed;
	@Bind(R.id.gp_need)
	LinearLayout gpNeed;
	@Bind(R.id.tv_parse)
	TextView tvAnswer;
	/**
	 * Set true by onClose so the shared close listener skips finish afterwards.
	 */
	private boolean closed;

	@Override
	protected void init() {
		// Must run before updateData or any click, because every @Bind field stays null until this
		// call.
		ButterKnife.bind(this, root);
		tvAnswer.setOnClickListener(this);
		closed = false;

		EventBox.getInstance().addEventListener(EVT_CLOSE_SCORE,
				closeListener(new WeakReference<ScroeBoxReportFragment>(this)));
	}

	/**
	 * Static, so the anonymous listener has no hidden outer reference to the fragment; only the
	 * weak reference leads back to it.
	 */
	private static EventBox.EventListener closeListener(final WeakReference<ScroeBoxReportFragment> ref) {
		return new EventBox.EventListener() {
			@Override
			public void onEventTriggered(Map<String, Object> params) {
				ScroeBoxReportFragment fragment = ref.get();
				// A collected or already closed fragment is ignored.
				if (fragment != null && !fragment.closed) {
					fragment.finish();
				}
			}
		};
	}

	@Override
	protected int getBody() {
		return R.layout.fm_ep_score_report;
	}

	@Override
	protected void updateData(EpReport mData) {

		// Inserts the improvement score from the report into the ep_increase format string.
		tvExplan.setText(getActivity().getString(R.string.ep_increase, mData.getTiGaoScore()));
		// The progress text is the number of points still to strengthen, e.g. three entries show
		// "3".
		tvProgress.setText(String.valueOf(mData.getStrengthenList().size()));

		// The mastered group is always hidden here; only the already and strengthen lists are
		// shown.
		llMaster.setVisibility(View.GONE);
		setContext(mData.getAlreadyList(), llStill, gpStill, false);
		setContext(mData.getStrengthenList(), llNeed, gpNeed, true);
	}

	@Override
	protected String getAnalysisType() {
		return "improve-analysis";
	}

	@Override
	protected String getReportType() {
		return "improve-result";
	}

	@Override
	public void onClose() {
		closed = true;
		ButterKnife.unbind(this);
	}
}
