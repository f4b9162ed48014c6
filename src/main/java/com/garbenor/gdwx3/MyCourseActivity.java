/*
 * Shows the student's course list with pull-to-refresh and a back-to-top button. onCreate builds
 * the list and loads courses once, while the adapter is still empty. loadCourses posts the request
 * with CourseResponseCallback, and showCourses appends whatever the response holds. Pull gestures
 * run their work one second later through handler runnables, which onDestroy removes so none fire
 * after the screen is gone.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.adapter.CourseAdapter;
import com.belrefen.http.HttpCallback;
import com.belrefen.http.HttpRequest;
import com.belrefen.ui.PullRefreshListener;
import com.belrefen.ui.XListView;
import com.belrefen.util.AppUtil;
import com.umeng.message.PushAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCourseActivity extends Activity implements View.OnClickListener, PullRefreshListener {

	XListView listView;
	CourseAdapter courseAdapter;

	private Handler handler = new Handler();
	HttpCallback responseCallback = new CourseResponseCallback(this);

	private void loadCourses() {
		Map data = new HashMap();
		data.put("act", "nsListMyCourse");
		data.put("studentId", AppUtil.getStudentId(this));

		AppUtil.addCommonParams(data, this, "nsListMyCourse");

		AppUtil.createLoadingDialog(this).show();
		HttpRequest.post(this, responseCallback, data);
	}

	/**
	 * Appends and never replaces, so a refresh must clear the adapter first. An empty result shows
	 * a no-data toast, and the list is still redrawn so cleared rows vanish.
	 */
	final void showCourses(List list) {
		if (list.size() > 0) {
			courseAdapter.addItems(list);
		} else {
			AppUtil.getToastHelper(this).showToast("暂无数据");
		}
		courseAdapter.notifyDataSetChanged();
	}

	private void initViews() {
		AppUtil.setTitleText(R.string.i_my_course, this, (RelativeLayout) findViewById(R.id.title_bar));
		AppUtil.initTitleBar(this, (RelativeLayout) findViewById(R.id.title_bar));

		TextView ivTop = (TextView) findViewById(R.id.iv_top);
		ivTop.setOnClickListener(this);

		listView = (XListView) findViewById(R.id.lv_mold_course);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		courseAdapter = new CourseAdapter(this);
		// The animation adapter wraps courseAdapter, and the list view gets the wrapper.
		com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter adapter = new com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter(courseAdapter);
		adapter.setAbsListView(listView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new CourseScrollListener(this, ivTop));
	}

	/**
	 * Clears the old rows before asking again. stopRefresh runs as soon as the request is sent,
	 * not when the response arrives, and the refresh time is stamped from the current clock.
	 */
	final void refreshCourses() {
		listView.setPullLoadEnable(true);
		courseAdapter.clearItems();
		loadCourses();
		listView.stopRefresh();
		listView.setRefreshTime("" + DateFormat.format("yyyy年MM月dd号 HH:mm:ss", Calendar.getInstance()));
	}

	final void stopLoadMore() {
		listView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// The delay only affects timing; the refresh itself happens in RefreshCourseRunnable.
		handler.postDelayed(new RefreshCourseRunnable(this), 1000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new LoadMoreCourseRunnable(this), 1000);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AppUtil.handleBack(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top:
			// Scrolls to the first row, flush with the top, over 200 ms.
			listView.smoothScrollToPositionFromTop(0, 0, 200);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mold_course);

		initViews();

		// Always true right after initViews creates a new adapter, so the first load runs on every
		// creation.
		if (courseAdapter.getCount() == 0) {
			loadCourses();
		}

		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onPause() {
		com.umeng.analytics.MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		com.umeng.analytics.MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The null token clears every pending refresh and load-more runnable, so none can touch
		// the list after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
