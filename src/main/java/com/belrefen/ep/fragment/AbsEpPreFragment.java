/*
 * Base fragment for a chapter's preview-style page, where the chapter type picks the title,
 * showing PDF, note and video panels with a video player and a next button. onCreateView puts the
 * subclass layout into ll_switch and binds the three panels by index. onInit reads the shared
 * EpControl navigation, sets the title and starts an EpPreviewReq, whose EP_PRIVEIEW reply in
 * onTaskBack fills the next label, the translation popup and the video list. Tapping next runs
 * startNext, which saves progress and then branches on the next chapter type: it opens another
 * page, starts a ReportReq whose reply goes through jumpPage, or starts an EpGoTestReq. Playback
 * state is shared through the VideoCtrl singleton and the static currentVideoPostion, while
 * VideoAreaCtrl drives the video area and is rebuilt on resume and closed on back.
 */
package com.belrefen.ep.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.ClassHour;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.ep.adapter.EpControl;
import com.belrefen.ep.adapter.EpTikuControl;
import com.belrefen.ep.adapter.GuidePopManager;
import com.belrefen.ep.adapter.MaskPopManager;
import com.belrefen.ep.model.Navigation;
import com.belrefen.ep.task.EpGoTestReq;
import com.belrefen.ep.task.EpPreviewReq;
import com.belrefen.ep.task.ReportReq;
import com.belrefen.ep.view.PreVideoMenu;
import com.belrefen.ep.view.PreviewNoteView;
import com.belrefen.ep.view.PreviewPDFView;
import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.media.VideoAreaCtrl;
import com.belrefen.media.video.AbsVideoPlayerCtrl;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.util.ui.view.CustWebview;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.EpiphanyCourseActivity;
import com.garbenor.gdwx3.R;

import java.util.List;

/**
 * 预学
 * 
 */
