/*
 * Shows one step of a course lesson: a preview with a PDF, a video list to play, or a video list
 * to review. onInit picks the mode from the shared static EPCourseControl.path, sets up the views
 * and starts EPCourseReq. The result comes back in onTaskBack, matched by request code, which
 * fills the ViewFlipper: child 0 is the PDF download view, 1 the PDF view, 2 the video ListView
 * and 3 the WebView. To leave, the fragment writes a new path and flags into EPCourseControl and
 * finishes itself. Preview and review first post progress through EPProgressReq.
 */
package com.belrefen.course.fragment;

import android.content.Context;
import android.os.PowerManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belrefen.course.adapter.EPCourseControl;
import com.belrefen.course.adapter.EPVideoAdapter;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.EPCourseModel;
import com.belrefen.course.request.EPCourseReq;
import com.belrefen.course.request.EPProgressReq;
import com.belrefen.course.view.CustomSwitchGroup;
import com.belrefen.course.view.PDFDownloadView;
import com.belrefen.course.view.PDFShowView;
import com.belrefen.media.VideoAreaCtrl;
import com.belrefen.media.video.AbsVideoPlayerCtrl;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.garbenor.gdwx3.CourseActivity;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

import java.util.List;

/**
 * 灵感课堂视频播放
 * 
 */
