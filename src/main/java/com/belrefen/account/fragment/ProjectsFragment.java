/*
 * Shows project categories as a flow of tags and opens a project's course list when a tag is
 * tapped. onInit picks live or course mode from the host activity type, then fills the tags from
 * the cached Global.keProjects or, if that cache is null, starts a ProjectListReq tagged 4 with a
 * progress view shown. onTaskBack hides the progress view and fills the tags once the list
 * arrives. A tag's position is used as an index into Global.keProjects, so tags must be added in
 * that list's order.
 */
package com.belrefen.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.Project;
import com.belrefen.course.request.ProjectListReq;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.view.FlowTagLayout;
import com.belrefen.util.Global;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CourseActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.ZhiboActivity;

/**
 * 类描述：项目分类
 */
public final class ProjectsFragment extends AbsTitledFragment implements
		INetEventListener {

	private FlowTagLayout flowPeople;
	private GenListviewAdapter flowPeopleAdapter;
	private View progressView;
	private String intentJson;

	@Override
	protected int getBody() {
		return R.layout.fm_project_view;
	}

	@Override
	public final void onInit() {
		initTitleAndBack(0, "项目分类");
		initFlowViews();
		// instanceof is false for null, so a missing activity also selects course mode.
		if(mActivity != null && mActivity instanceof ZhiboActivity) {
			isZhibo = true;
		} else {
			isZhibo = false;
		}
		Intent intent = mActivity.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			intentJson = bundle.getString("arg");
		}
		progressView = root.findViewById(R.id.progress);
		// Null means the list has not been loaded; a non-null empty list shows no tags and starts
		// no request.
		if (Global.keProjects == null) {
			projectListReq = new ProjectListReq(this, getActivity(), (short) 4);
			projectListReq.start();
			progressView.setVisibility(View.VISIBLE);
		} else {
			progressView.setVisibility(View.GONE);
			for (int i = 0; i < Global.keProjects.size(); i++) {
				flowPeopleAdapter.addItem(Global.keProjects.get(i).getName());
			}
		}
	}
	private void initFlowViews() {
		flowPeople = (FlowTagLayout) root.findViewById(R.id.flow_layout);
		flowPeople
				.setOnTagClickListener(new FlowTagLayout.OnTagClickListener() {
					@Override
					public void onItemClick(FlowTagLayout parent, View view,
							int position) {
						// The tag position indexes Global.keProjects directly, which holds because
						// both fill loops add names in list order.
						Project p = Global.keProjects.get(position);
						// isZhibo is set in onInit from the host activity type. Live hosts open
						// ZhiboActivity on the live list, and others open the course center.
						if (isZhibo) {
							Intent it = new Intent();
							// The chosen project is handed to the next screen through a shared
							// controller field, not through the intent.
							ZhiboController.getLookInstance().project = p;
							it.putExtra("TO", ZhiboActivity.FM_ZHIBO_LIST);
							GdwxUtils.startAty(mActivity, ZhiboActivity.class, it);
						} else {
							CourseCenterControl.mine().project = p;
							CourseActivity.startMe(mActivity, CourseActivity.FM_ALL_PROJECT_COURSE);
						}
					}
				});
		flowPeopleAdapter = new GenListviewAdapter(R.layout.ke_project_tag_item);
		flowPeople.setTagCheckedMode(0);
		flowPeople.setAdapter(flowPeopleAdapter);
	}

	private ProjectListReq projectListReq;
	private boolean isZhibo = false;

	@Override
	public final void onClose() {
		Utils.closeTasks(projectListReq);
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		// Clicks on this fragment are only tracked; tag taps go through the flow layout listener
		// instead.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public final void onTaskBack(short taskId) {
		// A reply after the fragment has left its activity is ignored, so the views are not
		// touched.
		if (getActivity() == null) {
			return;
		}
		switch (taskId) {
		case 4:
			progressView.setVisibility(View.GONE);
			// Tags are added only while the request reference is set; it is cleared below, so a
			// second callback with tag 4 cannot add duplicate tags.
			if (projectListReq != null) {
				if (Global.keProjects != null && Global.keProjects.size() > 0) {
					for (int i = 0; i < Global.keProjects.size(); i++) {
						flowPeopleAdapter.addItem(Global.keProjects.get(i)
								.getName());
					}
				}
			}
			// Dropping the reference also makes the later closeTasks in onClose receive null.
			projectListReq = null;
			break;
		}
	}

}
