/*
 * Hosts a course web page in a WebView and turns special links from that page into native actions:
 * closing the screen, opening the download manager, opening a course timetable, or playing a
 * video. Page loads drive a white cover view and a progress bar, and load errors show an error
 * view until a later load finishes without error. Course links fetch course details through
 * CourseDetailsReq, whose result comes back to onTaskBack, where isStartTimeTable and play decide
 * whether it opens the timetable or starts the player. Static flags on EliteCourseControl, read
 * and cleared in onResume, choose between loading a new URL, reloading, or logging in again.
 */
package com.belrefen.course.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.adapter.EliteCourseControl;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.request.CourseDetailsReq;
import com.belrefen.course.request.SyncStudyStateReq;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.network.WebUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CourseActivity;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

public class EliteCourseFragment extends AbsPureFragment {

    /**
     * Error panel, shown by showView with PAGE_ERROR and hidden again only when a page finishes
     * without a request error.
     */
    private View errorView;
    /**
     * Cover shown while a page loads and faded out by hideView(PAGE_EMPTY).
     */
    private View whiteView;
    private WebView webView;
    private ProgressBar pb;

    /**
     * Substrings matched against each requested URL in shouldOverrideUrlLoading; the first match
     * there wins.
     */
    private final String ACTION_CLOSE = "action/close";
    private final String COURSE_DOWNLOAD = "course/download";
    private final String COURSE_CFAVIDEO = "course/cfavideo";
    private final String DOWNLOAD_MANAGER = "action/downloadManager";

    /**
     * Set on the first error so the error view is shown once per run of failures; cleared when a
     * page finishes cleanly.
     */
    private boolean isErrorPage = false;
    /**
     * Marks that the current load failed, so onPageFinished only removes the cover and leaves the
     * error view up; reset in onResume and by the retry button.
     */
    private boolean isRequestError = false;
    private boolean isHomePage;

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

    /** 是否是边下边播/已下载界面 */
    private boolean isStartTimeTable = false;

    @Override
    protected int getBody() {
        return R.layout.elite_fm_webview;
    }

