/*
 * Shows the courses of the card held in CourseCenterControl.mine().cardBean as a list and lets the
 * user pick one. onInit fills the adapter from that card's course list once. A row tap clears
 * every course's isSelected flag, marks the tapped course, stores it in
 * CourseCenterControl.mine().info and closes the fragment. A tap on the root layout closes it
 * without changing the selection.
 */
package com.belrefen.option.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.option.model.CardBean;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;

public class MyCardChooseFragment extends AbsPureFragment implements
		AdapterView.OnItemClickListener {

	private ListView lvKe;
	private GenListviewAdapter adapter;
	private CourseInfo ci;
	private CardBean cb;
	/**
	 * Taken from the shared card bean in onInit and reused by onItemClick to clear the earlier
	 * selection.
	 */
	private ArrayList<CourseInfo> courseList;

	@Override
	protected int getBody() {

		return R.layout.fm_my_card_choose;
	}

	@Override
	public void onInit() {

		lvKe = (ListView) root.findViewById(R.id.lv_ke);
		adapter = new GenListviewAdapter(R.layout.card_choose_item_view);
		lvKe.setAdapter(adapter);
		lvKe.setDivider(getResources().getDrawable(R.drawable.bg_gray));
		lvKe.setDividerHeight(1);
		lvKe.setOnItemClickListener(this);
		cb = CourseCenterControl.mine().cardBean;
		// Tapping the root layout leaves the selection unchanged and only closes the fragment.
		root.findViewById(R.id.ll_root_view).setOnClickListener(this);

		courseList = cb.getCourseList();
		// A null list leaves the adapter unfilled.
		if (courseList != null)
			adapter.replaceAll(courseList);

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.ll_root_view:
			finishSelf();
			break;
		default:

			break;
		}

	}

	@Override
	public void onClose() {
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);

		// 清空科目选择记录

		for (int i = 0; i < courseList.size(); i++) {
			courseList.get(i).isSelected = false;
		}

		// Marking happens after the clearing loop, so the loop cannot undo it.
		ci = (CourseInfo) adapter.getItem(position);
		// Publishes the choice on the shared CourseCenterControl instance, where other code reads
		// it after this fragment closes.
		CourseCenterControl.mine().info = ci;
		ci.isSelected = true;
		adapter.notifyDataSetChanged();
		finishSelf();

	}

}
