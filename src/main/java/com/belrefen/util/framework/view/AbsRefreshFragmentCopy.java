/*
 * Provides a pull-to-refresh base directly on AbsPureFragment, with no title helpers. onInit makes
 * an EmptyViewController for the view kind set by setType, takes its refresh layout and listens to
 * it. Every resume shows the indicator and calls refreshReq unless canRefreshView says no. Swipes
 * from the top call refreshReq and all others call loadMoreReq. setType has effect only before
 * onInit runs.
 */
package com.belrefen.util.framework.view;

import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.swiperefresh.EmptyViewController;

/****************************************************
 * 下拉刷新、上拉加载父类，封装LCE
 * 
 ***************************************************/
public abstract class AbsRefreshFragmentCopy extends AbsPureFragment implements
		SwipeRefreshLayout.OnRefreshListener, INetEventListener {
	protected SwipeRefreshLayout mRefreshLayout;

	/**
	 * Read once in onInit; later changes do not rebuild the views.
	 */
	private int type = 0;

	protected EmptyViewController mController;

	@Override
	public void onInit() {
		mController = new EmptyViewController();
		// Codes 1, 2 and 4 pick list, expandable list and grid; any other code, such as 0 or 3,
		// gives a list.
		switch (type) {
		case 1:
			mController.initListView(root);
			break;
		case 2:
			mController.initExpandableListView(root);
			break;
		case 4:
			mController.initGridView(root);
			break;
		default:
			mController.initListView(root);
			break;
		}
		mRefreshLayout = mController.getRefreshLayout();
		// Registering this fragment routes both swipe directions into onRefresh below.
		mRefreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Indicator first, then the request, on each resume and not only the first.
		if (canRefreshView()) {
			mRefreshLayout.showRefresh(mActivity);
			refreshReq();
		}
	}

	@Override
	public void onClose() {
		if (null != mRefreshLayout && mRefreshLayout.isRefreshing()) {
			mRefreshLayout.setRefreshing(false);
		}
		// Finish helpers check mActivity and do nothing once it is cleared here.
		mActivity = null;
	}

	// 下拉刷新、上拉加载过程
	@Override
	public void onRefresh(SwipeRefreshLayout layout,
			SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
		if (direction == SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP) {
			refreshReq();
		} else {
			loadMoreReq();
		}

	}

	/**
	 * 
	 * @param type
	 *            1: list, 2: expandable list, 4: grid; others: list
	 */
	protected void setType(int type) {
		this.type = type;
	}

	/**
	 * create request data
	 */
	protected abstract void refreshReq();

	/**
	 * create request more data
	 */
	protected void loadMoreReq() {
	}

	/**
	 * 是否可以刷新，默认刷新
	 */
	protected boolean canRefreshView() {
		return true;
	}

}
