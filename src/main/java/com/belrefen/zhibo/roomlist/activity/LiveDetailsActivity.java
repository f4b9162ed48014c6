/*
 * Shows the detail screen for one live session taken from the shared ZhiboController: onCreate
 * reads that item, shows a wait dialog and starts LiveInfoReq, and every network reply comes back
 * through onTaskBack, told apart by a short request code. The live-info reply fills the header
 * state, cover, introduction and optional directory pages, and decides whether downloading is
 * offered. Watching, replaying and sharing go through reward-point checks: counts, score totals
 * and per-live history fetched earlier decide whether a points request is sent before the jump to
 * the live room or a replay. The cover bitmap used for sharing is loaded on a worker thread, and
 * the activity's monitor guards it against onDestroy.
 */
package com.belrefen.zhibo.roomlist.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.UmentEventName;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.util.AnimationUtils;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.ScheduleUtil;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.adapter.ViewPagerAdapter;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.Utils;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.belrefen.zhibo.roomlist.request.LiveInfoReq;
import com.belrefen.zhibo.roomlist.request.LiveQrCodeReq;
import com.belrefen.zhibo.roomlist.request.OrderZbReq;
import com.belrefen.zhibo.roomlist.views.Indicator;
import com.belrefen.zhibo.roomlist.views.LiveDetailBottom;
import com.belrefen.zhibo.roomlist.views.LiveDirectoryView;
import com.belrefen.zhibo.roomlist.views.LiveIntroduceView;
import com.belrefen.zhibo.roomlist.views.LiveOrderDialogUtil;
import com.belrefen.zhibo.roomlist.views.LiveTimerTextView;
import com.belrefen.zhibo.roomlist.views.StickyNavLayout;
import com.altetra.bean.ScoreBean;
import com.altetra.request.RequestGetEvent;
import com.altetra.request.RequestIntegral;
import com.altetra.utils.IntegralTestData;
import com.altetra.utils.RequestJsonUtil;
import com.altetra.widget.BitmapUtil;
import com.altetra.widget.GlideUtil;
import com.altetra.widget.SharePopupWindow;
import com.altetra.widget.ShareUtil;
import com.altetra.widget.TSnackbarUtils;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.calsario.util.ShenceUtil;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.WebViewActivity;
import com.garbenor.gdwx3.ZhiboActivity;
import com.garbenor.gdwx3.ZhiboRoomActivity;
import com.garbenor.gdwx3.router.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Route(path="/gd/lives/detail")
public class LiveDetailsActivity extends AppCompatActivity implements View.OnClickListener,
        LiveDetailBottom.OnLiveListener, INetEventListener, LiveTimerTextView.OnTimerTextViewListener, SharePopupWindow.MyShareResultListener{

    private View mRootView;
    private ImageView mIvDownload;
    private ImageView mIvHead;
    private TextView tvStatusNotStart;
    private ImageView mIvStatusReplay;
    private Indicator mIndicator;
    private LiveTimerTextView mLiveTimerTextView;
    private LiveIntroduceView mViewIntroduce;
    private LiveDirectoryView mViewDirectory;
    private Zhibo mZhibo;
    private LiveDetailBottom mLiveDetailBottom;
    private OrderZbReq orderZbReq;
    private LiveInfoReq liveInfoReq;
    private LiveOrderDialogUtil dialogUtil;
    private StickyNavLayout mStickyNavLayout;
    private TabLayout mTabLayout;
    /**
     * Tab titles for the introduction page and the directory page; the pager adapter also receives
     * this array.
     */
    private String[] mTitles = {"直播介绍","直播目录"};
    private ViewPager mViewPager;
    /**
     * Pages of the ViewPager; setViewData clears and refills it, holding the introduction and, for
     * a series, the directory.
     */
    private ArrayList<View> mViews=new ArrayList<>();
    private LiveQrCodeReq mLiveQrCodeReq;
    /**
     * Written by the worker thread in getBitmap and recycled in onDestroy, both inside
     * synchronized(this); the share handler reads it and may find null if loading has not
     * finished.
     */
    private volatile Bitmap myBitmap;
    /**
     * Filled from the reply to request code 8 and passed to IntegralTestData.getScoreData(27,
     * countLive) to look up the current watch reward.
     */
    public int countLive;
    /**
     * Filled from the reply to request code 9 and used the same way for the share reward with
     * event 28.
     */
    public int countShare;
    /**
     * Points already earned for watching; a reward is only sought while the looked-up cheatscoreF
     * is above this total.
     */
    public int liveEventScoreTotal;
    public int shareEventScoreTotal;
    /**
     * Per-live history from the watch event reply, keyed by live id; a non-null entry means this
     * live was already rewarded, so no points request is sent.
     */
    private Map<String,Boolean> mLiveRecord;
    /**
     * Same kind of history for shares, checked in shareSuccess.
     */
    private Map<String,Boolean> mShareLiveRecord;
    private RequestIntegral mRequestLiveIntegral;
    private RequestGetEvent mRequestGetLiveEvent;
    private RequestIntegral mRequestShareIntegral;
    private RequestGetEvent mRequestGetShareEvent;
    /**
     * Remembers whether addIntegral was called for the live room or a replay, because the jump may
     * only happen later, after the points reply arrives as code 1.
     */
    private boolean isLive;

    /**
     * Opens this screen by its route path; the item to show has to be set in ZhiboController
     * beforehand, since onCreate reads it from there.
     */
    public static void startActivity(Context mActivity){
        Router.build("/gd/lives/detail").navigation(mActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_details);
        // The item comes from the shared controller rather than from the Intent; a missing item or
        // an empty id closes the screen before any view is set up.
        mZhibo = ZhiboController.getLookInstance().getLookZb();
        if(mZhibo == null){
            finish();
        }else{
            if(TextUtils.isEmpty(mZhibo.id)){
                finish();
            }else{
                // Order matters here: views must be bound before requestLiveInfo, because its
                // reply (code 27) calls updateUI, which fills those views.
                UmentEventName.onEvent(this, "open_live_detail_count");
                CustDialogActivity.showWaitAnim(this, 0);
                initView();
                requestLiveInfo();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked on every resume so the watch count, score total and history are fresh before
        // addIntegral uses them.
        requestGetLiveEvent();
        // Guarded because onCreate may have finished the screen without a usable item.
        if (mZhibo != null) {
            mZhibo.nickname = GdwxUtils.getNickName(this);
            mZhibo.studentID = GdwxUtils.getStudentId(this);
            if (!TextUtil.isEmpty(mZhibo.summary)) {
                BackgroundManager.getInstance().resetTime(11,true);
            }
        }
    }

    private void initView() {
        mRootView = findViewById(R.id.rl_live_root);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        mIvDownload = (ImageView) findViewById(R.id.iv_download);
        mIvDownload.setOnClickListener(this);

        mIvHead = (ImageView)findViewById(R.id.iv_head_image);
        // Gives the cover image the same height as the video area computed from the screen size,
        // then asks for a new layout pass.
        mIvHead.getLayoutParams().height = LayoutBuilder.getVideoAreaHeight(Utils.getScreenSize(this));
        mIvHead.requestLayout();

        findViewById(R.id.ll_zhibo_status).setOnClickListener(this);
        mIvStatusReplay = (ImageView) findViewById(R.id.iv_status_repaly);
        tvStatusNotStart = (TextView) findViewById(R.id.tv_status_not_start);
        mIndicator = (Indicator) findViewById(R.id.view_indicator);
        mLiveTimerTextView = (LiveTimerTextView) findViewById(R.id.tv_zb_countdown);

        mStickyNavLayout = (StickyNavLayout) findViewById(R.id.mStickyNavLayout);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);

        mLiveDetailBottom = (LiveDetailBottom) findViewById(R.id.ll_bottom_view);
        // First bind of the bottom bar with the bare item; setViewData and the order reply bind it
        // again once more data is known.
        mLiveDetailBottom.init(mZhibo,this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()){
            case R.id.iv_back:
                GdwxUtils.finishAtv(this);
                break;

            case R.id.ll_zhibo_status:
                //直播回放状态
                if (!Customer.me().isLogin()) {
                    Router.build("/gd/splash").navigation(this);
                    return;
                }
                // Puts this item back in the shared controller before jumping, because the live
                // room is started with an empty Intent.
                ZhiboController.getLookInstance().setLookZb(mZhibo);
                // States 0 and 2 go the live way and 3 goes the replay way, each through the
                // reward check; any other state does nothing.
                switch (mZhibo.getStateInList()) {
                    case 0:
                    case 2:
                        liveIntegral();
                        break;
                    case 3:
                        replayIntegral(mZhibo);
                        break;
                }
                break;
            //视频下载
            case R.id.iv_download:
                // Only works after the live-info request exists; its original list holds the
                // series entries, and for a single live the current item is added so the download
                // screen gets a one-element list.
                if(liveInfoReq != null){
                    ZhiboController zbCtrl = ZhiboController.getLookInstance();
                    List<Zhibo> zbList = liveInfoReq.getOriginalList();
                    //下载打开系列直播
                    if(zbList.size() > 0){
                        zbCtrl.zbDownList = zbList;
                    }else{
                        //下载打开非系列直播
                        zbList.add(mZhibo);
                        zbCtrl.zbDownList = zbList;
                    }
                    ZhiboActivity.startMe(this,ZhiboActivity.FM_ZB_DOWNLOAD);

                }
                break;
            //直播分享
            case R.id.iv_share:
                UmentEventName.onEvent(this, "fenxiangzhibo");
                // Share event counts are fetched now so that shareSuccess can judge the reward;
                // the model for the share popup is built from title and cover.
                ShenceUtil.appLiveShare(mZhibo.id, mZhibo.title);
                requestGetShareEvent();
                if (mZhibo != null){
                    final ShareUtil.ShareModel model = SharePopupWindow.getShareModel(mZhibo.title,mZhibo.title,mZhibo.imgUrl,mZhibo.imgUrl);
                    model.type = mZhibo.iscleanplay;
                    model.liveId = mZhibo.id;
                    // Only for iscleanplay 1 is the preloaded cover bitmap attached to the share
                    // model.
                    if (mZhibo.iscleanplay == 1) {
                        model.bitmap = myBitmap;
                    }
                    model.other = 1;
                    // A play-page link is set only for type 0; other types rely on liveId and the
                    // bitmap.
                    if(model.type == 0){
                        model.url = "http://live.example/index/play/id/"+mZhibo.id;
                    }
                    model.shareType = 1;
                    SharePopupWindow.getPopupWindow(LiveDetailsActivity.this).setContext(mRootView,this).initPopView(model);
                }
                break;
        }
    }

    /**
     * Downloads the bitmap off the main thread; under the activity lock it either stores the
     * result or, if the activity is already destroyed, recycles it at once, so onDestroy and this
     * thread never both keep the same bitmap.
     */
    public void getBitmap(final String url){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bmp = BitmapUtil.getBitmapByUrl(url);
                    synchronized (LiveDetailsActivity.this) {
                        if (isDestroyed()) {
                            if (bmp != null) {
                                bmp.recycle();
                            }
                        } else {
                            myBitmap = bmp;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs after a successful live-info reply: logs the view, sets the header state, then fills
     * covers, pages and the download button.
     */
    private void updateUI() {
        ShenceUtil.appLiveView(mZhibo.id, mZhibo.title);
        initViewData();
        setViewData();
    }

    private void initViewData() {
        // Times are compared in seconds, as startTime and endTime are read as seconds here.
        long nowTime = System.currentTimeMillis()/1000;
        //未开始
        if(nowTime < mZhibo.startTime && mZhibo.getStateInList() <= Zhibo.LISTSTATE_OUT15S){
            // The countdown gets the remaining seconds; for example startTime 1000 and now 400
            // give 600, which the timer shows as 0 days 0 hours 10 minutes 0 seconds, and onFinish
            // is called back when it ends.
            long millisinFuture = (mZhibo.startTime-nowTime);
            mLiveTimerTextView.init(millisinFuture, true, "D  天  H  时  M  分  S  秒");
            mLiveTimerTextView.setTimeListener(this);
            mLiveTimerTextView.start();
            tvStatusNotStart.setVisibility(View.VISIBLE);
            mIndicator.setVisibility(View.GONE);
        //直播中
        }else if(mZhibo.startTime <= nowTime && mZhibo.endTime >= nowTime && mZhibo.getStateInList() == 2){
            mLiveTimerTextView.setText(R.string.my_live_during);
            tvStatusNotStart.setVisibility(View.GONE);
            mIndicator.setVisibility(View.VISIBLE);
        //视频回放
        }else if(mZhibo.getStateInList() == 3){
            mLiveTimerTextView.setText(R.string.my_live_replay);
            tvStatusNotStart.setVisibility(View.GONE);
            mIvStatusReplay.setVisibility(View.VISIBLE);
            mIndicator.setVisibility(View.GONE);
        //已结束
        }else{
            mLiveTimerTextView.setText(R.string.my_live_concern_replay);
            tvStatusNotStart.setText(R.string.my_live_end);
            tvStatusNotStart.setVisibility(View.VISIBLE);
            mIndicator.setVisibility(View.GONE);
        }
    }

    private void setViewData() {
        //设置直播封面
        GlideUtil.setZhiboHeadImage(this,mZhibo.imgUrl,mIvHead);
        if (mZhibo.iscleanplay==1){
            // For iscleanplay 1 the cover bitmap is also loaded for sharing.
            getBitmap(mZhibo.imgUrl);
        }
        mLiveDetailBottom.init(mZhibo,this);

        AnimationUtils.showTvTop(mLiveDetailBottom);

        // Pages are rebuilt from scratch so a repeated live-info reply does not add duplicate
        // pages.
        mViews.clear();
        //直播介绍
        mViewIntroduce = (LiveIntroduceView)LayoutInflater.from(this).inflate(R.layout.fm_live_introduce, null);
        mViewIntroduce.init(this);
        mViewIntroduce.setViewDate(mZhibo);
        mViews.add(mViewIntroduce);
        mStickyNavLayout.setLiveIntroduceView(mViewIntroduce);
        // Only a series gets the directory page and visible tabs; it reads both lists from
        // liveInfoReq, so that request must have answered first.
        if(mZhibo.isSeries){
            //直播目录
            mViewDirectory = (LiveDirectoryView)LayoutInflater.from(this).inflate(R.layout.fm_live_directory, null);
            mViewDirectory.init(this);
            mViewDirectory.setViewDate(mZhibo,liveInfoReq.getOriginalList(),liveInfoReq.getSerieZbList());
            mViews.add(mViewDirectory);
            mStickyNavLayout.setViewDirectory(mViewDirectory);
            mTabLayout.addTab(mTabLayout.newTab().setText(mTitles[0]));
            mTabLayout.addTab(mTabLayout.newTab().setText(mTitles[0]));
            mTabLayout.setVisibility(View.VISIBLE);
        }else{
            // A single live has one page, so the tabs are cleared and hidden.
            mTabLayout.removeAllTabs();
            mTabLayout.setVisibility(View.GONE);
        }

        ViewPagerAdapter mAdapter = new ViewPagerAdapter(mViews);
        mAdapter.setmTitles(mTitles);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(mAdapter);

        //为播放缓存做准备
        ZhiboController.getLookInstance().liveReq = liveInfoReq;
        if(liveInfoReq.getSerieZbList() != null && liveInfoReq.getSerieZbList().size() > 0){

            // Flags only the last series entry; for a list of 3, index 2 gets isLastInList.
            for (int i = 0; i < liveInfoReq.getSerieZbList().size(); i++) {
                Zhibo szb = liveInfoReq.getSerieZbList().get(i);
                if(i == liveInfoReq.getSerieZbList().size()-1){
                    szb.isLastInList = Boolean.TRUE;
                }
            }

            // The series list becomes the download and replay list that toReplay later filters.
            ZhiboController.getLookInstance().zbDownList = liveInfoReq.getSerieZbList();
            //下载功能开关
            if(liveInfoReq.getSerieZbList() != null && liveInfoReq.getOriginalList().size() > 0 && (mZhibo.isBuy || !mZhibo.isNeedPay)){
                mIvDownload.setVisibility(View.VISIBLE);
            }else{
                mIvDownload.setVisibility(View.GONE);
            }

        }else{

            // For a single live, download needs room state 4, access (bought or free) and either a
            // vid or a source id.
            if(mZhibo.roomState == 4 && (mZhibo.isBuy || !mZhibo.isNeedPay)){
                if (TextUtil.isEmpty(mZhibo.vid) && TextUtil.isEmpty(mZhibo.getSourceId())) {
                    mIvDownload.setVisibility(View.GONE);
                } else {
                    mIvDownload.setVisibility(View.VISIBLE);
                }
            }else{
                mIvDownload.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The reply arrives as code 27 in onTaskBack; the field is kept so that handler and onDestroy
     * can reach the same object.
     */
    private void requestLiveInfo() {
        liveInfoReq = new LiveInfoReq(this, mZhibo, this);
        liveInfoReq.start();
    }

    private void requestLiveQrCode(String liveId) {
        // Code 33 marks the reply; its QR code is stored on the item.
        mLiveQrCodeReq = new LiveQrCodeReq(this, (short) 33, this, liveId);
        mLiveQrCodeReq.start();
    }

    private void requestLiveOrder() {
        orderZbReq = new OrderZbReq(this, mZhibo,this);
        orderZbReq.start();
        // The wait dialog is closed when the reply arrives as code 29.
        CustDialogActivity.showWaitAnim(this,0);
    }

    private void requestGetLiveEvent() {
        // Code 8 returns the watch event data (event 27); the get-event calls go through
        // SaasRequestUtil with an empty map.
        mRequestGetLiveEvent = new RequestGetEvent(this, (short) 8,this,27);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, mRequestGetLiveEvent,this);
    }

    private void requestLiveIntegral(String liveId) {
        // Code 1 returns the watch points result; it is sent for the "eventliving" event of this
        // live id.
        mRequestLiveIntegral = new RequestIntegral(this, (short) 1,this,27, "eventliving",liveId);
        RequestJsonUtil.judgeAuthorize(new HashMap<>(), null, mRequestLiveIntegral,this);
    }

    private void requestGetShareEvent() {
        // Code 9 returns the share event data (event 28).
        mRequestGetShareEvent = new RequestGetEvent(this, (short) 9,this,28);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, mRequestGetShareEvent,this);
    }

    private void requestShareIntegral(String liveId) {
        // Code 0 returns the share points result for the "eventshareliving" event.
        mRequestShareIntegral = new RequestIntegral(this, (short) 0 ,this,28, "eventshareliving",liveId);
        RequestJsonUtil.judgeAuthorize(new HashMap<>(), null, mRequestShareIntegral,this);
    }

    @Override
    public final void onTaskBack(final short which) {
        switch (which) {
            // 直播详情
            case 27:
                CustDialogActivity.dimissDialog();
                if(liveInfoReq == null || !liveInfoReq.isAvailable()){
                    return;
                }
                updateUI();
                // The QR code is fetched only for iscleanplay 1 items that need no payment.
                if (mZhibo.iscleanplay == 1 && (!mZhibo.isNeedPay)) {
                    requestLiveQrCode(mZhibo.id);
                }
                break;

            // 预约结果
            case 29:
                CustDialogActivity.dimissDialog();
                // A failed or missing order shows a retry toast and leaves the item unchanged.
                if (orderZbReq == null || !orderZbReq.isOrderSuccess()) {
                    GdwxUtils.getToastManger(this).show("预约失败，请稍后重试");
                    return;
                }
                BackgroundManager.getInstance().resetTime(0, false);
                BackgroundManager.getInstance().resetTime(1, false);
                BackgroundManager.getInstance().resetTime(11, false);
                // 刷新数据，选中
                mZhibo.changeOrderState(true);
                // 更新人数
                mViewIntroduce.setPropleNum(mZhibo);

                mLiveDetailBottom.init(mZhibo, this);
                liveOrderSuccess();
                //设置提醒
                ScheduleUtil.addCalendarEvent(this, "示例直播：" + mZhibo.title, mZhibo.summary, (mZhibo.startTime - 10 * 60L) * 1000L);
                UmentEventName.onEvent(this, "click_zb_details_order");
                break;

            case 33: // 二维码
                if (mLiveQrCodeReq == null || mLiveQrCodeReq.getQrCode() == null) {
                    return;
                }
                mZhibo.liveQrCode = mLiveQrCodeReq.getQrCode();
                MyLog.e("liveQrCode=" + mZhibo.liveQrCode);
                break;

            case 8:
                if(mRequestGetLiveEvent == null || !mRequestGetLiveEvent.isAvailable()){
                    return;
                }
                // Stores the count, score total and history used by addIntegral.
                countLive = mRequestGetLiveEvent.count;
                liveEventScoreTotal = mRequestGetLiveEvent.socre;
                mLiveRecord = mRequestGetLiveEvent.historyRecode;
                MyLog.e("LiveDetailsActivity-----count="+countLive+", Total="+liveEventScoreTotal);
                break;

            case 9:
                if(mRequestGetShareEvent == null || !mRequestGetShareEvent.isAvailable()){
                    return;
                }
                // Stores the values used by shareSuccess and the code 0 reply.
                countShare = mRequestGetShareEvent.count;
                shareEventScoreTotal = mRequestGetShareEvent.socre;
                mShareLiveRecord = mRequestGetShareEvent.historyRecode;
                MyLog.e("LiveDetailsActivity-----count="+countShare+", Total="+shareEventScoreTotal);
                break;

            case 1:
                if(mRequestLiveIntegral != null && mRequestLiveIntegral.isAvailable()){
                    // The score is looked up again with the same count so the snackbar shows what
                    // was just earned; for example cheatscoreF 50 and total 40 with score 5 show
                    // "5 points".
                    ScoreBean sBean = IntegralTestData.getScoreData(27, countLive);
                    if (sBean.cheatscoreF <= liveEventScoreTotal || sBean.score == 0) {
                        break;
                    }
                    TSnackbarUtils.getInstance().show(mRootView, "恭喜，您获得了" + sBean.score + "积分", TSnackbarUtils.hint_orange);
                    UmentEventName.onEvent(this,"xinguankanzhibojifen");
                }
                // The jump is delayed by 500 ms so the points snackbar can appear first; isLive
                // picks the live room or the replay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(isLive){
                            toLive(mZhibo);
                        }else{
                            toReplay(mZhibo);
                        }
                    }
                },500);
                break;

            case 0:
                if(mRequestShareIntegral == null || !mRequestShareIntegral.isAvailable()){
                    return;
                }
                ScoreBean sCountBean = IntegralTestData.getScoreData(28, countShare);
                // A snackbar appears only when the cap was not yet reached and the score is not
                // zero.
                if (sCountBean.cheatscoreF > shareEventScoreTotal && sCountBean.score != 0) {
                    TSnackbarUtils.getInstance().show(mRootView, "恭喜，您获得了" + sCountBean.score + "积分", TSnackbarUtils.hint_orange);
                }
                break;

        }
    }

    /**
     * After an order, share counts are fetched again and the order dialog is shown; its share
     * results come back to shareSuccess, shareCancel and shareError here.
     */
    private void liveOrderSuccess() {
        // 分享状态
        // 分享奖励次数
        requestGetShareEvent();
        dialogUtil = new LiveOrderDialogUtil(this);
        dialogUtil.setShareResultListener(this);
        dialogUtil.init(mZhibo);
    }

    @Override
    public void liveConsult() {
        ShenceUtil.appLiveConsult(mZhibo.id, mZhibo.title);
        WebInfo webinfo = new WebInfo();
        webinfo.title = "直播咨询";
        webinfo.url = "https://support.example/LR/Chatpre.aspx?id=YOUR_CHAT_ID&cid=YOUR_CHAT_CID&lng=cn&sid=YOUR_CHAT_SID&p=APPzhibo";
        webinfo.type = 0;
        // The web screen reads its page from the static WebControl.info, so it has to be set
        // before the start call.
        WebControl.info = webinfo;
        WebViewActivity.startMe(LiveDetailsActivity.this, WebViewActivity.FM_ID_X5_WEB);
    }

    @Override
    public void liveOrder() {
        ShenceUtil.appLiveReserve(mZhibo.id, mZhibo.title);
        requestLiveOrder();
    }

    @Override
    public void liveIntegral() {
        ShenceUtil.appLiveWatch(mZhibo.id, mZhibo.title);
        // Watching live and watching the replay both go through addIntegral, which may first ask
        // for points.
        addIntegral(true,mZhibo);
    }

    @Override
    public void replayIntegral(Zhibo zb) {
        ShenceUtil.appLivePlayback(mZhibo.id, mZhibo.title);
        addIntegral(false,zb);
    }

    @Override
    public void onFinish() {
        // When the countdown ends the text switches to "live now"; the indicator and status views
        // stay as initViewData left them.
        mLiveTimerTextView.setText(R.string.my_live_during);
    }

    @Override
    public void shareSuccess() {
        // 销毁
        if (dialogUtil != null) {
            dialogUtil.dismiss();
            dialogUtil = null;
        }

        // 分享奖励
        String liveId = String.valueOf(mZhibo.id);
        // Points for sharing are asked only when this live id is not in the share history and the
        // cap allows it; for example cheatscoreF 30 and total 30 stop here with only a log line.
        if(mShareLiveRecord == null || liveId == null || mShareLiveRecord.get(liveId) == null) {
            ScoreBean sBean = IntegralTestData.getScoreData(28, countShare);
            if (sBean.cheatscoreF > shareEventScoreTotal && sBean.score != 0) {
                requestShareIntegral(liveId);
            }else{
                MyLog.e("LiveDetailsActivity--->>分享直播奖励积分已达上限");
            }
        }else{
            MyLog.e("LiveDetailsActivity--->>直播已经分享过了--liveId=" + liveId);
        }


    }

    @Override
    public void shareCancel() {

    }

    @Override
    public void shareError() {

    }

    /**
     * If the cap and history allow it, a points request is sent and the jump waits for code 1;
     * otherwise the jump happens at once. For example cheatscoreF 20, total 10 and no history
     * entry lead to a request; with a history entry the screen jumps directly.
     */
    private void addIntegral(boolean isLive, Zhibo mZhibo){
        // Stored so the code 1 handler knows which way to jump.
        this.isLive = isLive;
        ScoreBean sBean = IntegralTestData.getScoreData(27, countLive);
        if (sBean.cheatscoreF > liveEventScoreTotal && sBean.score != 0) {
            String liveId = String.valueOf(mZhibo.id);
            if (mLiveRecord == null || liveId == null || mLiveRecord.get(liveId) == null) {
                MyLog.e("LiveDetailsActivity--->>去加积分后跳转直播");
                requestLiveIntegral(liveId);
            }else{
                MyLog.e("LiveDetailsActivity--->>已经加过积分了-liveId="+liveId);
                if(isLive){
                    toLive(mZhibo);
                }else {
                    toReplay(mZhibo);
                }
            }
        }else {
            MyLog.e("LiveDetailsActivity--->>观看直播奖励积分已达上限");
            if(isLive){
                toLive(mZhibo);
            }else {
                toReplay(mZhibo);
            }
        }

    }

    private void toLive(Zhibo mZhibo) {
        // Type 0 opens the item in a web view through the controller; any other type starts the
        // live room screen.
        if (mZhibo.type == 0) {
            // 外部直播跳转
            ZhiboController.getLookInstance().openWeb(this, mZhibo);
        } else {
            // 在线直播跳转
            Class<ZhiboRoomActivity> c = ZhiboRoomActivity.class;
            Intent i = new Intent();
            GdwxUtils.startAty(this, c, i);
        }
    }

    private void toReplay(Zhibo mZhibo) {
        // The shared video controller needs this activity as context before any play call.
        VideoCtrl vCtrl = VideoCtrl.getVideoInfo();
        vCtrl.setContext(this);
        if(mZhibo.isSeries){
            // For a series item with neither vid nor web URL, a copy of the download list is
            // filtered to entries with a vid and played from the first; for example [a(vid),
            // b(none), c(vid)] becomes [a, c] and a starts. An empty result plays nothing.
            if (TextUtils.isEmpty(mZhibo.vid) && TextUtils.isEmpty(mZhibo.genseeUrl)) {
                List<Zhibo> zbList = new ArrayList<Zhibo>();
                zbList.addAll(ZhiboController.getLookInstance().zbDownList);
                for(Iterator<Zhibo> iter = zbList.iterator(); iter.hasNext(); ){
                    Zhibo szb = iter.next();
                    if(TextUtils.isEmpty(szb.vid)){
                        iter.remove();
                    }
                }

                if(zbList.size() > 0){
                    //播放系列直播
                    vCtrl.playZhibo(zbList, zbList.get(0));
                }
            }else {
                // A series item with its own vid is played alone, and one with a web replay URL
                // opens that page.
                if(!TextUtils.isEmpty(mZhibo.vid)){
                    //播放非系列直播
                    List<Zhibo> zbs = new ArrayList<Zhibo>();
                    zbs.add(mZhibo);
                    vCtrl.playZhibo(zbs, mZhibo);
                }
                if(!TextUtils.isEmpty(mZhibo.genseeUrl)){
                    //跳转网页回放
                    WebInfo info = new WebInfo();
                    info.url = mZhibo.genseeUrl;
                    info.type = 2;
                    info.title = (String) getResources().getText(R.string.zb_replay);
                    WebControl.info = info;
                    WebViewActivity.startMe(LiveDetailsActivity.this, WebViewActivity.FM_ID_X5_WEB);
                }
            }
        }else {
            // For a single item, a vid takes precedence over the web replay URL; with neither, a
            // "no replay yet" toast is shown.
            if(!TextUtils.isEmpty(mZhibo.vid)){
                //播放非系列直播
                List<Zhibo> zbs = new ArrayList<Zhibo>();
                zbs.add(mZhibo);
                vCtrl.playZhibo(zbs, mZhibo);
            }else if(!TextUtils.isEmpty(mZhibo.genseeUrl)){
                //跳转网页回放
                WebInfo info = new WebInfo();
                info.url = mZhibo.genseeUrl;
                info.type = 2;
                info.title = (String) getResources().getText(R.string.zb_replay);
                WebControl.info = info;
                WebViewActivity.startMe(LiveDetailsActivity.this, WebViewActivity.FM_ID_X5_WEB);
            }else{
                String message = GdwxUtils.getMessage("暂无回放~", 1003,
                        new Throwable().getStackTrace()[0].getLineNumber(), 0);
                GdwxUtils.getToastManger(this).show(message);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates a dead view.
        if(mLiveTimerTextView != null){
            mLiveTimerTextView.pause();
        }
        if(liveInfoReq != null){
            // Drops the callbacks so late replies are not delivered to this destroyed screen.
            liveInfoReq.removeCallback();
            liveInfoReq = null;
        }
        if(orderZbReq != null){
            orderZbReq.removeCallback();
            orderZbReq = null;
        }
        // Takes the same lock as getBitmap's worker, so a bitmap is either recycled here or, if it
        // arrives later, recycled by the worker after isDestroyed returns true.
        synchronized (this) {
            if (myBitmap != null){
                myBitmap.recycle();
                myBitmap = null;
            }
        }
    }
}
