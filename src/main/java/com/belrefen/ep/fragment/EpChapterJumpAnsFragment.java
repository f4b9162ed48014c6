/*
 * Shows whether the jump test was passed. onInit wires the four buttons and, when
 * EpDirFragment.section is set, starts an EpGetTestResultReq with a wait animation; onTaskBack
 * then reveals either the fail panel or the success panel. Each button leaves this screen, either
 * back to chapter home while closing the existing one through EVT_CLOSE_CHAPTER, or to the table
 * screen of EpiphanyDirActivity.
 */
package com.belrefen.ep.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.course.model.Section;
import com.belrefen.ep.task.EpGetTestResultReq;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.framework.view.AbsGreenTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.EpiphanyCourseActivity;
import com.garbenor.gdwx3.EpiphanyDirActivity;
import com.garbenor.gdwx3.R;

/**
 * 答题结果
 */

public class EpChapterJumpAnsFragment extends AbsGreenTitledFragment implements INetEventListener {


    private RelativeLayout rlFail, rlSuccess;
    private Button btnStudyNext, btnStudyStart;
    private TextView tvContinue, tvHome;
    private EpGetTestResultReq resultReq;

    /**
     * Task type of the result request, matched in onTaskBack.
     */
    public final static short EP_GET_TEST_RESULT = 1;

    @Override
    protected int getBody() {
        return R.layout.ep_test_feed;
    }

    @Override
    public void onInit() {
        initTitleAndBack(0, mActivity.getResources().getString(R.string.ep_chapter_jump_ans));
        // The section is read from EpDirFragment's static field; when it is null no request starts
        // and neither panel is switched.
        Section section = EpDirFragment.section;
        rlFail = (RelativeLayout) root.findViewById(R.id.rl_test_fail);
        rlSuccess = (RelativeLayout) root.findViewById(R.id.rl_test_success);
        btnStudyNext = (Button) root.findViewById(R.id.btn_study_next);
        btnStudyNext.setOnClickListener(this);

        btnStudyStart = (Button) root.findViewById(R.id.btn_study_start);
        btnStudyStart.setOnClickListener(this);

        tvContinue = (TextView) root.findViewById(R.id.tv_study_continue);
        tvContinue.setOnClickListener(this);
        tvHome = (TextView) root.findViewById(R.id.tv_study_home);
        tvHome.setOnClickListener(this);

        if (section != null) {
            resultReq = new EpGetTestResultReq(this, EP_GET_TEST_RESULT, mActivity, section);
            resultReq.start();
            CustDialogActivity.showWaitAnim(mActivity, 0);
        }
    }

    @Override
    public void onClose() {
        // Only a request that onInit actually started is cancelled when the screen closes.
        if (resultReq != null) {
            resultReq.cancel();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()) {
            case R.id.tv_study_continue://再接再厉
                // Starts a fresh chapter home, fires EVT_CLOSE_CHAPTER so that a chapter home
                // still registered for it finishes, then closes this screen; btn_study_start does
                // the same.
                EpiphanyCourseActivity.startMe(getActivity(), EpiphanyCourseActivity.FM_EP_CHAPTER_HOME);
                EventBox.getInstance().triggerEvent(EpChapterHomeFragment.EVT_CLOSE_CHAPTER);
                finishSelf();
                break;
            case R.id.btn_study_next:
                // Both the next button and the back-to-home link open the table screen and close
                // this one.
                EpiphanyDirActivity.startMe(getActivity(), EpiphanyDirActivity.FM_EP_TABLE);
                finishSelf();
                break;
            case R.id.tv_study_home://回到首页
                EpiphanyDirActivity.startMe(getActivity(), EpiphanyDirActivity.FM_EP_TABLE);
                finishSelf();
                break;
            case R.id.btn_study_start:
                EpiphanyCourseActivity.startMe(getActivity(), EpiphanyCourseActivity.FM_EP_CHAPTER_HOME);
                EventBox.getInstance().triggerEvent(EpChapterHomeFragment.EVT_CLOSE_CHAPTER);
                finishSelf();
                break;
        }
    }

    @Override
    public void onTaskBack(short taskType) {
        // The wait dialog is dismissed for every callback, before the result is checked, so a
        // failed request removes it too.
        CustDialogActivity.dimissDialog();
        switch (taskType) {
            case EP_GET_TEST_RESULT:
                if (resultReq != null && resultReq.resultCode == 1) {
                    // Type -1 shows the fail panel and type 1 the success panel; any other type
                    // leaves both panels as the layout set them.
                    if (resultReq.getType() == -1) {
                        rlFail.setVisibility(View.VISIBLE);
                        rlSuccess.setVisibility(View.GONE);
                    } else if (resultReq.getType() == 1) {
                        rlFail.setVisibility(View.GONE);
                        rlSuccess.setVisibility(View.VISIBLE);
                    }
                    // Key 25 is reset only after a successful result.
                    BackgroundManager.getInstance().resetTime(25, false);
                }
                break;
        }
    }
}
