/*
 * Drives the inline preview player: it shows a cover image and a play button, and on a tap picks a
 * stream address and loads it into the shared player. init stores the cover, ids, key and
 * encryption type and must run before a tap, since start reads those fields. onClickCust either
 * resumes the current media or calls start, which chooses the URL by enctype and passes a
 * decryption key and iv for type 1. The onMedia callbacks update the time labels, loading text and
 * cover, and showMask switches between the cover and the control bar.
 */
package com.belrefen.course.adapter;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.request.GetSewiseKeyReq;
import com.belrefen.media.VideoAreaCtrl;
import com.belrefen.media.adapter.IPlayAdapter;
import com.belrefen.media.adapter.MediaInfo;
import com.belrefen.media.video.AbsVideoPlayerCtrl;
import com.belrefen.media.video.VideoPlayManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.pub.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbenor.gdwx3.R;

/**
 * 试看
 */
public final class PreviewVideoArea extends AbsVideoPlayerCtrl {

    private TextView tvCur;
    private TextView tvAll;
    private TextView tvLoading;

    private ImageView ivBanner;
    private View ivStart;


    private DisplayImageOptions options;

    /**
     * 视频ID
     */
    private String videoID;

    private String sourceId;

    /**
     * 视频播放密钥
     */
    private String key;

    /**
     * 视频加密类型
     */
    private int enctype;

    /**
     * 视频遮罩
     */
    private View vMask;

    public PreviewVideoArea(View view) {

        initGen(view);

        ivBanner = (ImageView) view.findViewById(R.id.iv_banner);
        ivStart = view.findViewById(R.id.iv_play);
        // The controller itself is the click listener, so a tap on this button reaches onClickCust
        // under R.id.iv_play.
        ivStart.setOnClickListener(this);
        vMask = view.findViewById(R.id.gen_view_mask);

        tvCur = (TextView) view.findViewById(R.id.tv_curr_time);
        tvAll = (TextView) view.findViewById(R.id.tv_total_time);
        tvLoading = (TextView) view.findViewById(R.id.tv_loading);

        // The root view's height is recomputed from the screen size through LayoutBuilder, and a
        // new layout pass is requested.
        Point pp = Utils.getScreenSize(view.getContext());
        view.getLayoutParams().height = LayoutBuilder.getVideoAreaHeight(pp);
        view.requestLayout();
    }

    @Override
    protected void onMediaOver() {
        // When playback ends, the cover and play button come back so the user can start again.
        ivBanner.setVisibility(View.VISIBLE);
        ivStart.setVisibility(View.VISIBLE);
    }

    @Override
    protected final int getBtnRes(View view) {
        // Only the play button gets an icon: pause while the player is playing, play otherwise.
        // Any other view gets 0.
        int res = 0;
        switch (view.getId()) {
            case R.id.btn_play:
                if (playman.isPlaying()) {
                    res = R.drawable.media_ic_pause;
                } else {
                    res = R.drawable.media_ic_play;
                }
                break;

            default:
                break;
        }

        return res;
    }

    @Override
    protected final IPlayAdapter getPlayer() {
        return VideoPlayManager.now();
    }

    @Override
    protected final int getViewID(int id) {
        // Maps slot numbers 1 to 5 to this layout's player group, control bar, video surface, play
        // button and seek bar; any other number gives 0.
        int res = 0;
        switch (id) {
            case 1:
                res = R.id.gp_playerctrl;
                break;
            case 2:
                res = R.id.gp_ctrlbar;
                break;
            case 3:
                res = R.id.sv_video;
                break;
            case 4:
                res = R.id.btn_play;
                break;
            case 5:
                res = R.id.sbar_video;
                break;
            default:
                break;
        }

        return res;
    }

