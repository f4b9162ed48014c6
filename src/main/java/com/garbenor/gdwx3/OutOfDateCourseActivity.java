/*
 * Shows a paged course list that supports pull-to-refresh and pull-to-load-more, loaded through
 * CourseListTask and displayed with CourseListAdapter2. onCreate builds the views and loads page 1
 * when the network is up. Each load hands a fresh list to a new task, and onTaskResult then
 * decides whether to append the rows, show an empty prompt or show an error. Pull gestures wait
 * one second before reloading page 1 or fetching the next page. A static reference to the live
 * instance lets closeActive finish this screen from elsewhere.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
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
import com.belrefen.task.course.CourseListTask;
import com.belrefen.ui.EmptyPromptView;
import com.belrefen.ui.PullRefreshListener;
import com.belrefen.ui.XListView;
import com.belrefen.util.net.NetworkUtil;
import com.belrefen.util.net.TaskCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 过期课程列表
 * 
 */
public class OutOfDateCourseActivity extends Activity implements
		OnItemClickListener,PullRefreshListener,TaskCallback{
	/**
	 * Callback id that onTaskResult matches; results carrying any other id are ignored.
	 */
	public static final short CALLBACK_COURSE_LIST = 7;
	/**
	 * Replaced on every load, so the list shown in onTaskResult always belongs to the latest task
	 * and never to a cancelled one.
	 */
	private List courseList;
	CourseListAdapter2 adapter;
	private ToastHelper promptHelper;
	private CourseListTask loadTask;
	private XListView listView;
	private Context context;
	/**
	 * One-based page number: reset to 1 on refresh and increased by one on load-more.
	 */
	private int pageIndex = 1;
	/**
	 * Carries the delayed pull callbacks; onDestroy empties its queue so a pending reload cannot
	 * run on a destroyed screen.
	 */
	private final Handler handler = new Handler();
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at the instance being
	 * destroyed, so an older instance going away cannot unset a newer one.
	 */
	private static Activity activeInstance;

	/**
	 * Finishes the most recently created live instance; does nothing when none is alive.
	 */
	public static final void closeActive() {
		if (activeInstance != null)
			activeInstance.finish();
	}
	
	/**
	 * Cancels any running task before starting a new one, so at most one load is in flight and its
	 * list is the one onTaskResult reads.
	 */
	private void loadCourses(int pageIndex){
		AppUtil.getLoadingDialog(context).show();
		if (loadTask != null)
			loadTask.cancel(true);
		courseList = new ArrayList();
		loadTask = new CourseListTask(pageIndex, this,courseList, this);
		loadTask.execute(new Void[]{null});
	}
	
	private void showCourses(List dataList) {
		// An empty page leaves the current rows as they are; the adapter is still notified and the
		// loading dialog is still closed.
		if (dataList.size() > 0){
			adapter.addItems(dataList);
		}
		adapter.notifyDataSetChanged();
		AppUtil.getLoadingDialog(context).dismiss();
	}
	
	private void initViews(){
		promptHelper = new ToastHelper(this);
		AppUtil.setBarTitle(R.string.out_date_course, this, (RelativeLayout)findViewById(R.id.bar));
		AppUtil.initBarBack(this,(RelativeLayout)findViewById(R.id.bar));
		listView = (XListView)findViewById(R.id.lv_out_date_course);
		listView.setFocusable(false);
		listView.setFocusableInTouchMode(false);
		listView.setOnItemClickListener(this);
		// Load-more stays off until a page comes back with result code 100.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// The animation wrapper needs the list view before it is set as the adapter, so rows can
		// slide in from the bottom.
		adapter = new CourseListAdapter2(context,3);
		SwingBottomInAnimationAdapter animAdapter=new SwingBottomInAnimationAdapter(adapter);
		animAdapter.setAbsListView(listView);
		listView.setAdapter(animAdapter);
	}
	
	final void refreshFirstPage() {
		pageIndex = 1;
		listView.setPullLoadEnable(true);
		// Rows are cleared before page 1 is requested, so a refresh replaces the list instead of
		// appending a duplicate first page.
		adapter.clearItems();
		loadCourses(pageIndex);
		// Ends the pull indicator as soon as the request starts; the loading dialog covers the
		// wait.
		listView.stopRefresh();
		listView.setRefreshTime(DateFormat.format("yyyy年MM月dd号 HH:mm:ss", Calendar.getInstance()) + "");
	}

	final void loadNextPage() {
		// For example, after pages 1 and 2 have loaded, pageIndex goes from 2 to 3 and the new
		// rows are appended.
		++pageIndex;
		loadCourses(pageIndex);
		listView.stopLoadMore();
	}

	@Override
	public void onTaskResult(short callbackId) {
		switch (callbackId) {
		case CALLBACK_COURSE_LIST:
			switch (loadTask.getResultCode()) {
			// 100 means rows were returned; the code re-enables load-more and appends them.
			case 100:
				listView.setPullLoadEnable(true);
				showCourses(courseList);
				break;
			// 101 means no courses; the prompt is added to the list's parent and set as its empty
			// view, and load-more is turned off.
			case 101:
				listView.setPullLoadEnable(false);
				EmptyPromptView promptBar = new EmptyPromptView(this,
						getString(R.string.status_course_empty), null,
						getString(R.string.error_course_empty));
				((ViewGroup)listView.getParent()).addView(promptBar);
				listView.setEmptyView(promptBar);
				break;
			default:
				listView.setPullLoadEnable(false);
				AppUtil.showError(loadTask.getMessage(),this);
				break;
			}
			// Runs for every result code, so the dialog closes on success, on empty results and on
			// errors alike.
			AppUtil.getLoadingDialog(this).dismiss();
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// Waits 1000 ms before reloading page 1.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshFirstPage();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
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
		setContentView(R.layout.activity_out_of_date_course);
		context=this;
		initViews();
		// Without a network the code only shows a toast, and the list stays empty until the user
		// pulls.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			promptHelper.show(R.string.network_unavailable);
		} else  {
			if(adapter.getCount()==0){
				loadCourses(pageIndex);
			}
		}
		PushAgent.getInstance(this).onAppStart();
		activeInstance = this;
	}

	@Override
	public final void onDestroy() {
		// Clears the queued callbacks before the activity is torn down.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
		if (activeInstance == this)
			activeInstance = null;
	}

	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		CourseEntity ce = (CourseEntity)parent.getItemAtPosition(position);
		Intent intent = new Intent();
		// Any value other than "1" is passed on as "0".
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
		// Ends the analytics session before the activity pauses; onResume starts it again.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
