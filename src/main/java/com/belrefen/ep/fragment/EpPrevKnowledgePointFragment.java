/*
 * Shows a preview screen with a videos tab and a notes tab on top of AbsEpPreFragment. onInit
 * binds views with ButterKnife, opens on the videos tab and publishes this instance in the static
 * pointFragment, which onDestroyView clears only while it still refers here. Tab clicks restyle
 * the two headers and call setCurrent with 2 for videos or 1 for notes. Video list calls go to
 * videoMenu only when it exists.
 */
package com.belrefen.ep.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belrefen.course.model.ClassHour;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;

public class EpPrevKnowledgePointFragment extends AbsEpPreFragment {
    /**
     * Static handle to the live instance, set in onInit and cleared in onDestroyView.
     */
    public static EpPrevKnowledgePointFragment pointFragment;
    @Bind(R.id.tv_videos)
    TextView tvVideos;
    @Bind(R.id.tv_note)
    TextView tvNote;
    @Bind(R.id.view_videos)
    View viewVideos;
    @Bind(R.id.view_note)
    View viewNote;

    @Override
    protected int getViews() {
        return R.layout.ep_pre_knowledge_point;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Must come before selVideoViews, which uses the bound fields.
        ButterKnife.bind(this, root);

        selVideoViews();
        setCurrent(2);

        pointFragment = this;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the note only when the note view exists and reports itself ready.
        if (null != noteView && noteView.isInitOk) {
            noteView.setNote();
        }
    }

    @OnClick({R.id.ll_videos, R.id.ll_note})
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // The base class handles the click first, and then the tab styling follows.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_videos:
                selVideoViews();
                setCurrent(2);
                break;
            case R.id.ll_note:
                selNoteViews();
                setCurrent(1);
                break;
        }

    }

    /**
     * The chosen tab gets the main colour and a visible underline; the other gets grey and
     * INVISIBLE, which keeps its space in the layout.
     */
    private void selVideoViews() {
        tvVideos.setTextColor(getAppMaim());
        tvNote.setTextColor(getGrayText());
        viewVideos.setVisibility(View.VISIBLE);
        viewNote.setVisibility(View.INVISIBLE);
    }

    private void selNoteViews() {
        tvNote.setTextColor(getAppMaim());
        tvVideos.setTextColor(getGrayText());
        viewVideos.setVisibility(View.INVISIBLE);
        viewNote.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getVideoIndex() {
        // Falls back to index 0 when videoMenu is null.
        return (null != videoMenu) ? videoMenu.getIndex() : 0;
    }

    @Override
    protected void refVideoAdapter() {
        if (null != videoMenu) {
            videoMenu.refAdapter();
        }
    }

    @Override
    protected void setVideoList(List<ClassHour> clist, IUIEventListener lsn) {
        if (null != videoMenu) {
            videoMenu.setData(clist);
            videoMenu.setListener(lsn);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // The check leaves the field alone if another instance has since registered itself.
        if (pointFragment == this) {
            pointFragment = null;
        }
    }
}
