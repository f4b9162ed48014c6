/*
 * Loads the user's coupon list in one request, with no paging, and shows it in a CouponAdapter
 * list that only refreshes by pulling down. refreshReq closes any earlier RedEnvelopeListReq and
 * starts a new one tagged with BACK_CODE. onTaskBack then fills the list or shows the empty,
 * no-network or login path. isFrist makes canRefreshView return true only until the first
 * refreshReq runs.
 */
package com.belrefen.option.fragment;

import android.view.View;
import android.widget.ListView;

import com.belrefen.option.adapter.CouponAdapter;
import com.belrefen.option.task.RedEnvelopeListReq;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.framework.view.AbsRefreshFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

/**
 * 优惠券列表
 */
public class MyCouponFragment extends AbsRefreshFragment {
	/**
	 * Request code matched in onTaskBack for the coupon reply.
	 */
	private final short BACK_CODE = -5;
	private RedEnvelopeListReq redReq;
	private ListView mListView;
	private CouponAdapter mAdapter;
	/**
	 * Cleared by the first refreshReq, after which canRefreshView returns false.
	 */
	private boolean isFrist = true;

	@Override
	public void onInit() {
		super.onInit();
		initTitleAndBack(R.string.my_coupon, null);
		mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
		mListView = mController.getListView();
		mAdapter = new CouponAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected boolean canRefreshView() {
		return isFrist;
	}

	@Override
	public void onClose() {
		super.onClose();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected int getBody() {
		return R.layout.fm_coupon;
	}

	@Override
	public void onTaskBack(short action) {
		switch (action) {
		case BACK_CODE:
			if (redReq.isAvailable()) {
				mController.show(false);
				// The whole list is replaced on each reply; an empty reply switches to the empty
				// state with its image.
				mAdapter.replaceAll(redReq.getCList());
				if (redReq.getCList().size() == 0) {
					mController.showEmpty(R.string.my_order_empty);
					mController.setEmptyImageResource(R.drawable.iv_empty);
				}
			} else if (redReq.isLinkFail()) {
				mController.showNotNetwork();
			} else if (redReq.resultCode == 2) {
				// 未登录
				LoginActivity.startLogin(mActivity);
			} else {
				// Any other failure toasts the server's description and shows the empty state.
				toast(redReq.resultDesp);
				mController.showEmpty(R.string.my_order_empty);
				mController.setEmptyImageResource(R.drawable.iv_empty);
			}
			mRefreshLayout.setRefreshing(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void refreshReq() {
		isFrist = false;
		Utils.closeTask(redReq);
		redReq = new RedEnvelopeListReq(this, BACK_CODE);
		redReq.start();
	}

}
