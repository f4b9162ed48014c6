/*
 * Shows an ability-page advert in the inherited web view: the URL and title come from the hosting
 * activity's Intent extras under the two keys declared here, and the page lifecycle hooks do
 * nothing.
 */
package com.belrefen.tiku.fragment;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.belrefen.util.framework.view.AbsWebViewFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Description ：能力分析页广告页面
 */
public class AblityAdFragment extends AbsWebViewFragment {


    /**
     * Whoever starts the hosting activity must put the page URL and title under these keys; a
     * missing extra comes back from getStringExtra as null.
     */
    public static final String TK_KEY_ABILITY_AD_URL = "tkAbilityUrl";
    public static final String TK_KEY_ABILITY_AD_TITLE = "tkAbilityTitle";

    @Override
    protected void initParam() {
        Intent intent = mActivity.getIntent();
        url = intent.getStringExtra(TK_KEY_ABILITY_AD_URL);
        String mTitle = intent.getStringExtra(TK_KEY_ABILITY_AD_TITLE);
        initTitleAndBack(0, mTitle);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void pageStarted(WebView view, String url) {

    }

    @Override
    protected void pageFinished(WebView view, String url) {

    }

    @Override
    protected boolean urlLoading(WebView view, String url) {
        // Reports false for every URL passed in.
        return false;
    }

    @Override
    protected void loadSuccess() {

    }


}
