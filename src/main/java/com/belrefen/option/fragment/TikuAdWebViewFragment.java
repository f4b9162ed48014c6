/*
 * Shows a web page described by the shared WebControl.info in a titled fragment with back and
 * share buttons, and lets the page call back into the app. onInit reads that static info once;
 * when it is null, no title, buttons or WebView are set up, and the other methods then find
 * webview null. After every finished page load, the client calls the page's window.webInfo(). On
 * API 17 and up, this fragment is exposed to page scripts as window.android. Back presses step
 * through page history before the screen closes, and onClose resets the shared info to null.
 */
package com.belrefen.option.fragment;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.share.ShareContent;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.wxapi.ShareActivity;

import org.json.JSONObject;

/**
 * 题库广告页
 */
public class TikuAdWebViewFragment extends AbsTitledFragment {

    private String url;
    private short type;
    private WebInfo info;
    private WebView webview;
    private WebSettings webSetting;

    @Override
    protected int getBody() {
        return R.layout.fm_webview;
    }

    @Override
    public void onInit() {

        // The page to show is handed over through a static field, not fragment arguments, so the
        // opener has to set it first; if it is null the fragment stays empty.
        info = WebControl.info;
        if (info != null) {
            url = info.url;
            type = info.type;
            addTitle(0, info.title);
            addBackImage().setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    finish();
                }
            });
            // The share icon reports to onClick below, with this fragment as listener.
            View rightTop = LayoutBuilder.addRightTopImg(getActivity(), gpTitle, R.drawable.iv_share_normal);
            rightTop.setOnClickListener(this);

            webview = (WebView) root.findViewById(R.id.wv);
            webSetting = webview.getSettings();
            // Wide viewport plus overview mode fits wide pages to the screen width; pinch zoom
            // stays available while the on-screen zoom buttons are hidden.
            webSetting.setBuiltInZoomControls(true);
            webSetting.setUseWideViewPort(true);
            // JavaScript is required both for the injected window.webInfo() call and for the page
            // to reach openWechat.
            webSetting.setJavaScriptEnabled(true);
            webSetting.setDisplayZoomControls(false);
            webSetting.setSupportZoom(true);
            webSetting.setLoadWithOverviewMode(true);

            webview.loadUrl(url);
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Runs after each finished load, including later navigations inside the
                    // WebView, not only the first URL.
                    view.loadUrl("javascript:window.webInfo()");

                }
            });

            if (Build.VERSION.SDK_INT >= 17) {
                webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                // Registered only from API 17, where methods must carry @JavascriptInterface to be
                // visible; on older devices window.android does not exist and openWechat can't be
                // called.
                webview.addJavascriptInterface(this, "android");
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.btn_topr_img:
                // webview is assigned only when info was non-null in onInit, so info.title below
                // is available.
                if (webview != null) {
                    ShareContent shareContent = new ShareContent();
                    shareContent.setCourseId(String.valueOf(0));
                    // Shares the URL currently shown, which can differ from info.url after the
                    // user navigates.
                    shareContent.setUrl(webview.getUrl());
                    shareContent.setTitle(info.title);
                    shareContent.setType((short) 2);
                    shareContent.viewType = 0;
                    ShareActivity.startMe(mActivity, shareContent);
                }
                break;
        }
    }


    /**
     * Page callbacks like this run on a WebView background thread, not the UI thread.
     */
    @JavascriptInterface
    public void webInfo(String json) {

    }

    @JavascriptInterface
    public void joinSingle(String json) {

    }

    @JavascriptInterface
    public void joinDouble(String json) {

    }

    /**
     * Js 调起微信号
     *
     * @param json
     */
    @JavascriptInterface
    public void openWechat(String json) {
        // Expects JSON like {"weChat": "..."}; malformed JSON is logged and ignored, while a
        // missing key gives optString's empty string, which is still copied.
        if (json != null) {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jsonObj == null) {
                return;
            }
            String wx = jsonObj.optString("weChat");
            if (Utils.isAppInstalled(mActivity, "com.tencent.mm")) {
                //通过包名拷贝微信号
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(wx);

                Intent intent = new Intent();
                // Targets WeChat's launcher activity directly, so the app opens on its home screen
                // with the id ready to paste.
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                startActivityForResult(intent, 0);
            } else {
                toast(R.string.text_share_failed_weixin);
            }
        }
    }

    @Override
    public boolean canBack() {

        // Returning false keeps the screen open after stepping back in page history; returning
        // true lets the host close it, which also happens when no webview was created.
        if (webview != null) {
            if (webview != null && webview.canGoBack()) {
                webview.goBack();
                return false;

            } else {
                webview.getSettings().setBuiltInZoomControls(false);
                // On the final back press, the activity's whole decor view is emptied and the
                // WebView destroyed, so nothing may use webview after this.
                ViewGroup view = (ViewGroup) getActivity().getWindow().getDecorView();
                view.removeAllViews();
                webview.setVisibility(View.GONE);
                webview.stopLoading();
                webview.clearCache(true);
                webview.clearHistory();
                webview.clearFormData();
                webview.destroyDrawingCache();
                webview.destroy();
            }
        }
        return true;
    }

    @Override
    public void onClose() {
        // Resets the shared hand-off field; the next opener has to set it again.
        WebControl.info = null;
        if (webview != null) {
            webview.clearCache(true);
        }
    }

}
