/*
 * Shows a customized course page whose URL comes from the launching intent, and gives the page a
 * WebViewReload object, handed to AppWebViewClient, through which it can go back, open a course or
 * play a video. The cover, error view and progress bar follow the same pattern as the elite course
 * screen, but after a failed load onPageFinished reloads the page instead of leaving the error
 * view up. Video playback plays a finished local download matching the source id when there is one
 * and otherwise streams when the network is up.
 */
package com.belrefen.course.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.adapter.AppWebViewClient;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.adapter.EliteCourseControl;
import com.belrefen.course.adapter.WebViewReload;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.MyCourse;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.WebUtil;
import com.lidroid.xutils.http.HttpHandler;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmployerCourseFragment extends AbsPureFragment {

    /**
     * Intent extra key holding the page URL read in onInit.
     */
    public static final String CUSTOMIZED_COURSE = "customized_course";
    private View errorView;
    private View whiteView;
    private WebView webView;
    private ProgressBar pb;

    /**
     * Set on the first error so the error view is shown once per run of failures; cleared when a
     * page finishes cleanly.
     */
    private boolean isErrorPage = false;
    /**
     * Marks that the current load failed; onPageFinished reloads while it is set. Reset in
     * onResume and by the retry button.
     */
    private boolean isRequestError = false;
    /**
     * Selectors for showView and hideView: PAGE_EMPTY means the white cover, any other value means
     * the error view.
     */
    private final short PAGE_ERROR = 1;
    private final short PAGE_EMPTY = 2;
    /**
     * False from onPageStarted until progress reaches 100, so back presses during a load are
     * swallowed by canBack.
     */
    private boolean isCanBack = true;
    private boolean isHomePage;

    @Override
    protected int getBody() {
        return R.layout.elite_fm_webview;
    }

    @Override
    public void onInit() {
        // An empty URL finishes the screen before any view is looked up or any load starts.
        String url = mActivity.getIntent().getExtras().getString(CUSTOMIZED_COURSE);
        if(TextUtil.isEmpty(url)){
            finish();
            return;
        }
        whiteView = root.findViewById(R.id.view_white);
        errorView = root.findViewById(R.id.ll_error);
        webView = (WebView) root.findViewById(R.id.elite_webView);
        pb = (ProgressBar) root.findViewById(R.id.pb);

        webView.removeJavascriptInterface("searchBoxJavaBredge_");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String userAgent = webSettings.getUserAgentString();
        webView.getSettings().setUserAgentString(userAgent + ";" + WebUtil.appUserAgent);
        // Each callback returns null; goback closes the activity.
        webView.setWebViewClient(new EliteWebViewClient(webView, new WebViewReload() {
            @Override
            public Map<String, Object> goback(Map<String, Object> params) {
                mActivity.finish();
                return null;
            }

            @Override
            public Map<String, Object> openCourse(Map<String, Object> params) {
                // Builds a course from string parameters. courseId must parse as a long, and
                // relation_course is only set when non-empty. Example: courseId "88" gives id 88.
                MyCourse course = new MyCourse();
                String courseId = (String) params.get("courseId");
                String isTask = (String) params.get("istasks");
                String courseName = (String) params.get("courseName");
                String relationCourse = (String) params.get("relation_course");
                long id = Long.parseLong(courseId);
                course.setId(id);
                course.setIsTask(isTask);
                course.setName(courseName);
                if (!TextUtil.isEmpty(relationCourse)) {
                    course.setRelation_course(Long.parseLong(relationCourse));
                }

                CourseCenterControl.viewMineCourse(mActivity, course);
                return null;
            }

            @Override
            public Map<String, Object> playVideo(Map<String, Object> params) {
                play(params);
                return null;
            }
        }));
        webView.setWebChromeClient(new EliteWebChromeClient());
        showView(PAGE_EMPTY);
        // Load goes through the web login URL wrapping the intent's URL.
        webView.loadUrl(URLSet.getWebLogin(url));
    }

    @Override
    public void onClose() {
        // Clears a pending reload so it is not acted on the next time a course page resumes.
        EliteCourseControl.isReloadUrl = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only clears the failure flag, so the next finished load counts as clean.
        isRequestError = false;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            // Retry button on the error view: clears the failure flag and reloads behind the
            // cover.
            case belrefen.common.R.id.gen_empty_button:
                isRequestError = false;
                showView(PAGE_EMPTY);
                webView.reload();
                break;
        }
    }

    private void showView(short viewType) {
        if (viewType == PAGE_EMPTY) {
            whiteView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private void hideView(short viewType) {
        // Fades the cover from opaque to transparent over 512 ms as it is hidden.
        if (viewType == PAGE_EMPTY) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(512);
            whiteView.setAnimation(alphaAnimation);
            whiteView.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns status 0 with msg ok after playing a downloaded file, status 500 when sourceid is
     * empty, and an empty map when it streams or is offline.
     */
    public Map<String, String> play(Map<String, Object> params) {
        VideoCtrl videoCtrl = VideoCtrl.getVideoInfo();
        videoCtrl.setContext(mActivity);
        Map<String, String> map = new HashMap<>();

        String sourceid = (String) params.get("sourceid");
        String iv = (String) params.get("iv");
        String enctype = (String) params.get("enctype");
        String key = (String) params.get("key");
        String title = (String) params.get("title");
        if (!TextUtil.isEmpty(sourceid)) {
            GDownloadInfoDao downloadDao = GreenDaoUtils.getDownloadDao(mActivity);
            List<GDownloadInfo> list = downloadDao.queryBuilder().where(GDownloadInfoDao.Properties.SourceId.eq(sourceid)).list();
            // Only the first record for this source id is checked, and it must be in the download
            // success state to be played locally.
            if (null != list && list.size() > 0 && list.get(0).getState() == HttpHandler.State.SUCCESS.value()) {
                DownloadItem item = new DownloadItem();
                item.copy(list.get(0));
                videoCtrl.play(null, item);
                map.put("status", "0");
                map.put("msg", "ok");
            } else {
                // Without a local file and without network, only a toast is shown.
                if (!WebUtil.isNetworkAvailable(mActivity)) {
                    toast(R.string.video_net_broken);
                } else {
                    ClassHour item = new ClassHour();
                    item.setName(title);

                    // Streams by source id, passing title, iv, key and enctype through unchanged.
                    videoCtrl.playOne(title, iv, sourceid, key, enctype);
                }
            }
        } else {
            String errMsg = "sourceId is null";
            if (AppConfig.IS_DEBUGMODE) {
                toast(errMsg);
            }
            map.put("status", "500");
            map.put("msg", "error : " + errMsg);
        }
        return map;
    }

    /**
     * Leaves URL handling to AppWebViewClient, which receives the WebView and the callback object,
     * and overrides only page events.
     */
    private class EliteWebViewClient extends AppWebViewClient {

        EliteWebViewClient(WebView web, Object jsAgent) {
            super(web, jsAgent);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (AppConfig.IS_DEBUGMODE) {
                MyLog.e("WebView :Error: " + failingUrl);
            }
            hideView(PAGE_EMPTY);
            if (!isErrorPage) {
                isErrorPage = true;
                showView(PAGE_ERROR);
            }
            isRequestError = true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (AppConfig.IS_DEBUGMODE) {
                MyLog.e("WebView :Started: " + url);
            }
            isHomePage = false;
            isCanBack = false;
            showView(PAGE_EMPTY);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (AppConfig.IS_DEBUGMODE) {
                MyLog.e("WebView :Finished: " + url);
            }
            if (!isRequestError) {
                isErrorPage = false;
                hideView(PAGE_ERROR);
            } else {
                view.reload();
            }
        }
    }

    private class EliteWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (pb != null) {
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                    hideView(PAGE_EMPTY);
                    isCanBack = true;
                } else {
                    if (pb.getVisibility() == View.GONE) {
                        pb.setVisibility(View.VISIBLE);
                    }
                    pb.setProgress(newProgress);
                }
            }
        }
    }

    @Override
    public boolean canBack() {
        boolean canBack = false;
        if (isCanBack) {
            if(isHomePage) {
                canBack = true;
            }else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                canBack = true;
            }
        }
        return canBack;
    }
}
