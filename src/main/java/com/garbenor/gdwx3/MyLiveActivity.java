/*
 * Lists live-stream rooms on two pages, rooms currently live and replays, which the user switches
 * with radio buttons or by swiping. A refresh sends a RoomListRequest that writes into the shared
 * roomListResult and calls back onResult. onResult splits the rooms by state into two lists, hands
 * them to the two adapters and stops both refresh indicators. Both lists share this activity's
 * scroll, click and refresh callbacks, and the pager's current item decides which page's
 * back-to-top button is affected. Tapping a room that is not disabled opens the details screen
 * with the room in a bundle.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.adapter.QuestionViewAdapter;
import com.belrefen.ui.PullRefreshListener;
import com.belrefen.ui.XListView;
import com.belrefen.util.AnimUtils;
import com.belrefen.util.AppUtil;
import com.belrefen.zhibo.roomlist.RoomInfo;
import com.belrefen.zhibo.roomlist.RoomListAdapter;
import com.belrefen.zhibo.roomlist.RoomListCallback;
import com.belrefen.zhibo.roomlist.RoomListResult;
import com.belrefen.zhibo.roomlist.request.RoomListRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 直播、回放列表页面
 * 
 */
public class MyLiveActivity extends Activity implements android.support.v4.view.ViewPager.OnPageChangeListener, View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PullRefreshListener, RoomListCallback {

	private ViewPager viewPager;
	private ArrayList pageViews;
	private QuestionViewAdapter pagerAdapter;

	private XListView firstList, secondList;
	private RoomListAdapter firstListAdapter, secondListAdapter;
	private RadioButton firstRadio, secondRadio;
	private TextView firstBackToTop, secondBackToTop;
	/**
	 * The same two list objects are cleared and refilled by classifyRooms and then passed to the
	 * adapters.
	 */
	private List liveRooms = new ArrayList();
	private List replayRooms = new ArrayList();

	/**
	 * One result object is reused for every request. onRefresh clears its rooms before loading,
	 * and the request writes its code, message and rooms into it.
	 */
	private RoomListResult roomListResult = new RoomListResult();

	/**
	 * Both pages inflate the same layout and wrap their adapter in a swing-in animation adapter.
	 * Load-more is enabled only on the first list. The method ends by starting the first list's
	 * refresh.
	 */
	private void initViews() {
		// 设置Title样式和返回事件
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		AppUtil.initTitle(R.string.my_live, this,
				titleBar);
		AppUtil.initBackButton(this, titleBar);

		// 加载页面
		LayoutInflater inflater = LayoutInflater.from(this);
		View firstPage = inflater.inflate(R.layout.zhibo_class_list, null);
		// 设置firstPage
		firstBackToTop = (TextView) firstPage.findViewById(R.id.back_top_btn);
		firstBackToTop.setOnClickListener(this);
		firstList = (XListView) firstPage
				.findViewById(R.id.zhibo_list);
		firstList.setOnItemClickListener(this);
		firstList.setXListViewListener(this);
		firstList.setOnScrollListener(this);
		firstList.setPullLoadEnable(true);
		firstListAdapter = new RoomListAdapter(this);

		com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter animAdapter = new com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter(
				firstListAdapter);
		// The animation adapter is given its list before it is set as that list's adapter.
		animAdapter.setAbsListView(firstList);
		firstList.setAdapter(animAdapter);

		View secondPage = inflater.inflate(R.layout.zhibo_class_list, null);
		secondBackToTop = (TextView) secondPage
				.findViewById(R.id.back_top_btn);
		secondBackToTop.setOnClickListener(this);
		secondList = (XListView) secondPage
				.findViewById(R.id.zhibo_list);
		secondList.setOnItemClickListener(this);
		secondList.setXListViewListener(this);
		secondList.setOnScrollListener(this);
		secondList.setPullLoadEnable(false);
		secondListAdapter = new RoomListAdapter(
				this);
		com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter animAdapter2 = new com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter(
				secondListAdapter);
		animAdapter2.setAbsListView(secondList);

		secondList.setAdapter(animAdapter2);

		firstRadio = (RadioButton) findViewById(R.id.zhiboingBtn);
		firstRadio.setOnClickListener(this);
		secondRadio = (RadioButton) findViewById(R.id.replayBtn);
		secondRadio.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.zhibo_viewPager);
		viewPager.setOnPageChangeListener(this);// 页面切换事件

