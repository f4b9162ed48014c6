/*
 * Describes an official mock exam and, when the start button is tapped, fetches its questions and
 * hands them to EpTikuControl to begin the timed attempt. onInit reads the course and mock ids
 * from the shared controls and shows the question count. onClick starts EpMockReq behind a wait
 * animation. onTaskBack opens the question screen on result code 1 and then finishes this screen.
 */
package com.belrefen.ep.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.ep.adapter.EpTikuControl;
import com.belrefen.ep.task.EpMockReq;
import com.belrefen.util.framework.view.AbsGreenTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

/**
 * 官方模拟试题说明界面
 */
public class EpMockExplanFragment extends AbsGreenTitledFragment implements
        INetEventListener {

    /**
     * Task code that onTaskBack matches for the mock question request.
     */
    private final short EP_MOCK_QUESTIONS = 0xE0;
    private EpMockReq mockReq;
    private long courseId;
    private long mockId;

    @Override
    protected int getBody() {
        return R.layout.fm_ep_mock_explan;
    }

    @Override
    public void onInit() {
        initTitleAndBack(0, getResources().getString(R.string.ep_mokao));
        // The ids are read once here and reused for every start tap, so each request targets the
        // mock that was current at init.
        courseId = CourseCenterControl.mine().viewCourse.getId();
        mockId = EpTikuControl.me().getMockId();
        final long mockNum = EpTikuControl.me().getMockNum();
        Button btnStart = (Button) root.findViewById(R.id.ep_btn_test);
        btnStart.setOnClickListener(this);
        TextView tvCount = (TextView) root.findViewById(R.id.tv_count);
        // The count is shown with the unit suffix; for example, 50 becomes "50道".
        tvCount.setText(mockNum + "道");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.ep_btn_test:
                // Each tap builds a new request and replaces mockReq, so onTaskBack checks
                // whichever request was started last.
                mockReq = new EpMockReq(this, EP_MOCK_QUESTIONS, mActivity,
                        courseId, mockId);
                mockReq.start();
                CustDialogActivity.showWaitAnim(mActivity, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onTaskBack(short taskCode) {
        switch (taskCode) {
            case EP_MOCK_QUESTIONS:
                // On failure or a missing request the wait animation is closed, nothing else happens
                // and this screen stays open.
                if (mockReq == null || mockReq.resultCode != 1) {
                    CustDialogActivity.dimissDialog();
                    return;
                }
                // 转题目，计时
                EpTikuControl.me().startMockDoQuestionFm(getActivity(), mockId, 8,
                        mockReq.getList(), mockReq.getPaperId(),
                        mockReq.getChildPaperId(), false);
                // This screen is closed only on success, after the question screen has been
                // started.
                finishDelay();
                break;
            default:
                break;
        }
    }
}
