/*
 * Shows the details of a single order and lets the user pay for it or cancel it. onInit reads the
 * order id from the activity's "bundle" extra, shows a wait animation and starts a detail request.
 * onTaskBack then either fills the OrderDetailView or handles the failure. The view reports user
 * actions through update: code 16 opens the payment page, and code 17 starts a cancel request
 * whose reply comes back under id 4066.
 */
package com.belrefen.pay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belrefen.constant.AppConfig;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.task.CancelOrderReq;
import com.belrefen.pay.OrderControl;
import com.belrefen.pay.model.OrderBean;
import com.belrefen.pay.task.OrderDetailReq;
import com.belrefen.pay.view.OrderDetailView;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

public class OrderDetailFragment extends AbsTitledFragment implements INetEventListener,
                IUIEventListener {

    /**
     * This is the key inside the Bundle stored under the "bundle" intent extra, not a top-level
     * extra.
     */
    public static final String EXTRA_ORDER_ID = "order_id";

    private OrderDetailView orderView;
    private OrderDetailReq orderDetailReq;
    private OrderBean order;

    private CancelOrderReq cancelReq;

    @Override
    protected int getBody() {
        return R.layout.order_fm_detail;
    }

    @Override
    public void onInit() {
        initTitleAndBack(R.string.order_detail, null);
        orderView = (OrderDetailView) root.findViewById(R.id.order_item);
        orderView.setUIEventListener(this);
        Intent i = getActivity().getIntent();
        // The launching intent must carry a Bundle under "bundle"; otherwise b is null here.
        Bundle b = i.getBundleExtra("bundle");
        String oid = b.getString(EXTRA_ORDER_ID);

        // Only the id is filled in. The detail request uses it to fetch the full order, which
        // replaces this bean.
        OrderBean orderBean = new OrderBean();
        orderBean.setOrderId(oid);

        CustDialogActivity.showWaitAnim(mActivity, 0);
        orderDetailReq = new OrderDetailReq(this, OrderControl.REQ_ORDER_DETAIL, orderBean, true);
        orderDetailReq.start();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onTaskBack(short taskId) {
        if (taskId == OrderControl.REQ_ORDER_DETAIL) {
            if (orderDetailReq.isAvailable()) {
                order = orderDetailReq.getOrder();
                orderView.setData(order, 0);
            } else {
                // Result code 2 sends the user to login and closes this screen. A link failure
                // shows the server text, and any other failure shows the generic network message.
                if (orderDetailReq.resultCode == 2) {
                    LoginActivity.startLogin(getActivity());
                    finishSelf();
                } else if (orderDetailReq.isLinkFail()) {
                    toast(orderDetailReq.resultDesp);
                } else {
                    toast(belrefen.common.R.string.net_not_use);
                }
            }
            // The field is cleared so that onClose does not try to close a request that has
            // already finished.
            orderDetailReq = null;
        } else if (taskId == 4066) {
            if (cancelReq.resultCode == 1) {
                this.orderView.changeCancelView();
                mToastManager.show(cancelReq.resultDesp);
                // After a successful cancel, the view switches to its cancelled state and
                // background slot 15 is reset. PayWebFragment also resets slot 15 after payment.
                BackgroundManager.getInstance().resetTime(15, false);
            } else {
                mToastManager.show(cancelReq.resultDesp);
            }
            cancelReq = null;
        }
        // The dialog is dismissed for every task id, including ids that neither branch handles.
        CustDialogActivity.dimissDialog();
    }

    @Override
    public void
                    update(
                                    short code) {
        if (AppConfig.IS_DEBUGMODE) {
            System.err.println("update :: " + code);
        }
        // Nothing happens unless the loaded order has a non-empty id. Codes other than 16 and 17
        // are ignored.
        if (!TextUtil.isEmpty(order.getOrderId())) {
            switch (code) {
                case 16:
                    CustDialogActivity.showWaitAnim(mActivity,
                                    0);
                    WebControl.startPayWeb(order, getActivity(), true);
                    break;
                case 17:
                    CustDialogActivity.showWaitDialog(getActivity(),
                                    R.string.order_cancel_order_ing);
                    // The cancel request is created with the fixed id 4066, which onTaskBack
                    // matches to read cancelReq's result.
                    cancelReq = new CancelOrderReq(this, order, (short) 4066);
                    cancelReq.start();
                    break;
            }
        }
    }

    @Override
    public void onClose() {
        // Only requests still referenced are closed, because both fields are set to null once
        // their replies are handled.
        Utils.closeTasks(orderDetailReq, cancelReq);
    }

}
