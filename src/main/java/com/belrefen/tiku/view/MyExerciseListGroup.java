/*
 * Hosts a list of records behind a refresh layout, set up in one of two modes: init() builds a
 * RecyclerView with an adapter over exerciesList, while initHistory() builds an ExpandableListView
 * and, for page 0, an adapter over historyList. Both take the refresh layout and list view from an
 * EmptyViewController, start with top-only refresh and inflate the viewStub, so each instance is
 * set up once and in one mode. The set*List methods change the adapters' lists in place, notify
 * them and then allow refreshing from both ends, while the show* methods switch between the list
 * and the controller's empty and no-network states.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewStub;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.belrefen.tiku.adapter.FavorOrWrongAdapter;
import com.belrefen.tiku.adapter.NewExamHistoryAdapter;
import com.belrefen.tiku.model.ExamHistory;
import com.belrefen.tiku.model.ExerciesHistory;
import com.belrefen.tiku.model.RecordItem;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.belrefen.util.ui.swiperefresh.EmptyViewController;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

public final class MyExerciseListGroup extends LinearLayout {

	// 滚动监听
	private SwipeRefreshLayout mRefreshLayout;
	//展现组件
	private RecyclerView mRecyclerView;
	//控制器
	private EmptyViewController mController;
	//线性布局管理器
	private LinearLayoutManager mManager;
	/**
	 * Handed to the adapters at setup and filled in place rather than replaced, so the adapters
	 * keep seeing the same list objects.
	 */
	private List<ExamHistory> historyList;
	private List<RecordItem> exerciesList;
	/**
	 * In init, 1 selects the first adapter type code and anything else the second; in initHistory,
	 * 0 creates the exam history adapter; showListView leaves the RecyclerView background alone
	 * for 0.
	 */
	private int pageNum;
	private NewExamHistoryAdapter historyAdapter;
	private FavorOrWrongAdapter adapter;

	private ExpandableListView mExamListView;

	public MyExerciseListGroup(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	/**
	 * Needs the layout's child views to exist, as it looks up tiku_container and viewStub; after
	 * the first call the ViewStub is gone from the hierarchy, so a second call fails.
	 */
	public void init(int pageNum,
					 SwipeRefreshLayout.OnRefreshListener listener, IUIEventExamListener uiEventListener) {
		this.pageNum = pageNum;
		mManager = new LinearLayoutManager(getContext());
		mController = new EmptyViewController();
		mController.initRecyclerView(findViewById(R.id.tiku_container));
		mRefreshLayout = mController.getRefreshLayout();
		// 滚动监听
		mRefreshLayout.setOnRefreshListener(listener);
		//初始化RecyclerView
		mRecyclerView = mController.getRecyclerView();
		mRecyclerView.setLayoutManager(mManager);
		// 初始化的时候也只走上刷新
		setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
		exerciesList=new ArrayList<RecordItem>();
		((ViewStub)findViewById(R.id.viewStub)).inflate();
		//初始化adapter, 131072 为错题, 65536 为收藏
		adapter = new FavorOrWrongAdapter(getContext(), exerciesList, pageNum == 1
				? 131072 : 65536,uiEventListener);
		mRecyclerView.setAdapter(adapter);
	}

	/**
	 * Both list views are null-checked because only one of them is created in a given mode.
	 */
	public final void showEmptyView(int emptyId) {
		if (mExamListView != null)
			mExamListView.setBackgroundResource(R.color.transparent);
		if (mRecyclerView != null)
			mRecyclerView.setBackgroundResource(R.color.transparent);
		mController.showEmpty(emptyId);
	}

	public final void showNotNetwork() {
		if (mExamListView != null)
			mExamListView.setBackgroundResource(R.color.transparent);
		if (mRecyclerView != null)
			mRecyclerView.setBackgroundResource(R.color.transparent);
		mController.showNotNetwork();
	}

	/**
	 * Restores the white backgrounds that showEmptyView and showNotNetwork cleared.
	 */
	public final void showListView() {
		if (pageNum != 0) {
			if (mRecyclerView != null)
				mRecyclerView.setBackgroundResource(R.color.white);
		}
		if (mExamListView != null)
			mExamListView.setBackgroundResource(R.color.white);
		mController.show(false);
	}

	/**
	 * Requires init or initHistory to have run, since mRefreshLayout is only set there.
	 */
	public final void stopRefresh() {
		mRefreshLayout.setRefreshing(false);
	}

	public final SwipeRefreshLayout getRefreshLayout() {
		return mRefreshLayout;
	}

	public void setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
		mRefreshLayout.setDirection(direction);
	}

	/**
	 * Requires init; the items are copied into exerciesList, so later changes to the caller's list
	 * are not shown.
	 */
	public void setExerciesList(List<RecordItem> list) {
		exerciesList.clear();
		exerciesList.addAll(list);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Requires initHistory with pageNum 0, the only path that creates historyList and
	 * historyAdapter; append false replaces the contents instead of adding.
	 */
	public void setHistoryList(List<ExamHistory> list,
			boolean append) {
		if (append) {
			historyList.addAll(list);
		} else {
			historyList.clear();
			historyList.addAll(list);
		}
		historyAdapter.notifyDataSetChanged();
		// Once data has arrived, refreshing is allowed from both ends rather than only the top.
		mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);
	}

	// region 练习历史记录
	GenListviewAdapter genListviewAdapter;

	/**
	 * Reports 0 while genListviewAdapter is unset.
	 */
	public final int getHistorySize() {
		return genListviewAdapter != null ? genListviewAdapter.getCount() : 0;
	}
	
	public void initHistory(int pageNum,
			SwipeRefreshLayout.OnRefreshListener listener, IUIEventExamListener uiEventListener) {
		this.pageNum = pageNum;
		mController = new EmptyViewController();
		mController
				.initExpandableListView(findViewById(R.id.tk_exam_layout));
		mController.setEmptyImage(R.drawable.iv_empty);
		mRefreshLayout = mController.getRefreshLayout();
		mRefreshLayout.setOnRefreshListener(listener);
		mExamListView = mController.getExpandableListView();
		mExamListView.setDivider(null);
		((ViewStub)findViewById(R.id.viewStub)).inflate();
		setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
		if (pageNum == 0) {
			historyList = new ArrayList<ExamHistory>();
			historyAdapter = new NewExamHistoryAdapter(historyList);
			mExamListView.setAdapter(historyAdapter);
			historyAdapter.setUIEventListener(uiEventListener);
			mController.show(false);
		}
	}

	/**
	 * Uses genListviewAdapter without a null check, so it must be assigned first; isNextPage false
	 * clears the items before adding.
	 */
	public void setExerciesHistoryList(List<ExerciesHistory> histories, boolean isNextPage) {
		if (isNextPage) {
			genListviewAdapter.addAllItem(histories);
		}else{
			genListviewAdapter.clean();
			genListviewAdapter.addAllItem(histories);
		}
		genListviewAdapter.notifyDataSetChanged();
		mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);

	}
	// endregion

}
