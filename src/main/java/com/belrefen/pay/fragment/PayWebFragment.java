/*
 * Hosts the payment web page in a WebView. initParam takes the URL from WebControl.info and the
 * order from CourseCenterControl, then clears cookies before the base class loads the page. Every
 * URL the page tries to load is first offered to CMBKeyboardFunc; when it handles one, refData
 * resets background refresh slots chosen by the order type. onTaskBack also runs an Alipay chain:
 * a successful order-detail reply starts GetAliInfoReq, and that reply starts AlipayTask with this
 * fragment as its listener. A REQ_ALIPAY callback then goes to onPaySucceed, which reads the
 * status and closes the screen.
 */
package com.belrefen.pay.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import cmb.pb.util.CMBKeyboardFunc;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.pay.OrderControl;
import com.belrefen.pay.ali.PayResult;
import com.belrefen.pay.model.OrderBean;
import com.belrefen.pay.task.AlipayTask;
import com.belrefen.pay.task.GetAliInfoReq;
import com.belrefen.pay.task.OrderDetailReq;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.Global;
import com.belrefen.util.MyLog;
import com.belrefen.util.framework.view.AbsWebViewFragment;
import com.belrefen.util.network.INetEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

@SuppressLint("SetJavaScriptEnabled")
public class PayWebFragment extends AbsWebViewFragment implements INetEventListener {

    private OrderBean order;
    
    private OrderDetailReq orderDetailReq;
    private GetAliInfoReq aliInfo;

    @Override
    protected void initParam() {
        CustDialogActivity.dimissDialog();
        // When WebControl.info is null, the title, url and cookies are all left as they were. The
        // order is still read.
        WebInfo webInfo = WebControl.info;
        this.order = CourseCenterControl.mine().order;
        if (webInfo != null) {
            initTitleAndBack(R.string.order_detail,null);
            BackgroundManager.getInstance().resetTime(0, false);
            this.url = webInfo.url;
            clearCookies();
        }
    }

    @Override
    protected void pageStarted(WebView view, String url) {

    }

    @Override
    protected void pageFinished(WebView view, String url) {

    }


    @SuppressLint("NewApi")
    public void clearCookies() {
        // From API 21, cookies are removed and flushed directly. Older versions remove them and
        // then sync through CookieSyncManager.
        if (Global.SdkVersion >= 21) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(getActivity()
                            .getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieSyncMngr.sync();
        }
    }

    @Override
    protected boolean urlLoading(WebView view, String url) {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.e("urlLoading : " + url);
        }
        // A new CMBKeyboardFunc is created for each URL. The method returns true only when that
        // helper handled the URL, and false otherwise.
        boolean isFinish = false;
        CMBKeyboardFunc mKeyFunc = new CMBKeyboardFunc(getActivity());
        if (mKeyFunc.HandleUrlCall(view, url)) {
            refData();
            isFinish = true;
        }
        return isFinish;
    }

    @Override
    protected void loadSuccess() {

    }

    @Override
    public boolean canBack() {
        return true;
    }


    /**
     * 支付成功后更新数据
     */
    private void refData(){
    	BackgroundManager.getInstance().resetTime(15, false);
        // Slot 15 is always reset. Type 1 also resets slots 10, 11 and 1; every other type resets
        // slots 20 and 9 instead.
        if (order.getType() == 1) {
            BackgroundManager.getInstance().resetTime(10, false);
            BackgroundManager.getInstance().resetTime(11, false);
            BackgroundManager.getInstance().resetTime(1, false);
        } else {
            BackgroundManager.getInstance().resetTime(20, false);
            BackgroundManager.getInstance().resetTime(9, false);
        }
    }
    
    @Override
    public void onTaskBack(short taskId) {
        switch (taskId) {
            case OrderControl.REQ_ALIPAY:
                CustDialogActivity.dimissDialog();
                onPaySucceed();
                break;
            case OrderControl.REQ_ORDER_DETAIL:
                // On success, the order id is used to fetch the Alipay parameters. On failure,
                // code 2 logs the user out and opens login, code 3 shows the server text, and
                // other codes only close the dialog.
                if (orderDetailReq.isAvailable()) {
                    aliInfo = new GetAliInfoReq(this, OrderControl.REQ_GET_ALI_INFO, order
                                    .getOrderId());
                    aliInfo.start();
                } else {
                    CustDialogActivity.dimissDialog();
                    switch (orderDetailReq.resultCode) {
                        case 2:
                            Customer.me().logout(getActivity());
                            LoginActivity.startLogin(getActivity());
                            break;
                        case 3:
                            toast(orderDetailReq.resultDesp);
                            break;
                    }
                }
                break;
            case OrderControl.REQ_GET_ALI_INFO:
                // The partner, seller and key from GetAliInfoReq are passed to AlipayTask, and the
                // order is passed along as well.
                if (aliInfo != null) {
                    new AlipayTask(getActivity(), order, this, aliInfo.partner, aliInfo.seller,
                                    aliInfo.rsa_private).execute((Void) null);
                } else {
                    toast(R.string.re_pay);
                }
                break;
        }
    }

    /**
     * 根据支付结果更新数据或给出提示
     */
    public final void onPaySucceed() {
        // The status is compared as a string, so a null status falls through to the pay_fail
        // message. finish runs after every outcome, so this screen closes in each case.
        PayResult payResult = new PayResult(order.getPayResult());
        String resultStatus = payResult.getResultStatus();
        // "9000" refreshes data through refData, "8000" shows pay_submit, and any other value
        // shows pay_fail.
        if (TextUtils.equals(resultStatus, "9000")) {
            refData();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            toast(R.string.pay_submit);
        } else {
            toast(R.string.pay_fail);
        }
        finish();
    }

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
    @Override
    public void onClose() {
        // The detail request is closed before the base class does its own cleanup.
        Utils.closeTasks(orderDetailReq);
        super.onClose();
    }
}