    @Override
    public void onInit() {
        // The viewed course must already be set on CourseCenterControl, because its isElite choice
        // picks the start URL below.
        MyCourse course = CourseCenterControl.mine().viewCourse;
        whiteView = root.findViewById(R.id.view_white);
        errorView = root.findViewById(R.id.ll_error);
        webView = (WebView) root.findViewById(R.id.elite_webView);
        pb = (ProgressBar) root.findViewById(R.id.pb);

        // Removes a JavaScript bridge by name before JavaScript is enabled below.
        webView.removeJavascriptInterface("searchBoxJavaBredge_");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Every load is fetched from the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String userAgent = webSettings.getUserAgentString();
        // Keeps the default agent first and appends the app's agent after a ';'.
        webView.getSettings().setUserAgentString(userAgent + ";" + WebUtil.appUserAgent);
        webView.setWebViewClient(new EliteWebViewClient());
        webView.setWebChromeClient(new EliteWebChromeClient());
        // Cover goes up before the first load so the page is only revealed once progress reaches
        // 100.
        showView(PAGE_EMPTY);
        String url = course.isElite() ? URLSet.getBaseEliteUrl() : URLSet.getBaseEliteUrlNew();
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
        isRequestError = false;

        // Checked in priority order: only the first flag that is set is acted on and cleared, and
        // a lower flag stays set for a later resume.
        if (EliteCourseControl.isLoadNewUrl && webView != null) {
            showView(PAGE_EMPTY);
            webView.loadUrl(EliteCourseControl.path);
            EliteCourseControl.isLoadNewUrl = false;
        } else if (EliteCourseControl.isReloadUrl) {
            showView(PAGE_EMPTY);
            webView.reload();
            EliteCourseControl.isReloadUrl = false;
        } else if (EliteCourseControl.isReloadLogin) {
            showView(PAGE_EMPTY);
            // Wraps the page currently shown in the web login URL again.
            webView.loadUrl(URLSet.getWebLogin(webView.getUrl()));
            EliteCourseControl.isReloadLogin = false;
        }
        // Study state sync runs only when online and when BackgroundManager reports a refresh due
        // for key 8; the request is started with a null first argument.
        if (WebUtil.isNetworkAvailable(getActivity())) {
            if (BackgroundManager.getInstance().needRefresh(8)) {
                new SyncStudyStateReq(null, getActivity()).start();
            }
        }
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
     * Handles navigation and page events for the course page and receives CourseDetailsReq results
     * through onTaskBack. courseId and ch hold the course and class named by the last link, and
     * play marks that the next result should start the player.
     */
    private class EliteWebViewClient extends WebViewClient implements INetEventListener {

        CourseDetailsReq courseReq;
        long courseId = 0;
        ClassHour ch = new ClassHour();

        // isPlayer
        int play = 0;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (AppConfig.IS_DEBUGMODE) {
                MyLog.e("WebView :: " + url);
            }
            if (!TextUtil.isEmpty(url)) {
                if (url.contains(ACTION_CLOSE)) {
                    // Drops the pending details request before the activity finishes.
                    if (courseReq != null) {
                        courseReq = null;
                    }
                    getActivity().finish();
                    return true;
                } else if (url.contains(DOWNLOAD_MANAGER)) {
                    CourseActivity.startMe(mActivity, CourseActivity.FM_MY_DOWNLOAD);
                    return true;
                } else if (url.contains(COURSE_DOWNLOAD)) {
                    isStartTimeTable = true;
                    return startTimeTable(view, url);
                } else {
                    if (url.contains(COURSE_CFAVIDEO)) {
                        isStartTimeTable = false;
                        return playVideo(view, url);
                    }
                }
            } else {
                view.reload();
            }
            return false;
        }

        /**
         * 跳边下边播/已下载界面
         */
        public boolean startTimeTable(WebView view, String url) {
            // Example: a URL ending in course/download?course_id=42 gives courseId 42 and requests
            // details, whose result opens the timetable since isStartTimeTable was set; a
            // course_id of 0 reloads the page instead. Either way the URL is consumed.
            courseId = Long.parseLong(Uri.parse(url).getQueryParameter("course_id"));
            if (courseId != 0) {
                reqCourseInfo();
            } else {
                view.reload();
            }
            return true;
        }

        /**
         * 播放视频
         */
        public boolean playVideo(WebView view, String url) {
            // Needs non-zero course_id and coursewarepart_id; a zero in either returns false so
            // the WebView loads the URL itself. Otherwise ch gets both ids and play becomes 1, so
            // the details result in onTaskBack starts the player for that class.
            if (!TextUtil.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                courseId = Long.parseLong(uri.getQueryParameter("course_id"));
                if (courseId == 0) {
                    return false;
                }
                ch.setCourseId(courseId);
                reqCourseInfo();
                Long classId = Long.parseLong(uri.getQueryParameter("coursewarepart_id"));
                if (classId == 0) {
                    return false;
                }
                play = 1;
                ch.setId(classId);
                // Wait animation stays up until onTaskBack dismisses it.
                CustDialogActivity.showWaitAnim(mActivity, 0);
                reqCourseInfo();
            } else {
                view.reload();
            }
            return true;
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
                if (url != null && url.contains("gdwx://") && url.contains("course")) {
                    String s1[] = url.split("course");
                    String s2[] = s1[1].split("/");
                    courseId = Long.parseLong(s2[1]);
                    if (courseId != 0) {
                        courseReq = new CourseDetailsReq(this, courseId, mActivity);
                        CustDialogActivity.showWaitAnim(mActivity, 0);
                        courseReq.start();
                    } else {
                        view.reload();
                    }
                }
            } else {
                // A failed load only removes the cover, leaving the error view shown.
                hideView(PAGE_EMPTY);
            }
        }

        @Override
        public void onTaskBack(short action) {
            switch (action) {
                case 23:
                    if (courseReq != null && courseReq.isAvailable()) {

                        CustDialogActivity.dimissDialog();
                        if (courseReq != null && courseReq.mCourse != null) {
                            courseReq.saveJson();
                            CourseCenterControl.mine().viewCourse = courseReq.mCourse;
                            MyCourseDetailsFragment.seriesList = courseReq.getSeriesList();
                            if (isStartTimeTable) {
                                CourseActivity.startMe(mActivity, CourseActivity.FM_TIME_TABLE);
                            }
                        }
                        if (play == 1) {
                            BackgroundManager.getInstance().resetTime(8, false);
                            ch.setName(courseReq.mCourse.getName());
                            ch.setMissionType(1);
                            ch.canDownload = true;
                            ch.showFaq = true;
                            if (courseReq != null && courseReq.videoList != null) {
                                VideoCtrl videoCtrl = VideoCtrl.getVideoInfo();
                                videoCtrl.setContext(getActivity());
                                videoCtrl.setKe(courseReq.videoList, ch);
                                videoCtrl.startPlayer();
                            }
                            play = 0;
                        }
                    }
                    break;
            }
        }

        /**
         * Replaces any earlier request; onTaskBack reads whichever request is in courseReq when a
         * result arrives.
         */
        public void reqCourseInfo() {
            courseReq = new CourseDetailsReq(this, courseId, mActivity);
            courseReq.start();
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
