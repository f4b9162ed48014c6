/*
 * Shows a titled web page for the points screens: either a page URL passed in the Intent, or, when
 * the title is "积分商城", a URL fetched through RequestGetIntegralShoping and loaded in onTaskBack.
 * Load errors, whether from the web view listener or a "request_failure" event, swap the web view
 * for an image that reflects network state. Tapping that image retries the same source. Back first
 * walks the web history, and onDestroy clears cookies and tears the web view down.
 */
package com.altetra.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.util.NetUtil;
import com.belrefen.util.network.INetEventListener;
import com.altetra.base.BaseActivity;
import com.altetra.base.EventCenter;
import com.altetra.request.RequestGetIntegralShoping;
import com.altetra.widget.ProgressWebView;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.R;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:积分说明
 */
public class IntegralExplanationActivity extends BaseActivity implements INetEventListener, ProgressWebView.OnListener {
    private ProgressWebView progressWebView;
    /**
     * The pending mall URL request; onTaskBack reads its UrlH5 once the reply arrives.
     */
    RequestGetIntegralShoping mRequestGetIntegralShoping;
    /**
     * Error image shown in place of the web view; tapping it retries the load.
     */
    ImageView emptyImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_explanation);
        findViewById(R.id.activity_explanation_title_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                onBackPressed();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.activity_explanation_title);
        // The title both labels the screen and decides which source to load, so it must match
        // "积分商城" exactly for the mall path.
        String title = getIntent().getStringExtra("explanation_title");
        titleView.setText(title);
        progressWebView = (ProgressWebView) findViewById(R.id.my_web_view_pro);
        progressWebView.setOnListener(this);
        if ("积分商城".equals(title)) {
            //加载积分商城url
            mRequestGetIntegralShoping = new RequestGetIntegralShoping(this, (short) 0, this);
            SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, mRequestGetIntegralShoping, this);
        } else {
            String url = getIntent().getStringExtra("explanation_url");
            progressWebView.loadUrl(url);
        }

        // Enables JavaScript and zoom and fits the page to the screen width, with the on-screen
        // zoom buttons hidden.
        WebSettings webSettings = progressWebView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);// 设置支持js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        webSettings.setLoadWithOverviewMode(true);// 和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
       // Starts the page at 70 percent scale.
       progressWebView.setInitialScale(70);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Tapping the error image retries the page only when a network is reported.
                // Otherwise it keeps showing the no-network image.
                if (!NetUtil.checkNetWork(GdwxApplication.getInstance())) {
                    emptyImage.setImageResource(R.mipmap.web_no_net);
                } else {
                    emptyImage.setVisibility(View.GONE);
                    progressWebView.setVisibility(View.VISIBLE);
                    // The retry repeats the same source choice as onCreate, based on the title
                    // extra.
                    if ("积分商城".equals(getIntent().getStringExtra("explanation_title"))) {
                        mRequestGetIntegralShoping = new RequestGetIntegralShoping(IntegralExplanationActivity.this, (short) 0, IntegralExplanationActivity.this);
                        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, mRequestGetIntegralShoping, IntegralExplanationActivity.this);
                    } else {
                        progressWebView.loadUrl(getIntent().getStringExtra("explanation_url"));
                    }
                }
            }
        });
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            // A "request_failure" event shows the same error view as a web load error.
            case "request_failure":
                onReceivedError();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears all WebView cookies when the screen closes.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        if (progressWebView != null) {
            // The web view is removed from its parent before being stopped and destroyed.
            ViewParent parent = progressWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(progressWebView);
            }
            progressWebView.stopLoading();
            progressWebView.getSettings().setJavaScriptEnabled(false);
            progressWebView.clearHistory();
            progressWebView.clearView();
            progressWebView.removeAllViews();
            progressWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onTaskBack(short which) {
        switch (which) {
            case 0:
                if (mRequestGetIntegralShoping != null && mRequestGetIntegralShoping.isAvailable()) {
                    String UrlH5 = mRequestGetIntegralShoping.UrlH5;
                    if (!TextUtils.isEmpty(UrlH5)) {
                        if (!UrlH5.startsWith("http:") && !UrlH5.startsWith("https:")) {
                            UrlH5 = "https:" + UrlH5;
                        }
                        progressWebView.loadUrl(UrlH5);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous web page while there is one, and only then closes the screen.
        if (progressWebView.canGoBack()) {
            progressWebView.goBack();
        } else {
            finish();
        }
    }
    @Override
    public void onReceivedError() {
        // Hides the web view and shows the no-network image when no network is found, otherwise
        // the load-failed image.
        emptyImage.setVisibility(View.VISIBLE);
        progressWebView.setVisibility(View.GONE);
        if (!NetUtil.checkNetWork(GdwxApplication.getInstance())) {
            emptyImage.setImageResource(R.mipmap.web_no_net);
        } else {
            emptyImage.setImageResource(R.mipmap.web_fail);
        }
    }

}
