/*
 * Hosts a WebView in the titled fragment body, configures it, routes its page, error and request
 * callbacks to subclass hooks, and loads a start address. onInit calls initWebView, which finds
 * the views in root, applies settings and installs the clients. It then calls initParam so a
 * subclass can set url before loading. Main-page errors swap the web content for an error view
 * that reloads on tap. The back button goes through canBack, which first walks WebView history and
 * only when none is left tears the WebView down and lets the screen close.
 */
package com.belrefen.util.framework.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.WebUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import belrefen.common.R;

@SuppressLint("SetJavaScriptEnabled")
public abstract class AbsWebViewFragment extends AbsTitledFragment {

    /**
     * 当前页面的标题
     */
    protected String currentTitle;

    /**
     * 默认加载地址
     */
    protected String url;

    /**
     * webView实例
     */
    protected WebView webview;

    /**
     * 页面进度
     */
    protected ProgressBar pb;

    /**
     * 网络错误
     */
    private View errorView, whiteView;

    /**
     * 端对web支持
     */
    protected WebSettings webSetting;


    @Override
    protected int getBody() {
        return R.layout.fm_webview;
    }

    @Override
    public void onInit() {
        initWebView();
    }

    /**
     * 初始化webview
     */
    @SuppressLint("NewApi")
    protected final void initWebView() {
        webview = (WebView) root.findViewById(R.id.wv);
        pb = (ProgressBar) root.findViewById(R.id.pb);
        errorView = root.findViewById(R.id.ll_error);

        whiteView = root.findViewById(R.id.view_white);

        // Without the wv view no setting, client or load happens, so a subclass body lacking it
        // gets an inert fragment.
        if (webview == null)
            return;

        webSetting = webview.getSettings();
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setSupportZoom(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setLoadWithOverviewMode(true);

        // getUserAgent reads webSetting below KitKat, so this must follow the assignment above;
        // the app marker from WebUtil is appended to the system user agent.
        webSetting.setUserAgentString(getUserAgent()
                + WebUtil.appUserAgent);

        // Only below API 17 are the three built-in bridge names removed; any Throwable there is
        // printed and ignored.
        removeJavascriptInterfaces(webview);

        //webView远程调试支持，需要配合chrome
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (AppConfig.IS_DEBUGMODE) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Android 5.0以后默认不允许加载http与https混合内容，此处仅允许图片等被动混合内容，不允许脚本、样式、框架
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public final boolean shouldOverrideUrlLoading(WebView view,
                                                          String url) {
                // Here url is the callback parameter, not the field; the subclass's return value
                // decides whether the WebView skips loading it.
                return urlLoading(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // ssl证书无效时取消加载
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageStarted(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pageFinished(view, url);
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                MyLog.e("onReceivedHttpError : " + request.getUrl().getPath());
                // 过滤掉favicon.ico的错误
                boolean isError = request.isForMainFrame() && !request.getUrl().getPath().endsWith("/favicon.ico");
                showEmpty(isError);
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                MyLog.e("onReceivedError : " + request.getUrl().getPath());
                // 过滤掉favicon.ico的错误
                boolean isError = request.isForMainFrame() && !request.getUrl().getPath().endsWith("/favicon.ico");
                showEmpty(isError);
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                MyLog.e("onReceivedError2 : " + failingUrl);
                // In this older callback url is the fragment field, so only a failure of the start
                // address shows the error view; any other failing address hides it.
                showEmpty(failingUrl.equals(url));
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                String scheme = request.getUrl().getScheme().trim();
                String method = request.getMethod();
                // Only GET requests over http or https reach onInterceptRequest; a null result or
                // any exception falls back to the WebView's default handling, so by default every
                // request loads normally.
                if ((scheme.equalsIgnoreCase("http") || scheme
                        .equalsIgnoreCase("https"))
                        && method.equalsIgnoreCase("get")) {
                    try {
                        WebResourceResponse fullRequest = onInterceptRequest(request);
                        if (null != fullRequest) {
                            return fullRequest;
                        } else {
                            return super.shouldInterceptRequest(view, request);
                        }
                    } catch (Exception e) {
                        return super.shouldInterceptRequest(view, request);
                    }
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webview, int newProgress) {
                if (pb != null) {
                    // Reaching 100 hides the bar and signals loadSuccess; any lower value re-shows
                    // a hidden bar, so a new navigation brings it back.
                    if (newProgress == 100) {
                        pb.setVisibility(View.GONE);
                        loadSuccess();
                    } else {
                        if (pb.getVisibility() == View.GONE) {
                            pb.setVisibility(View.VISIBLE);
                        }
                        pb.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                AbsWebViewFragment.this.currentTitle = title;
            }
        });

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The reload starts and the error view is hidden right away; a new main-frame
                // error will show it again.
                webview.reload();
                showEmpty(false);
            }
        });

        // Subclasses are expected to set url here; a null url falls back to the built-in address
        // below.
        initParam();// 获取加载参数

        if (url == null) {
            url = "http://www.belrefen.com";
        }

        if (AppConfig.IS_DEBUGMODE) {
            MyLog.e("url : "+url);
        }

        if (!url.startsWith("http") && !url.startsWith("file")) {
            url = "http://" + url;
        }

        webview.loadUrl(url);
    }

    protected abstract void pageStarted(WebView view, String url);

    protected abstract void pageFinished(WebView view, String url);

    protected abstract void loadSuccess();

    protected abstract boolean urlLoading(WebView view, String url);

    protected abstract void initParam();

    /**
     * Returning null lets default loading proceed; overrides may throw, which the caller treats
     * the same as null.
     */
    protected WebResourceResponse onInterceptRequest(WebResourceRequest request)
            throws Exception {
        return null;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean canBack() {
        boolean result = true;
        if (webview != null) {
            // Going back in page history consumes the press by returning false. With no history,
            // the decor view's children are removed and the WebView is stopped, cleared and
            // destroyed, then true lets the caller finish.
            if (webview.canGoBack()) {
                webview.goBack();
                result = false;
            } else {
                webview.getSettings().setBuiltInZoomControls(false);
                ViewGroup view = (ViewGroup) getActivity().getWindow()
                        .getDecorView();
                view.removeAllViews();
                webview.setVisibility(android.view.View.GONE);
                webview.stopLoading();
                webview.clearCache(true);
                webview.clearHistory();
                webview.clearFormData();
                webview.destroyDrawingCache();
                webview.destroy();
            }
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClose() {

    }

    private String getUserAgent() {
        // From KitKat the default agent comes from WebSettings using mActivity rather than from
        // the current setting.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? webSetting.getUserAgentString() : WebSettings.getDefaultUserAgent(mActivity);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void removeJavascriptInterfaces(WebView webView) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * 显示网络异常提示
     *
     * @param empty true--显示提示，false--不显示
     */
    private void showEmpty(boolean empty) {
        // true hides both the WebView and the white view and shows the error view; false does the
        // opposite.
        webview.setVisibility(empty ? View.GONE : View.VISIBLE);
        whiteView.setVisibility(empty ? View.GONE : View.VISIBLE);
        errorView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
