/*
 * Wires one course list view in a given root layout to an adapter and passes item clicks,
 * pull-to-refresh and load-more to an IUIEventListener as short event codes. update() gets only
 * the code, so the clicked item and its index are left in the public obj and position fields for
 * the listener to read. The constructor picks the adapter from the pad flag and the type. setData
 * replaces and updateData appends course or live lists in that adapter. The remaining methods
 * switch between the list and an empty view and end refresh or load-more.
 */
package com.belrefen.course.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.util.DateUtil;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.util.ui.listview.IXListViewListener;
import com.belrefen.util.ui.listview.XListScrollListener;
import com.belrefen.util.ui.listview.XListView;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;

/**
 * 课程列表
 */

public final class CourseDirectoryCtrl implements AdapterView.OnItemClickListener,View.OnClickListener,IXListViewListener {

	/**
	 * If this view is not an XListView, xListView stays null, no adapter is set, and methods that
	 * call xListView throw NullPointerException.
	 */
	private ListView listView;
	private XListView xListView;
	private GenListviewAdapter zhiboAdapter;
	public static final int TYPE_COURSE_DIRCTORY = 7;

	/** 课程目录监听type **/
	public static final short UIEVENT_LISTVIEW_CLICK_COURSE = 1;
	public static final short UIEVENT_LISTVIEW_CLICK_ZHIBO = 3;
	public static final short UIEVENT_LISTVIEW_CLICK_CHILD = 8;
	/**上拉加载更多**/
	public static final short UIEVENT_LISTVIEW_LOADMORE = 5;
	/**下拉刷新**/
	public static final short UIEVENT_LISTVIEW_REFRESH = 6;
	/** 课程目录页面监听 **/
	private IUIEventListener mListener;
	/**
	 * Optional; a layout without ll_empty leaves this null.
	 */
	private View emptyView;
	private boolean isPad;
	private CourseLargeAdapter mCourseAdapterPad;
	private GenListviewAdapter mCourseAdapter;

	/**
	 * type 0 means a live list on phones; any other type, or a pad, gets a course adapter.
	 */
	public CourseDirectoryCtrl(View root, IUIEventListener listener, int type,
							   boolean ispad) {
		super();
		mListener = listener;
		listView = (ListView) root.findViewById(R.id.listview_course);
		this.isPad = ispad;
		if (listView instanceof XListView) {
			xListView = (XListView) listView;
			// Load-more starts off; callers turn it on with setPullLoadEnable once there is a
			// further page.
			xListView.setPullLoadEnable(false);
			xListView.setXListViewListener(this);

			// A pad with a non-zero type gets the two-per-row adapter and no item click listener,
			// so onItemClick never runs for that layout.
			if(isPad&&(type!=0)){
				mCourseAdapterPad = new CourseLargeAdapter(xListView.getContext(), type);
				xListView.setAdapter(mCourseAdapterPad);
			}else{
				xListView.setOnItemClickListener(this);
				// For type 0 a pad also gets the two-per-row adapter, with type 0 and a light grey
				// background. A phone gets a live list adapter using the market item layout.
				if (type==0) {
					if (ispad) {
						mCourseAdapterPad = new CourseLargeAdapter(xListView.getContext(), type);
						xListView.setAdapter(mCourseAdapterPad);
					} else {
						zhiboAdapter = new GenListviewAdapter(R.layout.ke_item_market);
					}
					if (isPad) {
						xListView.setBackgroundColor(0xfff2f2f2);
					}
					if (!ispad) listView.setAdapter(zhiboAdapter);
				} else {
					mCourseAdapter = new GenListviewAdapter(R.layout.ke_item_market);
					xListView.setAdapter(mCourseAdapter);
				}
			}
			// 可滚动 top 按钮
			final View topView = root.findViewById(R.id.tv_top);
			// The back-to-top button is optional. When present, the scroll listener gets it and a
			// tap on it scrolls the list to the top.
			if (topView != null) {
				topView.setOnClickListener(this);
				XListScrollListener xListener = new XListScrollListener(topView);
				xListView.setOnScrollListener(xListener);
			}
		}

		emptyView = root.findViewById(R.id.ll_empty);
	}


