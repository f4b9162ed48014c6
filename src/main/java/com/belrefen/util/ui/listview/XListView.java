package com.belrefen.util.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView with pull to refresh and load more (see PullRefresh).
 */
public class XListView extends ListView {

	private final PullRefresh mPull;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPull = new PullRefresh(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mPull.setXListViewListener(l);
	}

	public void setPullRefreshEnable(boolean enable) {
		mPull.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mPull.setPullLoadEnable(enable);
	}

	/** Shown under the header's hint as the time of the last refresh. */
	public void setRefreshTime(String time) {
		mPull.setRefreshTime(time);
	}

	public void startLoadMore() {
		mPull.startLoadMore();
	}

	public void stopRefresh() {
		mPull.stopRefresh();
	}

	public void stopLoadMore() {
		mPull.stopLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mPull.onTouchEvent(ev) || super.onTouchEvent(ev);
	}
}
