/*
 * Shows the customer-service page in a WebView. initParam takes the link from the shared
 * Global.qqService, tunes the WebView settings and user agent, and covers the page with a white
 * view. It then stores the link in url for the base fragment to load. loadSuccess fades the cover
 * out, urlLoading routes links the page opens, and onClose clears Global.qqService, so each
 * opening needs a link set there first.
 */
package com.belrefen.course.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.belrefen.util.Global;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.view.AbsWebViewFragment;
import com.belrefen.util.network.WebUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

/**
 * 客服
 */
public class KefuFragment extends AbsWebViewFragment {

    private View errorView;
    private View whiteView;
    /**
     * Picks which overlay showView and hideView act on: PAGE_EMPTY means the white cover, and any
     * other value means the error view.
     */
    private final short PAGE_ERROR = 1;
    private final short PAGE_EMPTY = 2;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void initParam() {
        errorView = root.findViewById(R.id.ll_error);
        whiteView = root.findViewById(R.id.view_white);
        String kefuUrl = "";
        // Without a non-empty link the fragment asks to finish itself, but the steps below still
        // run and url keeps its initial value.
        if (Global.qqService != null && !TextUtil.isEmpty(Global.qqService.getServiceLink())) {
            kefuUrl = Global.qqService.getServiceLink();
        } else {
            finishSelf();
        }
        initTitleAndBack(0, getResources().getString(R.string.st_kefu));
        pb = (ProgressBar) root.findViewById(R.id.pb);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        String ua = webSetting.getUserAgentString();
        // The default agent of this WebView is kept and WebUtil.appUserAgent is appended after a
        // semicolon.
        webview.getSettings().setUserAgentString(ua + ";" + WebUtil.appUserAgent);

        showView(PAGE_EMPTY);
        url = kefuUrl;
    }

    @Override
    protected boolean urlLoading(WebView view, String url) {
        // Phone links open the dialer with the number filled in, without placing the call.
        // Returning true marks the link as handled here, while false leaves it to the base class
        // and WebView.
        if (url.startsWith("tel:")) {
            Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse(url));
            startActivity(phoneIntent);
        } else if (url.startsWith("https://kf.service.example/")) {
            // Links under the service prefix load in this same WebView instead of leaving the
            // page.
            webview.loadUrl(url);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onClose() {
        super.onClose();
        Global.qqService = null;
    }

    @Override
    protected void pageStarted(WebView view, String url) {

    }

    @Override
    protected void pageFinished(WebView view, String url) {

    }

    @Override
    public void loadSuccess() {
        hideView(PAGE_EMPTY);
    }

    /***
     * 隐藏网络问题View
     */
    private void hideView(short id) {
        if (id == PAGE_EMPTY) {
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            // Fades the white cover from opaque to transparent over 512 ms as it is hidden.
            animation.setDuration(512);
            whiteView.setAnimation(animation);
            whiteView.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示网络问题View
     */
    private void showView(short pageType) {
        if (pageType == PAGE_EMPTY) {
            whiteView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }
}
