/*
 * Shows the courses of one project, taken from the intent's projectId, read from the local
 * CourseDao store and filtered by a subject spinner and ordered by a sort spinner. The subject
 * spinner is filled from the project-list JSON cached in preferences, or the project list is
 * requested from the server when that cache parses to nothing. Both spinners report to the same
 * onItemSelected, which tells them apart by whether the chosen item carries a project id. Every
 * onResume clears the list and sends a course request through courseCallback. A static reference
 * to the live instance lets other screens close it through finishInstance.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrefen.adapter.CourseListAdapter2;
import com.belrefen.constant.AppConstants;
import com.belrefen.db.prefs.PrefsHelper;
import com.belrefen.db.greendao.CourseDao;
import com.belrefen.db.greendao.CourseEntity;
import com.belrefen.model.CourseItem;
import com.belrefen.model.Project;
import com.belrefen.tools.AppUtil;
import com.belrefen.tools.DaoProvider;
import com.belrefen.http.HttpCallback;
import com.belrefen.http.HttpRequest;
import com.belrefen.ui.PullRefreshListener;
import com.belrefen.ui.XListView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部科目课程
 */
public class AllProjectCourseActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, PullRefreshListener {

	XListView listView;
	ProgressBar progressBar;
	CourseListAdapter2 courseAdapter;
	/**
	 * Backs the first spinner: an "all courses" entry with id "0", followed by the subjects of the
	 * current project.
	 */
	private SpinnerAdapter projectAdapter;
	private Spinner subjectSpinner;

	Context context;

	private String projectId;
	/**
	 * Subject filter used by loadCoursesOrdered: null or "0" means the whole project, and any
	 * other value restricts the query to that SubjectId.
	 */
	private String selectedSubjectId = null;

	/**
	 * Both callbacks are built with this activity and passed to HttpRequest.request, one for the
	 * project list and one for the course list.
	 */
	HttpCallback projectCallback = new ProjectListCallback(this);
	HttpCallback courseCallback = new CourseListCallback(this);

	/**
	 * Created with the activity, so the 1000 ms delays in onRefresh and onLoadMore run their
	 * Runnables on the thread that created it.
	 */
	private Handler handler = new Handler();

	final CourseDao getCourseDao() {
		return DaoProvider.getCourseDao(this);
	}

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this object, so
	 * destroying an older instance never clears a newer one.
	 */
	private static Activity instance; // 定义静态变量，所有其它Activity调用后finish()

	/**
	 * 结束当前Activity静态方法
	 */
	public static final void finishInstance() {
		if (instance != null)
			instance.finish();
	}

	private void initViews() {
		// 回到顶部
		TextView topView = (TextView) findViewById(R.id.backtotop);
		topView.setOnClickListener(this);
		// 获取传过来的值
		Intent it = getIntent();
		// 设置标题
		View titleview = findViewById(R.id.titlebar);
		AppUtil.setTitle(it.getStringExtra("projectName"), (RelativeLayout) titleview);
		// 启动菜单
		AppUtil.initMenu(this, (RelativeLayout) titleview);

		// Keys both the lookup in the cached project map and every DAO query below.
		projectId = it.getStringExtra("projectId");

		Spinner productSpinner = (Spinner) findViewById(R.id.projectSpinner);

		projectAdapter = new SpinnerAdapter(this, this);
		// Reads the raw response cached under "ProjectList", the same key
		// ChooseCoursePlistActivity.handleResponse writes; when parsing yields an empty map, the
		// project list is fetched from the server instead.
		String pcache = getCachedProjectList();
		HashMap<String, Project> projects = Project.parse(pcache);
		if (projects.size() <= 0) { // 没有缓存数据
			HashMap<String, String> headParams = new HashMap<String, String>();
			headParams.put("act", "nsListCouProject");
			HttpRequest.request(this, projectCallback, headParams);
		} else {
			populateProjects(projects); // 已经有了缓存数据，填充数据
		}
		productSpinner.setOnItemSelectedListener(this);
		productSpinner.setAdapter(projectAdapter);

		subjectSpinner = (Spinner) findViewById(R.id.subjectSpinner);
		// The sort options are built with null ids and a null projectId; onItemSelected relies on
		// that null projectId to treat them as ordering choices, not subjects.
		SpinnerAdapter saadapter = new SpinnerAdapter(this, this);
		subjectSpinner.setAdapter(saadapter);
		List<CourseItem> subjects = new ArrayList<CourseItem>();
		for (int i = 0; i < AppConstants.SORT_NAMES.length; i++) {
			subjects.add(new CourseItem(null, AppConstants.SORT_NAMES[i], null, null));
		}
		saadapter.setItems(subjects);
		subjectSpinner.setOnItemSelectedListener(this);

		listView = (XListView) findViewById(R.id.courseList);
		// Only pull-to-refresh is used; pulling up to load more stays off.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		courseAdapter = new CourseListAdapter2(this, 4);
		// The animation wrapper needs the list view through setAbsListView before it is installed
		// as the list's adapter.
		com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter swingLeftInAdapter = new com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter(courseAdapter);
		swingLeftInAdapter.setAbsListView(listView);
		listView.setAdapter(swingLeftInAdapter);

		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		listView.setOnScrollListener(new ScrollListener(this, topView));
	}

