/*
 * Shows the student's exercise records on three swipeable pages: a flat list on page 0 and two
 * grouped, expandable lists on pages 1 and 2, reached by tabs or swiping. All loading is keyed by
 * the pager's current item. refreshData checks connectivity, shows a loading dialog and calls
 * loadCurrentPage, which wraps one parameter map in a list and starts a background task. Page 1
 * requests type "3" and page 2 requests type "2". fillPageData sums the per-item counts into the
 * page's total and installs a new group adapter. Pull-to-refresh and load-more both post a delayed
 * runnable, and onResume calls refreshData each time the activity comes forward.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.adapter.ExerciseGroupAdapter;
import com.belrefen.adapter.ExerciseListAdapter;
import com.belrefen.adapter.PageViewAdapter;
import com.belrefen.db.prefs.PrefsHelper;
import com.belrefen.model.ExerciseItem;
import com.belrefen.ui.ExpandableRefreshListener;
import com.belrefen.ui.PullRefreshListener;
import com.belrefen.ui.XExpandableListView;
import com.belrefen.ui.XListView;
import com.belrefen.util.AppUtil;
import com.belrefen.util.ToastHelper;
import com.ixberix.xutils.NetworkChecker;
import com.umeng.message.PushAgent;
import com.garbenor.gdwx3.accounts.LoginActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

	/**
	 * The activity is its own listener for the pager, the tab clicks, the expandable-list clicks
	 * and both refresh interfaces, so all three lists report refresh and load-more here and are
	 * told apart only by viewPager.getCurrentItem().
	 */
	public class MyExerciseActivity extends Activity implements android.support.v4.view.ViewPager.OnPageChangeListener,
			View.OnClickListener, ExpandableListView.OnChildClickListener,
			ExpandableListView.OnGroupClickListener,
			PullRefreshListener, ExpandableRefreshListener {
		private ViewPager viewPager;
		private View firstTab, secondTab, thirdTab;
		private TextView firstTabText, secondTabText, thirdTabText;
		private LinearLayout pageZeroEmptyLayout;
		LinearLayout pageOneEmptyLayout, pageTwoEmptyLayout;
		LinearLayout pageOneContentLayout, pageTwoContentLayout;
		private View pageZeroFooter;

		XListView pageZeroList;
		XExpandableListView pageOneList, pageTwoList;
		TextView pageZeroTotal;
		private TextView pageOneTotal, pageTwoTotal;
		private TextView pageOneLabel, pageTwoLabel, pageOneStatusText,
		page_two_status_text;
		private TextView projectButton;
		/**
		 * Read from preferences in initViews with a null default, and sent unchanged as the
		 * "studentId" request parameter.
		 */
		private String studentId;
		ExerciseListAdapter pageZeroAdapter;
		/**
		 * Static, so the value is shared by every instance of this activity; onResume resets it to
		 * -1.
		 */
		public static int selectedGroupIndex = -1;
		String title;
		/**
		 * These flags are read in onPageSelected to decide whether selecting a page starts a fetch
		 * and resets that page's visibility.
		 */
		boolean pageZeroLoaded = false;
		boolean pageOneLoaded = false;
		boolean pageTwoLoaded = false;
		private String projectId;
		private String subjectId;
		ToastHelper messageHelper;
		Context context;
		/**
		 * Created during construction on the main thread, so the delayed refresh and load-more
		 * runnables run on the UI thread.
		 */
		private Handler handler = new Handler();

		/**
		 * Wires the title bar, the three tabs and the three page views, then reads studentId and
		 * the title extra. It reads the context field, so onCreate must assign it before calling
		 * this.
		 */
		private void initViews() {
			messageHelper = new ToastHelper(this);
			// 设置Title样式和返回事件
			RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.title_bar);
			AppUtil.initTitle(R.string.my_exercise,
					this, titleBar);
			AppUtil.initBackButton(this, titleBar);
			projectButton = (TextView) findViewById(R.id.project);
			projectButton.setOnClickListener(this);
			// 加载标题
			AppUtil.showProjectName(AppUtil.getProjectId(context), projectButton, context);

			viewPager = (ViewPager) findViewById(R.id.viewPager);
			viewPager.setOnPageChangeListener(this);// 页面切换事件

			firstTab = findViewById(R.id.firstTab);
			firstTabText = (TextView) findViewById(R.id.firstTabText);
			firstTab.setOnClickListener(this);

			secondTab = findViewById(R.id.secondTab);
			secondTabText = (TextView) findViewById(R.id.secondTabText);
			secondTab.setOnClickListener(this);

			thirdTab = findViewById(R.id.thirdTab);
			thirdTabText = (TextView) findViewById(R.id.thirdTabText);
			thirdTab.setOnClickListener(this);

			ArrayList<View> pageViews = new ArrayList<View>();
			LayoutInflater inflater = LayoutInflater.from(this);

			// Page 0 uses a different layout from pages 1 and 2, and its footer starts hidden.
			View pageZeroView = inflater.inflate(R.layout.layout_list,
					null);
			pageZeroEmptyLayout = (LinearLayout) pageZeroView
					.findViewById(R.id.list_empty_layout);
			pageZeroTotal = (TextView) pageZeroView
					.findViewById(R.id.content_total);
			pageZeroList = (XListView) pageZeroView.findViewById(R.id.shenlun_list);
			pageZeroList.setPullLoadEnable(true);
			pageZeroList.setXListViewListener(this);
			pageZeroFooter = pageZeroView.findViewById(R.id.footer_layout);
			pageZeroFooter.setVisibility(View.GONE);

			// Pages 1 and 2 inflate the same layout, so both hold views with identical ids. Each
			// lookup must go through its own page view rather than the activity.
			View pageOneView = inflater.inflate(R.layout.my_exercise_list, null);
			pageOneEmptyLayout = (LinearLayout) pageOneView
					.findViewById(R.id.empty_layout);
			pageOneStatusText = (TextView) pageOneView
					.findViewById(R.id.status_text);
			// The view with id footer_layout is kept as the page's content layout and is hidden
			// when a load comes back empty.
			pageOneContentLayout = (LinearLayout) pageOneView
					.findViewById(R.id.footer_layout);
			pageOneList = (XExpandableListView) pageOneView
					.findViewById(R.id.history_exercise_list);
			pageOneList.setPullLoadEnable(true);
			pageOneList.setXListViewListener(this);
			pageOneTotal = (TextView) pageOneView
					.findViewById(R.id.content_total);
			pageOneLabel = (TextView) pageOneView
					.findViewById(R.id.content_label);
			// Page 1's label is set here, while page 2's label is set only when fillPageData fills
			// that page.
			pageOneLabel.setText(getString(R.string.complete));
			pageOneList.setOnChildClickListener(this);// 二级列表点击/选择事件
			pageOneList.setOnGroupClickListener(this);// 一级列表点击/选择事件

			View pageTwoView = inflater.inflate(R.layout.my_exercise_list, null);
			pageTwoEmptyLayout = (LinearLayout) pageTwoView
					.findViewById(R.id.empty_layout);
			pageTwoContentLayout = (LinearLayout) pageTwoView
					.findViewById(R.id.footer_layout);
			page_two_status_text = (TextView) pageTwoView
					.findViewById(R.id.status_text);
			pageTwoList = (XExpandableListView) pageTwoView
					.findViewById(R.id.history_exercise_list);
			pageTwoList.setPullLoadEnable(true);
			pageTwoList.setXListViewListener(this);
			pageTwoTotal = (TextView) pageTwoView
					.findViewById(R.id.content_total);
			pageTwoLabel = (TextView) pageTwoView
					.findViewById(R.id.content_label);
			pageTwoList.setOnChildClickListener(this);// 二级列表点击/选择事件
			pageTwoList.setOnGroupClickListener(this);// 一级列表点击/选择事件

			// The order of these adds fixes the pager indices 0, 1 and 2 that loadCurrentPage,
			// reloadAndFinishRefresh and onPageSelected switch on.
			pageViews.add(pageZeroView);
			pageViews.add(pageOneView);
			pageViews.add(pageTwoView);
			PageViewAdapter pagerAdapter = new PageViewAdapter(pageViews);
			viewPager.setAdapter(pagerAdapter);
			studentId = PrefsHelper.getString(this, "studentId", null);
			loadTitle();
		}

		/**
		 * Acts only on codes 104 and 105 when a message is present; any other code with a message
		 * does nothing, and a null message shows the generic failure toast. Code 104 hides page
		 * 0's list and shows its empty layout. Code 105 opens the login screen, shows the server
		 * message and finishes this activity.
		 */
		private void handleResponse(int resultCode, String msg) {
			if (msg != null) {
				switch (resultCode) {
				case 104: // 返回空数据
					pageZeroList.setVisibility(View.GONE);
					pageZeroEmptyLayout.setVisibility(View.VISIBLE);
					break;
				case 105: // 跳转登录
					AppUtil.openActivity(this, LoginActivity.class,
							new Intent());
					messageHelper.show(msg);
					this.finish();
					break;
				}
			} else {
				messageHelper.show(getString(R.string.get_title_failed));
			}
		}

		/**
		 * Works like handleResponse but for one grouped page. Type "2" selects page 2, and any
		 * other type is treated as page 1. On code 104 it first fills the page with an empty list,
		 * so the total reads 0. It then hides the list and content layout and shows the empty
		 * layout with a page-specific status text.
		 */
		private void handlePageResponse(int resultCode, String msg,
				String listType) {
			if (msg != null) {
				switch (resultCode) {
				case 104: // 返回空数据
					if (listType.equals(typeTwo)) {
						fillPageData(new ArrayList(), listType);
						pageTwoContentLayout.setVisibility(View.GONE);
						pageTwoList.setVisibility(View.GONE);
						pageTwoEmptyLayout.setVisibility(View.VISIBLE);
						page_two_status_text.setText(this
								.getString(R.string.no_history_exercise));
					} else
					{
						fillPageData(new ArrayList(), listType);
						pageOneContentLayout.setVisibility(View.GONE);
						pageOneList.setVisibility(View.GONE);
						pageOneEmptyLayout.setVisibility(View.VISIBLE);
						pageOneStatusText.setText(this
								.getString(R.string.no_result));
					}

					break;
				case 105: // 跳转登录
					AppUtil.openActivity(this, LoginActivity.class,
							new Intent());
					messageHelper.show(msg);
					this.finish();
					break;
				}
			} else {
				messageHelper.show(getString(R.string.get_title_failed));
			}
		}

		// 数量不为0的条目才加入列表
		private void addMatchingItem(String type, ExerciseItem item, List list) {
			if (type.equals(typeTwo)) {
				if (!item.getTypeTwoCount().equals("0")) {
					list.add(item);
				}
			} else {
				if (!item.getTypeThreeCount().equals("0")) {
					list.add(item);
				}
			}
		}

		/**
		 * Sent as the "type" request parameter: "3" is loaded for page 1 and "2" for page 2.
		 */
		String typeThree = "3";
		String typeTwo = "2";

		/**
		 * Totals the counts with Integer.parseInt, so a non-numeric count throws
		 * NumberFormatException. For example, type "2" items with counts "2" and "5" set page 2's
		 * total to 7. Any type other than "2" writes its total to page 1.
		 */
		private void fillPageData(List list, String type) {
			if (type.equals(typeTwo)) {
				
				// 计算总数
				int total = 0;
				int size = list.size();
				for (int i = 0; i < size; i++) {
					total += Integer
							.parseInt(((ExerciseItem) list.get(i)).getTypeTwoCount());
				}
				pageTwoTotal.setText(total + "");
				pageTwoLabel.setText(getString(R.string.not_completed));
			} else {
				
				// 计算总数
				int total = 0;
				int size = list.size();
				for (int i = 0; i < size; i++) {
					total += Integer.parseInt(((ExerciseItem) list
							.get(i)).getTypeThreeCount());
				}
				pageOneLabel.setText(getString(R.string.complete));
				pageOneTotal.setText(total + "");
			}

			// A new adapter is built on every call and shares the single groupClickListener.
			ExerciseGroupAdapter adapter = new ExerciseGroupAdapter(this, list,
					groupClickListener, type);
			// Only types "2" and "3" install the adapter and its expand and collapse listeners.
			// Any other type updates page 1's total but leaves its list unchanged.
			if (type.equals(typeTwo)) {
				pageTwoList.setAdapter(adapter);
				pageTwoList
						.setOnGroupExpandListener(new PageTwoExpandListener(this, adapter));

				pageTwoList
						.setOnGroupCollapseListener(new PageTwoCollapseListener(this));
				// Collapses each group index so the new adapter starts with every group closed.
				int groupCount = list.size();
				for (int i = 0; i < groupCount; i++) {
					pageTwoList.collapseGroup(i);
				}
			} else if (type.equals(typeThree)) {
				pageOneList.setAdapter(adapter);
				pageOneList
						.setOnGroupExpandListener(new PageOneExpandListener(this, adapter));

				pageOneList
						.setOnGroupCollapseListener(new PageOneCollapseListener(this));
				int groupCount = list.size();
				for (int i = 0; i < groupCount; i++) {
					pageOneList.collapseGroup(i);
				}
			}
		}

		/**
		 * Builds a single request map, with "source" fixed to "2", and wraps it in a list for the
		 * task. The project, session and subject ids are read from AppUtil on each call, so a
		 * newly chosen project is used on the next load.
		 */
		private void loadPageData(final String type) {
			List jps = new ArrayList();
			Map params = new HashMap();
			params.put("projectId", AppUtil.getProjectId(this));
			params.put("studentId", studentId);
			params.put("type", type);
			params.put("source", "2");
			params.put("sessionId", AppUtil.getSessionId(this));
			params.put("subjectId", AppUtil.getSubjectId(this));
			jps.add(params);
			new ExerciseListTask(this, jps, type).execute(new Void[]{null});
		}

		/**
		 * Shows the loading dialog before the task starts and passes the caller's intent to the
		 * task along with the single parameter map.
		 */
		private void loadPdidData(final String pdid, final Intent intent) {
			AppUtil.getLoadingDialog(context).show();
			List jps = new ArrayList();
			Map params = new HashMap();
			params.put("studentId", studentId);
			params.put("source", "2");
			params.put("sessionId", AppUtil.getSessionId(this));
			params.put("pdid", pdid);
			jps.add(params);
			new PdidTask(this, jps, intent).execute(new Void[]{null});
		}

		/**
		 * Without a connection it shows a toast and returns before the loading dialog or any
		 * request, so the page keeps its current content.
		 */
		private void refreshData() {
			if (!NetworkChecker
					.isConnected(getApplicationContext())) {
				messageHelper.showResource(R.string.no_connection);
				return;
			}
			AppUtil.getLoadingDialog(context).show();
			loadCurrentPage();
		}

		/**
		 * Maps the pager index to its request: 0 loads the flat list, 1 loads type "3" and 2 loads
		 * type "2". Any other index does nothing.
		 */
		private void loadCurrentPage() {
			switch (viewPager.getCurrentItem()) {
			case 0:
				loadPageZero();
				break;
			case 1:
				loadPageData(typeThree);
				break;
			case 2:
				loadPageData(typeTwo);
				break;
			}
		}

		/**
		 * title stays null when the starting intent has no "title" extra.
		 */
		private void loadTitle() {
            
			// 获取Intent传递的参数
			Intent intent = getIntent();
			title = intent.getStringExtra("title");
		}

		// 重新加载当前页面并结束刷新
		final void reloadAndFinishRefresh() {
			switch (viewPager.getCurrentItem()) {
			case 0:
				loadPageZero();
				pageZeroList.stopRefresh();
				pageZeroList.stopLoadMore();
				pageZeroList.setRefreshTime("" + DateFormat.format("k:mm:ss", Calendar.getInstance()));
				break;
			case 1:
				loadPageData(typeThree);
				pageOneList.stopRefresh();
				pageOneList.stopLoadMore();
				pageOneList.setRefreshTime("" + DateFormat.format("k:mm:ss", Calendar.getInstance()));
				break;
			case 2:
				loadPageData(typeTwo);
				pageTwoList.stopRefresh();
				pageTwoList.stopLoadMore();
				pageTwoList.setRefreshTime("" + DateFormat.format("k:mm:ss", Calendar.getInstance()));
				break;
			}
		}

		// 结束当前页面的刷新
		final void finishRefreshing() {
			switch (viewPager.getCurrentItem()) {
			case 0:
				pageZeroList.stopRefresh();
				pageZeroList.stopLoadMore();
				pageZeroList.setRefreshTime("" + DateFormat.format("k:mm:ss", Calendar.getInstance()));
				break;
			case 1:
				pageOneList.stopRefresh();
				pageOneList.stopLoadMore();
				pageOneList.setRefreshTime("" + DateFormat.format("k:mm:ss", Calendar.getInstance()));
				break;
			case 2:
				pageTwoList.stopRefresh();
				pageTwoList.stopLoadMore();
				pageTwoList.setRefreshTime("" + DateFormat.format("k:mm:ss", Calendar.getInstance()));
				break;
			}
		}

		/**
		 * Both listeners are built once at field initialization and reused by every adapter
		 * created later.
		 */
		private View.OnClickListener pageZeroClickListener = new PageZeroClickListener(this);

		private View.OnClickListener groupClickListener = new GroupClickListener(this);

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		// 切换页面时更新标签颜色并加载数据
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				firstTabText.setTextColor(getResources().getColor(R.color.main));
				secondTabText.setTextColor(Color.GRAY);
				thirdTabText.setTextColor(Color.GRAY);
				pageZeroFooter.setVisibility(View.GONE);
				if (!pageZeroLoaded) {
					refreshData();
					pageZeroList.setVisibility(View.VISIBLE);
					pageZeroEmptyLayout.setVisibility(View.GONE);
				}
				break;
			case 1:
				secondTabText.setTextColor(getResources().getColor(R.color.main));
				firstTabText.setTextColor(Color.GRAY);
				thirdTabText.setTextColor(Color.GRAY);
				pageZeroFooter.setVisibility(View.VISIBLE);
				if (!pageOneLoaded) {
					refreshData();
					pageOneList.setVisibility(View.VISIBLE);
					pageOneEmptyLayout.setVisibility(View.GONE);
				}
				break;
			case 2:
				thirdTabText.setTextColor(getResources().getColor(R.color.main));
				secondTabText.setTextColor(Color.GRAY);
				firstTabText.setTextColor(Color.GRAY);
				pageZeroFooter.setVisibility(View.VISIBLE);
				if (!pageTwoLoaded) {
					refreshData();
					pageTwoList.setVisibility(View.VISIBLE);
					pageTwoEmptyLayout.setVisibility(View.GONE);
				}
				break;
			}
		}

		/**
		 * Installs a new ExerciseListAdapter on page 0's list and hides the footer before the task
		 * starts, so the new adapter is in place when the task runs.
		 */
		private void loadPageZero() {
			List jps = new ArrayList();
			Map params = new HashMap();
			params.put("projectId", AppUtil.getProjectId(this));
			params.put("studentId", studentId);
			params.put("source", "2");
			params.put("sessionId", AppUtil.getSessionId(this));
			params.put("subjectId", AppUtil.getSubjectId(this));
			jps.add(params);
			pageZeroFooter.setVisibility(View.GONE);
			pageZeroAdapter = new ExerciseListAdapter(this,
					pageZeroClickListener);
			pageZeroList.setAdapter(pageZeroAdapter);
			new PageZeroTask(this, jps).execute(new Void[]{null});
		}

		/**
		 * Each id is checked in a separate if. The project button opens the project chooser with
		 * request code 3, which onActivityResult matches.
		 */
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.firstTab) {
				viewPager.setCurrentItem(0);
			}
			if (id == R.id.secondTab) {
				viewPager.setCurrentItem(1);
			}

			if (id == R.id.thirdTab) {
				viewPager.setCurrentItem(2);
			}
			if(id == R.id.project) {
            	Intent i = new Intent(this, ChooseTkPlistActivity.class);
            	startActivityForResult(i, 3);
    			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.my_exercise);
			context = this;
			initViews();
			 // 统计应用启动数据
			 PushAgent.getInstance(this).onAppStart();
		}

		/**
		 * 回退
		 */
		@Override
		public void onBackPressed() {
			super.onBackPressed();
			AppUtil.handleBack(this);
		}

		@Override
		public void onRefresh() {
			// Both refresh callbacks wait 1000 ms through the handler before their runnable runs.
			handler.postDelayed(new ExerciseRefreshRunnable(this), 1000);
		}

		@Override
		public void onLoadMore() {
			handler.postDelayed(new ExerciseLoadMoreRunnable(this), 1000);
		}

		@Override
		protected void onActivityResult(int reqCode, int resultCode, Intent data) {
			switch (reqCode) {
			case 3:
				if ( resultCode == android.app.Activity.RESULT_OK ){
					projectId = data.getExtras().getString("projectId");
					subjectId = data.getExtras().getString("subjectId");
					
					AppUtil.showProjectName(projectId, projectButton, context);
					PrefsHelper.putString(this, "projectId", projectId);
					PrefsHelper.putString(this, "subjectId", subjectId);
					AppUtil.showProjectName(projectId, projectButton, context);
					reloadAndFinishRefresh();
				}
				break;
			}
		}

		/**
		 * Returning false leaves the click unhandled, so ExpandableListView performs its default
		 * expand or collapse.
		 */
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			return false;
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Returning false marks the child click as not consumed.
			return false;
		}

		@Override
		protected void onPause() {
			com.umeng.analytics.MobclickAgent.onPause(this);
			super.onPause();
		}

		@Override
		protected void onResume() {
			refreshData();
			selectedGroupIndex = -1;
			ExerciseGroupAdapter.expandedGroup = -1;
			com.umeng.analytics.MobclickAgent.onResume(this);
			super.onResume();
		}
	}
