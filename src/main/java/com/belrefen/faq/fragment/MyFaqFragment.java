/*
 * Shows the user's own questions in a three-page ViewPager tied to a category bar. Each page has
 * its own ManageListView, a MyFaqTask with command id 62, 63 or 64, a load flag, and a page number
 * held in the list view. A pull at the top (refresh) or bottom (load more) sets that page number
 * and flag, then downLoadData starts the task for the current page. onTaskBack stops that list's
 * spinner and gives it the results. All three pages share one Faq object, whose type is
 * overwritten on each request and whose status is reset after each reply. The category bar counts
 * tabs from 1 and the pager counts from 0; lastpage holds the 1-based tab.
 */
package com.belrefen.faq.fragment;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.faq.model.Faq;
import com.belrefen.faq.task.MyFaqTask;
import com.belrefen.faq.view.ManageListView;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.Global;
import com.belrefen.util.SystemUtils;
import com.belrefen.util.framework.adapter.ViewPagerAdapter;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.util.ui.view.CatebarRadioGroup;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MyFaqFragment extends AbsTitledFragment implements
		IViewEventListener, INetEventListener, ViewPager.OnPageChangeListener,
		SwipeRefreshLayout.OnRefreshListener {

	private MyFaqTask myTask, courseTask, tikuTask;
	private int lastpage;
	private ViewPagerAdapter mAdapter;
	private ViewPager mViewPager;
	private ManageListView courseManageLv, allManageLv, tikuManageLv;
	private ArrayList<View> views;

	/**
	 * Each flag lets downLoadData start one task per refresh or load-more. Returning to a tab
	 * without either one does not fetch again.
	 */
	private boolean isLoadMyFaq, loadCourse, loadTiku;
	private Faq faq;
	private CatebarRadioGroup mRadioGroup;

	@Override
	protected int getBody() {
		return R.layout.fm_faq_mine;
	}

	private void initViews() {
		initTitleAndBack(R.string.my_faq, null);
		String[] labels = mActivity.getResources().getStringArray(
				R.array.faq_catenames);
		mRadioGroup = (CatebarRadioGroup) root.findViewById(R.id.rg_catebar);
		mRadioGroup.init(labels, this);
		mViewPager = (ViewPager) root.findViewById(R.id.viewpager_myfaq);

		boolean ispad = SystemUtils.isPad(mActivity);
		if (ispad) {
			// On tablets the bar is 480 units wide, scaled by Global.DeviceScale; on phones it
			// fills the width.
			mRadioGroup.getLayoutParams().width = (int) (480 * Global.DeviceScale);
		} else {
			mRadioGroup.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		views = new ArrayList<View>();

		allManageLv = (ManageListView) LayoutInflater.from(mActivity).inflate(
				R.layout.gp_faq_listview, null);
		allManageLv.init("all", this);
		courseManageLv = (ManageListView) LayoutInflater.from(mActivity)
				.inflate(R.layout.gp_faq_listview, null);
		courseManageLv.init("all", this);

		tikuManageLv = (ManageListView) LayoutInflater.from(mActivity)
				.inflate(R.layout.gp_faq_listview, null);
		tikuManageLv.init("all", this);
		// The order of this list fixes the pager index: 0 for all, 1 for course, 2 for tiku. Every
		// switch on getCurrentItem relies on it.
		views.add(allManageLv);
		views.add(courseManageLv);
		views.add(tikuManageLv);

		mAdapter = new ViewPagerAdapter(views);
		mViewPager.setAdapter(mAdapter);

		mViewPager.addOnPageChangeListener(this);
		isLoadMyFaq = true;
		faq = new Faq();
		// lastpage 1 matches pager item 0, and the refresh that follows loads that first page
		// only.
		lastpage = 1;
		onRefresh();
	}

	@Override
	public void onInit() {
		// These are set before initViews, so the first visit to each of the other two tabs still
		// starts a load.
		loadCourse = true;
		loadTiku = true;
		initViews();
	}

	@Override
	public void onClose() {
		// Pending tasks are closed and all three spinners stopped when the screen goes away.
		Utils.closeTasks(courseTask, myTask, tikuTask);
		allManageLv.stopRefresh();
		courseManageLv.stopRefresh();
		tikuManageLv.stopRefresh();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * 当前到了第三页，加载数据不是第三页的数据，那么lastpage是第二页而
	 * ，viewpager.getCurrentItem是第三页，那么切换的就是第三页的
	 */
	private void downLoadData() {
		switch (mViewPager.getCurrentItem()) {
		case 0:
			// The request type is set on the shared Faq even when no task starts, so it always
			// follows the current page.
			faq.setType((short) 3);
			if (isLoadMyFaq) {
				myTask = new MyFaqTask(this, (short) 62,
						allManageLv.pageNum, faq, mActivity);
				myTask.start();
				// The flag is cleared once the task starts. A second call, for example from
				// reselecting the tab, starts nothing until onRefresh or onLoadMore sets the flag
				// again.
				isLoadMyFaq = false;
			}
			break;
		case 1:
			faq.setType((short) 1);
			if (loadCourse) {
				courseTask = new MyFaqTask(this,
						(short) 63,
						courseManageLv.pageNum, faq, mActivity);
				courseTask.start();
				loadCourse = false;
			}
			break;
		case 2:
			faq.setType((short) 2);
			if (loadTiku) {
				tikuTask = new MyFaqTask(this, (short) 64,
						tikuManageLv.pageNum, faq, mActivity);
				tikuTask.start();
				loadTiku = false;
			}
			break;
		}
	}

	@Override
	public void onUpdate(View v, int code) {
		switch (code) {
		case 1153:
			// category bar selection changed
			int newindex = ((CatebarRadioGroup) v).getFocusIndex();
			if (newindex != lastpage) {
				// Converts the 1-based tab to a pager index (focus 2 selects item 1). downLoadData
				// then runs for the newly shown page.
				mViewPager.setCurrentItem(newindex - 1);
				downLoadData();
			}
			break;
		}
	}

	public void onRefresh() {
		switch (mViewPager.getCurrentItem()) {
		case 0:
			allManageLv.startRefresh(mActivity);
			// A refresh starts again from page 1 and replaces the list instead of appending to it.
			allManageLv.pageNum = 1;
			allManageLv.setIsLoadMore(false);
			isLoadMyFaq = true;
			downLoadData();
			break;
		case 1:
			courseManageLv.startRefresh(mActivity);
			courseManageLv.pageNum = 1;
			courseManageLv.setIsLoadMore(false);
			loadCourse = true;
			downLoadData();
			break;
		case 2:
			tikuManageLv.startRefresh(mActivity);
			tikuManageLv.pageNum = 1;
			tikuManageLv.setIsLoadMore(false);
			loadTiku = true;
			downLoadData();
			break;
		}
	}

	public void onLoadMore() {
		switch (mViewPager.getCurrentItem()) {
		case 0:
			// Moves to the next page, for example from 1 to 2, and marks the result to be
			// appended.
			allManageLv.pageNum++;
			allManageLv.setIsLoadMore(true);
			isLoadMyFaq = true;
			downLoadData();
			break;
		case 1:
			courseManageLv.pageNum++;
			courseManageLv.setIsLoadMore(true);
			loadCourse = true;
			downLoadData();
			break;
		case 2:
			tikuManageLv.pageNum++;
			tikuManageLv.setIsLoadMore(true);
			loadTiku = true;
			downLoadData();
			break;
		}
	}

	@Override
	public void onTaskBack(short cmdId) {
		// The spinner stopped and the list updated are both chosen by cmdId.
		switch (cmdId) {
		case 62:
			allManageLv.stopRefresh();
			break;
		case 63:
			courseManageLv.stopRefresh();
			break;
		case 64:
			tikuManageLv.stopRefresh();
			break;

		default:
			break;
		}
		switch (cmdId) {
		case 62:
			allManageLv.updateList(faq, myTask);
			break;
		case 63:
			courseManageLv.updateList(faq, courseTask);
			break;
		case 64:
			tikuManageLv.updateList(faq, tikuTask);
			break;
		}
		// The shared status is reset after each reply, ready for the next request.
		faq.setStatus(0);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public final void onPageSelected(int position) {
		switch (position) {
		case 0:
			// Keeps lastpage and the bar in step with swipes, both 1-based. The page reloads only
			// when its list's isRefreshLayout returns true.
			lastpage = 1;
			mRadioGroup.setFocusIndex(lastpage);
			if (allManageLv.isRefreshLayout()) {
				onRefresh();
			}
			break;
		case 1:
			lastpage = 2;
			mRadioGroup.setFocusIndex(lastpage);
			if (courseManageLv.isRefreshLayout()) {
				onRefresh();
			}
			break;
		case 2:
			lastpage = 3;
			mRadioGroup.setFocusIndex(lastpage);
			if (tikuManageLv.isRefreshLayout()) {
				onRefresh();
			}
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int index) {
	}

	@Override
	public void onRefresh(SwipeRefreshLayout view,
			SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
		// A pull from the top reloads and a pull from the bottom fetches more; any other direction
		// is ignored.
		if (direction == SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP) {
			onRefresh();
		} else if (direction == SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTTOM) {
			onLoadMore();
		}
	}
}
