/*
 * Shows the user's coin log, loading pages into a CoinLogAdapter list, with a header for the
 * current coin total. onInit builds the views and starts the first load itself by calling
 * refreshReq. onTaskBack shows the header and the total for non-empty replies and advances
 * pageNum. It also enables pull-up loading only after a page of at least 10 entries. onClose
 * closes any pending request.
 */
package com.belrefen.option.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.option.adapter.CoinLogAdapter;
import com.belrefen.option.model.CoinLog;
import com.belrefen.option.task.CoinLogListReq;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.Global;
import com.belrefen.util.framework.view.AbsRefreshFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币记录
 */
public class MyGDCoinFragment extends AbsRefreshFragment implements
		INetEventListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Request code passed to each CoinLogListReq and checked in onTaskBack.
	 */
	private final short COIN_CODE = -10;
	private ListView mListView;
	private TextView tvTotalCoin;
	private LinearLayout llGdcoin;
	private CoinLogListReq mReq;
	private CoinLogAdapter mAdapter;
	private int pageNum;
	/**
	 * Holds the most recent list received; a network failure shows a toast only when it is
	 * non-empty.
	 */
	private List<CoinLog> logs;

	@Override
	protected int getBody() {
		return R.layout.mine_fm_gdcoin;
	}

	@Override
	public void onInit() {
		initTitleAndBack(R.string.my_gdcoin, null);
		super.onInit();
		mController.initListView(root.findViewById(R.id.gdcoin_container));
		mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
		mListView = mController.getListView();
		mAdapter = new CoinLogAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		tvTotalCoin = (TextView) root.findViewById(R.id.tv_now_gdcoin);
		logs = new ArrayList<CoinLog>();
		llGdcoin = (LinearLayout) root.findViewById(R.id.ll_gdcoin);
		// Starts the first load directly from onInit.
		refreshReq();
	}

	@Override
	public void onTaskBack(short action) {
		switch (action) {
		case COIN_CODE:
			mRefreshLayout.setRefreshing(false);
			if (mReq.isAvailable()) {
				// Overwrites logs with the reply's list, which may be null.
				logs = mReq.getList();
				if (logs != null && logs.size() > 0) {
					llGdcoin.setVisibility(View.VISIBLE);
					// Only overwrites the displayed total when the reply carries a non-empty
					// value.
					if (!mReq.getTotalCoin().equals("")) {
						tvTotalCoin.setText(mReq.getTotalCoin().toString());
					}
					// Fewer than 10 entries marks the last page, so pull-up loading is turned off;
					// a full page of 10 turns it on.
					if (logs.size() < 10) {
						mRefreshLayout
								.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
					} else {
						mRefreshLayout
								.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);
					}
					if (pageNum == 1)
						mAdapter.clean();
					mAdapter.addAllItem(logs);
					pageNum++;
					mController.show(false);

				} else if (pageNum == 1) {
					// Empty first page: the total header is hidden and the empty image and
					// no_gdcoin text are shown.
					llGdcoin.setVisibility(View.GONE);
					mController.showEmpty(true);
					mController.setEmptyImage(R.drawable.iv_empty);
					mController.setEmptyText(getResources().getString(
							R.string.no_gdcoin));

				} else {
					mToastManager.show(mReq.resultDesp);
				}
			} else if (mReq.isLinkFail()) {
				// With no entries from the last reply, a network failure shows nothing.
				if (logs != null && logs.size() > 0) {
					GdwxUtils.getToastManger(mActivity).show(
							mActivity.getResources().getString(
									R.string.net_work_troubles));
				}
			} else {
				Global.dealRequest(this.getActivity(), mReq);
			}
			// Clearing mReq marks the reply handled.
			mReq = null;
			break;
		default:
			break;
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void refreshReq() {
		// A refresh restarts at page 1; loadMoreReq reuses the pageNum that onTaskBack raised.
		pageNum = 1;
		Utils.closeTask(mReq);
		mReq = new CoinLogListReq(this, pageNum, COIN_CODE);
		mReq.start();
	}

	@Override
	protected void loadMoreReq() {
		Utils.closeTasks(mReq);
		mReq = new CoinLogListReq(this, pageNum, COIN_CODE);
		mReq.start();
	}

	@Override
	public void onClose() {
		Utils.closeTasks(mReq);
	}

}
