/*
 * Shows the course-centre tab: a pull-to-refresh list of courses for the chosen project, topped by
 * a header with a swiping advert banner and its page dots. getPageData posts a request for one
 * page, and homePageListenner both appends the parsed courses to the card adapter and rebuilds the
 * banner from the same reply. Pull-down refresh, load-more and picking a new project in
 * ChooseCoursePlistActivity each reset or advance pageNum and call getPageData again. Banner
 * auto-scroll is a loop through onPageSelected, startAutoScroll, MyHandler and scrollOnce, which
 * share the static pager and adPageNum.
 */
package com.garbenor.gdwx.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.util.network.GdwxTaskPost;
import com.belrefen.util.network.OnPostListenner;
import com.belrefen.util.network.WebUtil;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belrefen.db.greendao.Course;
import com.garbenor.gdwx.activity.AllProjectCourseActivity;
import com.garbenor.gdwx.activity.ChooseCoursePlistActivity;
import com.garbenor.gdwx.activity.CourseDirectoryActivity;
import com.garbenor.gdwx3.MainActivity;
import com.garbenor.gdwx3.WebViewActivity;
import com.garbenor.gdwx.adapter.CourseDirectoryAdapter;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx.jazzyviewpager.JazzyViewPager;
import com.garbenor.gdwx.jazzyviewpager.OutlineContainer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.ui.listview.IXListViewListener;
import com.belrefen.util.ui.listview.XListView;
import com.garbenor.gdwx3.R;
import com.belrefen.utils.imgcache.AnimateFirstDisplayListener;
import com.garbenor.utils.AnimationUtils;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.util.MyLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentFirst extends Fragment implements ViewPager.OnPageChangeListener,
		View.OnClickListener, IXListViewListener, AdapterView.OnItemClickListener {

	private View view;
	private Context c;
	private CourseDirectoryAdapter mGoogleCardsAdapter;
	public static boolean isChooseProject = false;// 判断是否选择了专业
	private TextView tv_no_net;
	public static XListView listView;
	/**
	 * Stays null until getPageData fills it from the PROJECT_ID_COURSE preference (default "1") or
	 * onActivityResult sets it; the btn_show_all_course click reads this field.
	 */
	private String projectId;
	private TextView tvProjectView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		c = getActivity();
		view = inflater.inflate(R.layout.fragment_first, container, false);
		GdwxUtils.addTextInTitle(R.string.course_center, getActivity(),
				(RelativeLayout) view.findViewById(R.id.viewTitle));
		// Created before initViews so sendScrollMessage has a handler once the banner starts;
		// onDestroy clears it, after which no new scroll messages are queued.
		handler = new MyHandler();
		initViews();
		return view;
	}

	private void initViews() {
		initImageLoader();
		TextView tvTop = (TextView) view.findViewById(R.id.tv_top);
		tvTop.setOnClickListener(this);
		// A local that shadows the projectId field; only the title label uses it here, and the
		// field is filled later in getPageData.
		String projectId = SharderManager.getSharedPreData(c,
				SharderManager.PROJECT_ID_COURSE, "1");
		tvProjectView = (TextView) view.findViewById(R.id.tv_project_view);
		GdwxUtils.setProjectName(projectId, tvProjectView, c);
		tvProjectView.setOnClickListener(this);
		listView = (XListView) view.findViewById(R.id.activity_listview_first);
		listView.setOnItemClickListener(this);
		// Load-more starts enabled; a ret 101 reply turns it off, and a refresh or a project
		// change turns it back on.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		mGoogleCardsAdapter = new CourseDirectoryAdapter(getActivity(), 1);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				mGoogleCardsAdapter);
		swingBottomInAnimationAdapter.setAbsListView(listView);
		listView.setAdapter(swingBottomInAnimationAdapter);
		tv_no_net = (TextView) view.findViewById(R.id.tv_no_net);
		tv_no_net.setOnClickListener(this);
		// The header is inflated once and reused: each successful reply removes it and adds it
		// again, so the list carries only one copy.
		headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.item_header_firstfragment, null);
		rlAdverView = headerView.findViewById(R.id.rl_advert_view);
		int hight = GdwxApplication.getScreemHight();
		int width = GdwxApplication.getScreemWidth();
		// The banner spans the full screen width and a quarter of the screen height, e.g. a 1920
		// px tall screen gives a 480 px banner.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				hight / 4);
		rlAdverView.setLayoutParams(lp);

		Button btn_show_all_course = (Button) headerView
				.findViewById(R.id.btn_show_all_course);
		btn_show_all_course.setOnClickListener(this);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A global flag raised on any scroll-state change and lowered only at idle; fling
				// and touch states leave it set.
				GdwxApplication.isScrolling = true;
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					GdwxApplication.isScrolling = false;
					int lastVisiblePositionY = listView
							.getLastVisiblePosition();
					int itemCount = listView.getCount();
					int firstvisibleitem = listView.getFirstVisiblePosition();
					if (firstvisibleitem == 0) {
						AnimationUtils.hidTvTop(tvTop);
					}
					// Rows are redrawn once scrolling stops, while isScrolling is false.
					mGoogleCardsAdapter.notifyDataSetChanged();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The back-to-top label stays hidden while the first visible position is 0 or 1
				// and appears once the list has scrolled past them.
				if (firstVisibleItem == 0 || firstVisibleItem == 1) {
					AnimationUtils.hidTvTop(tvTop);
				} else {
					AnimationUtils.showTvTop(tvTop);
				}
			}
		});
	}

	private DisplayImageOptions options;

	@SuppressWarnings("deprecation")
	private void initImageLoader() {
		// default_img stands in while loading, for an empty URI and on failure; images are cached
		// in memory and on disk, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img).cacheInMemory(true)
				. cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	@Override
	public void onResume() {
		if (((MainActivity) getActivity()).tabIsResume == 0 && listViews.size() == 0) {// 第一次加载时才加载数据，避免重复加载数据
			// listViews is filled only after a successful reply, so once the banner exists later
			// resumes skip the request; with no network the offline label is shown instead.
			if (WebUtil.isNetworkAvailable(getActivity())) {
				MyLog.e("--------------------------");
				getPageData(pageNum);
				if (tv_no_net.isShown()) {
					tv_no_net.setVisibility(View.GONE);
					GdwxUtils.getMyDialog(c).dismiss();
				}
			} else {
				tv_no_net.setVisibility(View.VISIBLE);
				GdwxUtils.getMyDialog(c).dismiss();
			}
		}
		super.onResume();
	}

	/**
	 * Message code for banner auto-scroll; removeMessages uses it to keep at most one scroll
	 * pending.
	 */
	final int SCROLL_WHAT = 0;

	private int pageNum = 1;
	private List<ImageView> imgList = new ArrayList<ImageView>();
	private LinearLayout headerView;
	private List<LinearLayout> listViews = new ArrayList<LinearLayout>();
	private LinearLayout mLayoutInflater;
	private View rlAdverView;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener(false);

	/**
	 * Shows the progress dialog, then posts act nsListHome with projectId and pageNum;
	 * homePageListenner dismisses the dialog. Logged-in users also get the default arguments added
	 * by setDefArg.
	 */
	private void getPageData(int pageNum) {
		GdwxUtils.getMyDialog(c).show();
		String act = "nsListHome";
		Map<String, String> map = new HashMap<String, String>();
		if (projectId == null) {
			projectId = SharderManager.getSharedPreData(c,
					SharderManager.PROJECT_ID_COURSE, "1");
		}
		map.put("act", act);
		map.put("projectId", projectId);
		map.put("pageNum", "" + pageNum);
		if (GdwxUtils.isLogin(c)) {
			GdwxUtils.setDefArg(map, c, act);
		}
		GdwxTaskPost.nsCourseCenter(getActivity(), homePageListenner, map);
		if (tv_no_net.isShown()) {
			tv_no_net.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置相应的小圆点
	 * 
	 * @param adCounts
	 */
	private void setAdvertChangePoint(int adCounts) {
		imgList.clear();// 清楚小圆点list集合
		LinearLayout pointView = (LinearLayout) headerView
				.findViewById(R.id.ll_point_view);// 小圆点位置
		// Dots are built only for two or more adverts; with one or none, imgList stays empty, so
		// onPageSelected skips both the dot update and auto-scroll.
		if (adCounts > 1) {
			pointView.setVisibility(View.VISIBLE);
			pointView.removeAllViews();
			for (int i = 0; i < adCounts; i++) {
				ImageView img = new ImageView(getActivity());
				img.setImageResource(R.drawable.bannerdll);
				imgList.add(img);
				pointView.addView(img);
			}
		} else {
			pointView.setVisibility(View.GONE);
		}
	}

	/**
	 * Dispatches on the reply's ret code: 100 carries data, 101 carries a message in desc, and any
	 * other code goes to otherRet.
	 */
	OnPostListenner homePageListenner = new OnPostListenner() {
		@Override
		public void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject obj = new JSONObject(result);
					switch (obj.getInt("ret")) {
					// Courses are appended, not replaced, so callers that start over (refListData,
					// onActivityResult) clear the adapter first.
					case 100: {

						JSONObject data = obj.getJSONObject("data");
						JSONArray cArray = data.getJSONArray("listCourse");
						int cSize = cArray.length();
						List<Course> cList = new ArrayList<Course>();
						String isPurchase = "0";
						// Each entry needs courseId, projectId, subjectId, price, isApp, appPrice,
						// picUrl, courseName, isBig, istasks and teacherName. A missing key, or a
						// courseId that Long.parseLong rejects, throws; the catch then shows the
						// offline label, and no course from this reply is added because addAll
						// runs after the loop.
						for (int i = 0; i < cSize; i++) {
							JSONObject cObj = cArray.getJSONObject(i);
							Long cid = Long.parseLong(cObj
									.getString("courseId"));
							// isNull is true both for a missing key and for JSON null, so either
							// case leaves rating at 0.
							int rating = 0;
							if (!cObj.isNull("rating")) {
								rating = cObj.getInt("rating");
							}
							Course c = new Course(cid, cObj
									.getString("projectId"), cObj
									.getString("subjectId"), cObj
									.getDouble("price"), cObj.getString("isApp"),
									cObj.getDouble("appPrice"), cObj
											.getString("picUrl"), cObj
											.getString("courseName"),
									isPurchase, cObj.getString("isBig"), cObj
											.getString("istasks"), cObj
											.getString("teacherName"), rating);
							cList.add(c);
						}
						mGoogleCardsAdapter.addAll(cList);
						JSONArray adArray = data.getJSONArray("listAdvert");
						int aSize = adArray.length();
						// Cleared before addAdvertViews refills it, so the banner pages match only
						// this reply's adverts.
						listViews.clear();
						List<Advert> aList = new ArrayList<Advert>();
						// With no adverts in the reply, two built-in type-4 adverts are used, so
						// the banner still has two pages and shows its dots.
						if (aSize == 0) {
							Advert ad = new Advert(
									"http://media.example/share/v/Uploads/activity/2015/04/10/55279e22ebd3b.jpg",
									"4", "", "", "", "", "http://www.portal.example",
									"");
							Advert ad1 = new Advert(
									"http://media.example/share/v/Uploads/activity/2015/04/07/5523bb258c197.jpg",
									"4", "", "", "", "", "http://www.portal.example",
									"");
							aList.add(ad);
							aList.add(ad1);
						} else {
							for (int i = 0; i < aSize; i++) {
								JSONObject cObj = adArray.getJSONObject(i);
								// The type is fixed at "4" for every advert, so each advert tap
								// opens advertUrl in the web view.
								Advert c = new Advert(
										cObj.getString("picUrl"), "4", cObj
												.getString("projectId"), cObj
												.getString("subjectId"), cObj
												.getString("courseId"), cObj
												.getString("title"), cObj
												.getString("advertUrl"), cObj
												.getString("isPurchase"));
								aList.add(c);
							}
						}
						// Removing the header before adding it again keeps a single copy across
						// repeated pages and refreshes.
						listView.removeHeaderView(headerView);
						initAdView(headerView, aList);// 初始化广告和小圆点
						listView.addHeaderView(headerView);
						break;
					}
					case 101: {
						// Turns load-more off until a refresh or a project change, and shows the
						// server's desc text.
						listView.setPullLoadEnable(false);
						String desc = obj.getString("desc");
						GdwxUtils.getToastManger(c).show(desc);

						break;
					}
					default:
						GdwxUtils.otherRet(result, getActivity());
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					tv_no_net.setVisibility(View.VISIBLE);
				} finally {
					// Runs for every outcome once a non-null reply arrives, so the dialog opened
					// by getPageData is always closed.
					GdwxUtils.getMyDialog(c).dismiss();
				}
			} else {
				// A null result is treated as no network: the dialog is closed and a toast is
				// shown.
				GdwxUtils.getMyDialog(c).dismiss();
				GdwxUtils.getToastManger(c).show(R.string.net_not_use);
			}
		}
	};

	/**
	 * Static so the static scrollOnce, run from MyHandler, can reach the pager; each initAdView
	 * reassigns it.
	 */
	private static JazzyViewPager mJazzy;
	private Handler mHandler = new Handler();
	private PdAdapter adAdapter;
	/**
	 * Index of the next page to auto-scroll to, shared by onPageSelected, startAutoScroll and
	 * scrollOnce.
	 */
	private static int adPageNum = 0;
	private MyHandler handler;

	/**
	 * Every message, whatever its what value, triggers one scroll to adPageNum.
	 */
	private static class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			scrollOnce();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// E.g. with 3 pages, selecting position 2 sets adPageNum to 3, startAutoScroll wraps it to
		// 0, dot 2 is lit, and 2 s later the pager animates back to page 0; selecting 0 sets 1, so
		// the next scroll moves forward one page. imgList has one dot per page.
		if (imgList.size() > 1) {
			// startAutoScroll may wrap adPageNum, so keep the selected page
			int selected = adPageNum = position + 1;
			startAutoScroll();
			for (int i = 0; i < imgList.size(); i++) {
				imgList.get(i).setImageResource(R.drawable.bannerdll);
			}
			imgList.get(selected - 1).setImageResource(R.drawable.bannerdllcur);
		}
	}

	private class PdAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return listViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// JazzyViewPager may hand over a page wrapped in an OutlineContainer, whose first
			// child is the layout returned by instantiateItem.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == object;
			} else {
				return view == object;
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			// Removes the view that instantiateItem registered for this position through
			// setObjectForPosition.
			container.removeView(mJazzy.findViewFromObject(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(listViews.get(position));
			mJazzy.setObjectForPosition(listViews.get(position), position);
			return listViews.get(position);
		}
	}

	/**
	 * addAdvertViews must fill listViews before the adapter reports getCount; setCurrentItem(1)
	 * comes after the listener is set, so that when it changes the page, onPageSelected runs and
	 * starts the auto-scroll loop.
	 */
	private void initAdView(View v, List<Advert> list) {
		addAdvertViews(list);
		setAdvertChangePoint(list.size());// 设置小圆点
		adAdapter = new PdAdapter();
		mJazzy = (JazzyViewPager) v.findViewById(R.id.jazzy_pager);
		mJazzy.setTransitionEffect(JazzyViewPager.TransitionEffect.Accordion);
		mJazzy.setAdapter(adAdapter);
		mJazzy.setPageMargin(30);
		mJazzy.setOnPageChangeListener(this);
		mJazzy.setCurrentItem(1);
	}

	/**
	 * Queues the next scroll first, then wraps adPageNum to 0 once it has passed the last page;
	 * the message fires 2 s later, so scrollOnce reads the wrapped value.
	 */
	public void startAutoScroll() {
		sendScrollMessage(2000);
		if (adPageNum == adAdapter.getCount()) {
			adPageNum = 0;
		}
	}

	private void sendScrollMessage(long delayTimeInMills) {
		if (handler != null) {
			// Dropping any pending message first means a manual swipe restarts the 2-second wait
			// instead of adding a second timer.
			handler.removeMessages(SCROLL_WHAT);
			handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
		}
	}

	private static void scrollOnce() {
		mJazzy.setCurrentItem(adPageNum, true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// With the handler gone, sendScrollMessage does nothing, so no new banner scrolls are
		// scheduled after destruction.
		handler = null;
	}

	/**
	 * Inflates one page per advert and tags its image with the Advert so onClick can read it back;
	 * images load asynchronously through the shared ImageLoader with options.
	 */
	private void addAdvertViews(List<Advert> list) {
		for (int i = 0; i < list.size(); i++) {
			final Advert advert = list.get(i);
			mLayoutInflater = (LinearLayout) LayoutInflater.from(getActivity())
					.inflate(R.layout.item_viewpage_advert, null);
			ImageView advertImg = (ImageView) mLayoutInflater
					.findViewById(R.id.img_advert);
			advertImg.setOnClickListener(this);
			advertImg.setTag(advert);
			listViews.add(mLayoutInflater);
			ImageLoader.getInstance().displayImage(advert.getPicUrl(),
					advertImg, options, animateFirstListener);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent i = new Intent();
		switch (id) {
		case R.id.tv_top:
			mGoogleCardsAdapter.notifyDataSetChanged();
			// smoothScrollToPositionFromTop exists from API 11, so older devices jump to the top
			// instead of animating.
			if (Build.VERSION.SDK_INT > 10) {
				listView.smoothScrollToPositionFromTop(0, 0, 200);
			} else {
				listView.setSelection(0);
			}
			break;
		case R.id.tv_project_view:
			Intent resIntent = new Intent(getActivity(),
					ChooseCoursePlistActivity.class);
			// Request code 1 matches the case handled in onActivityResult.
			startActivityForResult(resIntent, 1);
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.btn_show_all_course:
			i.putExtra("projectName", GdwxUtils.getProjectName(projectId));
			i.putExtra("projectId", projectId);
			GdwxUtils.startAty(getActivity(), AllProjectCourseActivity.class, i);
			break;
		case R.id.img_advert: {
			Advert a = (Advert) v.getTag();
			// The type string is parsed as an int, and only type 4 (an external link) leads
			// anywhere.
			int type = Integer.parseInt(a.getType());
			switch (type) {
			case 4:// 外部链接
				WebViewActivity.startMe(getActivity(), WebViewActivity.FM_ID_PUB_WEB, a.getAdvertUrl(), "");
				break;
			default:
				break;
			}
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Holds one banner entry; the constructor's zUrl argument is stored as advertUrl.
	 */
	class Advert {
		String picUrl;
		String type;
		String projectId;
		String subjectId;
		String courseId;
		String title;
		String advertUrl;
		String isPurchase;

		public Advert(String picUrl, String type, String projectId,
				String subjectId, String courseId, String title,
				String zUrl, String isPurchase) {
			this.picUrl = picUrl;
			this.type = type;
			this.projectId = projectId;
			this.subjectId = subjectId;
			this.courseId = courseId;
			this.title = title;
			this.advertUrl = zUrl;
			this.isPurchase = isPurchase;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public String getType() {
			return type;
		}

		public String getProjectId() {
			return projectId;
		}

		public String getSubjectId() {
			return subjectId;
		}

		public String getCourseId() {
			return courseId;
		}

		public String getTitle() {
			return title;
		}

		public String getAdvertUrl() {
			return advertUrl;
		}

		public String getIsPurchase() {
			return isPurchase;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1: {
			// The chosen project arrives in the projectId extra; the list restarts from page 1 for
			// it.
			if (resultCode == Activity.RESULT_OK) {
				projectId = data.getExtras().getString("projectId");
				GdwxUtils.setProjectName(projectId, tvProjectView, c);
				pageNum = 1;
				mGoogleCardsAdapter.clear();
				getPageData(pageNum);
				// Re-enabled because a ret 101 reply on the previous project may have turned
				// load-more off.
				listView.setPullLoadEnable(true);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Waits one second, reloads from page 1, then stops the refresh header and stamps it with
		// the current time.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refListData();
				listView.stopRefresh();
				listView.setRefreshTime(""
						+ DateFormat.format("yyyy年MM月dd号 HH:mm:ss",
								Calendar.getInstance()));
			}
		}, 1000);
	}

	/**
	 * Resets to page 1 and empties the adapter before fetching, because ret 100 replies are
	 * appended.
	 */
	private void refListData() {
		pageNum = 1;
		mGoogleCardsAdapter.clear();
		getPageData(pageNum);
		listView.setPullLoadEnable(true);
		if (tv_no_net.isShown()) {
			tv_no_net.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// pageNum advances before the request, and the new page's courses are appended
				// below the existing rows.
				pageNum++;
				getPageData(pageNum);
				listView.stopLoadMore();
			}
		}, 1000);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
			long id) {
		Course c = (Course) adapter.getItemAtPosition(position);
		// Rows with no course item, such as the advert header added with addHeaderView, give null
		// here and are ignored.
		if (c == null) {
			return;
		}
		Intent i = new Intent();
		// Any isBig value other than "1" is passed on as "0".
		if (c.getIsBig().equals("1")) {
			i.putExtra("isBig", "1");
		} else {
			i.putExtra("isBig", "0");
		}
		i.putExtra("courseId", c.getId());
		i.putExtra("isTask", c.getIsTask());
		i.putExtra("name", c.getCourseName());
		GdwxUtils.startAty(getActivity(), CourseDirectoryActivity.class, i);
	}
}