    @Override
    protected final void onClickCust(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                // Media that needs resuming is resumed in place with the cover hidden; otherwise
                // start loads the stream from the beginning.
                if (target().isNeedResume()) {
                    showMask(false);
                    resumeMedia();
                } else {
                    start();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected final void onMediaStart() {
        tvLoading.setVisibility(View.GONE);
        // While isSkipping is set, the total-time label is left unchanged.
        if (!isSkipping) {
            int dur = playman.getDuration();
            String tmp = convertTime(dur);
            tvAll.setText(tmp);
        }
    }

    @Override
    protected final void onMediaSeek(int way) {
        String tmp = convertTime(playman.getCurPosition());
        tvCur.setText(tmp);
    }

    @Override
    protected final void onMediaPlay() {
        int seek = playman.getCurPosition();
        String tmp = convertTime(seek);
        tvCur.setText(tmp);
    }

    public final void init(String uriPic, String videoid, String sourceid, String skey, int entype) {
        // Image options are built on the first call and reused after that. The play button shows
        // when at least one of videoid and sourceid is non-empty, but start still needs the id its
        // enctype branch reads; e.g. enctype 0 with only a videoid passes this test yet loads
        // nothing.
        if (options == null) {
            options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.gen_img_default_ke) // 设置图片Uri为空时显示的图片
                    .showImageOnFail(R.drawable.gen_img_default_ke) // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                    .cacheInMemory(true).build();
        }
        ImageLoader.getInstance().displayImage(uriPic, ivBanner, options);
        this.videoID = videoid;
        this.sourceId = sourceid;
        this.key = skey;
        this.enctype = entype;

        if (TextUtils.isEmpty(videoid) && TextUtils.isEmpty(sourceid)) {
            ivStart.setVisibility(View.GONE);
        } else {
            ivStart.setVisibility(View.VISIBLE);
        }
    }

    private final void start() {

        // Returns early when both ids are empty. The mask is then hidden and both time labels
        // reset to convertTime(0) before a branch is chosen, whether or not that branch finds an
        // id to load.
        if ((videoID == null || videoID.length() <= 0) && (sourceId == null || sourceId.length() <= 0)) {
            return;
        }
        // Type 1 cannot play without a key; keep the banner and play button in place.
        if (enctype == 1 && TextUtil.isEmpty(key)) {
            return;
        }
        showMask(false);

        String tmp = convertTime(0);
        tvCur.setText(tmp);
        tmp = convertTime(0);
        tvAll.setText(tmp);

        String targeturl = "";

        switch (enctype) {
            case 0:// 点播隐藏加密地址
                if (!TextUtils.isEmpty(sourceId)) {
                    targeturl = URLSet.getEncodeVideoUrl(sourceId);
                    MediaInfo info = target();
                    info.reset();
                    info.setVideo(targeturl, (byte) 0);
                    initMPlayer();
                }
                break;
            case 1:// 普通加密地址，由密钥得到解密用的key和iv
                if (!TextUtils.isEmpty(sourceId)) {
                    targeturl = URLSet.getEncodeVideoUrl(sourceId);
                    // The earlier key check has already returned for an empty key, so bdPlayKey
                    // always ends up as key here.
                    String bdPlayKey = null;
                    if (!TextUtil.isEmpty(key)) {
                        bdPlayKey = key;
                    }
                    MyLog.e("play key present: " + (bdPlayKey != null));
                    if (!TextUtil.isEmpty(targeturl) && bdPlayKey != null) {
                        // getKeys splits the play key; element 0 is used as the decryption key and
                        // element 1 as the iv.
                        String[] keys = GetSewiseKeyReq.getKeys(bdPlayKey);
                        setEncryptVideo(targeturl, keys[0], keys[1]);
                        initMPlayer();
                    }

                }
                break;
            default:// CC 点播地址
                if (!TextUtils.isEmpty(videoID)) {
                    targeturl = URLSet.getCCVideoUrl(videoID);
                    MediaInfo info = target();
                    info.reset();
                    info.setVideo(targeturl, (byte) 0);
                    initMPlayer();
                }
                break;
        }

        MyLog.e("-------------play : " + targeturl);
        MyLog.e("-------------enctype : " + enctype);

    }

    private void setEncryptVideo(String url, String key, String iv) {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.e("URL : " + url);
        }
        // Sets key and iv on VideoAreaCtrl's target before setVideo with type 1, whereas the other
        // branches reset the media info and use type 0.
        VideoAreaCtrl.target().decIv = iv;
        VideoAreaCtrl.target().decKey = key;
        byte type = 1;
        VideoAreaCtrl.target().setVideo(url, type);
    }

    /**
     * show mask area and play button when play stopped
     *
     * @param isShow the show to set
     */
    public final void showMask(boolean isShow) {
        // Showing happens only when there is a videoID, so a video known only by sourceId keeps
        // the mask and button hidden. Hiding also removes the cover and shows the player controls.
        // The control bar is shown exactly when the mask is hidden.
        if (isShow) {
            if (!TextUtils.isEmpty(videoID)) {
                vMask.setVisibility(View.VISIBLE);
                ivStart.setVisibility(View.VISIBLE);
            }
        } else {
            ivBanner.setVisibility(View.GONE);
            vMask.setVisibility(View.GONE);
            ivStart.setVisibility(View.GONE);
            areaPlayCtrl.setVisibility(View.VISIBLE);
        }

        showCtrlbar((!isShow ? true : false));

    }

}
