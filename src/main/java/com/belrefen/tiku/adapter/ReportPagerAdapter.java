/*
 * Splits a report's questions into pages of 20, each page a GridView backed by a
 * SubmitPaperGridAdapter that shows answers and counts unanswered questions as wrong. Tapping a
 * cell stores the full question list and the tapped question's index on the shared TikuProcCtrl
 * exam state. It then names the do-question fragment as the target and asks the fragment to open
 * it through a UI event.
 */
package com.belrefen.tiku.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.fragment.ReportFragment;
import com.belrefen.tiku.model.Question;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ReportPagerAdapter extends PagerAdapter implements
		AdapterView.OnItemClickListener {

	private final List<Question> statsList;
	private LayoutInflater mInflater;
	private ReportFragment context;
	List<Question> chlidStatsList;

	public ReportPagerAdapter(List<Question> statsList, ReportFragment context) {
		this.statsList = statsList;
		this.context = context;
		mInflater = LayoutInflater.from(context.getActivity());

	}

	@Override
	public int getCount() {
		// The page count is the ceiling of size / 20. For 45 questions, 45 % 20 = 5, so the count
		// is 45 / 20 + 1 = 3 pages, while 40 questions give exactly 2.
		int dotSize = statsList.size() % 20;
		return dotSize == 0 ? statsList.size() / 20 : statsList.size() / 20 + 1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mInflater.inflate(R.layout.report_pager_gridview, container,
				false);
		GridView gridView = (GridView) view.findViewById(R.id.tk_report_grid);
		chlidStatsList = new ArrayList<>();
		int k = 0;
		for (int i = 0; i < 20; i++) {
			// Page p covers indices p*20 to p*20+19. On page 2 of 45 questions only indices 40 to
			// 44 pass the bound check, so the last page may hold fewer than 20.
			k = position * 20 + i;
			if (k < statsList.size()) {
				chlidStatsList.add(statsList.get(k));
			}
		}
		SubmitPaperGridAdapter srapter = new SubmitPaperGridAdapter(
				chlidStatsList);
		gridView.setAdapter(srapter);
		srapter.setShowAnswer(true);
		srapter.setUndoAsWrong(true);
		gridView.setAdapter(srapter);
		gridView.setOnItemClickListener(this);
		gridView.setSelector(R.color.transparent);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	/**
	 * 点击item跳转
	 */
	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		Object obj = parent.getItemAtPosition(position);
		if (null != obj && obj instanceof Question) {
			Question item = (Question) obj;
			// The index comes from the question itself rather than the grid position, so it
			// addresses the full statsList and not this page's sublist.
			showScan(this.statsList, item.getIndexInList());
		}
	}

	private void showScan(List<Question> statsList, int index) {

		TikuProcCtrl.exam().selectedIndex = index;
		TikuProcCtrl.exam().jumpAction = 130;
		TikuProcCtrl.exam().quesitons = statsList;
		TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_DO_QUESTION;
		context.sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
	}
}
