package com.belrefen.util.ui.listview;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull to refresh and load more for a ListView (XListView and XExpandableListView): pulling the top
 * of the list down past the header's height and letting go refreshes; pulling at the end of the
 * list, or tapping the footer, loads the next page. The IXListViewListener is told of both, and the
 * owner ends them with stopRefresh and stopLoadMore.
 */
public final class PullRefresh {

	/** The finger moves this much further than the header grows. */
	private static final float PULL_RATE = 1.8f;

	private static final String HINT_PULL = "下拉刷新", HINT_READY = "松开刷新", HINT_REFRESHING = "正在刷新…",
			HINT_MORE = "查看更多", HINT_LOADING = "正在加载…";

	private final TextView mHeader;
	private final TextView mFooter;
	/** Pulled this far the header starts a refresh; also its height while refreshing. */
	private final int mHeaderTrigger;

	private IXListViewListener mListener;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable;
	private boolean mRefreshing;
	private boolean mLoading;
	private String mRefreshTime;
	private float mLastY = -1;
	private float mDownY;

	private final ListView mList;

	public PullRefresh(ListView list) {
		mList = list;
		float density = list.getResources().getDisplayMetrics().density;
		mHeaderTrigger = (int) (60 * density);
		int pad = (int) (12 * density);

		mHeader = new TextView(list.getContext());
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		list.addHeaderView(mHeader, null, false);

		mFooter = new TextView(list.getContext());
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(pad, pad, pad, pad);
		mFooter.setText(HINT_MORE);
		mFooter.setVisibility(View.GONE);
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		list.addFooterView(mFooter, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** Shown under the header's hint as the time of the last refresh. */
	public void setRefreshTime(String time) {
		mRefreshTime = time;
		showHeaderHint();
	}

	public void startLoadMore() {
		if (mPullLoadEnable && !mLoading) {
			mLoading = true;
			mFooter.setText(HINT_LOADING);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooter.setText(HINT_MORE);
		}
	}

	private void setHeaderHeight(int height) {
		mHeader.getLayoutParams().height = Math.max(0, height);
		mHeader.requestLayout();
		showHeaderHint();
	}

	private void showHeaderHint() {
		int h = mHeader.getLayoutParams().height;
		String hint = mRefreshing ? HINT_REFRESHING : h >= mHeaderTrigger ? HINT_READY : HINT_PULL;
		mHeader.setText(mRefreshTime == null ? hint : hint + "\n" + mRefreshTime);
	}

	/** Follows a touch on the list; true when the pull took the move, so the list must not scroll. */
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = mDownY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mLastY < 0) {
					mLastY = ev.getRawY();
				}
				float dy = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				int h = mHeader.getLayoutParams().height;
				if (mPullRefreshEnable && !mRefreshing && mList.getFirstVisiblePosition() == 0
						&& (dy > 0 || h > 0)) {
					// the header follows the pull and keeps the list at its top
					setHeaderHeight(h + (int) (dy / PULL_RATE));
					mList.setSelection(0);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				if (mPullRefreshEnable && !mRefreshing && mHeader.getLayoutParams().height > 0) {
					if (mHeader.getLayoutParams().height >= mHeaderTrigger
							&& ev.getActionMasked() == MotionEvent.ACTION_UP) {
						mRefreshing = true;
						setHeaderHeight(mHeaderTrigger);
						if (mListener != null) {
							mListener.onRefresh();
						}
					} else {
						setHeaderHeight(0);
					}
				} else if (mDownY - ev.getRawY() > mHeaderTrigger
						&& mList.getLastVisiblePosition() == mList.getCount() - 1 && !mList.canScrollVertically(1)) {
					// pulled up at the end of the list
					startLoadMore();
				}
				break;
		}
		return false;
	}
}
