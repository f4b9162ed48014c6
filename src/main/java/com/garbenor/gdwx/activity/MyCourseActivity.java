/*
 * Lists the student's courses. Courses are requested through GdwxTaskPost with the nsListMyCourse
 * action. The post listener parses the reply, saves each course through the GMyCourse DAO with
 * insertOrReplace and appends it to an adapter wrapped in a swing-in animation. onResume fetches
 * only while the adapter is empty, pull-to-refresh clears the list and fetches again, and a top
 * label scrolls the list back to the start.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.util.network.GdwxTaskPost;
import com.belrefen.util.network.OnPostListenner;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.umeng.message.PushAgent;
import com.belrefen.db.greendao.GMyCourseDao;
import com.garbenor.gdwx.adapter.MyCourseAdapter;
import com.garbenor.gdwx3.GdwxApplication;
import com.belrefen.course.model.MyCourse;
import com.belrefen.util.ui.listview.IXListViewListener;
import com.belrefen.util.ui.listview.XListView;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.AnimationUtils;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.db.GreenDaoUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCourseActivity extends Activity implements View.OnClickListener, IXListViewListener{

	private MyCourseAdapter myCourseAdapter;
	private XListView listView;
	private TextView tv_noClass;
	/**
	 * Runs the one-second delayed refresh and load-more callbacks on the main thread.
	 */
	private Handler mHandler = new Handler();
	 /**
	  * Callback for the course request. A null reply only dismisses the dialog. ret 100 stores and
	  * shows the courses, ret 101 shows the empty label and disables pull-load, and any other code
	  * goes to GdwxUtils.otherRet.
	  */
	 OnPostListenner post = new OnPostListenner() {
			@Override
			public void onPostExecute(String result) {
				if (result == null) {
				} else {
					try {
						JSONObject json = new JSONObject(result);
						switch (json.getInt("ret")) {
						case 100:
							GMyCourseDao mcDao=GreenDaoUtils.getGMyCourseDao(MyCourseActivity.this);
							JSONArray jArray = json.getJSONObject("data").getJSONArray("listCourse");
							List<MyCourse> lc=new ArrayList<MyCourse>();
							// When ret is 100 but listCourse is empty, nothing on screen changes.
							if(jArray.length()>0){
								for(int i =0;i<jArray.length();i++){
									JSONObject o=jArray.getJSONObject(i);
									// courseId must parse as a long; otherwise
									// NumberFormatException reaches the catch below, and courses
									// saved before it stay in the DAO but are not shown.
									Long mId=Long.parseLong(o.getString("courseId"));
								MyCourse  m=new MyCourse(mId,o.getString("isApp"), o.getString("courseImg"),o.getString("courseName"),o.getString("typeId")
											,o.getString("teacherName"),o.getString("courseProgres"),o.getString("courseEndTime"), o.getString("studentsNum"),1,o.getString("istasks"), null);
								// Each course is saved locally before it is added to the list
								// passed to the adapter.
								mcDao.insertOrReplace(m);
									lc.add(m);
								}
								tv_noClass.setVisibility(View.GONE);
								setAdapterData(lc);
							}
							break;

						case 101:
							listView.setPullLoadEnable(false);
							tv_noClass.setVisibility(View.VISIBLE);
							break;
						default:
							GdwxUtils.otherRet(result, MyCourseActivity.this);
							break;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				GdwxUtils.getMyDialog(MyCourseActivity.this).dismiss();
			}

		};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_course);
		init();
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	protected void onResume() {
		// Fetches only while the adapter is empty, so returning to this screen does not reload;
		// the first onResume after onCreate performs the initial load.
		int i = myCourseAdapter.getCount();
		if(i == 0){
			getMyCourseData();
		}
		super.onResume();
	}
	private void getMyCourseData() {
		Map<String, String>map=new HashMap<String, String>();
		String act="nsListMyCourse";
		map.put("act", act);
		map.put("studentId",GdwxUtils.getStudentId(this));
		GdwxUtils.setDefArg(map, this, act);
		GdwxUtils.getMyDialog(this).show();
		GdwxTaskPost.taskGdwxLearnSpace(this, post, map);
	}

	private void init() {
		GdwxUtils.addTextInTitle(R.string.mine_course, this, (RelativeLayout) findViewById(R.id.viewTitle));
		GdwxUtils.addTitleBackBtn(this, (RelativeLayout) findViewById(R.id.viewTitle));
		final TextView tvTop = (TextView) findViewById(R.id.tv_top);
		tvTop.setOnClickListener(this);
		tv_noClass=(TextView) findViewById(R.id.tv_noClassId);
		listView=(XListView) findViewById(R.id.listview_course);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		myCourseAdapter=new MyCourseAdapter(this);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(myCourseAdapter);
		swingBottomInAnimationAdapter.setAbsListView(listView);
		
		listView.setAdapter(swingBottomInAnimationAdapter);
		 listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// The global isScrolling flag is set on every scroll-state change and cleared
					// only at idle, where the adapter is also told to redraw.
					GdwxApplication.isScrolling = true;
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						GdwxApplication.isScrolling = false;
						myCourseAdapter.notifyDataSetChanged();
						int lastInScreen = listView.getLastVisiblePosition();
						int ListAllCounts = listView.getCount();
						if (listView.getFirstVisiblePosition() == 0) {
							AnimationUtils.hidTvTop(tvTop);
						}
						break;
					default:
						break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// The top label stays hidden while position 0 or 1 is the first visible one,
					// and it is shown once the list scrolls further.
					if (firstVisibleItem == 0 || firstVisibleItem == 1) {
						AnimationUtils.hidTvTop(tvTop);
					} else {
						AnimationUtils.showTvTop(tvTop);
					}
				}
			});
	}

	/**
	 * Appends to the adapter's data rather than replacing it; stopRefresh clears the adapter
	 * first.
	 */
	private void setAdapterData(List<MyCourse> lc){
		if (lc.size() > 0) {
			myCourseAdapter.addAll(lc);
		} else {
			(GdwxUtils.getToastManger(MyCourseActivity.this)).show("暂无数据");
		}
		myCourseAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		 int id =v.getId();
		 switch (id) {
		case R.id.tv_top:
			 listView.smoothScrollToPositionFromTop(0, 0, 200);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The refresh work runs one second after the pull, in stopRefresh.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopRefresh();
			}
		}, 1000);
	}
	private void stopRefresh() {
		// Clearing before getMyCourseData keeps setAdapterData's append from duplicating courses.
		// The list's refresh state ends as soon as the request is sent, not when the reply
		// arrives.
		listView.setPullLoadEnable(true);
		myCourseAdapter.clear();
		getMyCourseData();
		listView.stopRefresh();
		// 上次更新时间
		listView.setRefreshTime(DateFormat
				.format("yyyy年MM月dd号 HH:mm:ss", Calendar.getInstance()) + "");
	}

	@Override
	public void onLoadMore() {
		// Load more requests nothing; after one second it only ends the list's loading state.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopLoadMore();
			}
		}, 1000);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		GdwxUtils.finishAtyAnimation(MyCourseActivity.this);
	}

	@Override
	protected void onDestroy() {
		// Drops any pending refresh or load-more runnable so it cannot touch the list after the
		// activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	private void stopLoadMore() {
		listView.stopLoadMore();
	}
}
