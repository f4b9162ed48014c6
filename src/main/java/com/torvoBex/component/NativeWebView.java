package com.torvoBex.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrefen.util.MyLog;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.garbenor.gdwx3.R;

import java.util.HashMap;

public class NativeWebView extends WXComponent {


    private int ID;
    private WebView webView;
    private WebSettings webSettings;
    private String src;
    private String commonStyle;
    /**
     * Points at this component so the anonymous WebViewClient can fire Weex events on it.
     */
    private NativeWebView nativeWebView;
    private static final String WEEX_WEBVIEW_EVENT = "WEEX_WEBVIEW_EVENT";

    public NativeWebView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
        // At construction the host view has not been created yet, so webView is still null and
        // this call has no effect.
        clear();
        nativeWebView = this;
    }

    public NativeWebView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, int type) {
        super(instance, dom, parent, type);
        clear();
        nativeWebView = this;
    }

    @Override
    protected ViewGroup initComponentHostView(@NonNull Context context) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_weex_webview, null);
        webView = (WebView) view.findViewById(R.id.wx_webView);
        initWebView(webView);
        Log.i("NativeWebView", "NativeWebView:initComponentHostView");
        return view;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView(WebView webView) {
        webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setAllowContentAccess(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setSaveFormData(false); //是否保存表单数据
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setUserAgentString("");
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);//支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);//设置缩放条
        webSettings.setDisplayZoomControls(true);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){ //只在android4.4以上版本才启用
            // Remote debugging of page contents is switched on only when the app is built as
            // debuggable.
            WebView.setWebContentsDebuggingEnabled((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);//调试开关
        }
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);//去掉水波纹，就是那个滚动到边界之后继续滚动的效果
        webView.setBackgroundColor(0); // 设置背景色
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isLoad = false;
                // Matches the address the wrapper script in onRenderFinish navigates to. The
                // reported height is read from getContentHeight, not from the height query
                // parameter, and returning true stops the WebView from trying to load the fake
                // URL.
                if (url.startsWith("js://webview?")) {
                    int webHeight = view.getContentHeight();
                    MyLog.i("---webHeight: " + webHeight);
                    HashMap<String, Object> info = new HashMap<>();
                    info.put("webHeight", webHeight);
                    nativeWebView.fireEvent("webLoaded", info);
                    isLoad = true;
                } else {
                    // Any other URL goes through the default handling and loads in this WebView.
                    isLoad = super.shouldOverrideUrlLoading(view, url);
                }
                return isLoad;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled rather than continued.
                handler.cancel();
            }
        });
    }

    //webview 地址
    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        this.src = src;
    }

    @WXComponentProp(name = "id")
    public void setId(int id) {
        this.ID = id;
    }

    @WXComponentProp(name = "commonStyle")
    public void setCommonStyle(String commonStyle) {
        this.commonStyle = commonStyle;
    }

    //WEEX渲染完成后赋值src
    @Override
    public void onRenderFinish(int size) {
        super.onRenderFinish(size);
        // With no src set, nothing is loaded and the WebView stays empty.
        if (src == null) {
            return;
        }
        // A value beginning with "http" or "file" is loaded as a URL; anything else is treated as
        // an HTML body fragment.
        if (src.startsWith("http") || src.startsWith("file")) {
            webView.loadUrl(src);
        } else {
            // Images are limited to the container width, and commonStyle is added into the same
            // style block so the Weex side can inject extra CSS.
            String data = "<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,  maximum-scale=1, minimum-scale=1, user-scalable=no\"> <style type='text/css'>img{max-width: 100%; width:100%; height:auto;}"
                    + commonStyle + " </style></head>";
            Log.d("webh",src);
            Log.d("webh",String.valueOf(commonStyle));
            String imgjs = "<html>" + data + "<body><div id=\"wx_container\">" + src + "</div></body><script>\n" +
                    "         !function (){\n" +
                    "            var wx_container = document.getElementById(\"wx_container\");\n" +
                    "            var height = wx_container.offsetHeight;\n" +
                    "            document.location = \"js://webview?height=\" + height;\n" +
                    "         }()\n" + "  </script></html>";
            // Strips literal backslash sequences, not real line breaks: text containing the
            // characters \r\n\t or \r\n between "a" and "b" becomes "ab".
            imgjs = imgjs.replace("\\r\\n\\t", "").replace("\\r\\n", "");
            webView.loadDataWithBaseURL("", imgjs, "text/html", "utf-8", "");
            // Setting the bottom equal to the top gives the WebView zero height, and the parent
            // relayout then measures it against the new content.
            webView.layout(webView.getLeft(), webView.getTop(), webView.getRight(), webView.getTop());
            webView.getParent().requestLayout();
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        clear();
    }

    /**
     * Loads a blank page and clears history before detaching and destroying the WebView, then
     * nulls the field so a repeated call does nothing. Any exception during teardown is swallowed.
     */
    private void clear() {
        if (webView != null) {
            try {
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
                webView = null;
            } catch (Exception exception) {

            }
        }
    }
}
