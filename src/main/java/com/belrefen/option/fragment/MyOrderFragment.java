/*
 * Lists the user's orders page by page and handles actions raised by each order row. Refresh and
 * load-more requests go through OrderListReq, and onTaskBack pages results in the same way as the
 * card list. Rows report taps to onUpdate through the adapter's view event listener, with ids for
 * hotline, cancel, pay and detail. getItemOrder maps the tapped row view to its OrderBean and
 * remembers that view in curItemView. A successful cancel reloads page 1 and updates that
 * remembered row. onClose clears OrderItemView.options and closes the list, hotline and cancel
 * tasks.
 */
package com.belrefen.option.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.option.adapter.HotlineAdapter;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.task.CancelOrderReq;
import com.belrefen.option.task.OrderListReq;
import com.belrefen.option.view.OrderItemView;
import com.belrefen.pay.model.OrderBean;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.Global;
import com.belrefen.util.framework.view.AbsRefreshFragment;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.OptionsActivity;
import com.garbenor.gdwx3.R;

import java.util.List;

/**
 * 订单
 */
public class MyOrderFragment extends AbsRefreshFragment implements
		IViewEventListener {
	private static final short REQ_ORDER_LIST = 4065;
	/**
	 * Request code tagged on CancelOrderReq; its reply dismisses the wait dialog shown when
	 * cancelling started.
	 */
	public static final short REQ_CANCEL_ORDER = 4066;

	/**
	 * Event ids received in onUpdate from row views; this fragment is registered as the adapter's
	 * view event listener.
	 */
	public static final short EVENT_HOTLINE = 250;// 热线
	public static final short EVENT_CANCEL_ORDER = 251;
	public static final short EVENT_PAY = 252;
	public static final short EVENT_DETAIL = 253;

	private GenListviewAdapter adapter;
	private ListView listView;
	private HotlineAdapter hotline;
	/**
	 * Row last resolved by getItemOrder; a successful cancel marks this view as cancelled.
	 */
	private OrderItemView curItemView;
	private CancelOrderReq cancelReq;

	private OrderListReq req;
	private OrderBean payOrder;

	private int pageNum;

	@Override
	protected int getBody() {
		return R.layout.mine_fm_order;
	}

	@Override
	public void onInit() {
		super.onInit();
		// Uses the same 15 that canRefreshView passes to needRefresh.
		BackgroundManager.getInstance().resetTime(15, false);
		initTitleAndBack(R.string.my_order, null);
		mController.initListView(root.findViewById(R.id.order_container));
		// Empty state image and text are set up front so an empty first page has them ready.
		mController.setEmptyImageResource(R.drawable.iv_empty);
		mController.setEmptyText(getResources().getString(
				R.string.my_order_empty));

		mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);

		adapter = new GenListviewAdapter(R.layout.order_item_view);
		adapter.setViewEventListener(this);
		listView = mController.getListView();
		listView.setSelector(getResources().getDrawable(R.drawable.transparent));
		listView.setAdapter(adapter);
		// Built once here, shown on EVENT_HOTLINE and closed in onClose.
		hotline = new HotlineAdapter(getActivity(), null);
	}

	@Override
	protected boolean canRefreshView() {
		return BackgroundManager.getInstance().needRefresh(15);
	}

	@Override
	protected void refreshReq() {
		pageNum = 1;
		Utils.closeTasks(req);
		req = new OrderListReq(this, pageNum, REQ_ORDER_LIST);
		req.start();
	}

	@Override
	protected void loadMoreReq() {
		Utils.closeTasks(req);
		req = new OrderListReq(this, pageNum, REQ_ORDER_LIST);
		req.start();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onClose() {
		super.onClose();
		// Clears the static options on OrderItemView and closes every request this fragment may
		// have running.
		OrderItemView.options = null;
		Utils.closeTasks(req, hotline, cancelReq);
	}

	@Override
	public void onTaskBack(short action) {
		switch (action) {
		case REQ_ORDER_LIST:
			mRefreshLayout.setRefreshing(false);
			if (req != null) {
				if (req.isAvailable()) {
					List<OrderBean> orders = req.getOrders();
					if (orders != null && orders.size() > 0) {
						// Pages of fewer than 10 orders end pull-up loading; full pages of 10 keep
						// it enabled.
						if (orders.size() < 10) {
							mRefreshLayout
									.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
						} else {
							mRefreshLayout
									.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);
						}
						// Page 1 replaces the rows, and later pages append; pageNum then points at
						// the next page for loadMoreReq.
						if (pageNum == 1)
							adapter.clean();
						adapter.addAllItem(orders);
						pageNum++;
						mController.show(false);
					} else if (pageNum == 1) {
						mController.showEmpty(R.string.my_order_empty);
						mController.setEmptyImageResource(R.drawable.iv_empty);
					} else {
						// Empty later page: rows stay and the server's description is toasted.
						mToastManager.show(req.resultDesp);
					}
				} else if (req.isLinkFail()) {
					// Page 1 network failure shows the no-network view; later pages only toast so
					// loaded rows remain.
					if (pageNum == 1) {
						mController.showNotNetwork();
					} else {
						GdwxUtils.getToastManger(mActivity).show(
								mActivity.getResources().getString(
										R.string.net_work_troubles));
					}
				} else {
					Global.dealRequest(getActivity(), req);
				}
				// Clearing req makes any further reply for this code skip the null check above.
				req = null;
			}
			break;
		case REQ_CANCEL_ORDER:
			CustDialogActivity.dimissDialog();
			if (cancelReq != null) {
				// Result code 1 is success: the list reloads from page 1 and the tapped row is
				// switched to its cancelled look.
				if (cancelReq.resultCode == 1) {
					refreshReq();
					if (curItemView != null) {
						curItemView.setOrderCancelStatus();
						curItemView = null;
					}
				} else {
					// On failure the row is left unchanged and curItemView keeps its value.
					mToastManager.show(cancelReq.resultDesp);
				}
			}
			break;
		}
	}

	public void onUpdate(View target, int id) {
		switch (id) {
		case EVENT_HOTLINE:
			hotline.show();
			break;
		case EVENT_CANCEL_ORDER:
			// Besides returning the order, getItemOrder stores target in curItemView for the
			// cancel reply.
			OrderBean curOrder = getItemOrder(target);
			if (curOrder != null) {
				// The wait dialog stays open until the REQ_CANCEL_ORDER reply dismisses it in
				// onTaskBack.
				CustDialogActivity.showWaitDialog(getActivity(),
						R.string.order_cancel_order_ing);
				cancelReq = new CancelOrderReq(this, curOrder,
						REQ_CANCEL_ORDER);
				cancelReq.start();
			}
			break;
		case EVENT_PAY:
			payOrder = getItemOrder(target);
			if (payOrder != null) {

				// Stores the order on the shared CourseCenterControl instance before the pay web
				// page opens.
				CourseCenterControl.mine().order = payOrder;
				CustDialogActivity.showWaitAnim(mActivity, 0);
				WebControl.startPayWeb(payOrder, getActivity(), true);
			}
			break;
		case EVENT_DETAIL:
			Bundle mBundle = new Bundle();
			// Passes the tapped order's id under "order_id" to the FM_ORDER_DETAIL page.
			mBundle.putString("order_id", getItemOrder(target).getOrderId());
			OptionsActivity.startMe(getActivity(), OptionsActivity.FM_ORDER_DETAIL, mBundle);
			break;
		default:
			break;
		}
	}

	/**
	 * Looks up the tapped row's order through its current position in the adapter. It returns null
	 * when target is not an OrderItemView or the item is not an OrderBean. For any OrderItemView
	 * it sets curItemView, even when the lookup then returns null.
	 */
	private OrderBean getItemOrder(View target) {
		OrderBean bean = null;
		if (target != null && target instanceof OrderItemView) {
			curItemView = (OrderItemView) target;
			int curPosition = curItemView.getCurPosition();
			Object obj = adapter.getItem(curPosition);
			if (obj != null && obj instanceof OrderBean) {
				bean = (OrderBean) obj;
			}
		}
		return bean;
	}

}
