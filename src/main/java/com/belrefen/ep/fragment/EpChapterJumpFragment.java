/*
 * Shows the jump test entry screen for the section stored in EpDirFragment.section. Tapping the
 * test button starts an EpJumpReq. On a successful reply, onTaskBack hands the question list and
 * paper ids to EpTikuControl to open the question screen, then closes itself.
 */
package com.belrefen.ep.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import com.belrefen.course.model.Section;
import com.belrefen.ep.adapter.EpTikuControl;
import com.belrefen.ep.task.EpJumpReq;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

/**
 * 跳级考试
 */

public class EpChapterJumpFragment extends AbsPureFragment implements INetEventListener {

    private Section section;
    private EpJumpReq jumpReq;

    public final static short EP_JUMP = 1;

    @Override
    protected int getBody() {
        return R.layout.fm_ep_chapter_jump;
    }

    @Override
    public void onInit() {
        // The section is captured once at init, so later changes to EpDirFragment.section do not
        // affect this screen.
        section = EpDirFragment.section;
        RelativeLayout group = (RelativeLayout) root.findViewById(R.id.rl_titleview);
        LayoutBuilder.addTextInTitle(R.string.ep_chapter_jump, mActivity, group);
        View v = LayoutBuilder.addLeftTopImg(mActivity, group, R.drawable.btn_back_intitle);
        v.setOnClickListener(this);
        root.findViewById(R.id.ep_btn_test).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()) {
            case R.id.btn_topl_img:
                finishSelf();
                break;
            case R.id.ep_btn_test: //进入考试
                // With no section the tap does nothing and no wait animation appears; otherwise
                // each tap replaces jumpReq, so onClose cancels only the latest request.
                if (section != null) {
                    jumpReq = new EpJumpReq(this, EP_JUMP, mActivity, section);
                    jumpReq.start();
                    CustDialogActivity.showWaitAnim(mActivity, 0);
                }
                break;
        }
    }

    @Override
    public void onClose() {
        if (jumpReq != null) {
            jumpReq.cancel();
        }
    }

    @Override
    public void onTaskBack(short taskType) {
        // Dismissed on every callback, so the wait animation from the test tap also ends on
        // failure.
        CustDialogActivity.dimissDialog();
        switch (taskType) {
            case EP_JUMP:
                // Only result code 1 opens the questions; on any other code this screen stays open
                // and the test button can be tapped again.
                if (jumpReq != null && jumpReq.resultCode == 1) {
                    EpTikuControl.me().startJumpDoQuestionFm(getActivity(), 9, jumpReq.getList(), jumpReq.getPaperId(), jumpReq.getChildPaperId(), false);
                    finishSelf();
                    // Resets key 24, the same key EpChapterHomeFragment.onResume passes to
                    // shouldDo before reloading.
                    BackgroundManager.getInstance().resetTime(24, false);
                }
                break;
        }
    }
}
