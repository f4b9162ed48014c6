/*
 * A WebView set up at construction to render supplied HTML. It is not focusable, it swallows long
 * presses, and it runs JavaScript with wide viewport, overview zoom, network images and DOM
 * storage turned on.
 */
package com.belrefen.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Description:<br>
 * web view with a fixed baseUrl, javascript is enabled
 */
public class InnerWebView extends WebView implements android.view.View.OnLongClickListener {
    protected String baseUrl = "http://question-bank.example";

    public InnerWebView(Context context) {
        super(context);
        init();
    }

    public InnerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InnerWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFocusable(false);
        // onLongClick returns true, which consumes the press so the default long-press handling,
        // such as text selection, never starts.
        setOnLongClickListener(this);// clickable forbid
        WebSettings ws = getSettings();
        ws.setJavaScriptEnabled(true);// open JS script
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setBlockNetworkImage(false);
        getSettings().setDomStorageEnabled(true);
    }

    /***
     * </p>
     * load data from text e.g. &lt;div&gt;&lt;p&gt;the content is
     * &lt;/p&gt;&lt;/div&gt;
     *
     * @param html Html page data
     */
    public final void loadFromText(String html) {
        getSettings().setDefaultTextEncodingName("UTF-8");
        loadDataWithBaseURL("http://question-bank.example", html, "text/html", "UTF-8", null);
        // Collapsing the height to zero and asking the parent for a new layout makes the view
        // measure again for the new content; this needs an attached parent.
        layout(getLeft(), getTop(), getRight(), getTop());
        getParent().requestLayout();
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
