/*
 * Shows the courses of one project, chosen by the "projectId" intent extra, as a list that can be
 * filtered by subject and ordered by price. Courses are read from the local greenDAO course table.
 * When onCreate finds none for the project, setData requests them from the server, and the post
 * callback stores each one and then reloads the list from the database. The subject spinner is
 * filled from a project list cached in shared preferences under "ProjectList", which
 * updateUiListenner fetches first when the cache is empty. Both spinners report selections to
 * onItemSelected, and currentSubjectId, shared by the query methods, keeps the subject filter so a
 * price-order change does not lose it.
 */
package com.garbenor.gdwx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrefen.util.network.GdwxTaskPost;
import com.belrefen.util.network.OnPostListenner;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.umeng.message.PushAgent;
import com.belrefen.db.greendao.Course;
import com.belrefen.db.greendao.CourseDao;
import com.belrefen.util.ui.adapter.SetBaseAdapter;
import com.garbenor.gdwx.adapter.CourseDirectoryAdapter;
import com.garbenor.gdwx.cosnt.ConstantSpinner;
import com.belrefen.course.model.Project;
import com.belrefen.course.model.Subject;
import com.belrefen.db.shared.SharderManager;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击首页科目列表之后进入
 */
public class AllProjectCourseActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, IXListViewListener, AdapterView.OnItemClickListener{
	private Context c;
	private CourseDirectoryAdapter mGoogleCardsAdapter;
	private XListView listView;
	/**
	 * Created together with the activity, so the delayed runnables posted through it run on the
	 * main thread and may touch views.
	 */
	private Handler mHandler = new Handler();
	private Spinner spinOrder;
	private ProgressBar lodingProgressBar;
	/**
	 * Project id from the intent; every course query and request filters on it, and
	 * setSubjectsSpannerList parses it as an int.
	 */
	private String pid ;
	private SpannerAdapter subjectAdapter;
	/**
	 * Subject filter used by dbSort; "0" stands for all subjects. It stays null until a subject
	 * list, a spinner selection or a course download sets it.
	 */
	private String currentSubjectId = null;
	
	
	//项目列表请求回调
	OnPostListenner updateUiListenner = new OnPostListenner() {
		
		// 传入下拉列表数据
		@Override
		public void onPostExecute(String result) {
			// Response to the nsListProject request sent from init. On ret 100 the raw JSON is
			// cached under "ProjectList" for later getProjectJson calls and the subject spinner is
			// filled; other ret values go to GdwxUtils.otherRet, and a null result shows the
			// network-trouble toast. The progress bar is hidden on every path, including a JSON
			// parse failure.
			if (result != null) {
				try {
					int ret = new JSONObject(result).getInt("ret");
					switch (ret) {
					case 100:
						SharderManager.setSharedPreData(AllProjectCourseActivity.this, "ProjectList", result);
						HashMap<String, Project> pList = getProjectMap(result);
						if (pList.size() > 0) {
							setSubjectsSpannerList(pList);
						}
						break;
		
					default:
						GdwxUtils.otherRet(result, AllProjectCourseActivity.this);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				GdwxUtils.getToastManger(AllProjectCourseActivity.this).show(
						AllProjectCourseActivity.this.getString(R.string.net_work_troubles));
			}
			lodingProgressBar.setVisibility(View.GONE);	
		}
	};
	
	//把数据保存到数据库中
	OnPostListenner post = new OnPostListenner() {
		
		// Response to the nsListCourse request from setData. On ret 100 each entry of
		// data.listCourse becomes a Course written with insertOrReplace, so a course id already
		// stored is overwritten rather than duplicated, and the list is then reloaded from the
		// database for all subjects. A failure partway, such as a non-numeric courseId, is caught
		// and logged, and courses written before it stay stored; the dialog shown by setData is
		// dismissed on every path.
		@Override
		public void onPostExecute(String result) {
			if (result != null) {
					
				try {
					JSONObject json = new JSONObject(result);
					int ret = json.getInt("ret");
					switch (ret) {
					case 100:
						//获取到课程列表并保存到数据库中
						JSONObject data = json.getJSONObject("data");
						JSONArray jArray = data.getJSONArray("listCourse");
						List<Course> lc = new ArrayList<Course>();
						
						if (jArray.length() > 0) {
							CourseDao cd = getCd();
							
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject cObj = jArray.getJSONObject(i);
						//if 在json中没有返回rating，用if避免崩溃
								int rating = 0;
								if (!cObj.isNull("rating")) {
									rating = cObj.getInt("rating");
								}

								Course c = new Course(
										Long.parseLong(cObj.getString("courseId")),
										cObj.getString("projectId"),
										cObj.getString("subjectId"),
										cObj.getDouble("price"),
										cObj.getString("isApp"),
										cObj.getDouble("appPrice"),
										cObj.getString("picUrl"),
										cObj.getString("courseName"),
										cObj.getString("isPurchase"),
										cObj.getString("isBig"),
										cObj.getString("istasks"),
										cObj.getString("teacherName"),
										rating
										);
								lc.add(c);
								cd.insertOrReplace(c);
							}
							
							// On a first download the adapter is still empty here, so the subject
							// spinner is refilled from the cached project list when that list
							// holds this project.
							if (mGoogleCardsAdapter.getCount() == 0) {
								HashMap<String, Project> projectMap = getProjectMap(getProjectJson());
								if (projectMap.containsKey(pid)) {
									setSubjectsSpannerList(projectMap);
								}
							}
							// Resets the filter to all subjects so it matches the list that
							// queryDbCourse("0") shows.
							currentSubjectId = "0";
							queryDbCourse("0");
						}
						break;
					default:
						GdwxUtils.otherRet(result, AllProjectCourseActivity.this);
						break;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			GdwxUtils.getMyDialog(c).dismiss();
			
		}
	};
	
	/**
	 * init must run first because it reads pid from the intent and creates mGoogleCardsAdapter,
	 * which both the query below and setData use. A download starts only when the table has no
	 * course of this project with a subject; otherwise the list is filled when the spinners report
	 * their initial selection to onItemSelected.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_course);
		c = this;
		init();
		CourseDao cd = getCd();
		List<Course> lc = cd.queryBuilder().where(CourseDao.Properties.ProjectId.eq(pid), CourseDao.Properties.SubjectId.isNotNull()).orderAsc(CourseDao.Properties.Price).list();
		if (lc.size() == 0) {
			setData();
		}
		PushAgent.getInstance(this).onAppStart();
	}

	private void setData() {
		// The request is sent only while the list adapter is empty.
		int i = mGoogleCardsAdapter.getCount();
		if (i == 0) {
			String act = "nsListCourse";
			Map<String,String> map = new HashMap<String,String>();
			map.put("act", act);
			map.put("projectId", pid);
			map.put("source","17");
			// Login fields (studentId, sessionId and a token computed by GdwxUtils.getToken from
			// the act name) are added only for a logged-in user; guests send just act, projectId
			// and source.
			if (GdwxUtils.isLogin(c)) {
				
				map.put("studentId",GdwxUtils.getStudentId(c));
				map.put("sessionId", GdwxUtils.getSessionId(c));
				map.put("token", GdwxUtils.getToken(act, c));
			}
			GdwxTaskPost.nsCourseCenter(AllProjectCourseActivity.this, post, map);
			// The dialog shown here is dismissed by the post callback on every path.
			GdwxUtils.getMyDialog(c).show();
		}
	}

	private CourseDao getCd() {
		return GreenDaoUtils.getCourseDao(this);
	}

	
	/**
	 * Sets up the title bar, reads projectName and projectId from the intent, builds both spinners
	 * and the course list, and binds the back-to-top handling. pid is assigned before the project
	 * map is checked because setSubjectsSpannerList looks it up.
	 */
	private void init() {
		//设置返回顶部样式属性
		RelativeLayout viewTitle = (RelativeLayout)findViewById(R.id.viewTitle);
		TextView tvTop = (TextView)findViewById(R.id.tv_top);
		tvTop.setOnClickListener(this);
		Intent i = getIntent();
		String pname = i.getStringExtra("projectName");
		GdwxUtils.addTextInTitle(pname,this,viewTitle);
		GdwxUtils.addTitleBackBtn(this, viewTitle);
		 pid = i.getStringExtra("projectId");
		
		
		Spinner spinSubjects = (Spinner) findViewById(R.id.spinner_subjects);
		subjectAdapter = new SpannerAdapter(this);
		HashMap<String, Project> projectMap = getProjectMap(getProjectJson());
		// With no cached project list, the list is requested and updateUiListenner fills the
		// spinner when it arrives; if the cache exists but lacks this project, the subject spinner
		// stays empty.
		if (projectMap.size() <= 0) {
			String act = "nsListProject";
			Map<String,String> map = new HashMap<String, String>();
			map.put("act", act);
			GdwxTaskPost.nsCourseCenter(this, updateUiListenner, map);
		}else if (projectMap.containsKey(pid)) {
			setSubjectsSpannerList(projectMap);
		}
		spinSubjects.setOnItemSelectedListener(this);
		spinSubjects.setAdapter(subjectAdapter);
		
		spinOrder = (Spinner) findViewById(R.id.spinner_order);
		SpannerAdapter orderAdapter = new SpannerAdapter(this);
		spinOrder.setAdapter(orderAdapter);
		List<Subject>  sList = new ArrayList<Subject>();
		// One order entry per PRICE_ORDER name: index 0 means ascending price and index 1
		// descending, as onItemSelected and queryDbCourse read them.
		for (int j = 0; j < ConstantSpinner.PRICE_ORDER.length; j++) {
			// These entries have project id 0, which onItemSelected relies on.
			Subject s = new Subject(0, ConstantSpinner.PRICE_ORDER[j], 0);
			sList.add(s);
		}
		orderAdapter.replaceAll(sList);
		spinOrder.setOnItemSelectedListener(this);
		
		
		listView = (XListView) findViewById(R.id.listview_course);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		mGoogleCardsAdapter = new CourseDirectoryAdapter(this, 4);
		// The swing-in animation adapter wraps mGoogleCardsAdapter; list contents are changed
		// through the inner adapter and its notifyDataSetChanged.
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mGoogleCardsAdapter);
		swingBottomInAnimationAdapter.setAbsListView(listView);
		listView.setAdapter(swingBottomInAnimationAdapter);
		lodingProgressBar = (ProgressBar) findViewById(R.id.lodingProgressBar);
		
		//滑动动画
				listView.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,int scrollState) {
						switch (scrollState) {
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							if (listView.getFirstVisiblePosition() == 0) {

								AnimationUtils.hidTvTop(tvTop);
							}
							break;
						default:
							break;
						}
					}

					@Override
					public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// The back-to-top view is hidden while the first or second row is at the
						// top and shown once the list has scrolled past them; the idle check above
						// hides it again when scrolling stops at row 0.
						if (firstVisibleItem == 0 || firstVisibleItem == 1) {
							AnimationUtils.hidTvTop(tvTop);
							
						}else {
							AnimationUtils.showTvTop(tvTop);
						}
					}
				});
		
	}
	
	/**
	 * 科目列表适配器赋值
	 * @param pList
	 */
	private void setSubjectsSpannerList(HashMap<String, Project> pList) {
		// Expects pList to contain pid. Example: if the project's subjects have ids 12 and 15, the
		// spinner gets "全部课程" (id 0), 12 and 15, and currentSubjectId becomes "12", not "0".
		List<Subject> sList = new ArrayList<Subject>();
		Subject s = new Subject(0, "全部课程", Integer.parseInt(pid));
		sList.add(s);
		sList.addAll(pList.get(pid).getmSubjectList());
		
		subjectAdapter.replaceAll(sList);
		
		//设置当前默认装载的科目列表
		List<Subject> currnetList = pList.get(pid).getmSubjectList();
		if (currnetList.size() > 0) {
			currentSubjectId = String.valueOf(currnetList.get(0).getId());
		}
	}
	
	/**
	 * Null json yields an empty map, which init treats as no cache. Projects are keyed by their
	 * string id, so a repeated id keeps the last parsed project.
	 */
	private HashMap<String, Project> getProjectMap(String json) {
		List<Project> projects = new ArrayList<Project>();
		HashMap<String, Project> map = new HashMap<String, Project>();
		if (json != null) {
			Project.parseProjects(json, projects, true);
		}
		for (Project p : projects) {
			map.put(p.getStringID(), p);
		}
		return map;
	}

	/**
	 * 获取项目列表JSON字符串
	 * @return
	 */
	private String getProjectJson() {
		// Null when nothing has been cached yet, which getProjectMap turns into an empty map.
		return SharderManager.getSharedPreData(this, "ProjectList", null);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top://返回顶部
			// Refreshes the list, then smooth-scrolls to row 0 with zero top offset over 200 ms.
			mGoogleCardsAdapter.notifyDataSetChanged();
			listView.smoothScrollToPositionFromTop(0, 0, 200);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View view, int postion,
			long id) {
		Object o = adapter.getItemAtPosition(postion);
		Subject s = (Subject) o;
		// Order entries are built with project id 0 (read as ""), which separates the
		// price-order spinner from the subject spinner.
		if (!s.getProjectId().equals("")) {
			currentSubjectId = String.valueOf(s.getId());
			queryDbCourse(currentSubjectId);
		} else {
			// Price-order entry: the first name sorts ascending through dbSort(false), the second
			// descending through dbSort(true); any other name does nothing.
			if (s.getSubjectName().equals(ConstantSpinner.PRICE_ORDER[0])) {
				dbSort(false);
			} else if(s.getSubjectName().equals(ConstantSpinner.PRICE_ORDER[1])) {
				dbSort(true);
			}
			
		}

	}
	
	
	
	/**
	 * item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int postion,long id) {
		// Items are Course rows. isBig is passed as "1" only when the course's flag is exactly
		// "1", and any other value becomes "0".
		Object o = adapter.getItemAtPosition(postion);
		Course c = (Course) o;
		Intent i = new Intent();

		if (c.getIsBig().equals("1")) {
			//大课
			i.putExtra("isBig", "1");
		} else {
			//小课
			i.putExtra("isBig", "0");
		}
		//对应课程id
		i.putExtra("courseId",c.getId());
		i.putExtra("isTask",c.getIsTask());
		i.putExtra("name",c.getCourseName());
		GdwxUtils.startAty(this, CourseDirectoryActivity.class, i);
		
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> adapter) {
		
	}
	
	/**
	 * 查询本地数据库中的专题并显示到ListView中
	 * @param subjectId 专题id，值为"0"时显示所有专题
	 */
	private void queryDbCourse(String subjectId) {
		// The price order comes from spinOrder's current selection: ascending when it is
		// PRICE_ORDER[0], descending for anything else. subjectId "0" lists every course of the
		// project that has a subject; any other id lists only that subject. When subjectId or the
		// selection is null, the whole project is listed in database order with no subject filter.
		// The adapter is cleared first, so an empty result shows an empty list.
		CourseDao cd = getCd();
		List<Course> lc;
		Subject s = (Subject) spinOrder.getSelectedItem();
		if (subjectId != null && s != null) {
			if (s.getSubjectName().equals(ConstantSpinner.PRICE_ORDER[0])) {
				if (subjectId.equals("0")) {
					lc = cd.queryBuilder().where(CourseDao.Properties.ProjectId.eq(pid), CourseDao.Properties.SubjectId.isNotNull())
					.orderAsc(CourseDao.Properties.Price).list();
				}else {
					lc = cd.queryBuilder().where(CourseDao.Properties.ProjectId.eq(pid), CourseDao.Properties.SubjectId.eq(subjectId))
					.orderAsc(CourseDao.Properties.Price).list();
				}
			}else {
				if (subjectId.equals("0")) {
					lc = cd.queryBuilder().where(CourseDao.Properties.ProjectId.eq(pid), CourseDao.Properties.SubjectId.isNotNull())
					.orderDesc(CourseDao.Properties.Price).list();
				}else {
					lc = cd.queryBuilder().where(CourseDao.Properties.ProjectId.eq(pid), CourseDao.Properties.SubjectId.eq(subjectId))
					.orderDesc(CourseDao.Properties.Price).list();
				}
			}
		}else {
			lc = cd.queryBuilder().where(CourseDao.Properties.ProjectId.eq(pid)).list();
		}
		
		mGoogleCardsAdapter.clear();
		if (lc.size() > 0) {
			mGoogleCardsAdapter.addAll(lc);
		}
		
		mGoogleCardsAdapter.notifyDataSetChanged();
		lodingProgressBar.setVisibility(View.GONE);
	}
	
	/**
	 * sort true orders by price descending, false ascending, within currentSubjectId. Unlike
	 * queryDbCourse, the "0" and null cases list all of the project's courses, including ones
	 * without a subject. Example: currentSubjectId "12" with sort true lists subject 12's courses
	 * from the highest price down.
	 */
	private void dbSort(boolean sort) {
		CourseDao cd = getCd();
		List<Course> lc;
		if (currentSubjectId != null) {
			if (currentSubjectId.equals("0")) {
				if (sort) {
					lc = cd.queryBuilder().where(CourseDao.Properties.ProjectId.eq(pid))
							.orderDesc(CourseDao.Properties.Price).list();
				}else {
					lc = cd.queryBuilder().where(CourseDao.Properties.ProjectId.eq(pid))
							.orderAsc(CourseDao.Properties.Price).list();
				}
			}else{
				if (sort) {
					lc = cd.queryBuilder().where(CourseDao.Properties.ProjectId.eq(pid),
							CourseDao.Properties.SubjectId.eq(currentSubjectId))
							.orderDesc(CourseDao.Properties.Price).list();
				}else {
					lc = cd.queryBuilder().where(CourseDao.Properties.ProjectId.eq(pid),
							CourseDao.Properties.SubjectId.eq(currentSubjectId))
							.orderAsc(CourseDao.Properties.Price).list();
				}
			}
		}else {
			if (sort) {
				lc = cd.queryBuilder().where(CourseDao.Properties.ProjectId.eq(pid))
						.orderDesc(CourseDao.Properties.Price).list();
			}else {
				lc = cd.queryBuilder().where(CourseDao.Properties.ProjectId.eq(pid))
						.orderAsc(CourseDao.Properties.Price).list();
			}
			
		}
		
		mGoogleCardsAdapter.clear();
		if (lc.size() > 0) {
			mGoogleCardsAdapter.addAll(lc);
		}
		
		mGoogleCardsAdapter.notifyDataSetChanged();
		lodingProgressBar.setVisibility(View.GONE);
	}
	
	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// No data is reloaded on pull-to-refresh; after 1000 ms the refresh state is ended and the
		// current time is stamped.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopRefresh();
			}
		}, 1000);
		
	}

	/**
	 * 停止刷新
	 */
	private void stopRefresh() {
		// android.text.format.DateFormat.format returns a CharSequence; appending "" turns it into
		// the String passed here.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateFormat
				.format("yyyy年MM月dd号 HH:mm:ss", Calendar.getInstance())
				+ "");
	}

	/**
	 * 点击加载更多
	 */
	@Override
	public void onLoadMore() {
		// As with onRefresh, only the loading state is ended after 1000 ms; nothing is loaded.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopLoadMore();
			}
		}, 1000);
		
	}

	/**
	 * 停止加载更多
	 */
	private void stopLoadMore() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateFormat
				.format("yyyy年MM月dd号 HH:mm:ss", Calendar.getInstance())
				+ "");
	}
	
	/**
	 * 返回键设置
	 */
	public void onBackPressed(){
		// GdwxUtils.finishAtv runs before the default back handling.
		GdwxUtils.finishAtv(this);
		super.onBackPressed();
	}
	
	/**
	 * Spinner adapter over Subject, used by both the subject and the price-order spinners.
	 */
	public class SpannerAdapter extends SetBaseAdapter<Subject>{
		private Context c;

		public SpannerAdapter(Context c) {
			super();
			this.c = c;
		}

		/**
		 * Closed spinner view: recycles convertView through ViewHolder and shows the name followed
		 * by a down arrow.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(c).inflate(R.layout.layout_spinner, null);
				vh.tvSubjectName = (TextView) convertView.findViewById(R.id.tvSubjectName);
				convertView.setTag(vh);
			}else {
				vh = (ViewHolder) convertView.getTag();
			}
			Object o = getItem(position);
			Subject sName = (Subject) o;
			vh.tvSubjectName.setText(sName.getSubjectName()+ "\b" + "↓");
			return convertView;
		}

		/**
		 * Dropdown rows are inflated fresh on every call rather than recycled.
		 */
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(c).inflate(R.layout.item_spinner,null);
			CheckedTextView t = (CheckedTextView) view.findViewById(R.id.tvSubjectName);
			Object o = getItem(position);
			Subject sName = (Subject) o;
			t.setText(sName.getSubjectName() + " ");
			return view;
		}

		class ViewHolder {
			private TextView tvSubjectName;
		}
	}

}
