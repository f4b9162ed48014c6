/*
 * Drives the top bar of a video player: a playlist menu, a playback-speed menu, and download and
 * FAQ buttons. initViews must run first, since it wires every click, item-click and scroll
 * callback to this object, fills the playlist from the current VideoCtrl, and builds the slide
 * animations that the playlist and speed menu both use. Apart from showing and hiding panels, each
 * user action is passed as a short code to the IUIEventListener given to setUIListener. The
 * selected playlist index lives in VideoCtrl.getVideoInfo().position, which onItemClick writes and
 * the scroll runnable and the click check read.
 */
package com.belrefen.media;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.media.videoplayer.VideoInfo;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;

/**
 * Also a Runnable so the same instance can be posted to the list's message queue to scroll to the
 * current item.
 */
public class TopCtrl implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, Runnable {

    private ImageView menu;
    private ImageView downloadImg;
    private View downloadLine;

    private ListView listView;
    private TextView tvBeisu;
    private View beiSuGroup;
    private View topGroup;
    private GenListviewAdapter adapter;
    private TextView titleTv;
    private IUIEventListener lis;
    private View playCtrlViews;
    private TranslateAnimation lViewGoneAnim;
    private TranslateAnimation lViewVsbAnim;

    /**
     * View ids of the six speed options; index i pairs with beiShuAry[i] for the label and with a
     * fixed event code in onClick, so the media_bei_shu string array must hold at least six
     * entries.
     */
    private static final int[] IDS = {
            com.garbenor.gdwx3.R.id.media_beishu1, com.garbenor.gdwx3.R.id.media_beishu2, com.garbenor.gdwx3.R.id.media_beishu3,
            com.garbenor.gdwx3.R.id.media_beishu4, com.garbenor.gdwx3.R.id.media_beishu5, com.garbenor.gdwx3.R.id.media_beishu6};
    private String[] beiShuAry;

