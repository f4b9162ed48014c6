/*
 * Shows the user's browsed courses in a pull-to-refresh list that is filled one page at a time
 * from the server. onResume requests page 1 only when the adapter is empty and the network is up.
 * getData posts an "nsListView" request, turns "courseList" into Course objects and appends them
 * to the adapter. Refresh clears the adapter and reloads page 1; load-more bumps pageNum first and
 * relies on getData's callback to roll it back when that page fails. Tapping a row opens
 * CourseDirectoryActivity for that course.
 */
package com.garbenor.gdwx.activity;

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

import com.belrefen.util.network.GdwxTaskPost;
import com.belrefen.util.network.OnPostListenner;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.umeng.message.PushAgent;
import com.belrefen.db.greendao.Course;
import com.garbenor.gdwx.adapter.CourseDirectoryAdapter;
import com.garbenor.gdwx3.GdwxApplication;
import com.belrefen.util.ui.listview.XListView;
import com.belrefen.util.ui.listview.IXListViewListener;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.util.ToastManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @功能 浏览的课程列表页面
 */

public class SeenCourseActivity extends Activity implements OnItemClickListener,
		IXListViewListener {
	
	private CourseDirectoryAdapter courseAdapter;
	private XListView lvSeenCourse;// listView的集成组件
	/**
	 * Last page requested, starting at 1; refresh resets it, load-more increments it, and a failed
	 * load-more response decrements it.
	 */
	private int pageNum = 1;
	private Context c;
	private ToastManager mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_seen_course);
		c = this;
		init();

		// 进行推送
		PushAgent.getInstance(this).onAppStart();
	}

	private void init() {
		mToast = new ToastManager(this);
		GdwxUtils.addTextInTitle("浏览的课程", this,
				(RelativeLayout) findViewById(R.id.viewTitle)); // 在标题中添加文字
		GdwxUtils.addTitleBackBtn(this,
				(RelativeLayout) findViewById(R.id.viewTitle));// 在标题中添加返回按钮

		lvSeenCourse = (XListView) findViewById(R.id.lv_seen_course);
		// Load-more stays off until the first pull-to-refresh turns it back on in stopRefresh.
		lvSeenCourse.setPullLoadEnable(false);// 禁止上拉加载更多功能
		lvSeenCourse.setOnItemClickListener(this);// 为ListView设置事件监听器
		lvSeenCourse.setXListViewListener(this); // 下拉刷新

		lvSeenCourse.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The process-wide flag is raised for every scroll state and cleared only when the
				// list goes idle.
				GdwxApplication.isScrolling = true;
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:
					GdwxApplication.isScrolling = false;
					// courseAdapter is assigned later in init, but scroll callbacks only arrive
					// after init has returned, so it is set by then.
					courseAdapter.notifyDataSetChanged();
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// 触屏滚动
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// 设置适配器
		courseAdapter = new CourseDirectoryAdapter(c,2);
		// setAbsListView is called before setAdapter so the wrapper knows which list it animates
		// rows into.
		SwingBottomInAnimationAdapter mSwingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(courseAdapter);
		mSwingBottomInAnimationAdapter.setAbsListView(lvSeenCourse);
		lvSeenCourse.setAdapter(mSwingBottomInAnimationAdapter);
	}

	@Override
	protected void onResume() {
		// Offline the screen only shows a toast and sends no request, so existing rows stay as
		// they are.
		if (!GdwxUtils.isNetworkAvailable(this)) {
			mToast.show(R.string.net_work_troubles);
		} else {
			// Loading only when empty keeps a return to this screen from appending page 1 a second
			// time.
			if (courseAdapter.getCount() == 0) {
				getData(pageNum);
			}
		}
		super.onResume();
	}

	/**
	 * The parameter shadows the pageNum field; the callback compares the two to decide whether to
	 * roll the field back.
	 */
	private void getData(final int pageNum) {
		GdwxUtils.getMyDialog(c).show();
		Map<String, String> map = new HashMap<String, String>();
		String act = "nsListView";
		map.put("pageNum", pageNum + "");
		map.put("act", act);
		GdwxUtils.setDefArg(map, c, act);
		GdwxTaskPost.taskGdwxLearnSpace(c, new OnPostListenner() {

			@Override
			public void onPostExecute(String result) {
				boolean loaded = false;
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						// Only ret 100 counts as success; any other code goes to otherRet and also
						// switches load-more off.
						switch (json.getInt("ret")) {
						case 100:
							// 解析返回的课程列表
							JSONObject data = json.getJSONObject("data");
							JSONArray jArray = data.getJSONArray("courseList");
							List<Course> lc = new ArrayList<Course>();
							// An empty courseList adds nothing to the adapter but still counts as
							// loaded, so no rollback follows.
							if (jArray.length() > 0) {
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject jsobj = jArray.getJSONObject(i);
									// This local c shadows the Context field; the fixed "0" fills
									// the same constructor slot for every course.
									Course c = new Course(jsobj.getLong("courseId"),
					        			jsobj.getString("projectId"),jsobj.getString("subjectId"),
					        			jsobj.getDouble("price"),jsobj.getString("isApp"),
					        			jsobj.getDouble("appPrice"),jsobj.getString("picUrl"),
					        			jsobj.getString("courseName"),jsobj.getString("isPurchase"),
					        			jsobj.getString("isBig"),"0",
					        			jsobj.getString("teacherName"),jsobj.getInt("rating"));
									lc.add(c);
								}
								setAdapterData(lc);
							}
							loaded = true;
							break;
						default:
							lvSeenCourse.setPullLoadEnable(false);// 禁用上拉到底自动加载功能
							GdwxUtils.otherRet(result, SeenCourseActivity.this);
							break;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Example: load-more moves the field from 3 to 4 and page 4 fails, so the field is
				// still 4 and drops back to 3, and the next load-more asks for 4 again. If a
				// refresh reset the field to 1 in the meantime, 1 != 4 and nothing changes. Page 1
				// is never rolled back.
				if (!loaded && pageNum > 1 && SeenCourseActivity.this.pageNum == pageNum) {
					SeenCourseActivity.this.pageNum = pageNum - 1;
				}
				// Runs on every outcome, including a null result, so the loading dialog opened in
				// getData is always closed.
				GdwxUtils.getMyDialog(c).dismiss();
			}
		}, map);
	}

	private void setAdapterData(List<Course> lc) {
		if(lc.size()>0){
			courseAdapter.addAll(lc);
		}else{
			GdwxUtils.getToastManger(this).show("暂无数据");
		}
		courseAdapter.notifyDataSetChanged();
		GdwxUtils.getMyDialog(c).dismiss();
	}

	@Override
	public void onRefresh() {
		// Waits one second on the main thread before reloading.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				stopRefresh();
			}

		}, 1000);
	}

	private void stopRefresh() {
		// Reset before clear and getData so the request asks for page 1 and its rows replace the
		// list instead of appending to it.
		pageNum = 1;
		lvSeenCourse.setPullLoadEnable(true); // 下拉刷新的时候，重新启用上拉加载更多功能
		// 加载数据
		courseAdapter.clear();
		getData(pageNum);
		// Called right after getData hands off the request, not from its callback.
		lvSeenCourse.stopRefresh();
		// 刷新当前时间
		lvSeenCourse.setRefreshTime(DateFormat.format("yyyy年MM月dd号 HH:mm:ss",
				Calendar.getInstance()) + "");
	}

	@Override
	public void onLoadMore() {
		// 延迟一秒后进行加载数据
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				stopLoadMore();
			}

		}, 1000);

	}

	private void stopLoadMore() {
		// Incremented before the request; getData rolls it back if the request fails.
		pageNum++;
		// Uses the field value just incremented, so the callback's comparison can match it.
		getData(pageNum);
		lvSeenCourse.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		Course c = (Course) adapter.getItemAtPosition(position); // 获取点击位置上的数据
		Intent i = new Intent();
		// Any value other than "1" is passed on as "0".
		if(c.getIsBig().equals("1")){
			i.putExtra("isBig", "1");// 存储值
		}else{
			i.putExtra("isBig", "0");// 存储值
		}
		// The course's id is what CourseDirectoryActivity receives as courseId.
		i.putExtra("courseId", c.getId());// 存储值课程ID
		i.putExtra("isTask", c.getIsTask());
		i.putExtra("name", c.getCourseName());
		GdwxUtils.startAty(this, CourseDirectoryActivity.class, i);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		GdwxUtils.finishAtyAnimation(this);
	}

}
