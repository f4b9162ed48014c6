/*
 * Lists expired courses from the server, loaded page by page into an XListView with
 * pull-to-refresh and load-more. On resume, if the network is up and the list is empty, getData
 * posts act nsListOvertime with the page number. A ret of 100 turns the courseList array into
 * Course objects appended to CourseDirectoryAdapter, which is wrapped in a bottom-swing animation
 * adapter. Refresh clears the list and resets pageNum to 1, load-more increments it, and failed
 * requests roll it back. Tapping a course opens CourseDirectoryActivity.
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
 * 过期课程
 * 
 */
public class OutOfDateCourseActivity extends Activity implements IXListViewListener,OnItemClickListener{
	private XListView listView;
	private Context c;
	private int pageNum = 1;// 加载更多的页码连接方法，默认是1，每次加载累增1
	private ToastManager mToast;
	private CourseDirectoryAdapter courseAdapter;
	/**
	 * Runs the delayed refresh and load-more tasks; onDestroy removes its callbacks so they never
	 * fire after the activity is gone.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_out_date_course);
		c = this;
		init();
		PushAgent.getInstance(this).onAppStart();
	}

	private void init()	 {
		mToast = new ToastManager(this);
		GdwxUtils.addTextInTitle(R.string.past_due_order, this,
				(RelativeLayout) findViewById(R.id.viewTitle));
		GdwxUtils.addTitleBackBtn(this,
				(RelativeLayout) findViewById(R.id.viewTitle));
		listView = (XListView) findViewById(R.id.lv_out_date_course);
		listView.setOnItemClickListener(this);
		// Load-more stays off until a page with courses arrives; any non-100 ret turns it off again.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(new OnScrollListener() {
			// isScrolling是全局变量，标志当前是否是滚动状态
			// 在滚动时停止加载网络图片，在起到继续加载网络图片是开启加载
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Set true on any state change and cleared only on idle, where the adapter is
				// notified so visible rows rebind with the flag off.
				GdwxApplication.isScrolling = true;
				switch (scrollState) {// 判断滚动状态
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

					break;
				case OnScrollListener.SCROLL_STATE_FLING:

					break;
				case OnScrollListener.SCROLL_STATE_IDLE:// 滚动停止时
					GdwxApplication.isScrolling = false;// ***关键代码
					courseAdapter.notifyDataSetChanged();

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


		courseAdapter = new CourseDirectoryAdapter(c, 3);
		// Data changes still go to courseAdapter directly; the wrapper needs the list through
		// setAbsListView before it is set as the adapter.
		SwingBottomInAnimationAdapter mSwingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				courseAdapter);
		mSwingBottomInAnimationAdapter.setAbsListView(listView);
		listView.setAdapter(mSwingBottomInAnimationAdapter);
		
	}
	@Override
	protected void onResume() {
		

		if (!GdwxUtils.isNetworkAvailable(this)) {
			mToast.show(R.string.net_work_troubles);
		} else {
			// Fetching only when empty keeps a return from a course page from appending the
			// current page a second time.
			if (courseAdapter.getCount() == 0) {
				getData(pageNum);
			}
		}

		super.onResume();
	}
	/**
	 * 网络请求过期课程数据
	 * @param pageNum
	 */
	private void getData(final int pageNum) {
		// The dialog is dismissed in the callback on every path, including null results and parse
		// errors.
		GdwxUtils.getMyDialog(c).show();
		Map<String, String> map = new HashMap<String, String>();
		String act = "nsListOvertime";
		map.put("act", act);
		map.put("pageNum", pageNum + "");
		GdwxUtils.setDefArg(map, c, act);

		GdwxTaskPost.taskGdwxLearnSpace(c, new OnPostListenner() {

			@Override
			public void onPostExecute(String result) {

				// A null result is treated as a failed request.
				if (result != null) {
					try {
						JSONObject json = new JSONObject(result);
						switch (json.getInt("ret")) {
						case 100:
							JSONObject data = json.getJSONObject("data");
							JSONArray jArray = data.getJSONArray("courseList");
							List<Course> lc = new ArrayList<Course>();
							// An empty page disables load-more, marking the last page.
							if (jArray.length() > 0) {
								listView.setPullLoadEnable(true);
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject jsobj = jArray.getJSONObject(i);
									// A missing or mistyped key throws here and is caught below,
									// which drops the whole page, not just that course.
									Course c = new Course(
											jsobj.getLong("courseId"),
											jsobj.getString("projectId"),
											jsobj.getString("subjectId"),
											jsobj.getDouble("price"),
											jsobj.getString("isApp"),
											jsobj.getDouble("appPrice"),
											jsobj.getString("picUrl"),
											jsobj.getString("courseName"),
											jsobj.getString("isPurchase"),
											jsobj.getString("isBig"), "0",
											jsobj.getString("teacherName"),
											jsobj.getInt("rating")
									);
									lc.add(c);
								}
							} else {
								listView.setPullLoadEnable(false);
							}
							setAdapterData(lc);
							break;
						default:

							listView.setPullLoadEnable(false);
							GdwxUtils.otherRet(result, OutOfDateCourseActivity.this);
							
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						// The roll-back happens only while this request's page is still current
						// and above 1. E.g. load-more to page 3 fails, so pageNum returns to 2 and
						// the next load-more asks for page 3 again. The equality check keeps a
						// late failure from undoing a refresh back to 1.
						if (pageNum > 1 && OutOfDateCourseActivity.this.pageNum == pageNum) {
							OutOfDateCourseActivity.this.pageNum = pageNum - 1;
						}
					}
				} else if (pageNum > 1 && OutOfDateCourseActivity.this.pageNum == pageNum) {
					OutOfDateCourseActivity.this.pageNum = pageNum - 1;
				}
				GdwxUtils.getMyDialog(c).dismiss();
			}
		}, map);

	}

