/*
 * Sends a create-order request and, when its callback arrives, dismisses the wait dialog. On
 * success it opens the payment web page for the stored order; for result code 3 it shows the
 * server's message. createOrder stores the order and context that onTaskBack later needs.
 */
package com.belrefen.pay;

import android.content.Context;

import com.belrefen.option.adapter.WebControl;
import com.belrefen.pay.model.OrderBean;
import com.belrefen.pay.task.CreatOrderReq;
import com.belrefen.util.ToastManager;
import com.belrefen.util.network.INetEventListener;
import com.garbenor.gdwx3.CustDialogActivity;

public class OrderControl implements INetEventListener {

    /**
     * These request ids are shared with the other pay screens, which compare the callback's taskId
     * against them.
     */
    public static final short REQ_ALIPAY = 12;
    public static final short REQ_CREATEORDER = 3;
    public static final short REQ_FREECOURSE = 2;
    public static final short REQ_GET_ALI_INFO = 14;
    public static final short REQ_ORDER_DETAIL = 13;
    public static final short REQ_RESETORDER = 4;
    public static final short REQ_USERADDRESS = 11;


    private Context ctx;

    private CreatOrderReq orderTask;
    private OrderBean order;

    public void createOrder(OrderBean o, Context ctx) {
        this.ctx = ctx;
        this.order = o;
        orderTask = new CreatOrderReq(this, REQ_CREATEORDER, o, ctx);
        orderTask.start();
    }

    @Override
    public void onTaskBack(short taskId) {
        // The taskId is not checked, since this class starts only one request. Failures with
        // result codes other than 3 just close the dialog without a message.
        if (orderTask != null) {
            CustDialogActivity.dimissDialog();
            if (orderTask.isAvailable()) {
                WebControl.startPayWeb(order, this.ctx, false);
            } else if (orderTask.resultCode == 3) {
                new ToastManager(this.ctx).show(orderTask.resultDesp);
            }
        }
    }
}
