/*
 * Drives a three-tab preview screen (videos, lecture, note) on top of AbsEpPreFragment, using its
 * setCurrent, pdfView, noteView and videoMenu. Views are bound after the base init and unbound
 * when the view is destroyed. A tab row click or a showVideoView call passes an index to
 * setCurrent (2 videos, 0 lecture, 1 note) and recolours the labels and indicators so only the
 * chosen tab is highlighted. setPPT records the lecture URL, and an empty one clears a flag that
 * keeps the PDF view hidden on every later lecture selection.
 */
package com.belrefen.ep.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belrefen.course.model.ClassHour;
import com.belrefen.util.TextUtil;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;

public class EpPreviewFragment extends AbsEpPreFragment {
    @Bind(R.id.tv_videos)
    TextView tvVideos;
    @Bind(R.id.view_videos)
    View viewVideos;
    @Bind(R.id.ll_videos)
    LinearLayout llVideos;
    @Bind(R.id.tv_lecture)
    TextView tvLecture;
    @Bind(R.id.view_lecture)
    View viewLecture;
    @Bind(R.id.ll_lect)
    LinearLayout llLect;
    @Bind(R.id.tv_note)
    TextView tvNote;
    @Bind(R.id.view_note)
    View viewNote;
    @Bind(R.id.ll_note)
    LinearLayout llNote;

    String pptUrl;
    /**
     * Starts true and is only set false by setPPT on an empty URL; nothing resets it, so once
     * cleared the PDF view stays hidden for this instance.
     */
    private boolean isHavePdf = true;

    @Override
    public void onInit() {
        super.onInit();
        // Runs after super.onInit because root must already hold the layout, and every bound id is
        // required.
        ButterKnife.bind(this, root);
    }
    @Override
    protected int getViews() {
        return R.layout.ep_preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The note is refreshed only after the note view reports its setup finished, so an early
        // resume leaves it untouched.
        if (null != noteView && noteView.isInitOk) {
            noteView.setNote();
        }
    }

    @Override
    @OnClick({R.id.ll_videos, R.id.ll_lect, R.id.ll_note})
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        super.onClick(v);
        // Tab-to-index mapping for setCurrent: videos 2, lecture 0, note 1.
        switch (v.getId()) {
            case R.id.ll_videos:// 视频
                selVideo();
                setCurrent(2);
                break;
            case R.id.ll_lect:// PPT
                setCurrent(0);
                selPdf();
                break;
            case R.id.ll_note:// 笔记
                setCurrent(1);
                selNote();
                break;
        }
    }

    private void selVideo() {
        tvVideos.setTextColor(getAppMaim());
        tvLecture.setTextColor(getGrayText());
        tvNote.setTextColor(getGrayText());
        viewVideos.setVisibility(View.VISIBLE);
        viewLecture.setVisibility(View.INVISIBLE);
        viewNote.setVisibility(View.INVISIBLE);
    }

    protected void selPdf() {
        tvVideos.setTextColor(getGrayText());
        tvLecture.setTextColor(getAppMaim());
        tvNote.setTextColor(getGrayText());
        viewVideos.setVisibility(View.INVISIBLE);
        viewLecture.setVisibility(View.VISIBLE);
        viewNote.setVisibility(View.INVISIBLE);
        // Reapplies the hidden state on each lecture selection, so a missing PPT is never shown by
        // switching tabs.
        if(!isHavePdf){
            pdfView.setVisibility(View.GONE);
        }
    }

    private void selNote() {
        tvVideos.setTextColor(getGrayText());
        tvLecture.setTextColor(getGrayText());
        tvNote.setTextColor(getAppMaim());
        viewVideos.setVisibility(View.INVISIBLE);
        viewLecture.setVisibility(View.INVISIBLE);
        viewNote.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding the video tab falls back to the lecture tab; e.g. showVideoView(false) sets llVideos
     * to GONE, calls setCurrent(0) and then selPdf.
     */
    @Override
    protected void showVideoView(boolean isshow) {
        llVideos.setVisibility(isshow ? View.VISIBLE : View.GONE);
        if (isshow) {
            selVideo();
            setCurrent(2);
        } else {
            setCurrent(0);
            selPdf();
        }
    }

    @Override
    protected int getVideoIndex() {
        // Returns 0 when there is no video menu, so callers get the first entry.
        return (videoMenu != null) ? videoMenu.getIndex() : 0;
    }

    @Override
    protected void refVideoAdapter() {
        if(videoMenu != null){
            videoMenu.refAdapter();
        }
    }

    @Override
    protected void setVideoList(List<ClassHour> classHourList,
                                IUIEventListener lsn) {
        // Without a video menu the list and listener are dropped silently.
        if (videoMenu == null){
            return;
        }
        videoMenu.setData(classHourList);
        videoMenu.setListener(lsn);
    }

    @Override
    protected void setPPT(final String pptUrl) {
        this.pptUrl = pptUrl;
        if (pdfView != null) {
            pdfView.setData(pptUrl);
        }
        if (TextUtil.isEmpty(this.pptUrl)) {
            isHavePdf = false;
            toast(R.string.ep_ppt_not_have);
            if (pdfView != null) {
                pdfView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields through the view binder after the base teardown.
        ButterKnife.unbind(this);
    }
}
