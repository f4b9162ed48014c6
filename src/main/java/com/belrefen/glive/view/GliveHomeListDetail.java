/*
 * Shows a class statistics page in a GliveWebView with a progress bar. Each onLayout calls init,
 * but only the first call does work: it reads the student id, finds the views, and sets a progress
 * listener that hides the bar at 100 and shows it otherwise. It then loads classId, so setClassId
 * should be called before the first layout. showClass builds the page URL from the id and retries
 * once, a second later, when the id or web view is still missing.
 */
package com.belrefen.glive.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.util.MyLog;
import com.garbenor.gdwx3.R;

public class GliveHomeListDetail extends LinearLayout {

    private GliveWebView webview;
    private ProgressBar progress;
    private String classId;
    private String uKey;
    private boolean isInit = false;

    public GliveHomeListDetail(Context context) {
        super(context);
    }

    public GliveHomeListDetail(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GliveHomeListDetail(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Every layout pass calls init; the isInit check inside makes only the first pass do
        // anything.
        init();
    }

    private void init(){
        if(!isInit){
            uKey = Customer.me().getStudentId();
            isInit = true;
            webview = (GliveWebView) findViewById(R.id.web_details);
            progress = (ProgressBar) findViewById(R.id.pb);
            webview.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (progress != null) {
                        // At 100 the bar is hidden. Any lower value makes it visible again and
                        // updates it, so a new load shows it once more.
                        if (newProgress == 100) {
                            progress.setVisibility(View.GONE);
                        } else {
                            if (progress.getVisibility() == View.GONE) {
                                progress.setVisibility(View.VISIBLE);
                            }
                            progress.setProgress(newProgress);
                        }

                    }
                }
            });
            showClass(classId);
        }
    }
    public void setClassId(String classId) {
        this.classId = classId;
    }
    public final void showClass(final String kId) {

        if(kId == null || webview == null){
            // retry once after the view has had time to lay out
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the id or web view is still missing after the delay, nothing loads and no
                    // further retry is scheduled.
                    if(kId != null && webview != null){
                        // The id forms the whole query string, e.g. id 42 gives
                        // "statistics.html?42".
                        String url = "http://files.example/m/statistics.html?"
                                + kId;
                        webview.loadUrl(url);
                    }
                }
            }, 1000);
        }else{
            String url = "http://files.example/m/statistics.html?"
                    + kId;
            webview.loadUrl(url);
            // The URL is logged only in debug mode, and only when the page loads without the
            // delay.
            if(AppConfig.IS_DEBUGMODE){
                MyLog.e("webview url ------------ > " + url);
            }
        }

    }

}
