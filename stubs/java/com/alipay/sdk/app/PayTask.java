// Stand-in (plain) for the Alipay SDK: no payment is made; pay() always answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={4000};memo={Alipay is not available};result={}";
    }
}
