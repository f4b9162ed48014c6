/*
 * Plays the videos of one knowledge point before its strengthening questions, taking the point
 * from the shared EpPointControl. onInit sets up the video area and shows only the video menu
 * among the three panels. It fills the menu after a one-second delay and starts a request for the
 * point. onTaskBack then either prepares playback or, when there are no videos, goes straight to
 * the questions. Menu selections arrive through update, and onUpdate keeps
 * AbsEpPreFragment.currentVideoPostion, a static shared with the preview screens, in step with the
 * player.
 */
package com.belrefen.ep.fragment;

import android.content.Context;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.constant.AppConfig;
import com.belrefen.ep.adapter.EpPointControl;
import com.belrefen.ep.adapter.EpTikuControl;
import com.belrefen.ep.model.EpPoint;
import com.belrefen.ep.task.EpStrengThenPreReq;
import com.belrefen.ep.view.PreVideoMenu;
import com.belrefen.media.VideoAreaCtrl;
import com.belrefen.media.video.AbsVideoPlayerCtrl;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.util.framework.view.AbsGreenTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class EpStrengThenPreFragment extends AbsGreenTitledFragment implements
		IUIEventListener, IViewEventListener, INetEventListener,
        Runnable {

	/**
	 * Rebuilt on resume when playback should continue, and set to null by mediaClose.
	 */
	private VideoAreaCtrl videoArewCtrl;
	private View gpVideos;
	private ImageView ivPlay;
	private View maskView;
	protected EpPoint epPoint;
	private EpStrengThenPreReq epReq;
	protected PreVideoMenu videoMenu;
	protected TextView tvNext;
	protected LinearLayout llTips;
	protected VideoCtrl vctrl;
    protected EpPointControl pointCtrl;
    /**
     * Panel ids; onInit keeps gp_videos visible and hides the others.
     */
    private int[] ids;

	{
	    ids  = new int[] { R.id.gp_pdf, R.id.gp_note, R.id.gp_videos };
	}

    /**
     * Task code given to the request and matched in onTaskBack.
     */
    final short REQ_STRENG = 1;

    @Override
    protected int getBody() {
        return R.layout.ep_abs_chapter;
    }

    @Override
    public void onInit() {
        pointCtrl = EpPointControl.me();
        pointCtrl.setCtx(getActivity());
        // With no selected point, init stops before any view lookup, leaving the remaining fields
        // null.
        if (pointCtrl.getPoint() == null) {
            if (AppConfig.IS_DEBUGMODE) {
                toast("EpPoint = null ");
            }
            return;
        }
        // -1 matches no menu index, so the first selection in update counts as a new video and
        // starts it.
        AbsEpPreFragment.currentVideoPostion = -1;
        epPoint = pointCtrl.getPoint();
        tvNext = (TextView) root.findViewById(R.id.tv_next);
        tvNext.setOnClickListener(this);
        llTips = (LinearLayout) root.findViewById(R.id.ll_tips);
        initTitle();
        ivPlay = (ImageView) root.findViewById(R.id.iv_play);
        ivPlay.setOnClickListener(this);
        maskView = root.findViewById(R.id.gen_view_mask);
        gpVideos = root.findViewById(R.id.gp_videoarea);
        videoArewCtrl = new VideoAreaCtrl(gpVideos, false, false, 3);
        videoArewCtrl.setViewListener(this);
        videoArewCtrl.setView(root);
        vctrl = VideoCtrl.getVideoInfo();
        vctrl.setContext(getActivity());
        // Marks media as open; mediaClose sets it back to true.
        vctrl.isCloseMedia = false;
        root.findViewById(R.id.rl_titleview).setVisibility(View.GONE);
        root.findViewById(R.id.ll_switch).setVisibility(View.GONE);
        root.findViewById(R.id.gp_videos).setVisibility(View.VISIBLE);
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == R.id.gp_videos) {
                videoMenu = (PreVideoMenu) root.findViewById(ids[i]);
                videoMenu.setVisibility(View.VISIBLE);
            } else {
                root.findViewById(ids[i]).setVisibility(View.GONE);
            }
        }

        videoMenu.setListener(this);
        // The menu is filled a second later, and epPoint is read when the delayed task runs.
        videoMenu.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoMenu.setData(epPoint.getVideos());
            }
        }, 1000);
        startReq();
    }

    public void initTitle() {
        tvNext.setVisibility(View.VISIBLE);
        tvNext.setText(R.string.ep_have_test);// 已检测
        String title = getString(R.string.ep_needs, pointCtrl.getPoint()
                .getTitle());

        initTitleAndBack(0, title);
        llTips.setVisibility(View.VISIBLE);
    }

    public void startReq() {
        epReq = new EpStrengThenPreReq(this, REQ_STRENG, getActivity(), epPoint);
        epReq.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn(); // 如果为true，则表示屏幕“亮”了，否则屏幕“暗”了。
        // Restarts only when the screen is on and the player asks for a resume. A new video area
        // is built, and the actual start is posted 31 ms later through run.
        if (vctrl != null && isScreenOn && AbsVideoPlayerCtrl.target().isNeedResume()) {
            videoArewCtrl = new VideoAreaCtrl(gpVideos, false, false, 3);
            AbsEpPreFragment.currentVideoPostion = vctrl.position;
            videoArewCtrl.setViewListener(this);
            videoArewCtrl.setView(root);
            root.findViewById(R.id.gp_videoarea).postDelayed(this, 31);
            videoMenu.refAdapter();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (null != videoArewCtrl) {
            // Saves progress, shows the mask and interrupts playback so that onResume can restart
            // it.
            videoArewCtrl.saveVideoProgress(false);
            videoArewCtrl.showMask(true);
            videoArewCtrl.interruptMedia();
        }
    }

    private void setStartViewVsb(int vsb) {
        maskView.setVisibility(vsb);
        ivPlay.setVisibility(vsb);
    }

    @Override
    public void update(short taskCode) {
        // Only task code 1 from the video menu is handled.
        switch (taskCode) {
            case 1:
                // Selections made while the player is still loading are ignored.
                if (videoArewCtrl.isLoading()) {

                    break;
                }
                int position = videoMenu.getIndex();
                vctrl.position = position;
                videoMenu.refAdapter();
                // A different index saves progress, closes the current video and starts the new
                // one; the same index toggles pause and resume. Example: playing 0, tap 2 starts
                // video 2; tapping 2 again pauses it.
                if (AbsEpPreFragment.currentVideoPostion != position) {
                    AbsEpPreFragment.currentVideoPostion = position;
                    videoArewCtrl.saveVideoProgress( false);
                    videoArewCtrl.closeMedia();
                    videoArewCtrl.start( true);
                } else {
                    if (videoArewCtrl.isPlaying()) {
                        videoArewCtrl.pauseVideo();
                    } else {
                        videoArewCtrl.resumeMedia();
                    }

                }
                break;
        }
    }

    @Override
    public void run() {
        if (videoArewCtrl != null) {
            videoArewCtrl.start( true);
        }
    }

    @Override
    public void onClose() {
        mediaClose();
        // Resets the shared exam type and video position; 0 here differs from the -1 set in
        // onInit.
        EpTikuControl.me().setEType(-1);
        AbsEpPreFragment.currentVideoPostion = 0;
    }

    protected void mediaClose() {

        if (vctrl != null) {
            vctrl.isCloseMedia = true;
            vctrl.clear();
        }
        // Nulled after closing so that onPause, run and the next-button handler skip it.
        if (videoArewCtrl != null) {
            videoArewCtrl.closeMedia();
            videoArewCtrl = null;
        }

    }


    @Override
    public void onUpdate(View view, int event) {

        // Events 15 to 17 from the video area copy the player position into the shared index and
        // redraw the menu, so its highlight follows playback.
        switch (event) {
            case 15:
            case 16:
            case 17:
                AbsEpPreFragment.currentVideoPostion = vctrl.position;
                videoMenu.refAdapter();
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

        switch (v.getId()) {
            case R.id.tv_next:
                if (null != videoArewCtrl) {
                    videoArewCtrl.closeMedia();
                }
                vctrl.clear();
                // Clears the control's previous list and starts a round with this point's
                // questions; false is passed here, while the report page passes true for a retry.
                EpTikuControl control = EpTikuControl.me();
                control.setCtx(getActivity());
                control.setList(null);
                control.startStrengThenDoQues(epPoint.getQuestions(), false);
                finishDelay();
                break;
        }
    }

    protected void setVideoPlay() {

        // Makes the first video current, so the list must not be empty; onTaskBack checks this
        // before calling.
        vctrl.setKe(epPoint.getVideos(), epPoint.getVideos().get(0));
        setStartViewVsb(View.VISIBLE);
        // The next button shows only when there are questions to move on to.
        tvNext.setVisibility(epPoint.getQuestions().size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTaskBack(short taskCode) {
        switch (taskCode) {
            case REQ_STRENG:
                // Ignores the result once canBack has dropped the request, or when the request
                // reports it is unavailable.
                if (epReq == null || !epReq.isAvailable()) {
                    return;
                }
                if (epPoint.getVideos().size() > 0) {
                    setVideoPlay();
                } else {
                    // With no videos the next-button handler runs directly and sends the user to
                    // the questions; finishDelay is then called a second time.
                    tvNext.performClick();
                    finishDelay();
                }
                break;
        }
    }

    @Override
    public boolean canBack() {
        // Dropping the request makes a late onTaskBack return early.
        epReq = null;
        return super.canBack();
    }

}