	private void setAdapterData(List<Course> lc) {
		// An empty page also reaches this toast, so it can appear when load-more hits the end.
		if (lc.size() > 0) {
			courseAdapter.addAll(lc);
		}else{
			GdwxUtils.getToastManger(this).show("暂无数据");
		}
		courseAdapter.notifyDataSetChanged();
		GdwxUtils.getMyDialog(c).dismiss();
	}
	@Override
	public void onRefresh() {
		// The refresh work is delayed 1000 ms on the handler and done in stopRefresh.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				stopRefresh();
			}
		}, 1000);
	}
	private void stopRefresh() {		
			// The adapter is cleared before page 1 is requested so fresh results are not appended
			// to old rows. The header collapses at once while the request is still running, and
			// the refresh time is stamped as the current time.
			pageNum = 1;
			listView.setPullLoadEnable(true);
			courseAdapter.clear();
			getData(pageNum);
			listView.stopRefresh();
			listView.setRefreshTime(DateFormat.format("yyyy年MM月dd号 HH:mm:ss",
					Calendar.getInstance()) + "");
	}
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				stopLoadMore();
			}
		}, 1000);

	}
	/**
	 * 加载更多数据
	 */
	private void stopLoadMore() {
			// Pre-increment updates the field before the request, so the callback's pageNum
			// comparison matches and can roll it back.
			getData(++pageNum);
			listView.stopLoadMore();
	}
	

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		GdwxUtils.finishAtyAnimation(this);
	}
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
			long id) {
	Course c = (Course) adapter.getItemAtPosition(position);
	Intent i = new Intent();
	// Any isBig value other than "1" is passed on as "0".
	if(c.getIsBig().equals("1")){
		i.putExtra("isBig", "1");
	}else
	{
		i.putExtra("isBig", "0");
	}
	i.putExtra("courseId", c.getId());
	i.putExtra("isTask", c.getIsTask());
	i.putExtra("name", c.getCourseName());
	GdwxUtils.startAty(this, CourseDirectoryActivity.class, i);
	}
}
