/*
 * A WebView that adds a 3dp horizontal ProgressBar as a child pinned to its top-left corner; its
 * chrome client shows the bar and updates it while a page loads, then hides it at 100, and its
 * view client keeps navigation inside this view and forwards load errors to the optional
 * OnListener.
 */
package com.altetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * A WebView with a thin loading bar along its top edge. Pages open inside the view, and a failed
 * main-frame load is reported to the OnListener.
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressBar;
    private OnListener mOnListener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // 3dp in pixels, for example 6 at density 2.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        // WebView's own LayoutParams take x and y, so 0, 0 pins the bar to the top edge.
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        addView(progressBar);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 means the page is done, so the bar is hidden; any lower value shows
                // it again, which covers the next page load.
                if (newProgress == 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps link clicks in this view instead
                // of handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The listener is optional; with none set, errors produce no callback.
                if (mOnListener != null) {
                    mOnListener.onReceivedError();
                }
            }
        });
    }

    public void setOnListener(OnListener onListener) {
        mOnListener = onListener;
    }

    public interface OnListener {
        void onReceivedError();
    }
}