	final String getCachedProjectList() {
		return PrefsHelper.getString(this, "ProjectList", null);
	}

	private void populateProjects(HashMap<String, Project> projects) {
		// 填充科目专用向导列表
		List<CourseItem> projectList = new ArrayList<CourseItem>();
		// Id "0" is the "all subjects" marker checked in loadCourses and loadCoursesOrdered.
		projectList.add(new CourseItem("0", "全部课程", projectId, "0"));
		Project project = projects.get(projectId);
		// A project id missing from the cache leaves only the "all courses" entry, and
		// selectedSubjectId is left unchanged.
		if (project == null) {
			projectAdapter.setItems(projectList);
			return;
		}
		List<CourseItem> secondLevel = project.getSubjects();
		projectList.addAll(secondLevel);
		projectAdapter.setItems(projectList);
		List<CourseItem> courseItems = project.getSubjects();
		// Defaults the filter to the first real subject; a later selection on the project spinner
		// overwrites it.
		if (courseItems.size() > 0) {
			selectedSubjectId = courseItems.get(0).getId();
		}
	}

	/**
	 * 对课程列表排序
	 */
	private void loadCoursesOrdered(boolean desc) {
		CourseDao coursesDao = getCourseDao();
		List<CourseEntity> lcs = null;
		// Null and "0" run the same query over the whole project, with no condition on SubjectId.
		// Example: selectedSubjectId "12" with desc true gives ProjectId = projectId AND SubjectId
		// = "12", ordered by Sort descending.
		if (selectedSubjectId != null) {
			if (selectedSubjectId.equals("0")) {
				if (desc) {
					lcs = coursesDao.queryBuilder()
							.where(CourseDao.Properties.ProjectId.eq(projectId))
							.orderDesc(CourseDao.Properties.Sort).list();
				} else {
					lcs = coursesDao.queryBuilder()
							.where(CourseDao.Properties.ProjectId.eq(projectId))
							.orderAsc(CourseDao.Properties.Sort).list();
				}
			} else {
				if (desc) {
					lcs = coursesDao
							.queryBuilder()
							.where(CourseDao.Properties.ProjectId.eq(projectId),
									CourseDao.Properties.SubjectId
											.eq(selectedSubjectId))
							.orderDesc(CourseDao.Properties.Sort).list();
				} else {
					lcs = coursesDao
							.queryBuilder()
							.where(CourseDao.Properties.ProjectId.eq(projectId),
									CourseDao.Properties.SubjectId
											.eq(selectedSubjectId))
							.orderAsc(CourseDao.Properties.Sort).list();
				}
			}
		} else {
			if (desc) {
				lcs = coursesDao.queryBuilder()
						.where(CourseDao.Properties.ProjectId.eq(projectId))
						.orderDesc(CourseDao.Properties.Sort).list();
			} else {
				lcs = coursesDao.queryBuilder()
						.where(CourseDao.Properties.ProjectId.eq(projectId))
						.orderAsc(CourseDao.Properties.Sort).list();
			}

		}
		// The adapter is cleared first, so the list shows only this query's rows; an empty result
		// leaves it empty, and the progress bar is hidden either way.
		courseAdapter.clearItems();
		if (lcs.size() > 0) {
			courseAdapter.addItems(lcs);
		}
		courseAdapter.notifyDataSetChanged();
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * 加载课程列表中所有的数据
	 */
	private void loadCourses(String subjectId) {

		CourseDao coursesDao = getCourseDao();
		List<CourseEntity> lcs = null;

		// The order comes from the sort spinner's current item: the first SORT_NAMES entry means
		// ascending by Sort, and anything else means descending.
		CourseItem selectedItem = (CourseItem) subjectSpinner.getSelectedItem();
		if (subjectId != null && selectedItem != null) {
			if (selectedItem.getName().equals(AppConstants.SORT_NAMES[0])) {
				// Here "0" keeps only rows with a non-null SubjectId, unlike loadCoursesOrdered,
				// which does not filter on SubjectId for "0".
				if (subjectId.equals("0")) {
					lcs = coursesDao
							.queryBuilder()
							.where(CourseDao.Properties.ProjectId.eq(projectId),
									CourseDao.Properties.SubjectId.isNotNull())
							.orderAsc(CourseDao.Properties.Sort).list();
				} else {

					lcs = coursesDao
							.queryBuilder()
							.where(CourseDao.Properties.ProjectId.eq(projectId),
									CourseDao.Properties.SubjectId.eq(subjectId))
							.orderAsc(CourseDao.Properties.Sort).list();
				}
			} else {
				if (subjectId.equals("0")) {
					lcs = coursesDao
							.queryBuilder()
							.where(CourseDao.Properties.ProjectId.eq(projectId),
									CourseDao.Properties.SubjectId.isNotNull())
							.orderDesc(CourseDao.Properties.Sort).list();
				} else {
					lcs = coursesDao
							.queryBuilder()
							.where(CourseDao.Properties.ProjectId.eq(projectId),
									CourseDao.Properties.SubjectId.eq(subjectId))
							.orderDesc(CourseDao.Properties.Sort).list();
				}
			}
		} else {// 默认为null
			// With no subject id or no sort selection, every course of the project is listed in
			// the DAO's default order.
			lcs = coursesDao.queryBuilder()
					.where(CourseDao.Properties.ProjectId.eq(projectId)).list();
		}
		courseAdapter.clearItems();
		if (lcs.size() > 0) {
			courseAdapter.addItems(lcs);
		}
		courseAdapter.notifyDataSetChanged();
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * 从网络请求科目下的课程列表
	 */
	private void requestCourses() {
		// Empties the list at once; it stays empty until something repopulates the adapter.
		courseAdapter.clearItems();
		Map<String, String> headParams = new HashMap<String, String>();
		headParams.put("act", "nsListCourse");
		headParams.put("projectId", projectId);
		headParams.put("source", "2");
		// Student id, session id and a token derived from the action name are added only for a
		// logged-in user; otherwise the request goes out without them.
		if (AppUtil.isLoggedIn(context)) {
			headParams.put("studentId", AppUtil.getStudentId(context));
			headParams.put("sessionId", AppUtil.getSessionId(context));
			headParams.put("token", AppUtil.getToken("nsListCourse", context));
		}

		// The loading dialog is shown before the request is sent.
		AppUtil.getLoadingDialog(context).show();
		HttpRequest.request(this, courseCallback, headParams);

	}

	final void onRefreshComplete() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(""
				+ DateFormat.format("yyyy年MM月dd号 HH:mm:ss",
						Calendar.getInstance()));
	}

	/**
	 * 滚动到底部停止方法
	 */
	final void onLoadComplete() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(""
				+ DateFormat.format("yyyy年MM月dd号 HH:mm:ss",
						Calendar.getInstance()));
	}

