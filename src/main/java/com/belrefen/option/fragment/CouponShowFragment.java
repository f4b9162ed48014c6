/*
 * Web page for claiming coupons: initParam sets the title and chooses which coupon URL the base
 * web fragment loads, and the other hooks are left empty.
 */
package com.belrefen.option.fragment;

import android.view.View;
import android.webkit.WebView;

import com.belrefen.constant.URLSet;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.util.MyLog;
import com.belrefen.util.framework.view.AbsWebViewFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 领取优惠券页面
 */
public class CouponShowFragment extends AbsWebViewFragment {

    @Override
    protected void initParam() {
        initTitleAndBack(R.string.coupon_receive_title, null);
        // 设置参数
        Map<String, String> map = new HashMap<>();
        // Fills the query parameters for the obtainShow action; splitUrl then appends them to
        // whichever base URL is chosen.
        URLSet.setApideaArg(map, "obtainShow");

        // 设置URL
        if (CourseCenterControl.mine().isCanObtain) {
            // 根据是否可领取， 分别加载不同的优惠券页面。
            url = URLSet.URL_COUPON + MyLog.splitUrl(map);
        } else {
            url = URLSet.URL_COUPON_H5_SHOW + MyLog.splitUrl(map);
        }
    }

    @Override
    protected void loadSuccess() {

    }

    @Override
    protected void pageStarted(WebView view, String url) {

    }

    @Override
    protected void pageFinished(WebView view, String url) {

    }

    @Override
    protected boolean urlLoading(WebView view, String url) {
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only records the click for analytics; this method handles no view itself.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