public abstract class AbsEpPreFragment extends AbsPureFragment implements
		INetEventListener, IUIEventListener, IViewEventListener, Runnable {

	/**
	 * These hold resource ids, not colours; getAppMaim and getGrayText resolve the actual colour
	 * values.
	 */
	protected final int APP_MAIN = R.color.gen_ep_main;
	protected final int APP_TEXT_DEF = R.color.gen_txt_listhint;

	/**
	 * Action codes given to the requests and matched again in onTaskBack to tell their replies
	 * apart.
	 */
	public static final short EP_PRIVEIEW = 0x02;
	public static final short EP_GO_TEST = 0x04;
	public static final short EP_REPORT_TYPE = 0X05;

	protected EpTikuControl tikuCtrl;// 答题控制

	protected RelativeLayout group;// 标题栏

	/** 视屏菜单 */
	protected PreVideoMenu videoMenu;
	/** PDF */
	protected PreviewPDFView pdfView;
	/** 笔记 */
	protected PreviewNoteView noteView;
	/** 视屏区 */
	private View gpVideos;
	/** 开始移里层 */
	private View maskView;
	/** 翻译按钮 */
	protected TextView tvTrans;
	/** 下一个预览 */
	protected TextView tvNext;
	/** 翻译容器 */
	private MaskPopManager popManager;

	/**
	 * Indexed by the GP_ constants, so views[i] is the panel whose id is ids[i]; both arrays have
	 * three entries.
	 */
	protected RelativeLayout[] views = new RelativeLayout[3];
	private int[] ids = { R.id.gp_pdf, R.id.gp_note, R.id.gp_videos };
	public static final int GP_PDF = 0x00;
	public static final int GP_NOTE = 0x01;
	public static final int GP_VIDEO_MENU = 0x02;
	/** 播控制器 */
	private VideoCtrl vctrl;
	/** 播放中的视频索引 */
	public static int currentVideoPostion;

	/** 视频区控制器 */
	private VideoAreaCtrl videoArewCtrl;
	/** 是否显示列表 */
	protected boolean showVideoViews = false;
	/** 播放按钮 */
	private ImageView ivPlay;
	/** 翻译文本 */
	private String translate;

	/** 预览、答疑、复习 */
	protected EpPreviewReq previewReq;
	/** 统计上报 */
	private ReportReq reportReq;

	/** 引导弹窗 */
	private GuidePopManager guidePopManager;

	/**
	 * Kept as a field so onTaskBack can read its result; onClose clears it.
	 */
	private EpGoTestReq goTestReq;

	@Override
	protected int getBody() {
		return R.layout.ep_abs_chapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		int body = getViews();
		// A subclass returning 0 from getViews adds no layout of its own.
		if (body != 0) {
			inflater.inflate(body,
					(ViewGroup) root.findViewById(R.id.ll_switch), true);
		}
		// The layout must provide these three ids as these view types, because the casts below
		// require PreviewNoteView, PreVideoMenu and PreviewPDFView.
		for (int i = 0; i < ids.length; i++) {
			views[i] = (RelativeLayout) root.findViewById((ids[i]));
		}
		noteView = (PreviewNoteView) views[GP_NOTE];
		videoMenu = (PreVideoMenu) views[GP_VIDEO_MENU];
		pdfView = (PreviewPDFView) views[GP_PDF];
		return root;
	}

	@Override
	public void onInit() {

		tikuCtrl = EpTikuControl.me();
		tikuCtrl.setCtx(getActivity());
		String part_id = String.valueOf(tikuCtrl.getPartId());
		FaqControl.getFaqCtrl().wareId = part_id;
		// -1 matches no list index, so the first tap on any video in update counts as a new video
		// and starts it.
		currentVideoPostion = -1;
		Navigation navigation = EpControl.me().navigation;

		group = (RelativeLayout) root.findViewById(R.id.rl_titleview);

		View v = LayoutBuilder.addLeftTopImg(mActivity, group,
				R.drawable.btn_back_intitle);
		v.setOnClickListener(this);

		// Chapter types not listed below leave titleIds at 0, and that 0 is passed to
		// addTextInTitle.
		int titleIds = 0;
		// With no navigation, no request is made and no title is added.
		if (navigation != null) {
			switch (navigation.getChapter_type()) {
			case 1:
				// 预学
				titleIds = R.string.ep_course_preview;
				break;
			case 2:
			case 6:
				// 知识点\换角度
				titleIds = R.string.ep_course_knowlege;
				break;
			case 3:
				// 复习
				titleIds = R.string.ep_course_review;
				break;
			case 4:
				// 章节测试
				titleIds = R.string.ep_chapter_test;
				break;
			case 5:
				titleIds = R.string.ep_course_box;
				break;
			}
			// 请求数据
			CustDialogActivity.showWaitAnim(mActivity, 0);
			previewReq = new EpPreviewReq(this, EP_PRIVEIEW, mActivity,
					navigation);
			previewReq.start();

			LayoutBuilder.addTextInTitle(titleIds, mActivity, group);
		}
		// 弹出窗口
		popManager = new MaskPopManager(getActivity(), (short) 2,
				true, false);

		ivPlay = (ImageView) root.findViewById(R.id.iv_play);
		ivPlay.setOnClickListener(this);
		maskView = root.findViewById(R.id.gen_view_mask);
		tvTrans = (TextView) root.findViewById(R.id.tv_tilte_right);

		tvTrans.setOnClickListener(this);
		tvNext = (TextView) root.findViewById(R.id.tv_next);
		tvNext.setOnClickListener(this);

		gpVideos = root.findViewById(R.id.gp_videoarea);
		videoArewCtrl = new VideoAreaCtrl(gpVideos, false, false, 3);
		videoArewCtrl.setViewListener(this);
		videoArewCtrl.setView(root);

		// isCloseMedia stays false while this page is open; canBack sets it to true.
		vctrl = VideoCtrl.getVideoInfo();
		vctrl.setContext(getActivity());
		vctrl.isCloseMedia = false;

		// The guide popup is created only while the "showSmallMedia" count is not positive;
		// onTaskBack checks the same condition before showing it.
		if (canShowGuide()) {
			guidePopManager = new GuidePopManager(mActivity,
					(short) 6, false);
		}

	}

	private boolean canShowGuide() {
		int showCount = SharderManager.getSharedPreInt(getActivity(),
				"showSmallMedia", 0);
		if (showCount > 0) {

			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		PowerManager pm = (PowerManager) getActivity().getSystemService(
				Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();// 如果为true，则表示屏幕“亮”了，否则屏幕“暗”了。
		if (isScreenOn) {
			// When the player needs to resume, the old video area is closed and replaced with a
			// new one built with the same arguments, the playing index is restored from vctrl and
			// the list is refreshed.
			if (AbsVideoPlayerCtrl.target().isNeedResume()) {
				videoArewCtrl.closeMedia();
				videoArewCtrl = new VideoAreaCtrl(gpVideos, false, false, 3);
				currentVideoPostion = vctrl.position;
				setStartViewVsb(View.VISIBLE);
				videoArewCtrl.setViewListener(this);
				videoArewCtrl.setView(root);
				refVideoAdapter();
			}

		}

	}

	protected int getAppMaim() {
		return getActivity().getResources().getColor(R.color.gen_ep_main);

	}

	protected int getGrayText() {
		return getActivity().getResources().getColor(R.color.gen_txt_listhint);
	}

	/**
	 * 页面状态
	 * 
	 * @param index
	 */
	protected void setCurrent(int index) {
		// Shows only the panel at index and hides the others; an index outside 0 to 2 hides all
		// three.
		for (int i = 0; i < ids.length; i++) {
			if (index == i) {
				views[i].setVisibility(View.VISIBLE);
			} else {
				views[i].setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Saves progress, covers the area with the mask and interrupts playback; the method is
		// final so subclasses cannot skip this.
		if (videoArewCtrl != null) {
			videoArewCtrl.saveVideoProgress(false);
			videoArewCtrl.showMask(true);
			videoArewCtrl.interruptMedia();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topl_img:
			// 左上角
			finishSelf();
			break;
		case R.id.tv_next:
			// 下一个
			if (previewReq == null || previewReq.navigation == null) {
				if (AppConfig.IS_DEBUGMODE) {
					MyLog.e("previewReq.next == NULL ");
				}
				return;
			}
			// Clears the player state before leaving for the next item.
			vctrl.clear();
			this.startNext();
			break;
		case R.id.tv_tilte_right:
			// 翻译
			if (TextUtil.isEmpty(translate)) {
				toast(R.string.ep_no_translate);
				return;
			}
			popManager.showPop(v);
			break;
		}

	}

	/**
	 * 跳转类型
	 */
	private void startNext() {
		final Navigation next = previewReq.next;// 跳转
		final Navigation currNav = previewReq.navigation;// 当前

		// The shared navigation is set before the null check, so a null next also clears it.
		EpControl.me().navigation = next;

		// 非法参数
		if (next == null) {
			toast(R.string.ep_data_erro);
			return;
		}

		tikuCtrl.setNext(next);// 下一个
		sync(currNav, next);// 保存进度
		// For example, type 4 reports with "testing" and type 5 with "improve"; type 4 stores next
		// as the jump navigation and clears next, while type 5 stores the current navigation and
		// keeps next.
		switch (next.getChapter_type()) {
		case 0:
		case 7:
			CustDialogActivity.showWaitAnim(getActivity(), 0);
			if (next != null) {
				// The next page opens 1500 ms later on noteView's handler while this fragment
				// finishes at once.
				noteView.postDelayed(new Runnable() {
					@Override
					public void run() {
						CustDialogActivity.dimissDialog();
						EpTikuControl.me().startPage(next);// 下一个
					}
				}, 1500);
			}
			finishSelf();
			break;
		case 1:// 预学
			EpiphanyCourseActivity.startMe(getActivity(), EpiphanyCourseActivity.FM_EP_PREVIEW);
			finishSelf();
			break;
		case 2:// 知识点
		case 3:// 复习
			EpiphanyCourseActivity.startMe(getActivity(), EpiphanyCourseActivity.FM_EP_PREVIEW_KNOW_POINT);
			finishSelf();
			break;
		case 4:// 测试
			tikuCtrl.setJumpTikuNavigation(next);
			tikuCtrl.setNext(null);
			startReq(next, "testing");// 测试
			break;
		case 5:
			tikuCtrl.setJumpTikuNavigation(currNav);
			tikuCtrl.setNext(next);
			startReq(next, "improve");

			break;
		case 6:
			tikuCtrl.setJumpTikuNavigation(currNav);
			tikuCtrl.setNext(next);
			goTestReq = new EpGoTestReq(this, EP_GO_TEST, getActivity(), next);
			goTestReq.start();
			CustDialogActivity.showWaitAnim(getActivity(), 0);
			break;
		}
		BackgroundManager.getInstance().resetTime(24, false);
		BackgroundManager.getInstance().resetTime(25, false);
	}

	/**
	 * 预学、复习、答疑统计接口
	 */
	private void sync(Navigation currNav, Navigation next) {
		// Types 1 and 3 always sync; type 2 syncs unless next is type 6, so going from 2 to 6
		// saves nothing; every other type saves nothing.
		switch (currNav.getChapter_type()) {
		case 1:// 预学
		case 3:// 复习
			EpTikuControl.me().syncProgress(null, currNav, getActivity());
			break;
		case 2:
			if (next.getChapter_type() != 6) {
				EpTikuControl.me().syncProgress(null, currNav, getActivity());
			}
			break;
		}
	}

	/**
	 * 请求
	 */
	private void startReq(Navigation navigation, String actionType) {
		CustDialogActivity.showWaitAnim(getActivity(), 0);

		// The reply comes back in onTaskBack as EP_REPORT_TYPE.
		reportReq = new ReportReq(this, EP_REPORT_TYPE, getActivity(),
				navigation.getCourseId(), navigation.getChapterId(),
				navigation.getPartId(), 0L, actionType);
		reportReq.start();
	}

	/**
	 * 
	 * @param isChapterExam
	 *            测试、答疑
	 * @param req
	 *            数据
	 */
	private void jumpPage(boolean isChapterExam, ReportReq req) {
		tikuCtrl.setNext(req.getNext());

		// Exam type 1 stores the report and opens a report page, with EType 4 for a chapter test
		// and 5 otherwise; any other type opens the question page with the same 4 or 5 flag.
		switch (req.getExamType()) {
		case 1:
			EpTikuControl.me().setChapterReport(req.getReport());
			if (isChapterExam) {
				EpTikuControl.me().setEType(4);
				EpiphanyCourseActivity
						.startMe(getActivity(), EpiphanyCourseActivity.FM_EP_CHAPTER_TEST_REPORT);
			} else {
				EpTikuControl.me().setEType(5);
				EpiphanyCourseActivity
						.startMe(getActivity(), EpiphanyCourseActivity.FM_EP_BOX_REPORT);
			}

			break;
		default:
			tikuCtrl.startDoQuestionFm(getActivity(), req.getChapterId(),
					req.getPartId(), (isChapterExam ? 4 : 5), req.getList(),
					req.getPaperId(), req.getChildPaperId(), false);
			break;
		}
		// The fragment closes in every branch.
		finishSelf();
	}

	/**
	 * The mask and the play button always appear and hide together.
	 */
	private void setStartViewVsb(int vsb) {
		maskView.setVisibility(vsb);
		ivPlay.setVisibility(vsb);
	}

	@Override
	public void update(short status) {
		switch (status) {
		case 1:
			// Taps are ignored while a video is still loading.
			if (videoArewCtrl.isLoading())
				return;
			// 重复点击视屏
			int position = getVideoIndex();
			vctrl.position = position;
			refVideoAdapter();

			// Example: currentVideoPostion is -1 and index 0 is tapped, so the old progress is
			// saved, the media closed and index 0 started; tapping 0 again then pauses it or
			// resumes it.
			if (currentVideoPostion != position) {
				currentVideoPostion = position;
				videoArewCtrl.saveVideoProgress(false);
				videoArewCtrl.closeMedia();
				videoArewCtrl.start(true);
			} else if (videoArewCtrl.isPlaying()) {
				videoArewCtrl.pauseVideo();
			} else {
				videoArewCtrl.resumeMedia();
			}
			break;
		}
	}

	@Override
	public void onUpdate(View view, int action) {
		switch (action) {
		// Actions 15 to 17 from the video area copy the player's index back and redraw the list.
		case 15:
		case 16:
		case 17:
			currentVideoPostion = vctrl.position;
			refVideoAdapter();
			break;
		}
	}

	@Override
	public void onTaskBack(short action) {
		// The wait dialog is dismissed for every reply, including failures.
		CustDialogActivity.dimissDialog();
		switch (action) {
		case EP_PRIVEIEW:// 预学数据

			// A resultCode other than 1 leaves the page as it is.
			if (previewReq == null || previewReq.resultCode != 1) {
				return;
			}

			final Navigation next = previewReq.next;
			noteView.setNote();

			if (previewReq.section.getId() != null) {
				EpTikuControl.me().setSectionId(previewReq.section.getId());
			}
			if (next != null) {// 默认的下一个预览
				tvNext.setText(next.getLinkName());
			} else {
				tvNext.setText(getString(R.string.ep_back_home));
			}

			// 设置翻译
			View popRoot = popManager.getPopupWindow();
			CustWebview transWebView = (CustWebview) popRoot
					.findViewById(R.id.ep_webview);

			final Navigation navigation = previewReq.navigation;
			translate = navigation.getTranslate();
			if (!TextUtil.isEmpty(navigation.getTranslate())) {
				transWebView.loadDataWithBaseURL(URLSet.getBaseUrl(),
						navigation.getTranslate(), "text/html", "UTF-8", null);
			}
			// 播放控制器
			final List<ClassHour> classHourList = navigation.getChList();
			if (classHourList != null) {
				// Example: three class hours show the list and load the first hour; one hour hides
				// the list but keeps the video area; zero hours or a null list hide the whole
				// video area.
				if (classHourList.size() <= 1) {
					showVideoViews = false;
				} else {
					showVideoViews = true;
				}
				if (classHourList.size() != 0) {
					vctrl.setKe(classHourList, classHourList.get(0));
					setStartViewVsb(View.VISIBLE);
				} else {
					gpVideos.setVisibility(View.GONE);
					setStartViewVsb(View.GONE);
					showVideoViews = false;
				}
			} else {
				gpVideos.setVisibility(View.GONE);
				setStartViewVsb(View.GONE);
				showVideoViews = false;
			}
			Handler handler = new Handler();
			// The list and PPT are filled 1500 ms later on this thread's looper, and the wait
			// dialog is dismissed again then.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					setVideoList(classHourList, AbsEpPreFragment.this);
					setPPT(navigation.getPpt());
					CustDialogActivity.dimissDialog();
				}
			}, 1500L);

			showVideoView(showVideoViews);

			// Inside this check, guidePopManager is only non-null if canShowGuide was also true in
			// onInit.
			if (canShowGuide() && classHourList != null
					&& classHourList.size() > 0) {
				guidePopManager.showPop(root);// 极简播放
			}
			break;
		case EP_REPORT_TYPE: // 阶段报表跳转统计
			if (reportReq == null || reportReq.resultCode != 1) {
				return;
			}
			jumpPage(reportReq.getActionType() == "testing", reportReq);
			break;
		case EP_GO_TEST:// 去考试
			CustDialogActivity.dimissDialog();
			if (goTestReq == null || goTestReq.resultCode != 1) {
				return;
			}
			// The test opens with this request's data, and the shared navigation moves to its next
			// item before the fragment finishes.
			Navigation staTikuArgs = goTestReq.navigation;
			// 去考试
			EpTikuControl.me().startGotoTestFm(getActivity(),
					staTikuArgs.getChapterId(), staTikuArgs.getPartId(), 0x06,
					goTestReq.list, goTestReq.paperId,
					goTestReq.child_paper_id, true, goTestReq.next);
			EpControl.me().navigation = goTestReq.next;
			finishSelf();
			break;
		}
	}

	/** 设置图片 **/
	protected void setPPT(String pptString) {

	}

	/**
	 * Hook that does nothing by default; it receives the flag computed in onTaskBack.
	 */
	protected void showVideoView(boolean isshow) {

	}

	/**
	 * Receives the class hour list as returned, which may be null or empty, together with this
	 * fragment as the listener.
	 */
	protected abstract void setVideoList(List<ClassHour> classHourList,
			IUIEventListener listener);

	protected abstract void refVideoAdapter();

	/**
	 * Must return the index of the video the user tapped; update stores it in vctrl.position.
	 */
	protected abstract int getVideoIndex();

	/**
	 * Returns the layout id inflated into ll_switch, or 0 for none.
	 */
	protected abstract int getViews();

	@Override
	public boolean canBack() {
		// Back is blocked while the guide popup is visible.
		if (guidePopManager != null && guidePopManager.isShowing()) {
			return false;
		}

		// Resets EType to -1, marks the player closed, clears it, then closes and drops the video
		// area so later calls see null.
		EpTikuControl.me().setEType(-1);
		if (vctrl != null) {
			vctrl.isCloseMedia = true;
			vctrl.clear();
		}
		if (videoArewCtrl != null) {
			videoArewCtrl.closeMedia();
			videoArewCtrl = null;
		}
		currentVideoPostion = 0;
		return super.canBack();
	}

	@Override
	public void run() {
		// Restarts playback in the current video area, doing nothing after canBack has dropped it.
		if (videoArewCtrl != null) {
			videoArewCtrl.start(true);
		}
	}

	@Override
	public void onClose() {
		// Drops the request references so their results are no longer kept.
		goTestReq = null;
		previewReq = null;
		reportReq = null;
	}
}