    /**
     * Must be called once with the inflated player root before the other view methods; only
     * setTitle and updateAdapter check for null and tolerate an earlier call.
     */
    public void initViews(View root) {

        menu = (ImageView) root.findViewById(com.garbenor.gdwx3.R.id.iv_media_top_menu);
        menu.setOnClickListener(this);

        downloadImg = (ImageView) root.findViewById(com.garbenor.gdwx3.R.id.img_download);
        downloadImg.setOnClickListener(this);
        downloadLine=root.findViewById(com.garbenor.gdwx3.R.id.download_line);
        View faqLine = root.findViewById(com.garbenor.gdwx3.R.id.media_faq_line);
        beiShuAry = root.getResources().getStringArray(com.garbenor.gdwx3.R.array.media_bei_shu);
        TextView tv;
        for (int i = 0; i < IDS.length; i++) {
            tv = (TextView) root.findViewById(IDS[i]);
            tv.setText(beiShuAry[i]);
            tv.setOnClickListener(this);
        }

        titleTv = (TextView) root.findViewById(com.garbenor.gdwx3.R.id.tv_video_name);
        topGroup = root.findViewById(com.garbenor.gdwx3.R.id.right_top_view);
        tvBeisu = (TextView) root.findViewById(com.garbenor.gdwx3.R.id.media_tv_beishu);
        tvBeisu.setOnClickListener(this);

        beiSuGroup = root.findViewById(com.garbenor.gdwx3.R.id.media_beishu_group);
        View beisuLine=root.findViewById(com.garbenor.gdwx3.R.id.beisu_line);
        // The speed button and its divider follow the static VideoAreaCtrl.BEISU_PLAY flag, while
        // the option views above are wired either way.
        if (VideoAreaCtrl.BEISU_PLAY) {
            this.tvBeisu.setVisibility(View.VISIBLE);
            beisuLine.setVisibility(View.VISIBLE);
        } else {
            beisuLine.setVisibility(View.GONE);
            this.tvBeisu.setVisibility(View.GONE);

        }
        // Posted so it runs after the first layout pass, when getWidth returns real sizes instead
        // of 0. Example with integer division: topGroup 600 px wide, speed button 100, menu width
        // 200 gives rightMargin 600 - 50 - 100 = 450. lp.width has to be a fixed pixel size for
        // this arithmetic to hold.
        beiSuGroup.post(new Runnable() {

            @Override
            public void run() {
                // center the speed menu under the speed button
                int topWidth = TopCtrl.this.topGroup.getWidth();
                int bsWidth = TopCtrl.this.tvBeisu.getWidth();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) TopCtrl.this.beiSuGroup.getLayoutParams();
                lp.rightMargin = topWidth - bsWidth / 2 - lp.width / 2;

            }
        });
        this.listView = (ListView) root.findViewById(com.garbenor.gdwx3.R.id.listview_menu);
        ImageView ivFaq = (ImageView) root.findViewById(com.garbenor.gdwx3.R.id.ic_media_top_faq);
        if (ivFaq != null) {
            ivFaq.setOnClickListener(this);
        }
        VideoCtrl videoCtrl = VideoCtrl.getVideoInfo();
        List<VideoInfo> videoInfos = videoCtrl.vlist;
        // The playlist and the FAQ and download state are set only when there is a current video
        // inside the list bounds; otherwise adapter stays null and onItemClick and updateAdapter
        // do nothing.
        if (videoInfos != null && videoInfos.size() > 0 && videoCtrl.position < videoInfos.size()) {
            VideoInfo vInfo = videoInfos.get(videoCtrl.position);
            if (vInfo != null) {
                // Types 1 and 3 hide the FAQ and 0 and 2 show it, but the isShowFaq check below
                // sets both views again in every case, so isShowFaq decides what stays on screen.
                if (vInfo.getVideoType() == 1 || vInfo.getVideoType() == 3) {
                    if (ivFaq != null) ivFaq.setVisibility(View.GONE);
                    faqLine.setVisibility(View.GONE);
                } else if (vInfo.getVideoType() == 0
                        || vInfo.getVideoType() == 2) {
                    if (ivFaq != null) ivFaq.setVisibility(View.VISIBLE);
                    faqLine.setVisibility(View.VISIBLE);
                }
                if (!vInfo.isShowFaq) {
                    if (ivFaq != null) ivFaq.setVisibility(View.GONE);
                    faqLine.setVisibility(View.GONE);
                } else {
                    if (ivFaq != null) ivFaq.setVisibility(View.VISIBLE);
                    faqLine.setVisibility(View.VISIBLE);
                }
                setDownloadViewVsb(vInfo);
            }
            listView.setOnItemClickListener(this);
            listView.setOnScrollListener(this);
            adapter = new GenListviewAdapter(R.layout.gp_titled_listitem);
            listView.setAdapter(adapter);
            adapter.addAllItem(videoInfos);
            listView.setOnScrollListener(this);
            listView.setOnItemClickListener(this);
        }
        initAnimation(root);
    }

    /**
     * The download button and its divider follow getCanDownload; vInfo must not be null.
     */
    public  final void setDownloadViewVsb(VideoInfo vInfo) {
        if (vInfo.getCanDownload()) {
            downloadImg.setVisibility(View.VISIBLE);
            downloadLine.setVisibility(View.VISIBLE);
        } else {
            downloadImg.setVisibility(View.GONE);
            downloadLine.setVisibility(View.GONE);
        }
    }

    /**
     * root's context must be an Activity because of the cast. Example: heightPixels 1920 and
     * topHigh 150 give listHigh 1920 - 300 = 1620. Both animations are shared by
     * listView and beiSuGroup.
     */
    private void initAnimation(View root) {
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) root.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;
        float density = metric.density;
        float topHigh = root.getContext().getResources().getDimension(belrefen.common.R.dimen.media_top_bottom_height);
        float listHigh = height - topHigh * 2;
        lViewGoneAnim = new TranslateAnimation(0, 0, 0, -listHigh);
        lViewVsbAnim = new TranslateAnimation(0, 0,
                -listHigh, 0);
        // 200 ms, the same duration run() uses for the playlist scroll.
        lViewGoneAnim.setDuration(200);
        lViewVsbAnim.setDuration(200);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

        switch (v.getId()) {
            case com.garbenor.gdwx3.R.id.img_download:

                if (lis != null) {
                    lis.update((short) 7);
                }
                break;
            case com.garbenor.gdwx3.R.id.iv_media_top_menu:

                if (!playCtrlViews.isShown()) {
                    return;
                }

                if (listView.getVisibility() != View.VISIBLE) {
                    showHideView(true);
                } else {
                    showHideView(false);
                }
                // Sends 900 when the list is now on screen and 901 when not; isShown also needs
                // every ancestor visible, so a hidden parent yields 901.
                if (lis != null) {
                    if (this.listView.isShown()) {
                        lis.update((short) 900);
                    } else {
                        lis.update((short) 901);
                    }
                }

                // Opening or closing the playlist closes the speed menu without animation, and the
                // speed case closes the list, so at most one panel is open.
                this.beiSuGroup.setVisibility(View.GONE);

                break;
            case com.garbenor.gdwx3.R.id.media_tv_beishu:
                if (playCtrlViews.isShown()) {
                    // Toggles the speed menu with the same slide animations as the playlist, then
                    // reports 900 or 901 as in the menu case.
                    if (this.beiSuGroup.isShown()) {
                        this.beiSuGroup.setVisibility(View.GONE);
                        this.beiSuGroup.startAnimation(lViewGoneAnim);
                    } else {
                        this.beiSuGroup.setVisibility(View.VISIBLE);
                        this.beiSuGroup.startAnimation(lViewVsbAnim);
                    }
                    if (lis != null) {
                        if (this.beiSuGroup.isShown()) {
                            lis.update((short) 900);
                        } else {
                            lis.update((short) 901);
                        }
                    }

                    this.listView.setVisibility(View.GONE);
                }
                break;
            case com.garbenor.gdwx3.R.id.ic_media_top_faq:
                if (lis != null) {
                    lis.update((short) 8);
                }
                break;
            default:
                // Any other id is matched against the speed options. The codes do not follow index
                // order: index 0 sends 902, 1 sends 903, 2 sends 904, 3 sends 906, 4 sends 905 and
                // 5 sends 907. lis is called directly here, so it must already be set before an
                // option is clicked.
                for (int i = 0; i < IDS.length; i++) {
                    if (v.getId() == IDS[i]) {
                        this.tvBeisu.setText(beiShuAry[i]);
                        switch (i) {
                            case 1:
                                lis.update((short) 903);
                                break;
                            case 2:
                                lis.update((short) 904);
                                break;
                            case 3:
                                lis.update((short) 906);
                                break;
                            case 4:
                                lis.update((short) 905);
                                break;
                            case 5:
                                lis.update((short) 907);
                                break;
                            default:
                                lis.update((short) 902);
                                break;
                        }
                        // After the speed code the menu closes and 901 follows; the break leaves
                        // the loop at the first matching id.
                        hideBeishuGroup();
                        if (lis != null) {
                            lis.update((short) 901);
                        }
                        break;
                    }
                }
                break;
        }
    }

    public void hideTopGroup() {
        this.topGroup.setVisibility(View.GONE);
    }

    /**
     * Animates only when the menu is actually on screen, so calling it while hidden does nothing.
     */
    public void hideBeishuGroup() {
        if (this.beiSuGroup.isShown()) {
            this.beiSuGroup.setVisibility(View.GONE);
            this.beiSuGroup.startAnimation(lViewGoneAnim);
        }
    }

    public void setTitle(String title) {

        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        // A click on the item already playing is ignored. Otherwise the new index is stored in the
        // shared VideoCtrl position before notifyDataSetChanged so the adapter redraws against it,
        // and 899 is sent last.
        if (adapter == null || position == VideoCtrl.getVideoInfo().position) {
            return;
        }
        listView.setVisibility(View.GONE);
        VideoCtrl.getVideoInfo().position = position;
        adapter.notifyDataSetChanged();
        if (lis != null) {
            lis.update((short) 899);
        }
    }

    public void updateAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Sends 900 on every scroll callback, the same code sent when a panel opens.
        if (lis != null) {
            lis.update((short) 900);
        }

    }

    private void smoothScrollTask() {
        // Posts this object, so run() executes on the list's UI queue after the current call
        // returns.
        listView.post(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void run() {
        // Scrolls the selected video to the top of the list over 200 ms; the position is read when
        // run() executes, not when it was posted.
        listView.smoothScrollToPositionFromTop(VideoCtrl.getVideoInfo().position, 0, 200);
    }

    /**
     * Visibility changes and animates only when the state actually flips, but the scroll to the
     * current item is posted on every call, hides included.
     */
    public void showHideView(boolean isShow) {
        if (isShow) {
            if (listView.getVisibility() != View.VISIBLE) {
                listView.setVisibility(View.VISIBLE);
                listView.startAnimation(lViewVsbAnim);
            }
        } else {
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.GONE);
                listView.startAnimation(lViewGoneAnim);
            }
        }

        smoothScrollTask();
    }

    public void setUIListener(IUIEventListener lis) {
        this.lis = lis;
    }

    public final void setPlayCtrlViews(View view) {
        // playCtrlViews gates the menu and speed buttons in onClick.
        this.playCtrlViews = view;
    }
}