public class EpiphanyVideoFragment extends AbsPureFragment implements
		IUIEventExamListener, IViewEventListener, INetEventListener,
		AdapterView.OnItemClickListener, Runnable {

	/* 灵感综合评价 */
	public static final short TYPE_PREVIEW = 12;
	/* 灵感播放 */
	public static final short TYPE_PLAY = 13;
	/* 灵感复习 */
	public static final short TYPE_REVIEW = 14;
	/* 灵感综合评价 */
	private final String URL_GDWX_PREVIEW = "gdwx://course/ep/preview";
	/* 灵感播放 */
	private final String URL_GDWX_PLAY = "gdwx://course/ep/play";
	/**
	 * 60 * 1000 = 60000, the duration passed to every wait dialog shown here.
	 */
	private final long TIME = 60 * 1000;
	/**
	 * Request codes passed to each request; onTaskBack compares them to tell which request has
	 * returned.
	 */
	private final short CODE_EP_REQ = 10;
	private final short CODE_EP_PROGRESS_REQ = 11;
	private ViewFlipper viewFlipper;
	private CustomSwitchGroup mSwitchGroup;
	private VideoAreaCtrl videoArewCtrl;
	private VideoCtrl vctrl;
	private PDFDownloadView pdfDownloadView;
	private View maskView;
	private ImageView ivPlay;
	private TextView tvTitile;
	private TextView tvNext;
	/**
	 * Set once in onInit. It decides which flipper child is the base view and what tv_next does.
	 */
	private short currentType;
	private ListView list;
	// 当前listView视频的播放位置
	public static int currentVideoPostion;
	private EPVideoAdapter epVideoAdapter;
	private EPCourseModel epCourseModel;
	private EPCourseReq epCourseReq;
	private EPProgressReq epProgressReq;
	/**
	 * Set when update code 10 arrives, so code -10 returns a preview to the PDF view (child 1)
	 * instead of the download view (child 0).
	 */
	private boolean isDownloadSuccess = false;

	@Override
	protected int getBody() {
		return R.layout.ep_fm_video;
	}

	@Override
	public void onInit() {
		// -1 matches no row, so the first item tap always counts as a new video and starts
		// playback.
		currentVideoPostion = -1;
		EPCourseControl.isReloadUrl = true;
		EPCourseControl.isReloadLogin = false;
		mSwitchGroup = (CustomSwitchGroup) root
				.findViewById(R.id.customSwitchGroup);
		mSwitchGroup.setData(null, 0);
		mSwitchGroup.setUIEventListener(this);
		videoArewCtrl = new VideoAreaCtrl(root.findViewById(R.id.gp_videoarea),
				false, false, 0);
		videoArewCtrl.setViewListener(this);
		// Shared player state; its position field is the selected row, read back after events and
		// on resume.
		vctrl = VideoCtrl.getVideoInfo();
		vctrl.setContext(getActivity());
		maskView = root.findViewById(R.id.gen_view_mask);
		ivPlay = (ImageView) root.findViewById(R.id.iv_play);
		tvTitile = (TextView) root.findViewById(R.id.tv_title);
		root.findViewById(belrefen.common.R.id.img_back).setOnClickListener(this);
		tvNext = (TextView) root.findViewById(R.id.tv_next);
		tvNext.setOnClickListener(this);
		viewFlipper = (ViewFlipper) root.findViewById(R.id.viewFlipper);

		// Only the two path prefixes are tested; any other path, including an empty one, falls
		// through to TYPE_REVIEW.
		if (EPCourseControl.path.contains(URL_GDWX_PREVIEW)) {
			currentType = TYPE_PREVIEW;
			viewFlipper.setDisplayedChild(0);
			pdfDownloadView = (PDFDownloadView) viewFlipper.getCurrentView();
			// An empty URL until onTaskBack supplies getPptURL().
			pdfDownloadView.setData("", 0);
			pdfDownloadView.setUIEventListener(this);
			tvTitile.setText(R.string.ep_course_preview);
			tvNext.setText(R.string.ep_btn_next);
		} else if (EPCourseControl.path.contains(URL_GDWX_PLAY)) {
			currentType = TYPE_PLAY;
			viewFlipper.setDisplayedChild(2);
			tvTitile.setText(R.string.ep_course_knowlege);
			tvNext.setText(R.string.ep_btn_exercise);
		} else {
			currentType = TYPE_REVIEW;
			viewFlipper.setDisplayedChild(2);
			tvTitile.setText(R.string.ep_course_review);
			tvNext.setText(R.string.ep_btn_next);
		}
		// Stays up until onTaskBack calls dimissDialog.
		CustDialogActivity.showWaitDialog(getActivity(), 0, TIME);
		epCourseReq = new EPCourseReq(this, CODE_EP_REQ);
		epCourseReq.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set when a request came back with state 1000 and login was opened. On return, the course
		// request is sent once more and the flag is cleared.
		if (EPCourseControl.isReloadLogin) {
			CustDialogActivity.showWaitDialog(getActivity(), 0, TIME);
			epCourseReq = new EPCourseReq(this, CODE_EP_REQ);
			epCourseReq.start();
			EPCourseControl.isReloadLogin = false;
		}
		PowerManager pm = (PowerManager) getActivity().getSystemService(
				Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		// Resumes only if the screen is on and the player asks for it; run() is posted 31 ms later
		// on the video area view and calls resumeMedia.
		if (isScreenOn && AbsVideoPlayerCtrl.target().isNeedResume()) {
			currentVideoPostion = vctrl.position;
			videoArewCtrl.setViewListener(this);
			root.findViewById(R.id.gp_videoarea).postDelayed(this, 31);
			if (epVideoAdapter != null) {
				epVideoAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 是否显示开始布局
	 */
	private void setStartViewVsb(int vsb) {
		maskView.setVisibility(vsb);
		ivPlay.setVisibility(vsb);
	}

	@Override
	public void run() {
		videoArewCtrl.resumeMedia();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_next:
			if (currentType == TYPE_PLAY) {
				// 我是去做练习
				if (epCourseModel == null
						|| (TextUtil.isEmpty(epCourseModel.getNextOneLink()) && TextUtil
								.isEmpty(epCourseModel.getNextLink()))) {
					toast(R.string.ep_data_exception);
					return;
				}
				// The flag is set before the path is changed and the fragment is finished.
				EPCourseControl.isLoadNewUrl = true;
				if (TextUtil.isEmpty(epCourseModel.getNextOneLink())) {
					EPCourseControl.path = "http:"
							+ epCourseModel.getNextLink();
				} else {
					EPCourseControl.path = "http:"
							+ epCourseModel.getNextOneLink();
				}
				finishSelf();
			} else {
				// 我是去复习或者去下一节
				boolean isPreview = false;
				// Preview and review use different progress URLs, chosen by this flag.
				if (currentType == TYPE_PREVIEW) {
					isPreview = true;
				}
				// The next link is checked here as well, because onTaskBack reads getNextLink once
				// the progress request succeeds.
				if (epCourseModel == null
						|| TextUtil
								.isEmpty(epCourseModel.getProgressUrl(isPreview))
						|| TextUtil.isEmpty(epCourseModel
								.getNextLink())) {
					toast(R.string.ep_data_exception);
					return;
				}
				// Playback is stopped before the wait dialog and the progress request.
				vctrl.clear();
				videoArewCtrl.closeMedia();
				CustDialogActivity.showWaitDialog(getActivity(), 0,
						TIME);
				// An older progress request, if any, has its callback removed before a new one
				// replaces it.
				if (epProgressReq != null) {
					epProgressReq.removeCallback();
				}
				epProgressReq = new EPProgressReq(this,
						CODE_EP_PROGRESS_REQ,
						epCourseModel.getProgressUrl(isPreview));
				epProgressReq.start();
			}
			break;
		case belrefen.common.R.id.img_back:
			if (canBack()) {
				finishSelf();
			}
			break;
		}
	}

	@Override
	public void update(short code, Object... msg) {
		// Events from the PDF download view and the switch group. Code 10 shows the downloaded
		// file from msg[0] and msg[1]. Code -10 returns to the mode's base view, 11 shows the
		// download view, and -11 shows the translation HTML.
		switch (code) {
		case 10:
			// Ignored when the fragment has no activity.
			if (mActivity != null) {
				isDownloadSuccess = true;
				viewFlipper.setDisplayedChild(1);
				PDFShowView pdfShowView = (PDFShowView) viewFlipper
						.getCurrentView();
				pdfShowView.setData(
						new String[] { (String) msg[0], (String) msg[1] }, 0);
			}
			break;
		case -10:
			// Worked cases: preview with a finished download gives 1, preview without one gives 0,
			// and play or review gives 2.
			viewFlipper.setDisplayedChild(currentType == TYPE_PREVIEW ? isDownloadSuccess ? 1
					: 0
					: 2);
			break;
		case 11:
			viewFlipper.setDisplayedChild(0);
			pdfDownloadView = (PDFDownloadView) viewFlipper.getCurrentView();
			pdfDownloadView.setData("", 0);
			break;
		case -11:
			viewFlipper.setDisplayedChild(3);
			WebView wvContent = (WebView) viewFlipper.getCurrentView();
			if (epCourseModel != null) {
				// The translation HTML is loaded with no base URL; it is skipped while the model
				// is still null.
				wvContent.loadDataWithBaseURL(null,
						epCourseModel.getTranslate(), "text/html", "utf-8",
						null);
			}
			break;
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		if (videoArewCtrl != null) {
			videoArewCtrl.showMask(true);
			videoArewCtrl.interruptMedia();
		}
	}

	@Override
	public void onClose() {
		if (videoArewCtrl != null) {
			videoArewCtrl.closeMedia();
			videoArewCtrl = null;
		}
		if (pdfDownloadView != null) {
			pdfDownloadView.closeDownload();
		}
		if (epCourseReq != null) {
			Utils.closeTasks(epCourseReq);
		}
	}

	@Override
	public boolean canBack() {
		// Always returns true. Its side effects close playback, send the path to "http:" + backUrl
		// when one exists, and mark the URL for reload.
		if (videoArewCtrl != null) {
			videoArewCtrl.closeMedia();
		}
		if (epCourseModel != null
				&& !TextUtil.isEmpty(epCourseModel.getBackUrl())) {
			EPCourseControl.path = "http:" + epCourseModel.getBackUrl();
			EPCourseControl.isLoadNewUrl = true;
		}
		EPCourseControl.isReloadUrl = true;
		return true;
	}

	@Override
	public void onTaskBack(short taskCode) {
		if (taskCode == CODE_EP_REQ) {
			// epVideoCourse获取
			CustDialogActivity.dimissDialog();
			// States: 0 means success, -1 a network failure, 1000 that login is needed, and any
			// other value shows getInfo(). Java matches case labels regardless of their order, so
			// default before 1000 still works.
			int state = epCourseReq.getState();
			switch (state) {
			case 0:
				epCourseModel = epCourseReq.getEpCourseModel();
				if (epCourseModel != null) {
					List<ClassHour> vList = epCourseModel.getChList();
					// The first class hour decides the start overlay. With neither vid nor
					// sourceId the mask and play icon are hidden; otherwise the list and that hour
					// are handed to vctrl.
					if (vList.size() > 0) {
						ClassHour ch = vList.get(0);
						if (TextUtil.isEmpty(ch.getVid())
								&& TextUtil.isEmpty(ch.getSourceId())) {
							setStartViewVsb(View.GONE);
						} else {
							vctrl.setKe(vList, ch);
							setStartViewVsb(View.VISIBLE);
						}
					}
				}
				// A null model stops here and leaves the views set up by onInit.
				if (epCourseModel == null) {
					break;
				}
				String title = epCourseModel.getTitle();
				if (!TextUtil.isEmpty(title)) {
					tvTitile.setText(title);
				}
				if (currentType == TYPE_PREVIEW) {
					viewFlipper.setDisplayedChild(0);
					if (pdfDownloadView == null) {
						pdfDownloadView = (PDFDownloadView) viewFlipper
								.getCurrentView();
					}
					pdfDownloadView.setData(epCourseModel.getPptURL(), 0);
					mSwitchGroup.setName(true);
				} else {
					viewFlipper.setDisplayedChild(2);
					list = (ListView) viewFlipper.getCurrentView();
					// A new adapter is built on each successful response and filled from
					// getChList.
					epVideoAdapter = new EPVideoAdapter();
					epVideoAdapter.addAll(epCourseModel.getChList());
					list.setAdapter(epVideoAdapter);
					list.setOnItemClickListener(this);
					mSwitchGroup.setName(false);
				}
				break;
			case -1:
				toast(R.string.net_work_troubles);
				break;
			default:
				toast(epCourseReq.getInfo());
				break;
			case 1000:
				EPCourseControl.isReloadLogin = true;
				LoginActivity.startLogin(mActivity);
				break;
			}
		} else if (taskCode == CODE_EP_PROGRESS_REQ) {
			// 获取类型，以及课程的下一节链接
			CustDialogActivity.dimissDialog();
			int state = epProgressReq.getState();
			switch (state) {
			case 0:
				String url = epCourseModel.getNextLink();
				if (url.contains("gdwx")) {
					EPCourseControl.path = url;
					CourseActivity.startMe(getActivity(), CourseActivity.FM_EP_VIDEO);
					finishSelf();
				} else {
					EPCourseControl.isLoadNewUrl = true;
					EPCourseControl.path = "http:" + url;
					finishSelf();
				}
				break;
			case -1:
				toast(R.string.net_work_troubles);
				break;
			default:
				toast(epProgressReq.getInfo());
				break;
			case 1000:
				EPCourseControl.isReloadLogin = true;
				LoginActivity.startLogin(mActivity);
				break;
			}
		}
	}

	@Override
	public void onUpdate(View ctrl, int viewEvent) {
		// Events 15, 16 and 17 refresh the row highlight from vctrl.position.
		switch (viewEvent) {
		case 15:
		case 16:
		case 17:
			currentVideoPostion = vctrl.position;
			if (epVideoAdapter != null) {
				epVideoAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps are ignored while a video is loading.
		if (videoArewCtrl.isLoading()) {
			return;
		}
		// vctrl.position is written and the list refreshed before the video area is started or
		// toggled.
		vctrl.position = position;
		if (epVideoAdapter != null) {
			epVideoAdapter.notifyDataSetChanged();
		}
		// A different row closes the current video and starts anew. Tapping the same row toggles
		// between pause and resume.
		if (currentVideoPostion != position) {
			currentVideoPostion = position;
			videoArewCtrl.closeMedia();
			videoArewCtrl.start(true);
		} else {
			if (videoArewCtrl.isPlaying()) {
				videoArewCtrl.pauseVideo();
			} else {
				videoArewCtrl.resumeMedia();
			}
		}
	}
}