		pageViews = new ArrayList();
		pageViews.add(firstPage);
		pageViews.add(secondPage);
		pagerAdapter = new QuestionViewAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		firstList.startRefresh();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * 按状态把房间分为直播和回放两类
	 * 
	 * @param roomList
	 */
	public void classifyRooms(List roomList) {
		if (roomList != null) {
			replayRooms.clear();
			liveRooms.clear();
			for (int i = 0; i < roomList.size(); i++) {
				RoomInfo zmsp = (RoomInfo) roomList
						.get(i);
				switch (zmsp.state) {
				case 1:
				case 2:
				case 3:
				case 6:
				case 7:
					liveRooms.add(zmsp);
					break;
				case 4:
				case 5:
					replayRooms.add(zmsp);
					break;
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onResult(short msgCode) {
		switch (msgCode) {
		case 1:
			switch (roomListResult.code) {
			case 100:
				classifyRooms(roomListResult.rooms);
				firstListAdapter.setRooms(liveRooms);
				secondListAdapter.setRooms(replayRooms);
				break;
			default:

				AppUtil.showMessage(roomListResult.message, this);
				break;
			}
			break;
		default:
			AppUtil.getToastHelper(this).showResource(
					R.string.request_server_fail);
			break;
		}
		firstListAdapter.notifyDataSetChanged();
		firstList.stopRefresh();
		secondListAdapter.notifyDataSetChanged();
		secondList.stopRefresh();
		firstList.setPullLoadEnable(false);
	}

	@Override
	public void onPageSelected(int index) {
		if (index == 0) {
			firstRadio.setChecked(true);
		}
		if (index == 1) {
			secondRadio.setChecked(true);
		}
	}

	@Override
	public void onRefresh() {
		roomListResult.rooms.clear();
		firstList.setRefreshTime("" + DateFormat.format("yyyy年MM月dd号 HH:mm:ss", Calendar.getInstance()));
		secondList.setRefreshTime("" + DateFormat.format("yyyy年MM月dd号 HH:mm:ss", Calendar.getInstance()));
		RoomListRequest getRoomList = new RoomListRequest();
		getRoomList.load(this, roomListResult, this);
	}

	@Override
	public void onLoadMore() {
		RoomListRequest getRoomList = new RoomListRequest();
		getRoomList.load(this, roomListResult, this);
	}

	@Override
	public void onClick(View v) {
		// Both back-to-top buttons share one id, so the pager's current item decides which list
		// scrolls to the top over 200 ms.
		switch (v.getId()) {
		case R.id.back_top_btn:
			if (viewPager.getCurrentItem() == 0) {
				firstList.smoothScrollToPositionFromTop(0, 0, 200);
			} else if (viewPager.getCurrentItem() == 1) {
				secondList.smoothScrollToPositionFromTop(0, 0, 200);
			}
			break;
		case R.id.zhiboingBtn:
			viewPager.setCurrentItem(0);
			break;
		case R.id.replayBtn:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhibo_class);

		initViews();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		RoomInfo zhibo = (RoomInfo) parent
				.getItemAtPosition(position);
		if (zhibo != null) {
			if (zhibo.disabled) {
				AppUtil.getToastHelper(this).showResource(
						R.string.cant_join_zhibo);
			} else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("zhibo", zhibo);
				intent.putExtra("bundle", bundle);
				AppUtil.openActivity(this, ZhiboDetailsActivity.class,
						intent);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		com.umeng.analytics.MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem == 0 || firstVisibleItem == 1) {
			if (viewPager.getCurrentItem() == 1) {
				AnimUtils.hideView(secondBackToTop);

			} else if (viewPager.getCurrentItem() == 0) {
				AnimUtils.hideView(firstBackToTop);
			}
		} else {
			if (viewPager.getCurrentItem() == 1) {
				AnimUtils.showView(secondBackToTop);
			} else if (viewPager.getCurrentItem() == 0) {
				AnimUtils.showView(firstBackToTop);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (viewPager.getCurrentItem() == 1) {
				if (secondList.getFirstVisiblePosition() == 0) {
					AnimUtils.hideView(secondBackToTop);
				}
			} else if (viewPager.getCurrentItem() == 0) {
				if (firstList.getFirstVisiblePosition() == 0) {
					AnimUtils.hideView(firstBackToTop);
				}
			}
			break;
		}
	}

}
