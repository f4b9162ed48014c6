/*
 * Shows a web page chosen elsewhere through the static WebControl.info and adapts the web view to
 * that entry's type. initParam reads the entry, takes its URL, and adds a back button and a share
 * button, where type 1 and type 2 each change different settings. While pages load, urlLoading
 * watches URLs and may close the page or reload the URL with an extra parameter. onClick shares
 * the page currently shown. onClose clears the shared entry and the cache, so each opening must
 * set WebControl.info again first.
 */
package com.belrefen.option.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belrefen.constant.AppConfig;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.share.ShareContent;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsWebViewFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.wxapi.ShareActivity;

public class QRWebViewFragment extends AbsWebViewFragment {

    private WebInfo info;
    private short type;

    @Override
    protected int getBody() {
        return super.getBody();
    }

    @SuppressLint("NewApi")
    @Override
    protected void initParam() {
        // When the shared entry is null, nothing below runs: no URL, buttons or settings are set.
        info = WebControl.info;
        if (info != null) {
            url = info.url;
            type = info.type;
            View bg = addBackImage();
            bg.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    finish();
                }
            });
            // The reused bg now holds the top-right share image, and its clicks go to this
            // fragment's onClick.
            bg = LayoutBuilder.addRightTopImg(getActivity(), gpTitle,
                    R.drawable.iv_share_normal);
            bg.setOnClickListener(this);
            // Type 1 makes the web view non-clickable and stops it taking its children's pressed
            // state.
            if (type == 1) {
                webview.setClickable(false);
                webview.setAddStatesFromChildren(false);
            }
            if (AppConfig.IS_DEBUGMODE)
                System.err.println("type ## " + (type == 2));
            // 设置显示尺寸
            if (type == 2)
                webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            else
                webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // Only type 1 gets UTF-8 default encoding, plugins on and high render priority; type 2
            // only differs in layout above.
            if (type == 1) {
                webSetting.setDefaultTextEncodingName("utf-8");
                webSetting.setPluginState(WebSettings.PluginState.ON);
                webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
            }
        }
    }

    @Override
    protected void pageStarted(WebView view, String url) {
    }

    @Override
    protected void pageFinished(WebView view, String url) {
        // The page's own title replaces the fragment title after every finished load.
        String title = webview.getTitle();
        addTitle(0, title);
    }

    @Override
    protected boolean urlLoading(WebView view, String url) {
        // A URL containing "v.example" but not "yunchao" resets timer 0 and logs the finish event;
        // only when the entry came from fromQrActiveNew does it also reset timer 30, set from to
        // -1 and close the page. Otherwise control falls through to the "repeat" check.
        if (url.contains("v.example") && !url.contains("yunchao")) {
            BackgroundManager.getInstance().resetTime(0, false);
            EventBox.getInstance().triggerEvent("qr_start_video");
            if (AppConfig.IS_DEBUGMODE)
                MyLog.e("webview_urlLoading_close------------------->" + url);
            MobclickAgent.onEvent(mActivity, "Finish_QRCode");
            if (info.from == WebControl.fromQrActiveNew) {
                BackgroundManager.getInstance().resetTime(30, false);
                info.from = -1;
                finish();
                return true;
            }

        }
        if (info.from != WebControl.fromQrActiveNew
                && url.contains("repeat")) {
            if (AppConfig.IS_DEBUGMODE)
                MyLog.e("repeat------------------->" + url);
            // This changes the parameter url, not the field; for example "…/repeat" becomes
            // "…/repeat?from=wxapp" and "…/repeat?a=1" becomes "…/repeat?a=1&from=wxapp".
            url += (url.contains("?") ? "&" : "?") + "from=wxapp";
            webview.loadUrl(url);
            return true;
        }
        // False lets the web view load the URL itself.
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.btn_topr_img:
                if (webview != null) {
                    ShareContent content = new ShareContent();
                    content.setCourseId(String.valueOf(0));
                    // The shared link is the URL now shown, which may differ from the first one
                    // after navigation; the title still comes from the entry.
                    content.setUrl(webview.getUrl());
                    content.setTitle(info.title);
                    content.setType((short) 2);
                    content.viewType = 0;
                    ShareActivity.startMe(mActivity, content);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        WebControl.info = null;
        // Passing true also removes cached files on disk, not only memory.
        webview.clearCache(true);
    }

    @Override
    protected void loadSuccess() {
    }

}
