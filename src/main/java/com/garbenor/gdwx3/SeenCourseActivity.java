/*
 * Shows a paged course list that supports pull-to-refresh and pull-to-load-more, loaded through
 * HttpRequest.loadSeenCourses with a SeenCourseCallback that holds this activity. onCreate builds
 * the views and, if the network is available, requests page 1. Pull gestures wait one second and
 * then either clear the list and reload page 1 or move pageIndex forward and request the next
 * page. showCourses appends a page of rows, or shows a "no data" toast when the page is empty, and
 * in both cases closes the loading dialog.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;

import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.belrefen.adapter.CourseListAdapter2;
import com.belrefen.common.AppUtil;
import com.belrefen.common.ToastHelper;
import com.belrefen.db.greendao.CourseEntity;
import com.belrefen.http.HttpRequest;
import com.belrefen.ui.PullRefreshListener;
import com.belrefen.ui.XListView;
import com.belrefen.util.net.NetworkUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已浏览的课程
 *
 */
public class SeenCourseActivity extends Activity implements OnItemClickListener,PullRefreshListener{
	CourseListAdapter2 adapter;
	private ToastHelper promptHelper;
	Context context;
	/**
	 * One-based page number: set back to 1 on refresh and increased by one for each load-more.
	 */
	private int pageIndex = 1;
	XListView listView;
	
	
	private void initViews(){
		promptHelper = new ToastHelper(this);
		AppUtil.setBarTitleText("浏览的课程", (RelativeLayout)findViewById(R.id.bar));
		AppUtil.initBarBack(this,(RelativeLayout)findViewById(R.id.bar));
		listView = (XListView)findViewById(R.id.lv_seen_course);
		// Load-more is on from the start, so the user can pull for page 2 before page 1 has
		// arrived.
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// The animation wrapper is bound to the list view before it becomes the list's adapter.
		adapter = new CourseListAdapter2(context, 2);
		SwingBottomInAnimationAdapter animAdapter=new SwingBottomInAnimationAdapter(adapter);
		animAdapter.setAbsListView(listView);
		listView.setAdapter(animAdapter);
	}
	
	private void loadCourses(int pageIndex) {
		AppUtil.getLoadingDialog(context).show();
		Map paramsMaps = new HashMap();
		// The page number is sent as text, so 2 becomes "2".
		paramsMaps.put("pageNum", pageIndex+"");
		paramsMaps.put("act","nsListView");
		// Adds the shared request fields, using the same action name that was put under "act".
		AppUtil.addCommonParams(paramsMaps,context,"nsListView");
		HttpRequest.loadSeenCourses(context, new SeenCourseCallback(this), paramsMaps);
	}
	
	private void showCourses(List dataList) {
		// An empty page leaves the existing rows in place and only shows the toast.
		if (dataList.size() > 0)
			adapter.addItems(dataList);
		else{
			AppUtil.getToast(this).show("暂无数据");
		}
		
		adapter.notifyDataSetChanged();
		// The dialog is closed on both branches.
		AppUtil.getLoadingDialog(context).dismiss();
	}
	
	final void refreshFirstPage() {
		pageIndex = 1;
		listView.setPullLoadEnable(true);
		// Clears the rows before requesting page 1, so a refresh does not add the first page a
		// second time.
		adapter.clearItems();
		loadCourses(pageIndex);
		// Ends the pull indicator right after the request is sent, not when its result arrives.
		listView.stopRefresh();
		listView.setRefreshTime(DateFormat.format("yyyy年MM月dd号 HH:mm:ss", Calendar.getInstance()) + "");
	}

	final void loadNextPage() {
		// The counter moves forward even if the new page turns out empty; after the last page,
		// another pull asks for the page after it and gets the toast.
		++pageIndex;
		loadCourses(pageIndex);
		listView.stopLoadMore();
	}
	
	@Override
	public void onRefresh() {
		// A new Handler on the UI thread waits 1000 ms before refreshing.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshFirstPage();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadNextPage();
			}
		}, 1000);
	}
	
	//返回上个activity
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AppUtil.playBackAnimation(this);				
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_seen_course);
		context=this;
		initViews();
		// When offline, a toast is shown and nothing is requested until the user pulls.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			promptHelper.show(R.string.network_unavailable);
		} else if(adapter.getCount()==0) {
			loadCourses(pageIndex);
		}
		
		PushAgent.getInstance(this).onAppStart();
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		CourseEntity ce = (CourseEntity)parent.getItemAtPosition(position);
		Intent intent = new Intent();
		// Any value other than "1" is sent as "0" to the course directory screen.
		if(ce.getIsBig().equals("1")){
			intent.putExtra("isBig", "1");
		}else{
			intent.putExtra("isBig", "0");
		}
		intent.putExtra("courseId", ce.getCourseId());
		intent.putExtra("isTask", ce.getIsTask());
		intent.putExtra("name", ce.getName());
		AppUtil.openActivity(this, CourseDirectoryActivity.class, intent);
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
