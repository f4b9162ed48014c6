/*
 * Shows one customized course as a native header (banner, continue-study bar, video area, note
 * editor and download button) above a Weex page that renders the course outline. The Weex page
 * drives most of the work through events handled in onEventTriggered. The gradation and syllabus
 * events build the chapter, section and knowledge tree, the flat video list and the last-studied
 * resource. Source events open a handout, a paper, a video or a live lesson. Each request carries
 * a short code, and its reply comes back to onTaskBack, which chains the next step: ask-permission
 * leads to course detail, and paper status leads to either the paper or its report. Node
 * selection, progress and study position go to the server and are also fired back to the Weex page
 * as global events, so both sides show the same state.
 */
package com.calriria;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.torvoBex.question.request.TorvoBexSyncKeReq;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.Const;
import com.belrefen.constant.URLSet;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.MyCourse;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.SyncTorvoBexData;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.faq.model.Faq;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.media.VideoAreaCtrl;
import com.belrefen.media.video.AbsVideoPlayerCtrl;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.media.videoplayer.VideoInfo;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.pay.OrderControl;
import com.belrefen.pay.model.OrderBean;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.fragment.AnswerPreviewFragment;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.FileIO;
import com.belrefen.util.pub.ToastManager;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.belrefen.zhibo.roomlist.request.LiveInfoReq;
import com.ixberix.xutils.DownloadManager;
import com.galtaren.controller.IntegralController;
import com.lidroid.xutils.http.HttpHandler;
import com.calriria.model.SaasChapter;
import com.calriria.model.SaasGradation;
import com.calriria.model.SaasKonwledge;
import com.calriria.model.SaasResource;
import com.calriria.model.SaasSection;
import com.calriria.request.ConversationReq;
import com.calriria.request.JudgeUserCanAskReq;
import com.calriria.request.SaasContinueStudyReq;
import com.calriria.request.SaasGetCourseDetailReq;
import com.calriria.request.SaasGetPaperReportReq;
import com.calriria.request.SaasGetPaperReq;
import com.calriria.request.SaasGetPaperStatusReq;
import com.calriria.request.SaasResetPaperReq;
import com.calriria.request.SaasSaveItemPositionReq;
import com.calriria.request.SaasSavePaperItemReq;
import com.calriria.request.SaasSaveProgressReq;
import com.calriria.request.SaasSubmitPaperReq;
import com.calriria.util.KeyboardStatusDetector;
import com.calriria.util.SaasRequestUtil;
import com.calriria.util.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.EditActivity;
import com.garbenor.gdwx3.FAQActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.TikuActivity;
import com.garbenor.gdwx3.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener, video-area listener (onUpdate), network reply listener (onTaskBack) and
 * download delegate, so every callback lands on this one instance and shares its fields.
 */
public class SaasCourseActivity extends WeexActivity implements View.OnClickListener, IViewEventListener, INetEventListener, DownloadDelegate {
    /**
     * Intent extra key under which the caller passes the MyCourse to show; onCreate reads it, and
     * every later request uses that course's relation course id.
     */
    public static final String CUSTOMIZED_COURSE = "customized_course";
    /**
     * Request code for the ask-permission check. onTaskBack matches it, and only a successful
     * reply goes on to request the course details.
     */
    public static final short REQ_GET_USER_CAN_ASK = 35;
    private View mView;
    private TextView tvTitle;
    private ImageView ivContinue;
    private MyCourse course;
    private List<SaasGradation> gradations;
    private RelativeLayout rlCotent;
    private RelativeLayout rlGuide;
    private ViewPager guideViewPager;
    private TextView tvGbot;
    private ToastManager mToastManager;
    /**
     * Guide pages, shown in this order by the pager built in initData; only the fourth image gets
     * a click handler, which closes the guide and reveals the content.
     */
    private final int[] mImgIds = new int[]{R.drawable.saas_welcome_guide_1, R.drawable.saas_welcome_guide_2, R.drawable.saas_welcome_guide_3,
            R.drawable.saas_welcome_guide_4};
    private SaasContinueStudyReq continueStudyReq;
    private LinearLayout llContinue;
    private TextView tvStudyRecord;
    private TextView tvStudyStatus;
    private ImageView ivBanner;
    /**
     * The short request codes declared from here on are passed to each request and come back as
     * the action in onTaskBack, which picks the branch by them. They must stay distinct from each
     * other, from REQ_GET_USER_CAN_ASK (35), from CONVERSATION_CREATE (1001) and from the literal
     * 27 case there.
     */
    private final short REQ_CONTINUE_RECORD = 2;
    /**
     * Reply of the continue-study request, with keys such as resource_id, cs_item_id, syllabus_id,
     * resource and resource_name. It stays null until that reply arrives, so readers check for
     * null and for each key first.
     */
    private Map<String, Object> recordMap;
    private SaasGetCourseDetailReq courseDetailReq;
    private TextView tvDownload;
    private VideoCtrl vctrl;
    private View gpVideos;
    private VideoAreaCtrl videoAreaCtrl;
    private AppCompatEditText mNoteEdit;
    private LinearLayout mNoteLyout;
    private RelativeLayout mSendLayout;
    private TextView mBtnSend;
    private List<SaasChapter> chapters;
    private List<SaasResource> resourceList;
    /**
     * The resource that the continue button replays. It is set from recordMap while the tree is
     * built, replaced by each node opened in parseSource, and set to firstResource when the button
     * is pressed with nothing recorded.
     */
    private SaasResource recordResource;
    private List<ClassHour> videoList;
    private final short REQ_GET_PAPER_STATUS = 3;
    private final short REQ_GET_PAPER = 4;
    private SaasGetPaperStatusReq getPaperStatusReq;
    private SaasGetPaperReq paperReq;
    private final short REQ_SUBMIT_PAPER = 5;
    private final short REQ_GET_REPORT = 6;
    private final short REQ_RESET_PAPER = 7;
    private final short REQ_SAVE_POSITION = 8;
    private final short REQ_SAVE_PROGRESS = 9;
    private SaasGetPaperReportReq getPaperReportReq;
    private SaasSubmitPaperReq submitPaperReq;
    private SaasResetPaperReq resetPaperReq;
    private boolean isEditNote;
    private SaasSaveItemPositionReq saveItemPositionReq;
    private final short REQ_GET_COURSE_DETAIL = 10;
    /**
     * Static, so it is shared by every instance of this activity; it holds the player's list
     * position after onUpdate or onResume, and onDestroy resets it to -1.
     */
    public static int currentVideoPostion = -1;
    /**
     * Class hour that parseVideo built for recordResource; when it is set, setRecordVideo plays it
     * as a one-item list instead of the full video list.
     */
    private ClassHour recordCh;
    /**
     * Node the user last opened or that the player last advanced to. Other methods use it to
     * deselect the old node, to mark completion in changeItemStatus and to supply resource ids to
     * enterConversation.
     */
    private SaasKonwledge currentKnowldge;
    /**
     * First resource found at index 0 while walking the tree; the continue button falls back to it
     * when no record exists yet.
     */
    private SaasResource firstResource;
    /**
     * True while the player list holds only recordCh, so playVideo starts at position 0 instead of
     * looking up the index in resourceList.
     */
    private boolean isRecordPlay = false;
    private SaasGradation currentGradation;
    /**
     * 0 shows the download icon and 1 shows the cancel label. tv_download toggles it, and hideNote
     * and sendNote read it to restore the header button after the note editor closes.
     */
    private int downloadStatus = 0;
    private LiveInfoReq liveInfoReq;
    private List<ImageView> mImageViews = new ArrayList<>();
    private List<ClassHour> recordVideoList = new ArrayList<>();
    /**
     * Last non-null video id passed to playVideo; onResume restarts this video.
     */
    private String isPlayingVid = null;
    /**
     * Set by saveProgress. onResume restarts playback only while it is true, and in audition mode
     * only audition videos set it.
     */
    private boolean isCurrentResourceVideo = false;
    /**
     * Node-status events held back while isVideoFull is true (from onPause until onResume).
     * onResume applies them in order and then clears the list.
     */
    private ArrayList<Map> changeItems = new ArrayList<>();
    private boolean isVideoFull = false;
    private Dialog auditionDiaglog;
    private Dialog gbotDiaglog;
    private MyCourse saasCourse;
    /**
     * Taken from the course detail's audition flag. When it is true, only audition-flagged nodes
     * open and play, other nodes show auditionDiaglog, and the download button is hidden.
     */
    private boolean isAudition = false;

