/*
 * Shows a composite question in a web view that blocks every link navigation. display strips the
 * horizontal rules from the inherited content, formats it with the title and loads it. When a page
 * finishes, the view can switch it to non-editable through a script call.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 组合题题目的显示，不处理页面内的链接跳转
 */
public class CompositeQuestionWebView extends QuestionWebView {

    public CompositeQuestionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        setWebViewClient(new QuestionWebViewClient());
    }

    @Override
    public void display() {
        // Posted so that the load runs from the view's message queue after the current work.
        post(new Runnable() {

            @Override
            public void run() {
                String tempContent = content;
                if (content.contains("<hr />")) {// 移除题目中的分割线
                    tempContent = content.replace("<hr />", "");
                }
                // content is used as a format string: title fills the first placeholder and an
                // empty string fills the second.
                String text = String.format(tempContent, title, "");
                loadFromText(text);
            }
        });
    }

    private class QuestionWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true cancels every navigation the page starts, so a tapped link leaves the
            // page as it is.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //加载完毕后将页面设置为不可编辑
            if (isLoadFinishAndSetDisable) {
                loadUrl("javascript: setEditable(0);");
            }
        }

    }
}