	/**
	 * Course lists go to the pad adapter when pad mode created one, else to mCourseAdapter. Live
	 * lists need zhiboAdapter, which only the phone type 0 setup creates. A null list leaves its
	 * adapter unchanged.
	 */
	public final void setData( List<CourseInfo> courseList, List<Zhibo> zhiboLists){
		if(courseList != null){
			if(isPad&&(mCourseAdapterPad != null)){
				mCourseAdapterPad.replaceAll(courseList);
			}else{
				mCourseAdapter.replaceAll(courseList);
			}
		}
		if(zhiboLists != null){
			zhiboAdapter.replaceAll(zhiboLists);
			zhiboAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Same routing as setData, but appends to the existing items instead of replacing them, as
	 * used for load-more pages.
	 */
	public final void updateData( List<CourseInfo> courseList, List<Zhibo> zhiboLists){
		if(courseList != null){
			if(isPad&&(mCourseAdapterPad != null)){
				mCourseAdapterPad.addAllItem( courseList);
			}else{
                mCourseAdapter.addAllItem( courseList);
			}

		}
		if(zhiboLists != null){
			zhiboAdapter.addAllItem( zhiboLists);
			zhiboAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Set by onItemClick before the listener is told, so they hold the last clicked item and its
	 * index as the ListView counts it.
	 */
	public Object obj;
	public int position ;
	@Override
	@SensorsDataInstrumented
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Analytics tracking runs before the item is read.
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		obj = parent.getItemAtPosition(position);
		this.position = position;
		if (mListener != null) {
			// Items that are neither CourseInfo nor Zhibo still set obj and position but send no
			// event.
			if (obj instanceof CourseInfo){
				//点击进入课程
				mListener.update(UIEVENT_LISTVIEW_CLICK_COURSE);
			}else if (obj instanceof Zhibo) {
				// 点击直播
				mListener.update(UIEVENT_LISTVIEW_CLICK_ZHIBO);
			}
		}

	}

	/**
	 * Shown only when the live adapter exists and holds no items; the list is hidden at the same
	 * time.
	 */
	public final void showZhiboEmptyView(){
		if (emptyView != null && zhiboAdapter != null && zhiboAdapter.getCount() < 1) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike showZhiboEmptyView, this does not check how many items there are.
	 */
	public final void showEmptyView(){
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);	
		}
    	
    }
	
    /**
     * Leaves the list's visibility as it is; resetList is what shows the list again.
     */
    public final void hideEmptyView(){
    	if (emptyView != null) {
			emptyView.setVisibility(View.GONE);	
		}
    }

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.tv_top:
			// Scrolls to the first row with no offset over 200 ms.
			xListView.smoothScrollToPositionFromTop(0, 0, 200);
			break;
		}		
	}

	public final void startLoadMore() {
		xListView.startLoadMore();
	}

	/**
	 * stopRefresh and stopLoadMore do the same thing: they end both indicators and set the refresh
	 * time to the current date.
	 */
	public final void stopRefresh() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(DateUtil.formatCurrentYearMouthDate());	
	}

	public final void stopLoadMore() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime(DateUtil.formatCurrentYearMouthDate());
	}
	
	@Override
	public void onRefresh() {
		// 下拉刷新
		if (mListener != null) {
			mListener.update(UIEVENT_LISTVIEW_REFRESH);
		}	
	}

	/**
	 * Needs an XListView, like the other xListView calls below.
	 */
	public final void setPullLoadEnable(boolean isPull) {
		xListView.setPullLoadEnable(isPull);
	}

	public final void setPullRefreshEnable(boolean isPull) {
		xListView.setPullRefreshEnable(isPull);
	}

	@Override
	public void onLoadMore() {
		// 点击加载更多
		mListener.update(UIEVENT_LISTVIEW_LOADMORE);	
	}

	/**
	 * The list is made visible first and then hidden again if it has no rows, so an empty list
	 * always ends with the empty view shown.
	 */
	public final void resetList() {
		listView.setVisibility(View.VISIBLE);
		if (listView.getCount() == 0) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			return;
		}
		emptyView.setVisibility(View.GONE);
	}
	
	
	/**
	 * Clears every adapter that was created, whichever the constructor chose.
	 */
	public final void cleanAdapter(){

		if (mCourseAdapter != null){
			mCourseAdapter.clean();
		}
		if (zhiboAdapter != null) {
			zhiboAdapter.clean();
		}

		if ((mCourseAdapterPad != null)){
			mCourseAdapterPad.clean();
		}

	}
    public ClassHour ch;

    /**
     * isShown() is false when any ancestor is hidden too, so with a hidden parent this sets the
     * list VISIBLE rather than hiding it.
     */
    public void updateListView() {
        if (listView.isShown()) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
    }

}
