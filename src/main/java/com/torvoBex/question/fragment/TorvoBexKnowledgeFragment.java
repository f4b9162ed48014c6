/*
 * Shows one knowledge point's mastery status, a recorded video per teacher and an entry to its
 * test paper, and lets the user cycle through those teachers. Loading is a chain of network
 * requests that all call back into onTaskBack, told apart by their short request codes: the status
 * request leads to the course-teacher-id request, which leads to the video request. The video list
 * is then filtered against that teacher id, and the first remaining video's teacher image is
 * shown. A refresh event reruns the status and teacher steps but sets a one-shot flag so the video
 * list is not fetched again. Opening the test fetches the paper, loads it into the shared exam
 * state and starts the question screen.
 */
package com.torvoBex.question.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvoBex.model.RefreshKnowledgeEvent;
import com.torvoBex.question.request.TorvoBexGetCourceTeacherId;
import com.torvoBex.question.request.TorvoBexGetKnowledgeInfoReq;
import com.torvoBex.question.request.TorvoBexGetKnowledgePaperReq;
import com.torvoBex.question.request.TorvoBexGetKnowledgeVideoReq;
import com.torvoBex.question.view.TorvoBexKnowledgeVideoItemView;
import com.belrefen.course.model.ClassHour;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Knowlodge;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.altetra.widget.GlideUtil;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.TikuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TorvoBexKnowledgeFragment extends AbsTitledFragment implements INetEventListener, View.OnClickListener {

    /**
     * Knowledge point passed in by the launching intent; its id keys the status, video and paper
     * requests, and onInit finishes the screen when it is absent.
     */
    private Knowlodge knowlodge;

    /**
     * Read from intent extras in onInit; course_id is sent with the status, video and teacher-id
     * requests, and cs_item_id only with the paper request.
     */
    private long course_id, cs_item_id;
    public static final String EP_NEW_KNOWLEDGE = "epnewknowledge";
    public static final String EP_NEW_KNOWLEDGE_COURSE_ID = "epnewknowledgecourseid";
    public static final String EP_NEW_KNOWLEDGE_CS_ITEM_ID = "epnewknowledgecsitemid";

    private ImageView ivKnowledgeType;
    private TextView tvKnowledgeName, tvKnowledgeVideoNo;
    private TextView tvKnowledgeTest;
    private TorvoBexKnowledgeVideoItemView mTorvoBexKnowledgeVideoItemView;
    private ImageView mVideoImageView;

    //一个知识点的试卷请求
    private TorvoBexGetKnowledgePaperReq getKnowledgePaperReq;
    //一个知识点试卷的状态请求(掌握，部分掌握，未掌握)
    private TorvoBexGetKnowledgeInfoReq getKnowledgeInfoReq;
    /**
     * Codes handed to each request and returned as the event in onTaskBack, which switches on
     * them, so each value must stay distinct.
     */
    private final short REQ_GET_KNOWLEDGE_PAPER = 8, REQ_GET_KNOWLEDGE_INFO = 6, REQ_GET_KNOWLEDGE_VIDEO = 7, REQ_GET_TEACHER_ID = 9;
    //一个视频的请求
    private TorvoBexGetKnowledgeVideoReq getKnowledgeVideoReq;
    //通过course_id获取老师id 过滤老师
    private TorvoBexGetCourceTeacherId mGetCourceTeacherIdReq;
    /**
     * Only event value update acts on; any other uiEvent is ignored.
     */
    public static final short UIEVENT_VIDEO = 1;
    private VideoCtrl vctrl;
    //当前视频的老师Index
    private int mCurrentVideoIndex = 0;
    /**
     * Set by the refresh event and cleared by getVideoInfo, so one refresh run skips exactly one
     * video fetch.
     */
    private boolean isFromRefreshEvent = false;

    @Override
    public void onInit() {
        // Registration here is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        initTitleAndBack(R.string.ep_my_knowledge, null);
        Intent intent = mActivity.getIntent();
        knowlodge = (Knowlodge) intent.getSerializableExtra(EP_NEW_KNOWLEDGE);
        course_id = (Long) intent.getSerializableExtra(EP_NEW_KNOWLEDGE_COURSE_ID);
        cs_item_id = (Long) intent.getSerializableExtra(EP_NEW_KNOWLEDGE_CS_ITEM_ID);
        if (knowlodge == null) {
            finish();
        } else {
            ivKnowledgeType = (ImageView) root.findViewById(R.id.iv_knowledge_classify);
            tvKnowledgeName = (TextView) root.findViewById(R.id.tv_knowledge_name);
            tvKnowledgeVideoNo = (TextView) root.findViewById(R.id.tv_knowledge_no_video);
            tvKnowledgeTest = (TextView) root.findViewById(R.id.tv_knowledge_test);
            tvKnowledgeTest.setOnClickListener(this);
            mTorvoBexKnowledgeVideoItemView = (TorvoBexKnowledgeVideoItemView) root.findViewById(R.id.kl_video_container);
            mTorvoBexKnowledgeVideoItemView.setOnClickListener(this);
            mVideoImageView = (ImageView) mTorvoBexKnowledgeVideoItemView.findViewById(R.id.iv_video);
            root.findViewById(R.id.kn_change_teacher).setOnClickListener(this);
            // Starts the request chain; the teacher-id and video requests are only sent from later
            // onTaskBack callbacks.
            getKnowledgeStatusInfo();
            vctrl = VideoCtrl.getVideoInfo();
            vctrl.setContext(mActivity);
            vctrl.isCloseMedia = false;
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.gen_btn_topleft:
                finish();
                break;
            case R.id.tv_knowledge_test://试卷
                jumpToTest();
                break;
            case R.id.kl_video_container://查看视频
                onWatchVideo();
                break;
            case R.id.kn_change_teacher:
                onChangeTeacher();
            // The change-teacher case has no break of its own and falls through to default, which
            // only breaks.
            default:
                break;
        }
    }

    /**
     * 更换老师
     */
    private void onChangeTeacher() {
        // Moves to the next teacher; stepping past the last one wraps to the first inside
        // setCurrentVideo.
        setCurrentVideo(mCurrentVideoIndex + 1);
    }

    /**
     * 查看录播
     */
    private void onWatchVideo() {
        List<ClassHour> videoList = getKnowledgeVideoReq.getVideoList();
        //找到当前老师的录播
        update(UIEVENT_VIDEO, videoList.get(mCurrentVideoIndex));
    }

    /**
     * 跳转考试
     */
    private void jumpToTest() {
        CustDialogActivity.showWaitAnim(mActivity, 0);
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        getKnowledgePaperReq = new TorvoBexGetKnowledgePaperReq(this, REQ_GET_KNOWLEDGE_PAPER, mActivity, knowlodge.getKid(), cs_item_id, access_token);
        // The paper comes back as REQ_GET_KNOWLEDGE_PAPER in onTaskBack, which then opens the
        // question screen.
        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, getKnowledgePaperReq, mActivity);
    }

    @Override
    public void onTaskBack(short event) {
        // Every request shows the wait animation before it is sent, so any callback dismisses it
        // first.
        CustDialogActivity.dimissDialog();
        switch (event) {
            case REQ_GET_TEACHER_ID:  //获取老师id
                if (mGetCourceTeacherIdReq != null && mGetCourceTeacherIdReq.isAvailable()) {
                    // Continues the chain only after the teacher id arrived, since filterTeacher
                    // needs it to drop that teacher's videos.
                    getVideoInfo();
                }
                break;
            case REQ_GET_KNOWLEDGE_INFO:
                if (getKnowledgeInfoReq != null && getKnowledgeInfoReq.isAvailable()) {
                    Knowlodge knowledge = getKnowledgeInfoReq.getKnowlodge();
                    tvKnowledgeName.setText("# " + knowledge.getTitle());
                    // Chooses the icon drawable for status 0, 1 or 2; any other value leaves the
                    // current icon unchanged.
                    switch (knowledge.getStatus()) {
                        case 0:
                            ivKnowledgeType.setImageDrawable(getResources().getDrawable(R.drawable.iv_knowledge_point_study));

                            break;
                        case 1:
                            ivKnowledgeType.setImageDrawable(getResources().getDrawable(R.drawable.iv_knowledge_point_get));

                            break;
                        case 2:
                            ivKnowledgeType.setImageDrawable(getResources().getDrawable(R.drawable.iv_knowledge_point_weak));

                            break;
                        default:
                            break;
                    }
                    // The teacher-id request is chained from here, so a refresh event, which
                    // re-requests the status, also refreshes the teacher id.
                    getCourceTeacherId();
                }
                break;
            case REQ_GET_KNOWLEDGE_VIDEO:  //获取相关视频
                if (getKnowledgeVideoReq != null && getKnowledgeVideoReq.isAvailable()) {
                    // Filters before the list is read, so the size check and setCurrentVideo(0)
                    // only see the remaining videos.
                    filterTeacher();
                    List<ClassHour> videoList = getKnowledgeVideoReq.getVideoList();
                    if (videoList.size() > 0) {
                        tvKnowledgeVideoNo.setVisibility(View.GONE);
                        mTorvoBexKnowledgeVideoItemView.setVisibility(View.VISIBLE);
                        root.findViewById(R.id.kl_video_tip_container).setVisibility(View.VISIBLE);
                        setCurrentVideo(0);
                    } else {
                        tvKnowledgeVideoNo.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case REQ_GET_KNOWLEDGE_PAPER:  //获取试题
                if (getKnowledgePaperReq != null && getKnowledgePaperReq.isAvailable() ) {
                    if (getKnowledgePaperReq.questions != null
                            && getKnowledgePaperReq.questions.size() > 0) {
                        // These fields of the shared exam state are set before startMe, so the
                        // question screen finds the loaded paper and knowledge id when it starts.
                        TikuProcCtrl.exam().quesitons = getKnowledgePaperReq.questions;
                        TikuProcCtrl.exam().isRefPage = true;
                        TikuProcCtrl.exam().knowledge_id = knowlodge.getKid();
                        TikuProcCtrl.exam().jumpAction = 146;
                        TikuProcCtrl.exam().type = "saas";
                        TikuActivity.startMe(mActivity, TikuProcCtrl.FM_ID_DO_QUESTION_EP_NEW);//跳转到答题界面
                    } else {
                        // A paper that returns with no questions shows this toast and does not
                        // open the question screen.
                        mToastManager.show("试卷错误，请联系管理员");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 从视频列表中移除与课程老师id相同的视频，并按剩余数量显示或隐藏更换老师
     */
    private void filterTeacher() {
        // Filtering runs only when the teacher id is not empty; otherwise all videos stay and the
        // change-teacher visibility is not touched here.
        if (!"".equalsIgnoreCase(mGetCourceTeacherIdReq.getTeacherId())) {
            Iterator<ClassHour> iter = getKnowledgeVideoReq.getVideoList().iterator();
            while (iter.hasNext()) {
                ClassHour item = iter.next();
                // Match ignores case; for example a video with teacherId "ab12" is removed when
                // the course teacher id is "AB12".
                if (mGetCourceTeacherIdReq.getTeacherId().equalsIgnoreCase(item.teacherId())) {
                    iter.remove();
                }
            }
            // With at most one video left there is no other teacher to switch to, so both the
            // button and its tip are hidden.
            if (getKnowledgeVideoReq.getVideoList().size() <= 1) {
                root.findViewById(R.id.kn_change_teacher).setVisibility(View.INVISIBLE);
                root.findViewById(R.id.kn_change_teacher_tip).setVisibility(View.INVISIBLE);
            } else {
                root.findViewById(R.id.kn_change_teacher).setVisibility(View.VISIBLE);
                root.findViewById(R.id.kn_change_teacher_tip).setVisibility(View.VISIBLE);
            }
        }
    }

    private void getCourceTeacherId() {
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        CustDialogActivity.showWaitAnim(mActivity, 0);
        mGetCourceTeacherIdReq = new TorvoBexGetCourceTeacherId(this, REQ_GET_TEACHER_ID, mActivity, course_id, access_token);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, mGetCourceTeacherIdReq, mActivity);
    }

    private void getKnowledgeStatusInfo() {
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        CustDialogActivity.showWaitAnim(mActivity, 0);
        getKnowledgeInfoReq = new TorvoBexGetKnowledgeInfoReq(this, REQ_GET_KNOWLEDGE_INFO, mActivity, knowlodge.getKid(), course_id, access_token);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, getKnowledgeInfoReq, mActivity);
    }

    private void getVideoInfo() {
        // After a refresh event the existing video request and its filtered list are kept, and the
        // flag is reset so a later chain fetches again.
        if (isFromRefreshEvent) {
            isFromRefreshEvent = false;
        } else {
            String access_token = SharderManager.getSharedPreData(null, "access_token", "");
            getKnowledgeVideoReq = new TorvoBexGetKnowledgeVideoReq(this, REQ_GET_KNOWLEDGE_VIDEO, mActivity, knowlodge.getKid(), course_id, access_token);
            CustDialogActivity.showWaitAnim(mActivity, 0);
            SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, getKnowledgeVideoReq, mActivity);
        }
    }

    /**
     * Delivered on the main thread; it resets the displayed status by rerunning the chain from the
     * status request.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void refreshKnowledgeEvent(RefreshKnowledgeEvent refreshKnowledgeEvent) {
        isFromRefreshEvent = true;
        getKnowledgeStatusInfo();
    }

    @Override
    public void onClose() {

    }

    @Override
    protected int getBody() {
        return R.layout.ep_new_fm_knowledge_point;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down so refresh events no longer reach a fragment
        // without views.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 函数功能描述：视频的打开
     **/
    public void update(short uiEvent, ClassHour qr) {
        if (uiEvent == UIEVENT_VIDEO) {
            // The player receives a one-item list, so only the chosen teacher's video is in its
            // queue.
            List<ClassHour> qrs = new ArrayList<ClassHour>();
            qrs.add(qr);
            setVideoCtrlKe(qrs);
        }
    }

    /**
     * 函数功能描述：视频功能的操作实体
     **/
    private void setVideoCtrlKe(List<ClassHour> arr) {
        // Recreates the controller if it was not set up in onInit, using the same settings as
        // there.
        if (vctrl == null) {
            vctrl = VideoCtrl.getVideoInfo();
            vctrl.setContext(mActivity);
            vctrl.isCloseMedia = false;
        }

        // Plays the first, and only, entry of the list passed by update.
        vctrl.playQr(arr, arr.get(0));
        vctrl.startPlayerofSaas(3);

    }


    /**
     * 切换当前播放视频
     *
     * @param index
     */
    private void setCurrentVideo(int index) {
        // Does nothing until the video request has returned, so a change-teacher click before that
        // leaves the index alone.
        if (getKnowledgeVideoReq != null && getKnowledgeVideoReq.isAvailable()) {
            mCurrentVideoIndex = index;
            List<ClassHour> videoList = getKnowledgeVideoReq.getVideoList();
            // Wraps past the end: with 3 videos and index 2, a change-teacher click passes 3,
            // which is not below the size, so the index becomes 0.
            if (mCurrentVideoIndex >= videoList.size()) {
                mCurrentVideoIndex = 0;
            }
            if (videoList.size() > 0) {
                //根据TeacherImage更换老师头像
                GlideUtil.setImageWithPlaceHolder(getContext(), mVideoImageView, videoList.get(mCurrentVideoIndex).teacherImage(), R.drawable.iv_knowledge_video);
            }
        }
    }

}
