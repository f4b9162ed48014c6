/*
 * Serves WebView resources from an on-disk ACache keyed by URL and fills that cache in the
 * background. loadAgent returns a cached response when one exists. Otherwise it starts a preload
 * for .js URLs and returns null, so the WebView loads the resource itself. Preloading first
 * normalizes the URL through fixHttp, which forces https and appends a studentId parameter. It
 * then skips media, image and filtered URLs and fetches the page with OkClient on a new thread,
 * caching the body unless it looks like an error page.
 */
package com.news.util;

import android.net.Uri;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.belrefen.account.model.Customer;
import com.belrefen.util.network.OkClient;
import com.altetra.widget.ACache;
import com.calriria.util.StringUtils;
import com.garbenor.gdwx3.GdwxApplication;

import java.io.InputStream;

public class WebUtil {
    @RequiresApi(api = 21)
    public static WebResourceResponse loadAgent(WebResourceRequest webResourceRequest) throws Exception {
        Uri uri = webResourceRequest.getUrl();
        ACache aCache = ACache.get(GdwxApplication.getInstance(),true);
        InputStream cacheInputStream = aCache.get(uri.toString());
        WebResourceResponse resp = null;
        if (cacheInputStream != null){

            String contentType = "text/html";
            // The content type depends only on the suffix. "a.js" gets application/x-javascript,
            // but "a.js?v=2" does not end with .js and is served as text/html, like every other
            // cached entry.
            if (uri.toString().endsWith(".js")){
                contentType =  "application/x-javascript";
            }

            resp = new WebResourceResponse(contentType, "UTF-8", cacheInputStream);
        } else {

            // Only .js misses are preloaded; returning null lets the WebView fetch the resource
            // normally this time.
            if (uri.toString().endsWith(".js")){
                WebUtil.webPreloading(uri.toString()); // 预加载
            }

            resp = null;
        }
        return resp;
    }

    /**
     * webView预加载
     */
    public static void webPreloading(Uri uri){
        if (uri != null){
            // fixHttp has usually appended studentId already; the contains("studentId") check in
            // addDefaultParams keeps it from being added twice.
            final String url = addDefaultParams(uri.toString());
            if (url.startsWith("http") && !url.contains(".mp4") && !url.contains(".mp3")
                    && !url.contains(".jpg") && !url.contains(".png") && !url.contains(".jpeg")
                    && !url.contains(".gif") && !url.contains(".webp") && !isFilter(url)){
                final ACache aCache = ACache.get(GdwxApplication.getInstance(),true);
                // Each call starts its own thread; two preloads of the same URL both write to the
                // same cache key.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        OkClient.get(url, new OkClient.Callback<String>()
                        {
                            @Override
                            public void call(String value)
                            {
                                // A null body or one containing the error title counts as a
                                // failure, and any cached copy is removed so it is no longer
                                // served.
                                if (value != null && !value.contains("<title>Error</title>")){
                                    aCache.put(url, value);
                                } else {
                                    aCache.remove(url);
                                }
                            }

                            @Override
                            public void error(String content)
                            {
                                aCache.remove(url);
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /**
     * 网页预加载
     */
    public static void webPreloading(String url){
        webPreloading(Uri.parse(fixHttp(url)));
    }


    public static String fixHttp(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (url.startsWith("http") || url.startsWith("file")) {
                boolean isFixHttp = "http".equalsIgnoreCase(uri.getScheme());

                if (isFixHttp) {
                    String mUrl = "https://" + uri.getHost();
                    if (uri.getPort() > 0) {
                        mUrl += ":" + uri.getPort();
                    }

                    if (uri.getPath() != null && !"/".equals(uri.getPath())) {
                        mUrl += uri.getPath();
                    }

                    if (uri.getQuery() != null) {
                        mUrl += "?" + uri.getQuery();
                    }

                    url = Uri.parse(mUrl).toString().trim();

                }
            } else if (url.startsWith("://")) {
                url = "https" + url.trim();
            } else if (url.startsWith("//")) {
                url = "https:" + url.trim();
            }else{
                url = "https://" + url.trim();
            }

            if(StringUtils.hasUrlEncoded(url)){
                // Percent escapes are decoded back to characters before studentId is appended;
                // appendQueryParameter encodes only the new parameter.
                url = Uri.decode(url);
            }
            url = addDefaultParams(url.trim());
        }
        return url;
    }

    private static String addDefaultParams(String url) {
        return addDefaultParams(Uri.parse(url)).toString();
    }

    private static Uri addDefaultParams(Uri uri){
        // studentId is added for http, and for https unless the whole string ends with .js; file
        // and other schemes are returned unchanged. Any occurrence of "studentId" anywhere in the
        // URL suppresses the addition.
        boolean isAdd = "http".equalsIgnoreCase(uri.getScheme()) || ("https".equalsIgnoreCase(uri.getScheme()) && !uri.toString().endsWith(".js"));
        if (isAdd && !uri.toString().contains("studentId")) {
            uri = uri.buildUpon()
                    .appendQueryParameter("studentId", Customer.me().getStudentId())
                    .build();
        }
        return uri;
    }

    /**
     * Returns true when the URL contains any listed entry; such URLs are excluded from preloading.
     */
    private static boolean isFilter(String url) {
        boolean filter = false;
        String[] whitelist = whitelist();
        for (String w : whitelist) {
            if (url.contains(w)) {
                filter = true;
                break;
            }
        }
        return filter;
    }

    private static String[] whitelist()   {
        String[] whitelists = new String[]{
                "https://d.app.example"
        };
        return whitelists;
    }
}