	@Override
	public void onRefresh() {
		// The refresh is handed to RefreshRunnable one second later instead of running at once.
		handler.postDelayed(new RefreshRunnable(this), 1000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new LoadMoreRunnable(this), 1000);
	}

	@Override
	public void onBackPressed() {
		AppUtil.animateBack(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.backtotop: // 列表回滚到第一个
			// The adapter is notified before scrolling to position 0 over 200 ms.
			courseAdapter.notifyDataSetChanged();
			listView.smoothScrollToPositionFromTop(0, 0, 200);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_courses);
		context = this;
		initViews();

		// 友盟统计
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		// Registered only after initViews has finished.
		instance = this;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (instance == this)
			instance = null;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View itemView,
			int position, long id) {
		CourseEntity cs = (CourseEntity) adapterView.getItemAtPosition(position);
		Intent intent = new Intent();

		intent.putExtra("isTask", cs.getIsTask());
		// 判断是直接进入（大纲）还是课程目录
		if (cs.getIsPurchase().equals("1")) {

			String isBigClass = cs.getIsBig();
			if (isBigClass.equals("0")) {
				intent.putExtra("isBig", isBigClass);
				intent.putExtra("courseId", cs.getId() + "");
				intent.putExtra("courseName", cs.getName());// 把课程名称给拿过去
				AppUtil.startActivity(context, MyCourseDirectoryActivity.class, intent);
			} else if (isBigClass.equals("1")) {
				intent.putExtra("isBig", cs.getIsBig());
				intent.putExtra("name", cs.getName());
				intent.putExtra("courseId", cs.getId());
				intent.putExtra("isPurchase", cs.getIsPurchase());// 是否买过
				AppUtil.startActivity(this, CourseDirectoryActivity.class, intent);
			}
		} else {
			// A course not purchased always opens CourseDirectoryActivity, without the isPurchase
			// extra.
			intent.putExtra("isBig", cs.getIsBig());
			intent.putExtra("name", cs.getName());
			intent.putExtra("courseId", cs.getId());
			AppUtil.startActivity(this, CourseDirectoryActivity.class, intent);
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		CourseItem item = (CourseItem) parent.getItemAtPosition(position);
		// Subject entries carry a project id, while the sort options were built with null, so a
		// non-null value means a subject was picked and the filter and list are reset to it.
		if (item.getProjectId() != null) {
			selectedSubjectId = item.getId();
			loadCourses(item.getId());
		}
		else if (item.getName().equals(AppConstants.SORT_NAMES[0])) {
			loadCoursesOrdered(false);
		} else if (item.getName().equals(AppConstants.SORT_NAMES[1])) {
			loadCoursesOrdered(true);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	protected void onPause() {
		com.umeng.analytics.MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The course request is sent on every resume, including the first one right after
		// onCreate.
		requestCourses();

		// 友盟统计
		com.umeng.analytics.MobclickAgent.onResume(this);
		super.onResume();
	}

}