    /**
     * Builds the header and the video area, then starts the request chain: the reply to
     * judgeUserCanAskQuestion triggers getCourseDetail. A null intent finishes the activity at
     * once and skips all setup. The guide pager appears only when canShowGuide passes; otherwise
     * the content and the gbot button show directly.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saas);
        mView = findViewById(R.id.rl_root);
        findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
        findViewById(R.id.ll_continue).setOnClickListener(this);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            // The course extra is required: the lines that follow dereference course without a
            // null check.
            course = (MyCourse) intent.getSerializableExtra(CUSTOMIZED_COURSE);
            mToastManager = new ToastManager(this);
            rlCotent = (RelativeLayout) findViewById(R.id.rl_content);
            rlGuide = (RelativeLayout) findViewById(R.id.rl_guide);
            guideViewPager = (ViewPager) findViewById(R.id.saas_guide_viewpager);
            tvGbot = (TextView) findViewById(R.id.tv_gboot);
            tvGbot.setOnClickListener(this);
            // INVISIBLE, unlike GONE, keeps the content's space in the layout while the guide
            // covers it; the last guide page's click switches the two.
            if (canShowGuide()) {
                initData();
                rlGuide.setVisibility(View.VISIBLE);
                rlCotent.setVisibility(View.INVISIBLE);
            } else {
                rlGuide.setVisibility(View.GONE);
                rlCotent.setVisibility(View.VISIBLE);
                tvGbot.setVisibility(View.VISIBLE);
            }
            tvTitle = (TextView) findViewById(R.id.tv_title);
            tvTitle.setText(course.getName());
            ivContinue = (ImageView) findViewById(R.id.iv_continue);
            ivContinue.setOnClickListener(this);
            llContinue = (LinearLayout) findViewById(R.id.ll_continue);
            tvDownload = (TextView) findViewById(R.id.tv_download);
            tvDownload.setOnClickListener(this);
            ivBanner = (ImageView) findViewById(R.id.iv_banner);
            Glide.with(this).load(course.getPicUrl()).placeholder(R.drawable.gen_video_bg_default).into(ivBanner);
            tvStudyRecord = (TextView) findViewById(R.id.tv_study_record);
            tvStudyStatus = (TextView) findViewById(R.id.tv_study_status);
            gpVideos = findViewById(R.id.gp_videoarea);
            // The video area gets this activity as its view listener, so its events reach
            // onUpdate; onResume sets the listener again before restarting playback.
            videoAreaCtrl = new VideoAreaCtrl(gpVideos, false, false, 1);
            videoAreaCtrl.setViewListener(this);
            videoAreaCtrl.setView(mView);
            // The video controller comes from a static accessor and is shared. isCloseMedia is
            // cleared here and set back to true in onDestroy.
            vctrl = VideoCtrl.getVideoInfo();
            vctrl.setContext(this.getApplication());
            vctrl.isCloseMedia = false;
            mNoteEdit = (AppCompatEditText) findViewById(R.id.edit_note);
            mNoteLyout = (LinearLayout) findViewById(R.id.ly_edit_note);
            mSendLayout = (RelativeLayout) findViewById(R.id.ly_send);
            mBtnSend = (AppCompatTextView) findViewById(R.id.btn_send);
            initGbotDialog();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gpVideos.getLayoutParams();
            // Fixes the video area to a 16:9 box across the screen width with integer division;
            // for a 1080-pixel-wide screen, 1080 * 9 / 16 = 607.
            params.height = Utils.getScreenSize(this).x * 9 / 16;
            gpVideos.setLayoutParams(params);
            // Starts the startup chain. getCourseDetail runs only from the REQ_GET_USER_CAN_ASK
            // branch of onTaskBack, after a successful reply.
            judgeUserCanAskQuestion();
        }
    }

    /**
     * Requests the course detail with the stored access token, which is empty when none is saved.
     * The reply fills course fields and the audition flag in onTaskBack's REQ_GET_COURSE_DETAIL
     * branch.
     */
    private void getCourseDetail(long course_id) {
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        courseDetailReq = new SaasGetCourseDetailReq(this, REQ_GET_COURSE_DETAIL, this, course_id, access_token);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, Object>(), null, courseDetailReq,
                this);
    }

    /**
     * Sets up the welcome-guide pager with one full-bleed ImageView per entry in mImgIds. The
     * adapter reads mImageViews by position, so the list must hold one view per id before the
     * pager asks for pages.
     */
    private void initData() {
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The view itself is returned as the page key, which is why isViewFromObject only
                // needs to compare the two by identity.
                container.addView(mImageViews.get(position));
                return mImageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mImageViews.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return mImgIds.length;
            }
        };
        guideViewPager.setAdapter(pagerAdapter);
        for (int id : mImgIds) {
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(id);
            // Only the last guide image closes the guide; swiping alone never leaves it.
            if (id == R.drawable.saas_welcome_guide_4) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        rlGuide.setVisibility(View.GONE);
                        rlCotent.setVisibility(View.VISIBLE);
                        tvGbot.setVisibility(View.VISIBLE);
                    }
                });
            }
            mImageViews.add(imageView);
        }
    }

    /**
     * Builds the gbot dialog once. Its close and intro buttons use this activity as their click
     * listener, so they are handled by the tv_close and tv_intro cases in onClick.
     */
    private void initGbotDialog() {
        gbotDiaglog = new Dialog(this, R.style.NormalDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.center_download_dialog, null);
        contentView.findViewById(R.id.tv_close).setOnClickListener(this);
        contentView.findViewById(R.id.tv_intro).setOnClickListener(this);
        gbotDiaglog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        contentView.setLayoutParams(layoutParams);
        gbotDiaglog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * On return, playback restarts only when all of these hold: the screen is on, the player
     * reports it needs to resume, the current resource is a video, and the video area still
     * exists. Node updates queued during the pause are then applied.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (isScreenOn) {
            if (AbsVideoPlayerCtrl.target().isNeedResume()) {
                if (isCurrentResourceVideo) {
                    if (videoAreaCtrl != null) {
                        videoAreaCtrl.interruptMedia();
                        // Copies the shared controller's position into the static field before
                        // playVideo sets a new position for isPlayingVid.
                        currentVideoPostion = vctrl.position;
                        videoAreaCtrl.setViewListener(this);
                        playVideo(isPlayingVid);
                    }
                }
            }
        }
        // Each queued update runs in its own try block, so one failing entry does not stop the
        // rest from being applied before the list is cleared.
        if (changeItems != null) {
            if (changeItems.size() > 0) {
                for (int i = 0; i < changeItems.size(); i++) {
                    try {
                        changeItemStatus(changeItems.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                changeItems.clear();
            }
        }
        // Cleared last, so node-status events that arrive from now on apply at once instead of
        // being queued.
        isVideoFull = false;
    }

    /**
     * Saves video progress and interrupts playback. It also sets isVideoFull, so node-status
     * events that arrive while paused go into changeItems for onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoAreaCtrl != null) {
            isVideoFull = true;
            videoAreaCtrl.saveVideoProgress(false);
            videoAreaCtrl.interruptMedia();
        }
    }

    /**
     * Routes clicks from the header, the note editor, the continue bar and both dialogs; the
     * dialog buttons come here because initGbotDialog and initAuditionDialog register this
     * activity as their listener.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.gen_btn_topleft:
                // The header button shows the send label only while the full-screen note editor is
                // open, so back collapses the editor (hideNote(false) keeps it visible) instead of
                // closing the page.
                if (TextUtils.equals(tvDownload.getText(), "发送")) {
                    hideNote(false);
                } else {
                    finish();
                    KeyboardStatusDetector.hide(v);
                }
                break;
            case R.id.rl_content:
                KeyboardStatusDetector.hide(v);
                hideNote(true);
                break;
            // Replays the recorded resource. Without one, it opens firstResource, highlights its
            // node in the outline and makes it the record, so the next press replays it directly.
            case R.id.ll_continue:
            case R.id.iv_continue:
                if (recordResource != null) {
                    continueStudy(recordResource, recordResource.getDiscriminator());
                } else {
                    if (firstResource != null) {
                        continueStudy(firstResource, firstResource.getDiscriminator());
                        selectKnowledgeNode(firstResource.getCs_item_id(), firstResource.getSyllabus_id());
                        recordResource = firstResource;
                    }
                }
                break;
            case R.id.fl_weex:
                KeyboardStatusDetector.hide(v);
                hideNote(true);
                break;
            // Expands the note editor to fill the screen below the title bar: its height is the
            // screen height minus 48dp, for example 1920 - 144 = 1776 pixels at density 3. The
            // header button's send label set here is what the back and tv_download cases test for.
            case R.id.img_full_screen:
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNoteLyout
                        .getLayoutParams();
                params.height = Utils.getScreenSize(this).y - Utils.dp2px(this, 48);
                params.addRule(RelativeLayout.BELOW, belrefen.common.R.id.gp_title);
                mNoteLyout.setLayoutParams(params);
                mNoteLyout.setBackgroundResource(R.drawable.corner_edit_note);
                mNoteEdit.setBackgroundResource(R.color.white);
                mSendLayout.setVisibility(View.GONE);
                tvTitle.setText("写笔记");
                tvDownload.setText("发送");
                tvDownload
                        .setBackgroundResource(R.color.white);
                break;
            case R.id.btn_send:
                sendNote();
                break;
            // With the send label showing, this button sends the note; otherwise it toggles
            // download mode and tells the Weex page through the download global event with edited
            // "1" or "0".
            case R.id.tv_download:
                if (TextUtils.equals(((TextView) v).getText(), "发送")) {
                    sendNote();
                } else {
                    // Going from 0 to 1 switches to the cancel label; going from 1 to 0 restores
                    // the download icon. hideNote and sendNote use the same mapping.
                    if (downloadStatus == 0) {
                        updateDown("1");
                        download();
                        downloadStatus = 1;
                        tvDownload.setText("取消");
                        tvDownload
                                .setBackgroundResource(R.color.white);
                    } else {
                        updateDown("0");
                        downloadStatus = 0;
                        tvDownload.setText("");
                        tvDownload.setBackgroundResource(R.drawable.ic_saas_download);
                    }
                }
                break;
            // Only one of the gbot button and its dialog is visible at a time: showing the dialog
            // hides the button, and closing it brings the button back.
            case R.id.tv_gboot:
                if (gbotDiaglog != null) {
                    if (!gbotDiaglog.isShowing()) {
                        gbotDiaglog.show();
                        tvGbot.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.tv_close:
                if (gbotDiaglog.isShowing()) {
                    gbotDiaglog.dismiss();
                    tvGbot.setVisibility(View.VISIBLE);
                }
                break;
            // Opens the course intro with the current course, then closes the gbot dialog if it is
            // showing and restores the gbot button.
            case R.id.tv_intro:
                Intent intent = new Intent();
                intent.putExtra("CourseResource", course);
                intent.setClass(this, SaasCourseIntroActivity.class);
                GdwxUtils.startActivity(this, intent);
                if (gbotDiaglog != null) {
                    if (gbotDiaglog.isShowing()) {
                        gbotDiaglog.dismiss();
                        tvGbot.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // The audition dialog's buy button creates an order and finishes this page; the dialog
            // exists only when course detail reported audition.
            case R.id.iv_saas_audition:
                if (auditionDiaglog != null) {
                    auditionDiaglog.dismiss();
                    openOrder();
                    finish();
                }
                break;
            case R.id.iv_saas_audition_close:
                if (auditionDiaglog != null) {
                    if (auditionDiaglog.isShowing()) {
                        auditionDiaglog.dismiss();
                    }
                }
                break;

        }
    }

    /**
     * Builds an order from the current course fields, stores it on CourseCenterControl.mine()
     * before creating it, and shows the wait animation while OrderControl works with this activity
     * as its callback.
     */
    private void openOrder() {
        OrderBean order = new OrderBean();
        order.setType(0);
        order.setCourseId(course.getId());
        order.setCourseTitle(course.getName());
        order.setAppPrice(course.getPicUrl());
        order.setTeacherName(course.getTeacherName());
        order.setPicUrl(course.getPicUrl());
        order.projectId = course.getProjectId();
        order.subjectId = course.getSubjectId() + "";
        CourseCenterControl.mine().order = order;
        CustDialogActivity.showWaitAnim(this, 0);
        new OrderControl().createOrder(order, this);
    }

    /**
     * Reopens a resource from the continue bar. Its parent knowledge wins over its parent section,
     * and the pair is passed to saveProgress so that the server, the outline and the saved
     * position all record the visit.
     */
    private void continueStudy(SaasResource recordResource, String res) {
        SaasKonwledge knowledge = null;
        SaasSection section = null;
        if (recordResource.getParentKnowledge() != null) {
            knowledge = recordResource.getParentKnowledge();
        } else {
            if (recordResource.getParentSection() != null) {
                section = recordResource.getParentSection();
            }
        }
        // A discriminator outside these cases opens nothing and saves no progress.
        switch (res) {
            case "lecture_note":
                String title = "";
                if (knowledge != null) {
                    title = knowledge.getName();
                } else {
                    if (section != null) {
                        title = section.getName();
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("FileResource", recordResource);
                intent.putExtra("FileResourceTitle", title);
                intent.setClass(this, SaasPDFPreviewActivity.class);
                GdwxUtils.startActivity(this, intent);
                // Handouts count as finished ("1") as soon as they are opened.
                saveProgress(knowledge, section, recordResource, "1", false);
                break;
            case "paper/exercise":
            case "paper/report":
            case "paper":
                if (knowledge != null) {
                    jumpToDoQuestion(recordResource.getId(), knowledge.getItem_id(), knowledge.getId(), knowledge.getCourse_syllabus_id(), knowledge.getName());
                } else {
                    if (section != null) {
                        jumpToDoQuestion(recordResource.getId(), section.getItem_id(), section.getId(), section.getCourse_syllabus_id(), section.getName());
                    }
                }
                saveProgress(knowledge, section, recordResource, "1", false);
                break;
            case "video":
                llContinue.setVisibility(View.GONE);
                // Loads the record-only playlist, or the full list when no record class hour
                // exists, before playing the resource's video.
                setRecordVideo();
                playVideo(recordResource.getVideo_id());
                // A finished video keeps progress "1".
                if (recordResource.getProgress() == 1) {
                    saveProgress(knowledge, section, recordResource, "1", true);
                } else {
                    saveProgress(knowledge, section, recordResource, "2", true);
                }
                break;
            // Live lessons save progress only when the copied Zhibo has an id; otherwise only a
            // toast is shown.
            case "legacy_live":
                Zhibo zb = new Zhibo();
                zb.copyEpZhibo(recordResource.getTitle(), recordResource.getLive_id());
                if (TextUtil.isEmpty(zb.id)) {
                    mToastManager.show(R.string.zhibo_not_watch);
                } else {
                    ZhiboController.getLookInstance().setLookZb(zb);
                    CustDialogActivity.showWaitAnim(this, 0);
                    liveInfoReq = new LiveInfoReq(this, zb, this);
                    liveInfoReq.start();
                    saveProgress(knowledge, section, recordResource, "1", false);
                }
                break;
        }
    }

    /**
     * Records a visit: it updates isCurrentResourceVideo, pushes progress for the knowledge or
     * section, and saves the study position when a gradation is known. When both nodes are given,
     * the knowledge wins.
     */
    private void saveProgress(SaasKonwledge knowledge, SaasSection section, SaasResource resource, String progress, boolean is_video) {
        if (isAudition) {
            isCurrentResourceVideo = is_video && resource.isIs_audition();
        } else {
            isCurrentResourceVideo = is_video;
        }
        if (knowledge != null) {
            // A knowledge node already at 1 keeps it. For example, reopening a finished video
            // passes "2", which is skipped here, so completion is never lowered. Section progress
            // has no such check.
            if (knowledge.getProgress() != 1) {
                updateProgress(knowledge.getId(), knowledge.getCourse_syllabus_id(), progress);
                knowledge.setProgress(Integer.parseInt(progress));
            }
        } else {
            if (section != null) {
                updateProgress(section.getId(), section.getCourse_syllabus_id(), progress);
            }
        }
        // The position save needs the gradation id, so it is skipped until parseSyllabus has set
        // currentGradation.
        if (currentGradation != null) {
            if (knowledge != null) {
                saveItemPosition(knowledge.getId(), knowledge.getCourse_syllabus_id(), resource.getId(), knowledge.getName(), resource.getDiscriminator(), currentGradation);
            } else {
                if (section != null) {
                    saveItemPosition(section.getId(), section.getCourse_syllabus_id(), resource.getId(), section.getName(), resource.getDiscriminator(), currentGradation);
                }
            }
        }
    }

    /**
     * Loads the playlist for continue-study. A matched recordCh plays alone as a one-item list
     * with isRecordPlay set; otherwise the full list is used through setVideo. Clearing
     * recordVideoList first keeps an earlier record from staying in it.
     */
    private void setRecordVideo() {
        if (recordVideoList != null) {
            recordVideoList.clear();
            isRecordPlay = true;
            if (recordCh != null) {
                recordVideoList.add(recordCh);
                vctrl.setKe(recordVideoList, recordCh);
            } else {
                setVideo();
            }
        }
    }

    /**
     * Hands the full videoList to the controller with its first entry as current, or with a blank
     * ClassHour when the list is empty. A null list leaves the controller and isRecordPlay
     * untouched.
     */
    private void setVideo() {
        if (videoList != null) {
            isRecordPlay = false;
            if (videoList.size() > 0) {
                vctrl.setKe(videoList, videoList.get(0));
            } else {
                vctrl.setKe(videoList, new ClassHour());
            }
        }
    }

    /**
     * Restarts the player on a video. Calls are ignored while the area is still loading. A null id
     * keeps the previous isPlayingVid. The list position comes from getVideoIndex for the full
     * list and is 0 for the record-only list.
     */
    private void playVideo(String videoId) {
        if (!videoAreaCtrl.isLoading()) {
            if (videoId != null) {
                isPlayingVid = videoId;
            }
            if (!isRecordPlay) {
                vctrl.position = getVideoIndex(videoId);
            } else {
                vctrl.position = 0;
            }
            videoAreaCtrl.closeMedia();
            videoAreaCtrl.showLoadingView();
            videoAreaCtrl.start(true);
            llContinue.setVisibility(View.GONE);
        }
    }


    /**
     * Dispatches Weex events in two passes. The first switch needs a "data" map, which is
     * serialized with fastjson and parsed again as org.json. The second switch runs for any
     * non-null data. Any exception in either pass is printed and dropped, so one bad payload does
     * not reach the UI.
     */
    @Override
    protected void onEventTriggered(String event, Map<String, Object> data) {
        try {
            if (data != null) {
                if (data.containsKey("data")) {
                    Map<String, Object> map = (Map<String, Object>) data.get("data");
                    String content = JSON.toJSONString(map);
                    // jo and contentObj are two separate parses of the same content; parseSyllabus
                    // gets one and the other handlers get the other.
                    JSONObject jo = new JSONObject(content);
                    JSONObject contentObj = new JSONObject(content);
                    switch (event) {
                        case "SAAS_GRADATION_LIST":
                            parseGradation(contentObj);
                            break;
                        case "SAAS_SYLLABUS_INFO":
                            parseSyllabus(jo);
                            break;
                        case "SAAS_HANDLE_SOURCE":
                            parseSource(contentObj);
                            break;
                        case "SAAS_DOWNLOAD_INFO":
                            parseDownloadInfo(contentObj);
                            break;
                        case "openQuestion":
                            Intent intent = new Intent();
                            intent.putExtra("title", getString(R.string.faq_detail));
                            intent.putExtra("TO", FAQActivity.FM_FAQ_DETAIL);
                            Faq faq = new Faq();
                            // The payload's question id is a string that is turned into a long; a
                            // non-numeric id throws and is caught by the outer handler.
                            faq.setId(Long.valueOf(contentObj.getJSONObject("question").getString("id")));
                            FaqControl.getFaqCtrl().faq = faq;
                            GdwxUtils.startAty(this, FAQActivity.class, intent);
                            break;
                        case "askQuestion":
                            // isUserCanAsk stays false until the ask-permission reply arrives, so
                            // asking before then only shows the no-permission toast.
                            if (isUserCanAsk){
                                enterConversation(currentKnowldge, 1);
                            }else {
                                mToastManager.show("您暂无权限提问");
                            }
                            break;
                        case "SAAS_DOWNLOAD_STATE":
                            // Answers the Weex page synchronously through its callback with the
                            // download state worked out by downloadStatus: "1", "3" or an empty
                            // string.
                            String status = downloadStatus(contentObj);
                            JSCallback callback = (JSCallback) data.get("callback");
                            if (callback != null) {
                                callback.invoke(status);
                            }
                            break;
                        case "GATEWAY_TOKEN_DISABLE": {
                            mToastManager.show("登录过期，请重新登录");
                            GdwxUtils.loginOut(this);
                            break;
                        }
                        // Leaving tab 2 closes the keyboard and collapses the note editor; the
                        // getInt call throws when "page" is missing, and that exception is caught
                        // by the outer handler.
                        case "SAAS_TAB_SWITCH": {
                            MyLog.w("---tab:    " + contentObj);
                            if (contentObj != null) {
                                if (contentObj.getInt("page") != 2) {
                                    KeyboardStatusDetector.hide(mNoteEdit);
                                    hideNote(true);
                                }
                            }
                        }
                        break;
                    }
                }
                // These events do not need the "data" key, because the question or video info
                // travels at the top level of the map.
                switch (event) {
                    case "SAAS_DO_QUESTION_SAVE_ITEM":
                        saveItem((Question) data.get("question"));
                        break;
                    case "SAAS_DO_QUESTION_SUBMIT_PAPER":
                        submitPaper();
                        break;
                    // While the activity is paused (isVideoFull true) the raw map is queued, so
                    // the outline is updated in onResume instead of in the background.
                    case "SAAS_UPDATE_NODE_STATUS":
                        if (isVideoFull) {
                            changeItems.add(data);
                        } else {
                            changeItemStatus(data);
                        }
                        break;
                    case "UIEVENT_OPEN_FAQ":
                        if (isUserCanAsk){
                            enterConversation(currentKnowldge, 1);
                        }else {
                            mToastManager.show("您暂无权限提问");
                        }
                        break;
                    case "EVENT_TO_ALL_FAQ":
                        if (isUserCanAsk){
                            enterConversation(currentKnowldge, 2);
                        }else {
                            mToastManager.show("您暂无权限提问");
                        }
                        break;
                    case "SAAS_CLOSE_THIS":
                        finish();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the outline to the video the player has reached. It marks the current node finished
     * and deselects it, then selects the node that owns the new video, posts progress "1" for it,
     * and shows the continue bar once the last video is reached. Nothing happens while
     * currentKnowldge is null.
     */
    private void changeItemStatus(Map<String, Object> data) throws Exception {
        if (currentKnowldge != null) {
            currentKnowldge.setProgress(1);
            deSelectNode(currentKnowldge.getId(), currentKnowldge.getCourse_syllabus_id());
            if (data != null) {
                // The map must carry a VideoInfo under "videoinfo"; its saasResource decides which
                // node is selected next.
                VideoInfo videoInfo = (VideoInfo) data.get("videoinfo");
                SaasResource resource = videoInfo.saasResource;
                if (resource != null) {
                    SaasKonwledge knowledge = resource.getParentKnowledge();
                    SaasSection section = resource.getParentSection();
                    if (knowledge != null) {
                        currentKnowldge = knowledge;
                        selectKnowledgeNode(knowledge.getId(), knowledge.getCourse_syllabus_id());
                        updateProgress(knowledge.getId(), knowledge.getCourse_syllabus_id(), "1");
                    } else {
                        if (section != null) {
                            // A section with no knowledge is wrapped in a SaasKonwledge copy, so
                            // currentKnowldge always has the ids, name and resource that
                            // enterConversation and the next call here need.
                            SaasKonwledge sectionKnow = new SaasKonwledge();
                            sectionKnow.setId(section.getId());
                            sectionKnow.setCourse_syllabus_id(section.getCourse_syllabus_id());
                            sectionKnow.setItem_id(section.getItem_id());
                            sectionKnow.setName(section.getName());
                            sectionKnow.setResource_id(section.getResource_id());
                            sectionKnow.setResource(section.getResource());
                            currentKnowldge = sectionKnow;
                            selectKnowledgeNode(section.getId(), section.getCourse_syllabus_id());
                            updateProgress(section.getId(), section.getCourse_syllabus_id(), "1");
                        }
                    }
                    // Shows the continue bar once the player's position reaches the last index;
                    // with 5 videos, position 4 gives 4 - 1... more exactly 5 - 1 = 4 <= 4, so the
                    // bar is shown.
                    if (videoList != null) {
                        if (videoList.size() > 0) {
                            int videoPosition = VideoCtrl.getVideoInfo().position;
                            if ((videoList.size() - 1) <= videoPosition) {
                                llContinue.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles a tap on an outline node. It clears the old highlight, parses the tapped node into
     * currentKnowldge, pauses any video and opens the node's resource. In audition mode, nodes
     * that are not audition nodes show the purchase dialog instead.
     */
    private void parseSource(JSONObject contentObj) {
        if (contentObj.has("SAAS_HANDLE_SOURCE")) {
            JSONObject infoObj = contentObj.optJSONObject("SAAS_HANDLE_SOURCE");
            try {
                SaasKonwledge knowledge;
                // The old highlight is found from the first source available: currentKnowldge,
                // then the record's parent knowledge, then its parent section, then the ids in
                // recordMap.
                if (recordResource != null) {
                    if (currentKnowldge != null) {
                        deSelectNode(currentKnowldge.getId(), currentKnowldge.getCourse_syllabus_id());
                    } else {
                        if (recordResource.getParentKnowledge() != null) {
                            SaasKonwledge reKno = recordResource.getParentKnowledge();
                            deSelectNode(reKno.getId(), reKno.getCourse_syllabus_id());
                        } else {
                            if (recordResource.getParentSection() != null) {
                                SaasSection saasSection = recordResource.getParentSection();
                                deSelectNode(saasSection.getId(), saasSection.getCourse_syllabus_id());
                            } else {
                                if (recordMap != null) {
                                    if (recordMap.size() > 0) {
                                        if (recordMap.containsKey("cs_item_id") && recordMap.containsKey("syllabus_id")) {
                                            deSelectNode((long) recordMap.get("cs_item_id"), (long) recordMap.get("syllabus_id"));
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (recordMap != null) {
                        if (recordMap.size() > 0) {
                            if (recordMap.containsKey("cs_item_id") && recordMap.containsKey("syllabus_id")) {
                                deSelectNode((long) recordMap.get("cs_item_id"), (long) recordMap.get("syllabus_id"));
                            }
                        }
                    }
                }
                // The tapped node always becomes currentKnowldge, even when it has no resource, so
                // later questions refer to it.
                knowledge = new SaasKonwledge();
                knowledge.parse(infoObj);
                currentKnowldge = knowledge;
                SaasResource resource = knowledge.getResource();
                // Video is paused and the continue bar shown before opening; the video case in
                // resourceStudy hides the bar again.
                pauseVideo();
                llContinue.setVisibility(View.VISIBLE);
                if (resource != null) {
                    // The resource is stamped with its node id and name and becomes the record, so
                    // the continue bar replays it later.
                    resource.setCs_item_id(knowledge.getId());
                    resource.setParentName(knowledge.getName());
                    recordResource = resource;
                    selectKnowledgeNode(knowledge.getId(), knowledge.getCourse_syllabus_id());
                    if (isAudition) {
                        if (knowledge.isIs_audition()) {
                            resourceStudy(resource, knowledge);
                        } else {
                            if (auditionDiaglog != null) {
                                if (!auditionDiaglog.isShowing()) {
                                    auditionDiaglog.show();
                                }
                            }
                            llContinue.setVisibility(View.VISIBLE);
                        }
                    } else {
                        resourceStudy(resource, knowledge);
                    }
                } else {
                    // A node without a resource shows the audition dialog in audition mode, or a
                    // "course in production" toast otherwise.
                    if (isAudition) {
                        if (auditionDiaglog != null) {
                            if (!auditionDiaglog.isShowing()) {
                                auditionDiaglog.show();
                            }
                        }
                        llContinue.setVisibility(View.VISIBLE);
                    } else {
                        mToastManager.show("课程正在制作中，敬请期待！");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a resource that was tapped in the outline. Unlike continueStudy, it always passes the
     * knowledge node and a null section, and for videos it plays from the full list rather than
     * the record list.
     */
    private void resourceStudy(SaasResource resource, SaasKonwledge knowledge) {
        switch (resource.getDiscriminator()) {
            case "lecture_note":
                Intent intent = new Intent();
                intent.putExtra("FileResource", resource);
                intent.putExtra("FileResourceTitle", resource.getParentName());
                intent.setClass(this, SaasPDFPreviewActivity.class);
                GdwxUtils.startActivity(this, intent);
                llContinue.setVisibility(View.VISIBLE);
                saveProgress(knowledge, null, resource, "1", false);
                break;
            case "paper/exercise":
            case "paper/report":
            case "paper":
                // The exam's syllabus id is set before the paper-status request, because saveItem,
                // submitPaper and jumpToReport read it from TikuProcCtrl later.
                TikuProcCtrl.exam().syllabus_id = knowledge.getCourse_syllabus_id();
                jumpToDoQuestion(resource.getId(), knowledge.getItem_id(), knowledge.getId(), knowledge.getCourse_syllabus_id(), knowledge.getName());
                llContinue.setVisibility(View.VISIBLE);
                saveProgress(knowledge, null, resource, "1", false);
                break;
            case "video":
                llContinue.setVisibility(View.GONE);
                String videoId = resource.getVideo_id();
                // The full list is loaded so that getVideoIndex positions match; resourceList and
                // videoList are filled from the same videos with the same audition filter.
                setVideo();
                playVideo(videoId);
                if (resource.getProgress() == 1) {
                    saveProgress(knowledge, null, resource, "1", true);
                } else {
                    saveProgress(knowledge, null, resource, "2", true);
                }
                break;
            case "legacy_live":
                llContinue.setVisibility(View.VISIBLE);
                Zhibo zb = new Zhibo();
                zb.copyEpZhibo(knowledge.getName(), resource.getLive_id());
                if (TextUtil.isEmpty(zb.id)) {
                    mToastManager.show(R.string.zhibo_not_watch);
                } else {
                    ZhiboController.getLookInstance().setLookZb(zb);
                    CustDialogActivity.showWaitAnim(this, 0);
                    liveInfoReq = new LiveInfoReq(this, zb, this);
                    liveInfoReq.start();
                    saveProgress(knowledge, null, resource, "1", false);
                }
                break;
        }
    }

    /**
     * Saves the current node and resource as the study position under the given gradation. On
     * success, the REQ_SAVE_POSITION reply rewrites the last-record text.
     */
    private void saveItemPosition(long id, long course_syllabus_id, long resource_id, String knowledge_name, String resource, SaasGradation currentGradation) {
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        saveItemPositionReq = new SaasSaveItemPositionReq(this, REQ_SAVE_POSITION, this, course.getRelation_course(),
                id, access_token, course_syllabus_id, currentGradation.getId(), resource_id, knowledge_name, resource);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, Object>(), null, saveItemPositionReq, this);
    }

    /**
     * Tells the Weex outline about the new progress at once, then saves it on the server; the
     * server reply needs no handling beyond onTaskBack skipping the wait dialog.
     */
    private void updateProgress(long node_id, long syllabus_id, String progress) {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("node_id", node_id);
        dataMap.put("syllabus_id", syllabus_id);
        dataMap.put("progress", progress);
        mWXSDKInstance.fireGlobalEventCallback("updateNodeProgress", dataMap);
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        SaasSaveProgressReq saveProgressReq = new SaasSaveProgressReq(this, REQ_SAVE_PROGRESS, this, course.getRelation_course(), node_id, progress, access_token);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, Object>(), null, saveProgressReq, this);
    }


    /**
     * Clears the outline highlight of the node identified by node_id and syllabus_id through a
     * Weex global event; selectKnowledgeNode and setStudyPosition below send maps of the same
     * shape.
     */
    private void deSelectNode(long node_id, long syllabus_id) {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("node_id", node_id);
        dataMap.put("syllabus_id", syllabus_id);
        mWXSDKInstance.fireGlobalEventCallback("deselectNode", dataMap);
    }

    private void selectKnowledgeNode(long node_id, long syllabus_id) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("node_id", node_id);
        map.put("syllabus_id", syllabus_id);
        mWXSDKInstance.fireGlobalEventCallback("selectNode", map);
    }

    /**
     * Marks the resume point in the outline; REQ_CONTINUE_RECORD passes node 0 with the first
     * gradation's syllabus when no record exists.
     */
    private void setStudyPosition(long node_id, long syllabus_id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("node_id", node_id);
        map.put("syllabus_id", syllabus_id);
        mWXSDKInstance.fireGlobalEventCallback("setStudyPosition", map);
    }

    /**
     * Reports download mode to the Weex page: "1" when it is switched on, "0" when it is switched
     * off.
     */
    private void updateDown(String down_status) {
        Map<String, Object> statusMap = new HashMap<>();
        statusMap.put("edited", down_status);
        mWXSDKInstance.fireGlobalEventCallback("download", statusMap);
    }

    /**
     * Saves progress, pauses and interrupts playback, then shows the mask in place of the loading
     * view; it does nothing once onDestroy has cleared videoAreaCtrl.
     */
    private void pauseVideo() {
        if (videoAreaCtrl != null) {
            videoAreaCtrl.saveVideoProgress(false);
            videoAreaCtrl.pauseVideo();
            videoAreaCtrl.interruptMedia();
            videoAreaCtrl.goneLoadingView();
            videoAreaCtrl.showMask(true);
        }
    }

    /**
     * Replaces gradations with the list from the payload, then asks the server for the
     * continue-study record. The REQ_CONTINUE_RECORD reply fills recordMap, which parseSyllabus
     * and parseSource read.
     */
    private void parseGradation(JSONObject obj) throws JSONException {
        if (obj.has("SAAS_GRADATION_LIST")) {
            JSONArray gradationArray = obj.optJSONArray("SAAS_GRADATION_LIST");
            gradations = new ArrayList<>();
            for (int i = 0; i < gradationArray.length(); i++) {
                JSONObject grdObj = (JSONObject) gradationArray.get(i);
                SaasGradation gradation = new SaasGradation(grdObj);
                gradations.add(gradation);
            }
            String access_token = SharderManager.getSharedPreData(null, "access_token", "");
            continueStudyReq = new SaasContinueStudyReq(this, REQ_CONTINUE_RECORD, this, course.getRelation_course(),
                    access_token);
            SaasRequestUtil.judgeAuthorize(new HashMap<String, Object>(), null, continueStudyReq, this);
        }
    }

    /**
     * Builds chapters from a map keyed by syllabus id, for example {"12": [c1, c2]} gives chapters
     * [c1, c2] with syllabus_key 12. It then resolves the record and video lists, attaches the
     * chapters to the matching gradation, and caches the course outline to a file. It expects
     * gradations to be filled already by parseGradation.
     */
    private void parseSyllabus(JSONObject obj) throws JSONException {
        if (obj.has("SAAS_SYLLABUS_INFO")) {
            JSONObject infoObj = obj.optJSONObject("SAAS_SYLLABUS_INFO");
            Map<String, com.alibaba.fastjson.JSONArray> infoMap = (Map<String, com.alibaba.fastjson.JSONArray>) JSON.parse(infoObj.toString());
            if (infoMap != null) {
                if (infoMap.size() > 0) {
                    chapters = new ArrayList<>();
                    // With several keys, chapters from all of them are joined, and syllabus_key
                    // ends up as the last key visited.
                    long syllabus_key = 0;
                    for (Map.Entry<String, com.alibaba.fastjson.JSONArray> entry : infoMap.entrySet()) {
                        syllabus_key = Long.parseLong(entry.getKey());
                        com.alibaba.fastjson.JSONArray infoArray = entry.getValue();
                        if (infoArray != null) {
                            if (infoArray.size() > 0) {
                                for (int i = 0; i < infoArray.size(); i++) {
                                    com.alibaba.fastjson.JSONObject chapterObj = infoArray.getJSONObject(i);
                                    SaasChapter chapter = new SaasChapter(chapterObj);
                                    chapters.add(chapter);
                                }
                            }
                        }
                    }
                    // recordMap is null until the continue-record reply that parseGradation
                    // requested arrives. A null map or a missing resource_id passes 0, which
                    // matches no record.
                    if (recordMap != null && recordMap.containsKey("resource_id")) {
                        getRecordResources((long) recordMap.get("resource_id"));
                    } else {
                        getRecordResources(0);
                    }
                    // A key of 0 leaves currentGradation unchanged, and jumpToDoQuestion and
                    // saveProgress read it afterwards.
                    if (syllabus_key != 0) {
                        for (int i = 0; i < gradations.size(); i++) {
                            SaasGradation grd = gradations.get(i);
                            if (grd.getSyllabus_id() == syllabus_key) {
                                currentGradation = grd;
                                currentGradation.setChildren(chapters);
                            }
                        }
                    }
                    // Saves once, at the first gradation that matches: name, picture, course id
                    // and all gradations as JSON, stored under the course's file name by saveJson.
                    for (SaasGradation sg : gradations) {
                        if (sg.getSyllabus_id() == syllabus_key) {
                            sg.setChildren(chapters);
                            JSONObject jo = new JSONObject();
                            jo.put("name", course.getName());
                            jo.put("picUrl", course.getPicUrl());
                            jo.put("id", course.getRelation_course());
                            jo.put("saasGradation", JSON.toJSONString(gradations));
                            saveJson(course.getRelation_course(), jo.toString());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the small note editor with the keyboard up. When data carries existing note text, it
     * prefills the editor and marks the note as an edit; sendNote passes that flag on to the Weex
     * page.
     */
    @Override
    protected void onWeexEvent(String event, Map<String, Object> data) {
        switch (event) {
            case "WEEX_EDIT_NOTE_EVENT":
                mNoteLyout.setVisibility(View.VISIBLE);
                mNoteEdit.setFocusableInTouchMode(true);
                mNoteEdit.setFocusable(true);
                mNoteEdit.requestFocus();
                KeyboardStatusDetector.show(mNoteEdit);
                tvGbot.setVisibility(View.GONE);
                if (data != null) {
                    // String.valueOf turns a missing value into the text "null", hence the
                    // explicit check. A null data map leaves isEditNote as it was.
                    String content = String.valueOf(data.get("noteContent"));
                    if (content != null && !content.isEmpty() && !"null".equals(content)) {
                        mNoteEdit.setText(content);
                        mNoteEdit.setSelection(content.length());
                        isEditNote = true;
                    } else {
                        isEditNote = false;
                    }
                }
                break;
        }
    }

    /**
     * Returns the position in resourceList of the first resource whose video id matches, or 0 for
     * an empty id or no match; with video ids [a, b, c] and "b", it returns 1.
     */
    private int getVideoIndex(String videoId) {
        int index = 0;
        if (TextUtil.isEmpty(videoId)) {
            index = 0;
        } else {
            if (resourceList.size() > 0) {
                for (int i = 0; i < resourceList.size(); i++) {
                    SaasResource saas = resourceList.get(i);
                    if (saas.getVideo_id().equals(videoId)) {
                        index = i;
                        return index;
                    }
                }
            }
        }
        return index;
    }

    /**
     * For video-area events 15, 16 and 17, copies the controller's list position into the static
     * currentVideoPostion.
     */
    @Override
    public void onUpdate(View v, int event) {
        switch (event) {
            case 15:
            case 16:
            case 17:
                currentVideoPostion = vctrl.position;
                break;
        }
    }

    /**
     * Hosts the Weex page in a RenderContainer added to fl_weex, which is also a click target that
     * collapses the note editor.
     */
    @Override
    public void setContainerView(WXSDKInstance instance) {
        FrameLayout weexLayout = (FrameLayout) findViewById(R.id.fl_weex);
        RenderContainer renderContainer = new RenderContainer(this);
        weexLayout.addView(renderContainer);
        instance.setRenderContainer(renderContainer);
    }

    /**
     * Renders the outline bundle with the course id and an environment prefix: empty in
     * production, "pre-" or "t-" in the AppConfig test modes. CONVERSATION_CREATE uses the same
     * prefix rule.
     */
    @Override
    public void render(WXSDKInstance instance) {
        HashMap<String, Object> config = new HashMap<>();
        String host = "";
        if (AppConfig.IS_T) {
            if (AppConfig.IS_PRE) {
                host = "pre-";
            } else {
                host = "t-";
            }
        }
        config.put("environment", host);
        config.put("courseId", course.getRelation_course());
        render("weex/saas/saas-outline.js", config);
    }

    /**
     * Registers every Weex event that onEventTriggered and onWeexEvent handle, and collapses the
     * note editor whenever the soft keyboard hides.
     */
    @Override
    public void initListener(WXSDKInstance instance) {
        addListener("SAAS_HANDLE_SOURCE", true);
        addListener("SAAS_GRADATION_LIST", true);
        addListener("SAAS_SYLLABUS_INFO", true);
        addListener("WEEX_EDIT_NOTE_EVENT", true);
        addListener("SAAS_DO_QUESTION_SAVE_ITEM", true);
        addListener("SAAS_DO_QUESTION_SUBMIT_PAPER", true);
        addListener("SAAS_DOWNLOAD_INFO", true);
        addListener("WEEX_FULL_EDIT_NOTE_EVENT", false);
        addListener("SAAS_UPDATE_NODE_STATUS", true);
        addListener("askQuestion", true);
        addListener("openQuestion", true);
        addListener("UIEVENT_OPEN_FAQ", true);
        addListener("SAAS_DOWNLOAD_STATE", true);
        addListener("EVENT_TO_ALL_FAQ", true);
        addListener("GATEWAY_TOKEN_DISABLE", true);
        addListener("SAAS_TAB_SWITCH", true);
        addListener("SAAS_CLOSE_THIS", true);
        new KeyboardStatusDetector().registerActivity(this).setVisibilityListener(new KeyboardStatusDetector.KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean keyboardVisible) {
                MyLog.v("onVisibilityChanged - keyboardVisible:  " + keyboardVisible);
                if (!keyboardVisible) {
                    hideNote(true);
                }
            }
        });
    }

    @Override
    protected boolean onWeexBack() {
        return false;
    }

    /**
     * Closes media and clears videoAreaCtrl, so pauseVideo and onPause become no-ops afterwards.
     * It also resets the static position to -1 and cancels any pending integral request before the
     * base teardown.
     */
    @Override
    protected void onDestroy() {
        if (vctrl != null) {
            vctrl.isCloseMedia = true;
        }
        if (videoAreaCtrl != null) {
            videoAreaCtrl.closeMedia();
            videoAreaCtrl = null;
        }
        currentVideoPostion = -1;
        IntegralController.getInstance().cancel();
        super.onDestroy();
    }

    /**
     * Handles every request reply by its code. The save-position and save-progress requests show
     * no wait animation, so only the other replies dismiss it. The access token is read once here
     * for any follow-up request. TargetApi covers the isDestroyed call in the course-detail
     * branch.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onTaskBack(short action) {
        if (action != REQ_SAVE_POSITION && action != REQ_SAVE_PROGRESS) {
            CustDialogActivity.dimissDialog();
        }
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        switch (action) {
            // Sets the continue bar from the record: a non-empty resource_name gives "last record"
            // text and marks that node; an empty one gives the begin-study label and marks node 0
            // of the first gradation's syllabus.
            case REQ_CONTINUE_RECORD:
                if (continueStudyReq != null) {
                    if (continueStudyReq.isAvailable()) {
                        recordMap = continueStudyReq.getDataMap();
                        llContinue.setVisibility(View.VISIBLE);
                        if (recordMap != null && recordMap.size() > 0) {
                            if (recordMap.containsKey("resource_name")) {
                                String record = (String) recordMap.get("resource_name");
                                if (!TextUtil.isEmpty(record)) {
                                    String res = (String) recordMap.get("resource");
                                    String resource = resetResourceType(res);
                                    // The saas_my_last_record format takes the type label from
                                    // resetResourceType, for example the video label, followed by
                                    // the recorded name.
                                    String resourceName = String.format(getString(R.string.saas_my_last_record), resource, record);
                                    tvStudyRecord.setText(resourceName);
                                    tvStudyRecord.setVisibility(View.VISIBLE);
                                    setStudyPosition((long) recordMap.get("cs_item_id"), (long) recordMap.get("syllabus_id"));
                                    tvStudyStatus.setText(getString(R.string.continue_study));
                                } else {
                                    tvStudyStatus.setText(getString(R.string.begin_study));
                                    tvStudyRecord.setVisibility(View.GONE);
                                    if (gradations != null) {
                                        if (gradations.size() > 0) {
                                            setStudyPosition(0, gradations.get(0).getSyllabus_id());
                                        }
                                    }
                                }
                            } else {
                                tvStudyStatus.setText(getString(R.string.begin_study));
                            }
                        } else {
                            tvStudyStatus.setText(getString(R.string.begin_study));
                            tvStudyRecord.setVisibility(View.GONE);
                            if (gradations != null) {
                                if (gradations.size() > 0) {
                                    setStudyPosition(0, gradations.get(0).getSyllabus_id());
                                }
                            }
                        }
                    }
                }
                break;
            // A paper that was already submitted offers redo or report through a dialog; otherwise
            // the paper is fetched with the resource and item ids that the status request carried.
            case REQ_GET_PAPER_STATUS:
                if (getPaperStatusReq != null) {
                    if (getPaperStatusReq.isAvailable()) {
                        boolean isSubmit = getPaperStatusReq.isSubmit();
                        if (isSubmit) {
                            CustDialogActivity.dimissDialog();
                            CustDialogActivity.showTkAgainDialog(this);
                            CustDialogActivity.setListener(new iCustDialogListener() {

                                @Override
                                public void onEvent(int evt, int type, long index) {
                                    switch (evt) {
                                        // redo the paper
                                        case -1026:
                                            repeatPaper(getPaperStatusReq.getCs_item_id(), access_token);
                                            break;
                                        // view the report
                                        case -1021:
                                            jumpToReport(getPaperStatusReq, access_token);
                                            break;
                                    }
                                }
                            });
                        } else {
                            paperReq = new SaasGetPaperReq(this, REQ_GET_PAPER, this, course.getRelation_course(),
                                    getPaperStatusReq.getResource_id(), getPaperStatusReq.getCs_item_id(), access_token);
                            SaasRequestUtil.judgeAuthorize(new HashMap<String, Object>(), null, paperReq, this);
                        }
                    }
                }
                break;
            // Hands the questions to the shared TikuProcCtrl exam and opens the answering screen;
            // an empty paper only shows a toast.
            case REQ_GET_PAPER:
                if (paperReq != null) {
                    if (paperReq.isAvailable()) {
                        if (paperReq.questions != null && paperReq.questions.size() > 0) {
                            TikuProcCtrl.exam().quesitons = paperReq.questions;
                            TikuProcCtrl.exam().isRefPage = true;
                            TikuProcCtrl.exam().jumpAction = 144;
                            TikuProcCtrl.exam().type = "saas";
                            TikuActivity.startMe(this, TikuProcCtrl.FM_ID_DO_QUESTION);
                        } else {
                            mToastManager.show("试卷资源异常，请联系学管老师！");
                        }
                    }
                }
                break;
            // The report is fetched with the status request's item id, so getPaperStatusReq from
            // jumpToDoQuestion must still be held when the paper is submitted.
            case REQ_SUBMIT_PAPER:
                if (submitPaperReq != null) {
                    if (submitPaperReq.isAvailable()) {
                        jumpToReport(getPaperStatusReq, access_token);
                    }
                }
                break;
            // Loads all questions and wrong questions into the exam and opens the answer sheet. A
            // right rate of 0.8 or more also requests integral points for the paper; 0.75 does
            // not.
            case REQ_GET_REPORT:
                if (getPaperReportReq != null) {
                    if (getPaperReportReq.isAvailable()) {
                        TikuProcCtrl.exam().doneQuestions = getPaperReportReq.getAllQuestions();
                        TikuProcCtrl.exam().wrongQuestions = getPaperReportReq.getWrongQuestions();
                        TikuProcCtrl.exam().type = "saas";
                        TikuProcCtrl.exam().showfaq = isUserCanAsk;
                        if (getPaperReportReq.getRight_rate() >= 0.8) {
                            IntegralController.getInstance().setData(mView,
                                    String.valueOf(getPaperReportReq.getPaper_id())).requestIntegral(40, "eventaccuracyrate");
                        }
                        TikuActivity.startMe(this, TikuProcCtrl.FM_ID_ANSER_SHEET);
                        EventBox.getInstance().triggerEvent(
                                AnswerPreviewFragment.CLOSE_ANSWER_PREVIEW);
                    }
                }
                break;
            // After a reset, fetches a fresh paper with the same ids as the earlier status
            // request, showing the wait animation again.
            case REQ_RESET_PAPER:
                if (resetPaperReq != null) {
                    if (resetPaperReq.isAvailable()) {
                        if (paperReq != null) {
                            paperReq = null;
                        }
                        CustDialogActivity.showWaitAnim(this, 0);
                        paperReq = new SaasGetPaperReq(this, REQ_GET_PAPER, this, course.getRelation_course(),
                                getPaperStatusReq.getResource_id(), getPaperStatusReq.getCs_item_id(), access_token);
                        SaasRequestUtil.judgeAuthorize(new HashMap<String, Object>(), null, paperReq, this);
                    }
                }
                break;
            // The reply carries the saved resource's type and name, which refresh the last-record
            // text to match the node just opened.
            case REQ_SAVE_POSITION:
                if (saveItemPositionReq != null) {
                    if (saveItemPositionReq.isAvailable()) {
                        HashMap<String, Object> resourceMap = saveItemPositionReq.getResourceMap();
                        if (resourceMap != null) {
                            if (resourceMap.size() > 0) {
                                String res = (String) resourceMap.get("resource");
                                String resource = resetResourceType(res);
                                String resourceName = String.format(getString(R.string.saas_my_last_record), resource, (String) resourceMap.get("resource_name"));
                                tvStudyRecord.setText(resourceName);
                            }
                        }
                    }
                }
                break;
            // Overwrites course fields with the server's values when their keys are present,
            // reloads the banner and settles audition mode. The audition event is sent to the Weex
            // page even when the key is missing, in which case it carries false.
            case REQ_GET_COURSE_DETAIL:
                if (courseDetailReq != null) {
                    if (courseDetailReq.isAvailable()) {
                        HashMap<String, Object> dataMap = courseDetailReq.getDataMap();
                        if (dataMap != null) {
                            if (dataMap.size() > 0) {
                                if (dataMap.containsKey("course_id")) {
                                    course.setRelation_course((long) dataMap.get("course_id"));
                                }
                                if (dataMap.containsKey("course_name")) {
                                    course.setName((String) dataMap.get("course_name"));
                                    tvTitle.setText(course.getName());
                                }
                                if (dataMap.containsKey("project_id")) {
                                    course.setProjectId((String) dataMap.get("project_id"));
                                }
                                if (dataMap.containsKey("subject_id")) {
                                    course.setSubjectId((long) dataMap.get("subject_id"));
                                }
                                if (dataMap.containsKey("cover_default")) {
                                    course.setPicUrl((String) dataMap.get("cover_default"));
                                    // Glide rejects an activity that is finishing or destroyed,
                                    // and this reply can arrive after that, hence the check and
                                    // the empty catch.
                                    try {
                                        if (!isFinishing() && !isDestroyed()) {
                                            Glide.with(this).load(course.getPicUrl()).placeholder(R.drawable.gen_video_bg_default).into(ivBanner);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                                if (dataMap.containsKey("audition")) {
                                    isAudition = (boolean) dataMap.get("audition");
                                    tvDownload.setVisibility(isAudition ? View.GONE : View.VISIBLE);
                                    // The audition dialog is created only here, so parseSource and
                                    // onClick check it for null before use.
                                    if (isAudition) {
                                        initAuditionDialog();
                                    }
                                }
                                HashMap<String, Object> data = new HashMap<>();
                                data.put("is_audition", isAudition);
                                send("audition", data);
                            }
                        }
                    }
                }
                break;
            // Reads liveInfoReq's resultCode: 1 opens the live status screen with the room and its
            // series, 2 asks the user to log in, and anything else shows either a network toast or
            // the server's description.
            case 27:
                if (liveInfoReq.resultCode == 1) {
                    ZhiboController.getLookInstance().setLookZb(liveInfoReq.getZb());
                    ZhiboController.getLookInstance().zbSeriesList = liveInfoReq.getSerieZbList();
                    EditActivity.startMe(this,
                            EditActivity.FM_ZHIBO_STATUS);
                } else if (liveInfoReq.resultCode == 2) {
                    LoginActivity.startLogin(this);
                } else {
                    if (liveInfoReq.isLinkFail()) {
                        mToastManager.show(R.string.net_work_troubles);
                    } else {
                        mToastManager.show(liveInfoReq.resultDesp);
                    }
                }
                break;
            case REQ_GET_USER_CAN_ASK:
                if (mJudgeUserCanAskReq != null){
                    if (mJudgeUserCanAskReq.isAvailable()){
                        isUserCanAsk = mJudgeUserCanAskReq.isAllow();
                        // The permission is stored per course under COURSE_ASK_FLAG plus the
                        // course id before the course-detail request is chained.
                        SharderManager.setSharedPreDataBoolean(this, "COURSE_ASK_FLAG"+course.getRelation_course(), isUserCanAsk);
                        getCourseDetail(course.getRelation_course());
                    }
                }
                break;
            // Opens the conversation page in the web view, at an address made from the same
            // environment prefix as render plus the request's result.
            case CONVERSATION_CREATE:
                if (conversationReq.isAvailable()) {
                    String host = "";
                    if (AppConfig.IS_T) {
                        if (AppConfig.IS_PRE) {
                            host = "pre-";
                        } else {
                            host = "t-";
                        }
                    }
                    WebInfo webs = new WebInfo();
                    webs.url = "http://" + host + "gbot.example" + conversationReq.getResult();
                    webs.type = 0;
                    WebControl.info = webs;
                    WebViewActivity.startMe(this, WebViewActivity.FM_ID_PUB_WEB);
                }
                break;
        }
    }

    /**
     * Opens a question conversation about the current resource. Type 1 asks about the current
     * knowledge's video, and any other type about its resource id. Without a knowledge node it
     * falls back to recordMap, and with neither it shows a toast and returns. The player position
     * goes along as capture_time.
     */
    private void enterConversation(SaasKonwledge mSaasKonwledge, int type) {
        String resource_id = "";
        String resource = "";
        String item_id = "";
        if (mSaasKonwledge != null) {
            if (type == 1) {
                if (mSaasKonwledge.getResource() != null) {
                    // For example, video id "v9" gives resource_id "v9-3"; a knowledge node
                    // without a resource leaves it empty.
                    resource_id = "" + mSaasKonwledge.getResource().getVideo_id() + "-3";
                }
            } else {
                resource_id = "" + mSaasKonwledge.getResource_id();
            }
            resource = "" + mSaasKonwledge.getResource_id();
            item_id = "" + mSaasKonwledge.getItem_id();
        } else {
            if (recordMap == null) {
                mToastManager.show("未选中课程资源，无法提问！");
                return;
            } else {
                resource = String.valueOf(recordMap.get("resource_id"));
                resource_id = String.valueOf(recordMap.get("resource_id"));
                item_id = String.valueOf(recordMap.get("cs_item_id"));
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "" + type);
        map.put("gbot_source", "1");
        map.put("course_id", "" + course.getRelation_course());
        map.put("project_id", "" + course.getProjectId());
        map.put("subject_id", "" + course.getSubjectId());
        map.put("resource", resource);
        map.put("source_type", "saas");
        map.put("source", "2");
        map.put("resource_id", resource_id);
        map.put("payload", item_id);
        map.put("course_type", "1");
        // capture_time is "0" after onDestroy has cleared videoAreaCtrl; otherwise it is the
        // player's current position.
        map.put("capture_time", (videoAreaCtrl ==null? "0" : "" + videoAreaCtrl.getCurPosition()));
        Intent intent = new Intent();
        intent.putExtra("TO", (short) 57);
        intent.putExtra("url", URLSet.URL_CONVERSATION_CREATE);
        intent.putExtra("params", map);
        intent.setClass(this, FAQActivity.class);
        this.startActivity(intent);
    }

    /**
     * Held so that onTaskBack can read the ask-permission result when REQ_GET_USER_CAN_ASK comes
     * back.
     */
    private JudgeUserCanAskReq mJudgeUserCanAskReq;

    private void judgeUserCanAskQuestion() {
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        mJudgeUserCanAskReq = new JudgeUserCanAskReq(this, REQ_GET_USER_CAN_ASK, this, access_token, "" + course.getRelation_course());
        SaasRequestUtil.judgeAuthorize(new HashMap<String, Object>(), null, mJudgeUserCanAskReq, this);
    }

    /**
     * False until the ask-permission reply sets it; it gates asking, the report's FAQ and each
     * class hour's showFaq.
     */
    private boolean isUserCanAsk;

    /**
     * Maps a resource discriminator to its display label, with the three paper variants sharing
     * one label; any other value gives an empty string.
     */
    private String resetResourceType(String res) {
        String resource = "";
        switch (res) {
            case "lecture_note":
                resource = "讲义";
                break;
            case "paper/exercise":
            case "paper/report":
            case "paper":
                resource = "测试";
                break;
            case "video":
                resource = "视频";
                break;
            case "legacy_live":
                resource = "直播";
                break;
        }
        return resource;
    }

    private ConversationReq conversationReq;
    private static final short CONVERSATION_CREATE = 1001;

    /**
     * Returns the note editor to its 90dp inline size with pan-resize undone, and restores the
     * title and the header button. isShow true hides the editor and brings back the gbot button;
     * false leaves the editor visible.
     */
    private void hideNote(boolean isShow) {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mNoteLyout
                .getLayoutParams();
        mParams.height = Utils.dp2px(this, 90);
        // removeRule exists only from API 17; below that, addRule with 0 clears the BELOW anchor
        // that img_full_screen set.
        if (Build.VERSION.SDK_INT >= 17) {
            mParams.removeRule(RelativeLayout.BELOW);
        } else {
            mParams.addRule(RelativeLayout.BELOW, 0);
        }
        mNoteLyout.setLayoutParams(mParams);
        mNoteLyout.setBackgroundResource(R.drawable.corner_edit_ly);
        mNoteEdit.setBackgroundResource(R.drawable.corner_edit_note);
        mSendLayout.setVisibility(View.VISIBLE);
        mNoteLyout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        if (downloadStatus == 0) {
            tvDownload.setText("");
            tvDownload.setBackgroundResource(R.drawable.ic_saas_download);
        } else {
            tvDownload.setText("取消");
            tvDownload
                    .setBackgroundResource(R.color.white);
        }
        tvTitle.setText(course.getName());
        if (isShow) {
            tvGbot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends non-blank note text to the Weex page together with the player position and the edit
     * flag, then collapses the editor and clears it; blank text only shows a toast.
     */
    private void sendNote() {
        String value = mNoteEdit.getText().toString();
        value = StringUtils.getString(value).trim();
        if (value != null && value != "" && value.length() > 0) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("content", value);
            map.put("live_seconds", videoAreaCtrl.getCurPosition());
            map.put("isEdit", isEditNote);
            send("WEEX_ADD_NOTE", map);
            KeyboardStatusDetector.hide(mNoteEdit);
            hideNote(true);
            mNoteEdit.setText("");
            tvTitle.setText(course.getName());
            tvDownload.setText("发送");
            if (downloadStatus == 0) {
                tvDownload.setText("");
                tvDownload.setBackgroundResource(R.drawable.ic_saas_download);
            } else {
                tvDownload.setText("取消");
                tvDownload
                        .setBackgroundResource(R.color.white);
            }
        } else {
            mToastManager.show("请填写笔记内容！");
        }
    }

    /**
     * Queues downloads for the videos the Weex page listed. Each entry with a resource becomes a
     * ClassHour keyed by video id, so duplicates collapse, and every such entry also gets one sync
     * record. For example, 3 entries with two sharing a video id give 2 downloads and 3 sync
     * records, and the toast reports 2.
     */
    private void parseDownloadInfo(JSONObject download) {
        try {
            JSONArray downloadList = download.getJSONArray("SAAS_DOWNLOAD_INFO");
            HashMap<String, ClassHour> chMap = new HashMap<>();
            List<SyncTorvoBexData> epDatas = new ArrayList<>();
            for (int i = 0; i < downloadList.length(); i++) {
                JSONObject jo = downloadList.getJSONObject(i);
                JSONObject resource = jo.optJSONObject("resource");
                if (resource != null) {
                    ClassHour ch = new ClassHour();
                    ch.setId(jo.getLong("id"));
                    ch.setCourseId(course.getRelation_course());
                    ch.setSeriesId(jo.getLong("course_syllabus_id"));
                    ch.setSectionId(jo.getLong("resource_id"));
                    ch.setVid(resource.getString("video_id"));
                    ch.setSourceId(resource.getString("video_id"));
                    ch.setName(resource.getString("title"));
                    // The encrypt type comes from the resource's "sewise" object when present, and
                    // defaults to 1 otherwise.
                    if (resource.has("sewise")) {
                        ch.setEncyptType(resource.getJSONObject("sewise").getInt("encrypt_type"));
                    } else {
                        ch.setEncyptType(1);
                    }
                    ch.setMissionType(1);
                    ch.setSubjectId(course.getSubjectId());
                    ch.showFaq = isUserCanAsk;
                    ch.setProjectId(Long.valueOf(course.getProjectId()));
                    chMap.put(ch.getSourceId(), ch);
                    SyncTorvoBexData torvoBexData = new SyncTorvoBexData();
                    torvoBexData.setStatus("2");
                    torvoBexData.setCs_item_id(jo.optLong("item_id"));
                    torvoBexData.setCourse_id(course.getRelation_course());
                    torvoBexData.setUserId(Customer.me().getStudentId());
                    torvoBexData.setId(resource.getLong("id"));
                    epDatas.add(torvoBexData);
                }
            }
            String access_token = SharderManager.getSharedPreData(null, "access_token", "");
            // The sync request is sent even when epDatas is empty; its code 0 matches no case in
            // onTaskBack.
            TorvoBexSyncKeReq epKeReq = new TorvoBexSyncKeReq(null, (short) 0, this, epDatas, access_token);
            SaasRequestUtil.judgeAuthorize(new HashMap<String, Object>(), null, epKeReq, this);
            int downloadCount = chMap.size();
            if (downloadCount > 0) {
                for (String key : chMap.keySet()) {
                    download(chMap.get(key));
                }
                GdwxUtils.getToastManger(this).show(getString(R.string.video_add, downloadCount));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts one video download through CourseDownloadCtrl unless the download table already has a
     * row whose vid matches the class hour's vid, in which case it only shows a toast.
     */
    public void download(ClassHour ch) {
        List<GDownloadInfo> infos = GreenDaoUtils.getDownloadDao(this).queryBuilder().where(GDownloadInfoDao.Properties.Vid.like(ch.getVid())).list();
        if (infos != null && infos.size() > 0) {
            GdwxUtils.getToastManger(this).show(getString(R.string.video_is_done));
        } else {
            CourseDownloadCtrl courseCtrl = new CourseDownloadCtrl(this, this);
            DownloadManager downloadManager = DownloadManager.getDownloadManager(this);
            UserDownloadDao udDao = GreenDaoUtils.getUserDownloadDao(this);
            GDownloadInfoDao downloadDao = GreenDaoUtils.getDownloadDao(this);
            courseCtrl.downloadVideo(downloadManager, udDao, downloadDao, null, ch, 4);
        }
    }

    /**
     * Writes the outline JSON to the package file for the course; the read-back afterwards only
     * feeds debug logging, and an empty string is not written.
     */
    private void saveJson(long courseId, String json) {
        if (json.length() > 0) {
            FileIO.saveToPkg(this, Const.getKeFileName(courseId), json.getBytes());
            byte[] bytes = FileIO.loadFromPkg(this, Const.getKeFileName(courseId));
            if (bytes != null && AppConfig.IS_DEBUGMODE) {
                MyLog.e("-------------------------------------------");
                MyLog.e("bytes saveJson :: " + Const.getKeFileName(courseId));
                MyLog.e("bytes saveJson :: " + new String(bytes));
                MyLog.e("-------------------------------------------");
            }
        }
    }

    @Override
    public void download() {

    }

    /**
     * Saves one answer from the exam state in TikuProcCtrl; a child question also sends its parent
     * item id, others send 0. Its code 1 matches no case in onTaskBack.
     */
    private void saveItem(Question question) {
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        long parent_item_id = 0;
        if (question.isSon()) {
            parent_item_id = question.getParent_item_id();
        }
        SaasSavePaperItemReq savePaperItemReq = new SaasSavePaperItemReq(this, (short) 1, this, course.getRelation_course(),
                TikuProcCtrl.exam().cs_item_id, question.getUserAnswer(), access_token,
                question.getItemId(), TikuProcCtrl.exam().pdid, parent_item_id, question.getSorts(),
                TikuProcCtrl.exam().syllabus_id, TikuProcCtrl.exam().paperId, TikuProcCtrl.exam().stuTime);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, Object>(), null, savePaperItemReq, this);
    }

    /**
     * Submits the whole paper using the exam state kept in TikuProcCtrl; the REQ_SUBMIT_PAPER
     * reply goes on to fetch the report.
     */
    private void submitPaper() {
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        CustDialogActivity.showWaitAnim(this, 0);
        submitPaperReq = new SaasSubmitPaperReq(this, REQ_SUBMIT_PAPER, this, access_token, course.getRelation_course(),
                TikuProcCtrl.exam().syllabus_id, TikuProcCtrl.exam().paperId, TikuProcCtrl.exam().cs_item_id,
                TikuProcCtrl.exam().pdid, TikuProcCtrl.exam().stuTime);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, Object>(), null, submitPaperReq, this);
    }

    /**
     * Starts the paper flow. It stores the course and item id on the shared exam, then asks
     * whether the paper was already submitted; the reply decides between a fresh paper and the
     * redo-or-report dialog.
     */
    private void jumpToDoQuestion(long resource_id, long cs_item_id, long knowledge_id, long course_syllabus_id, String knowledge_name) {
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        TikuProcCtrl.exam().courseId = "" + course.getRelation_course();
        TikuProcCtrl.exam().cs_item_id = cs_item_id;
        CustDialogActivity.showWaitAnim(this, 0);
        getPaperStatusReq = new SaasGetPaperStatusReq(this, REQ_GET_PAPER_STATUS, this, course.getRelation_course(),
                resource_id, cs_item_id, access_token);
        getPaperStatusReq.setKnowledge_id(knowledge_id);
        getPaperStatusReq.setCourse_syllabus_id(course_syllabus_id);
        getPaperStatusReq.setKnowledge_name(knowledge_name);
        // Needs currentGradation, which parseSyllabus sets once the syllabus has arrived.
        getPaperStatusReq.setGradation_id(currentGradation.getId());
        SaasRequestUtil.judgeAuthorize(new HashMap<String, Object>(), null, getPaperStatusReq, this);
    }

    /**
     * Requests the report with the exam's syllabus, paper and record ids plus the item id of the
     * given status request.
     */
    private void jumpToReport(SaasGetPaperStatusReq getPaperStatusReq, String access_token) {
        getPaperReportReq = new SaasGetPaperReportReq(this, REQ_GET_REPORT, this, access_token, course.getRelation_course(),
                TikuProcCtrl.exam().syllabus_id, TikuProcCtrl.exam().paperId, TikuProcCtrl.exam().pdid,
                getPaperStatusReq.getCs_item_id());
        SaasRequestUtil.judgeAuthorize(new HashMap<String, Object>(), null, getPaperReportReq, this);
    }

    /**
     * Asks the server to reset the answers for the item; on success the REQ_RESET_PAPER reply
     * fetches a fresh paper.
     */
    private void repeatPaper(long cs_item_id, String access_token) {
        CustDialogActivity.showWaitAnim(this, 0);
        resetPaperReq = new SaasResetPaperReq(this, REQ_RESET_PAPER, this, access_token, course.getRelation_course(),
                cs_item_id);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, Object>(), null, resetPaperReq, this);
    }


    /**
     * Rebuilds videoList from the video resources, one ClassHour each, named after the parent
     * knowledge or section. It also picks recordCh as the entry whose id matches recordResource.
     * The audition filter is the same one that built resourceList, so both lists line up index for
     * index.
     */
    private void parseVideo(List<SaasResource> resources) {
        videoList = new ArrayList<>();
        if (resources != null) {
            if (resources.size() > 0) {
                for (SaasResource resource : resources) {
                    ClassHour classHour = new ClassHour();
                    classHour.setCourseId(course.getRelation_course());
                    if (resource.getParentKnowledge() != null) {
                        classHour.setName(resource.getParentKnowledge().getName());
                    } else {
                        if (resource.getParentSection() != null) {
                            classHour.setName(resource.getParentSection().getName());
                        }
                    }
                    classHour.setMissionType(1);
                    classHour.canDownload = false;
                    // Audition resources never offer the FAQ, and other resources offer it only
                    // when asking is allowed.
                    classHour.showFaq = !resource.isIs_audition() && isUserCanAsk;
                    classHour.setVid(resource.getVideo_id());
                    classHour.setSubjectId(course.getSubjectId());
                    classHour.setProjectId(Long.valueOf(course.getProjectId()));
                    classHour.setSourceId(resource.getVideo_id());
                    classHour.setEncyptType(resource.getEnctype());
                    classHour.setSaasResource(resource);
                    classHour.setId(resource.getId());
                    classHour.setCs_item_id(resource.getCs_item_id());
                    if (isAudition) {
                        if (resource.isIs_audition()) {
                            videoList.add(classHour);
                        }
                    } else {
                        videoList.add(classHour);
                    }
                    if (recordResource != null) {
                        if (resource.getId() == recordResource.getId()) {
                            recordCh = classHour;
                        }
                    }
                }
            }
        }
    }


    /**
     * Walks chapter, section, knowledge and child knowledge, linking each node to its parent and
     * passing every resource found to parseKnowledgeOrSectionResource. A section with no knowledge
     * uses its own resource. The walk ends by rebuilding the video list from the collected
     * resources.
     */
    private void getRecordResources(long resource_id) {
        if (chapters != null) {
            if (chapters.size() > 0) {
                resourceList = new ArrayList<>();
                for (SaasChapter chapter : chapters) {
                    List<SaasSection> sections = chapter.getChildren();
                    if (sections != null) {
                        if (sections.size() > 0) {
                            for (int j = 0; j < sections.size(); j++) {
                                SaasSection section = sections.get(j);
                                // Parent links set here are what continueStudy, changeItemStatus
                                // and parseVideo read to find a resource's node and name.
                                section.setParentChapter(chapter);
                                List<SaasKonwledge> knowledges = section.getChildren();
                                if (knowledges != null && knowledges.size() > 0) {
                                    for (int k = 0; k < knowledges.size(); k++) {
                                        SaasKonwledge knowledge = knowledges.get(k);
                                        knowledge.setPaerentSection(section);
                                        SaasResource resource = knowledge.getResource();
                                        if (resource != null) {
                                            parseKnowledgeOrSectionResource(resource, knowledge, null, resource_id, k);
                                        }
                                        List<SaasKonwledge> childKnowledges = knowledge.getChildren();
                                        if (childKnowledges != null) {
                                            if (childKnowledges.size() > 0) {
                                                for (int l = 0; l < childKnowledges.size(); l++) {
                                                    SaasKonwledge childKnowledge = childKnowledges.get(l);
                                                    SaasResource childResource = childKnowledge.getResource();
                                                    if (childResource != null) {
                                                        parseKnowledgeOrSectionResource(childResource, childKnowledge, null, resource_id, k);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    SaasResource resource = section.getResource();
                                    if (resource != null) {
                                        parseKnowledgeOrSectionResource(resource, null, section, resource_id, j);
                                    }
                                    List<SaasKonwledge> childKnowledges = section.getChildren();
                                    if (childKnowledges != null) {
                                        if (childKnowledges.size() > 0) {
                                            for (int l = 0; l < childKnowledges.size(); l++) {
                                                SaasKonwledge childKnowledge = childKnowledges.get(l);
                                                SaasResource childResource = childKnowledge.getResource();
                                                if (childResource != null) {
                                                    parseKnowledgeOrSectionResource(childResource, childKnowledge, null, resource_id, l);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                parseVideo(resourceList);
            }
        }
    }

    /**
     * Links a resource to its node and copies the node's audition flag onto it, then collects it
     * into resourceList if it is a video that passes the audition filter. The first resource whose
     * id matches the record becomes recordResource, and the first one found at index 0 becomes
     * firstResource.
     */
    private void parseKnowledgeOrSectionResource(SaasResource resource, SaasKonwledge knowledge, SaasSection section, long resource_id, int k) {
        if (knowledge != null) {
            resource.setParentKnowledge(knowledge);
            resource.setIs_audition(knowledge.isIs_audition());
        }
        if (section != null) {
            resource.setParentSection(section);
            resource.setIs_audition(section.isIs_audition());
        }
        if (resource.getDiscriminator().equals("video")) {
            if (isAudition) {
                if (resource.isIs_audition()) {
                    resourceList.add(resource);
                }
            } else {
                resourceList.add(resource);
            }

        }
        // Only the first match is kept, and an id of 0 never matches, so getRecordResources(0)
        // leaves recordResource unset. The syllabus, item id and name then come from recordMap
        // when it has them.
        if (recordResource == null) {
            if (resource.getId() == resource_id) {
                if (resource_id != 0) {
                    recordResource = resource;
                    if (null != recordMap) {
                        if (recordMap.containsKey("syllabus_id")) {
                            recordResource.setSyllabus_id((long) recordMap.get("syllabus_id"));
                            TikuProcCtrl.exam().syllabus_id = recordResource.getSyllabus_id();
                        }
                        if (recordMap.containsKey("cs_item_id")) {
                            recordResource.setCs_item_id((long) recordMap.get("cs_item_id"));
                        }
                        if (recordMap.containsKey("resource_name")) {
                            recordResource.setParentName((String) recordMap.get("resource_name"));
                        }
                    }
                }
            }
        }
        // The index passed in is the resource's position among its siblings, so the first resource
        // sitting at position 0 wins, and its node's ids become the ones the continue button
        // selects.
        if (firstResource == null) {
            if (k == 0) {
                firstResource = resource;
                if (knowledge != null) {
                    firstResource.setCs_item_id(knowledge.getId());
                    firstResource.setSyllabus_id(knowledge.getCourse_syllabus_id());
                } else {
                    if (section != null) {
                        firstResource.setCs_item_id(section.getId());
                        firstResource.setSyllabus_id(section.getCourse_syllabus_id());
                    }
                }
            }
        }
    }

    /**
     * Shows the welcome guide only when the course's isTask equals "111".
     */
    private boolean canShowGuide() {
        String isTask = course.getIsTask();
        return isTask.equals("111");
    }

    /**
     * Looks up the node's video in the download table: it returns "1" when an unfinished
     * download's vid is "ccplay_" plus the video id, "3" when a finished one's vid is "sewise_"
     * plus the video id, and an empty string otherwise or when the node has no resource.
     */
    private String downloadStatus(JSONObject jo) throws JSONException {
        SaasKonwledge saasKonwledge = new SaasKonwledge();
        saasKonwledge.parse(jo.getJSONObject("SAAS_DOWNLOAD_STATE"));
        List<GDownloadInfo> downloadList = GreenDaoUtils.getDownloadDao(this).queryBuilder().where(
                GDownloadInfoDao.Properties.State.notEq(HttpHandler.State.SUCCESS.value()))
                .list();
        List<GDownloadInfo> downloadedList = GreenDaoUtils.getDownloadDao(this).queryBuilder().where(
                GDownloadInfoDao.Properties.State.eq(HttpHandler.State.SUCCESS.value()))
                .list();
        if (downloadList != null) {
            if (downloadList.size() > 0) {
                for (GDownloadInfo gDownloadInfo : downloadList) {
                    if (saasKonwledge.getResource() != null) {
                        String vid = "ccplay_" + saasKonwledge.getResource().getVideo_id();
                        if (gDownloadInfo.getVid().equals(vid)) {
                            return "1";
                        }
                    }
                }
            }
        }
        if (downloadedList != null) {
            if (downloadedList.size() > 0) {
                for (GDownloadInfo gDownloadInfo : downloadedList) {
                    if (saasKonwledge.getResource() != null) {
                        String vid = "sewise_" + saasKonwledge.getResource().getVideo_id();
                        if (gDownloadInfo.getVid().equals(vid)) {
                            return "3";
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Builds the audition dialog with its buy and close buttons routed to onClick; it is called
     * only when course detail reports audition.
     */
    private void initAuditionDialog() {
        auditionDiaglog = new Dialog(this, R.style.NormalDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.saas_audition_dialog, null);
        contentView.findViewById(R.id.iv_saas_audition).setOnClickListener(this);
        contentView.findViewById(R.id.iv_saas_audition_close).setOnClickListener(this);
        auditionDiaglog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        contentView.setLayoutParams(layoutParams);
        auditionDiaglog.getWindow().setGravity(Gravity.CENTER);
    }
}
