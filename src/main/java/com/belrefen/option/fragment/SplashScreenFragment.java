/*
 * Shows the launch splash and, when a start-page campaign is in its time window, the campaign
 * image, then hands control back with IUIEventListener.update((short) -1). A 5-second fallback is
 * posted on creation, and showAdsTime reschedules that single pending run: at once when there is
 * no network or no usable page, or after 2 seconds for a page in its window. run notifies the
 * listener once and then drops it, so the timer and an ad tap cannot both deliver the update.
 */
package com.belrefen.option.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.ActivityPage;
import com.belrefen.option.model.WebInfo;
import com.belrefen.option.task.StartPageReq;
import com.belrefen.util.Global;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.network.WebUtil;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.utils.GdwxUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.WebViewActivity;

/**
 * 欢迎界面
 */
@SuppressLint("ValidFragment")
public final class SplashScreenFragment extends Fragment implements Runnable,
        INetEventListener, View.OnClickListener {

    /**
     * Command id this fragment matches in onTaskBack for the start page request.
     */
    public static final short ACTIVITY_PAGE = 1;

    private View root;
    private LinearLayout lLayout;
    private ImageView adWelcome;
    private LinearLayout adContentLl;

    /*
     * 广告图显示配置
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(null).showImageForEmptyUri(null)
            .showImageOnFail(null).cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true).build();

    /**
     * Set only when a page is inside its time window; until then, taps on the image are ignored.
     */
    private boolean isSetClick = false;
    /**
     * Receives the single update when the splash ends; nulled after use and in onDestroy.
     */
    private IUIEventListener listener;

    /**
     * 活动页数据
     */
    private StartPageReq req;
    /**
     * First page of the last successful request; onClick reads its title and start URL.
     */
    private ActivityPage page;

    /**
     * Takes the listener in a constructor instead of arguments, which is why the ValidFragment
     * lint check is suppressed.
     */
    public SplashScreenFragment(IUIEventListener listener) {
        this.listener = listener;

    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_splashscreen, container,
                false);
        lLayout = (LinearLayout) root.findViewById(R.id.lLayout);
        adWelcome = (ImageView) root.findViewById(R.id.adWelcome);
        adWelcome.setOnClickListener(this);
        adContentLl = (LinearLayout) root.findViewById(R.id.ad_content_ll);
        // Fallback end of the splash after 5 seconds, used whenever no later showAdsTime call
        // replaces it.
        root.postDelayed(this, 5 * 1000);
        // 当在测试环境下才提示接口地址
        if (AppConfig.IS_T) {
            // Test builds show the base API address and version name as a toast.
            String se = URLSet.getBaseUrlNew() + "\n" + Global.VerName;
            GdwxUtils.getToastManger(getActivity()).show(se);
        }

        // Without a network the page request is skipped and the splash ends at once.
        if (WebUtil.isNetworkAvailable(getActivity())) {
            req = new StartPageReq(this);
            req.start();
        } else {
            showAdsTime(0);
        }
        return root;
    }

    @Override
    public void onTaskBack(short commandId) {
        switch (commandId) {
            case ACTIVITY_PAGE: {
                if (req != null) {

                    // Any failure or empty list falls through to showAdsTime(0) below.
                    if (req.isAvailable() && req.listPage != null
                            && req.listPage.size() > 0) {
                        // 只获取第一个启动页数据
                        page = req.listPage.get(0);

                        // Current time in seconds; the page's start and end times are compared in
                        // the same unit.
                        long currTiem = System.currentTimeMillis() / 1000;

                        // Half-open window: a page is shown from its start second up to, but not
                        // including, its end second.
                        if (currTiem >= page.getStartTime() &&
                                currTiem < page.getEndTime()
                                ) {
                            showAdsTime(2000);
                            isSetClick = true;
                            // 启动广告页封面图

                            ImageLoader.getInstance().displayImage(page.img,
                                    adWelcome, options,
                                    new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingComplete(
                                                String imageUri, View view,
                                                Bitmap loadedImage) {
                                            // The default layout is swapped for the image only
                                            // after it has loaded, so a failed load keeps the
                                            // plain splash.
                                            adWelcome
                                                    .setVisibility(View.VISIBLE);

                                            lLayout.setVisibility(View.GONE);
                                            adContentLl
                                                    .setVisibility(View.VISIBLE);
                                        }
                                    });
                        }
                        // Leaves the switch for any non-empty list, so a page outside its window
                        // skips showAdsTime(0) and the 5-second fallback ends the splash.
                        break;
                    }
                }
                showAdsTime(0);
            }
            break;
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.adWelcome:
                if (!isSetClick || page == null
                        || TextUtil.isEmpty(page.startUrl)) {
                    return;
                }
                // Cancels the pending timer and runs it now, so the listener is told before the
                // web page opens.
                root.removeCallbacks(this);
                run();
                WebInfo webinfo = new WebInfo();
                // title
                webinfo.title = page.title;
                // url
                webinfo.url = page.getStartUrl();
                // url type
                webinfo.type = 0;
                WebControl.info = webinfo;
                WebViewActivity.startMe(getActivity(), WebViewActivity.FM_ID_X5_WEB);
                break;

        }

    }

    @Override
    public final void run() {
        MyLog.w("---------------showAdsTime-------------------" + "run");
        // The null check makes later calls do nothing, whether they come from the timer after a
        // tap or from a run after onDestroy.
        if (listener != null) {
            listener.update((short) -1);
            // 将listener设置为空 避免内存泄漏
            listener = null;
        }
    }

    @Override
    public void onDestroy() {

        listener = null;
        super.onDestroy();
    }

    /**
     * 启动广告页停留时间
     *
     * @param time
     */
    private void showAdsTime(long time) {
        MyLog.w("---------------showAdsTime-------------------" + time);
        // removeCallbacks first, so only one pending run remains and a shorter delay replaces the
        // 5-second fallback.
        if (root != null) {
            root.removeCallbacks(this);
            root.postDelayed(this, time);
        }
    }

}
