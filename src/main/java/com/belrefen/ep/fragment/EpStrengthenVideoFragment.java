/*
 * Variant of the strengthening screen that plays a point's videos without the request or the next
 * button. It skips startReq, prepares playback right after init, and shows a tip text instead of
 * the test prompt.
 */
package com.belrefen.ep.fragment;

import android.view.View;
import android.widget.TextView;

import com.garbenor.gdwx3.R;

/**
 * 知识点进入页面
 *
 */
public class EpStrengthenVideoFragment extends EpStrengThenPreFragment {

    private TextView tvTips;

    @Override
    public void onInit() {
        super.onInit();
        // Calls setVideoPlay without the check onTaskBack makes, so the point must have at least
        // one video.
        setVideoPlay();
    }

    @Override
    public void initTitle() {
        tvNext.setVisibility(View.GONE);
        String title = pointCtrl.getPoint().getTitle();
        initTitleAndBack(0, title);
        llTips.setVisibility(View.VISIBLE);
        tvTips = (TextView) root.findViewById(R.id.tv_tips);
        tvTips.setText(getResources().getString(R.string.ep_konwledge_videos));
    }

    @Override
    public void startReq() {
    }

    @Override
    public void onClose() {
        // Closes media only, leaving the shared exam type and video position unchanged.
        mediaClose();
    }

}
