/*
 * Routes a tap on a class hour by its mission type: it may play a video, open an exam, open a
 * class-hour page, show a web notice or open a live room. Most of these are gated on the course
 * being purchased or the lesson being a trial, with a buy dialog otherwise. Subclasses enter
 * through playVideoOrQuestion. The exam path starts a paper-status request whose result returns
 * through onTaskBack code 38, which can chain into starting, exporting or repeating a paper, each
 * ending in onSuccess or onFail. Playing a purchased video also starts an outdated-course check
 * that reports back through code 7, and each request is kept in a field so its callback can read
 * the result.
 */
package com.belrefen.course.fragment;

import android.text.TextUtils;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.model.MyCourse;
import com.garbenor.gdwx.model.Practise;
import com.belrefen.course.model.Section;
import com.belrefen.course.request.OutdateCourseReq;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.tiku.adapter.TiKuControl;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.ctrl.TikuRequestManager;
import com.belrefen.tiku.request.CreateMockPaperTask;
import com.belrefen.tiku.request.ExportPaperTask;
import com.belrefen.tiku.request.RepeatExamTask;
import com.belrefen.tiku.task.GetPaperStatusTask;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.Global;
import com.belrefen.util.ToastManager;
import com.belrefen.util.framework.view.AbsGreenTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.network.WebUtil;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.belrefen.zhibo.roomlist.request.LiveInfoReq;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.TikuActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsCourseFragment extends AbsGreenTitledFragment implements INetEventListener,
		TikuRequestManager.ITikuCallback {


	/**
	 * Only event -1021, the confirm button, acts: it copies the MyCourse into a CourseInfo and
	 * opens its summary, and with a null course confirming does nothing. The listener is
	 * registered through CustDialogActivity's static setter after the dialog is shown.
	 */
	protected final void showBuyDialog(final MyCourse course) {
		CustDialogActivity.showConfirmMsg(getActivity(), R.string.mine_nocourse, R.string.buy_now);
		CustDialogActivity.setListener(new iCustDialogListener() {

			@Override
			public void onEvent(int event, int type, long session) {
				switch (event) {
					case -1021:
						if (course != null) {
							CourseInfo c = new CourseInfo();
							c.copy(course);

							CourseCenterControl.mine().startCourseSummary(mActivity, c);
						}
						break;
				}
			}
		});
	}

	//播放视频
	protected final void playVideo(MyCourse mCourse, Section section, ClassHour ch) {
		// For a purchased course the playlist is the section's whole class-hour list, or just ch
		// when the section or its list is null.
		final VideoCtrl vcl = VideoCtrl.getVideoInfo();
		vcl.setContext(getActivity());
		if (mCourse.isPurchase()) {
			if (section != null && section.getChList() != null) {
				List<ClassHour> chList = section.getChList();
				vcl.setKe(chList, ch);
			} else {
				List<ClassHour> chList = new ArrayList<ClassHour>();
				chList.add(ch);
				vcl.setKe(chList, ch);
			}
			// An empty vid shows a failure toast instead of playing, yet the outdated-course check
			// below still starts when the device is online.
			if (!TextUtils.isEmpty(ch.getVid())) {
				BackgroundManager.getInstance().resetTime(8, false);
				vcl.startPlayer();
			} else {
				final ToastManager manager = new ToastManager(getActivity());
				manager.show(getActivity().getString(R.string.video_play_fail));
			}
			// checkOnBack is set before the check starts; onTaskBack code 7 restarts the player
			// only when it is false.
			if (WebUtil.isNetworkAvailable(getActivity())) {
				checkOnBack = true;
				checkReq = new OutdateCourseReq(getActivity(), this);
				checkReq.start();
			}
		} else {
			List<ClassHour> chList = new ArrayList<ClassHour>();
			chList.add(ch);
			// Unpurchased courses play only trial lessons, with a one-item playlist and no
			// outdated-course check.
			if (!ch.isTrialLesson()) {
				showBuyDialog(mCourse);
			} else {
				vcl.setKe(chList, ch);
				vcl.startPlayer();
			}
		}
	}

	private boolean checkOnBack;
	protected OutdateCourseReq checkReq;

	/**
	 * With no practise on the class hour only a toast appears; otherwise the wait animation stays
	 * up until a paper callback dismisses it.
	 */
	private void exam(Practise practise, ClassHour ch) {
		if (practise != null) {
			CustDialogActivity.showWaitAnim(mActivity,0);
			getPaperStatusTask = new GetPaperStatusTask(this, (short) 38, ch);
			getPaperStatusTask.start();
		} else {
			toast(R.string.tk_pick_noexam);
		}
	}


	//做题
	protected final void doExam(ClassHour ch, MyCourse mCourse) {
		Practise practise = ch.getP();
		String project_id = mCourse.getProjectId();
		String subject_id = String.valueOf(mCourse.getSubjectId());
		// The ids are written into the shared exam controller before the purchase check, so they
		// change even when the buy dialog is shown instead.
		TikuProcCtrl.exam().projectId = project_id;
		TikuProcCtrl.exam().subjectId = subject_id;
		if (mCourse.isPurchase()) {
			exam(practise, ch);
		} else {
			if (ch.isTrialLesson()) {
				exam(practise, ch);
			} else {
				showBuyDialog(mCourse);
			}
		}
	}

	protected final void playVideoOrQuestion(MyCourse mCourse, ClassHour ch,
											 int childPosition, Section section) {
		// Missions 2, 3 and 5 use the purchased-or-trial gate; mission 1's gate lives in
		// playVideo, 4 only shows a toast, and any other value does nothing.
		switch (ch.getMission()) {

			case 2:

				doExam(ch, mCourse);
				break;
			case 3:

				if (mCourse.isPurchase()) {
					startCH(ch);
				} else {
					if (ch.isTrialLesson()) {
						startCH(ch);
					} else {
						showBuyDialog(mCourse);
					}
				}
				break;
			case 4:

				final ToastManager manager = new ToastManager(getActivity());
				manager.show(getActivity().getString(R.string.video_jump_web));
				break;
			case 5:

				if (mCourse.isPurchase()) {
					startZb(ch);
				} else {
					if (ch.isTrialLesson()) {
						startZb(ch);
					} else {
						showBuyDialog(mCourse);
					}
				}
				break;
			case 1:

				playVideo(mCourse, section, ch);
				break;
		}
	}

	protected void startCH(ClassHour ch) {
		CourseCenterControl.mine().startHC(getActivity(), ch);
	}

	protected Zhibo currentZhibo;
	protected LiveInfoReq liveInfoReq;

	/**
	 * Without a zhibo on the class hour nothing happens and no wait animation appears; otherwise
	 * the room and its request are kept in protected fields.
	 */
	protected void startZb(ClassHour ch) {
		if (ch.getZhibo() != null) {
			CustDialogActivity.showWaitAnim(mActivity,0);
			currentZhibo = ch.getZhibo();
			liveInfoReq = new LiveInfoReq(this, ch.getZhibo(), getActivity());
			liveInfoReq.start();
		}
	}

	protected CreateMockPaperTask createTask;

	protected GetPaperStatusTask getPaperStatusTask;

	@Override
	public void onTaskBack(short requestCode) {
		switch (requestCode) {
			case 38:
				if (getPaperStatusTask != null && getPaperStatusTask.isAvailable()) {
					BackgroundManager.getInstance().resetTime(8, false);
					TiKuControl.exam().queryAndInsertState(getActivity(), getPaperStatusTask.ch);

					boolean isAsk = CourseCenterControl.mine().isAsk;
					TikuProcCtrl.exam().showfaq = isAsk;
					// Status 999 starts a mock paper, 1 offers the report or a redo, 0 exports the
					// paper, and any other status shows a network error.
					switch (getPaperStatusTask.paperStatus) {
						case 999:
							// paperId stays 0 when the returned string is empty; for example "123"
							// parses to 123 and is passed to startMock with mode 3.
							int paperId = 0;
							if (getPaperStatusTask.paperId.length() > 0) {
								paperId = Integer.parseInt(getPaperStatusTask.paperId.trim());
							}
							createTask = new TikuRequestManager()
									.startMock(3, paperId, this, getPaperStatusTask.proId, getPaperStatusTask.subId);
							break;
						case 1:
							CustDialogActivity.dimissDialog();
							TikuProcCtrl.exam().pdid = getPaperStatusTask.pdid;
							CustDialogActivity.showTkAgainDialog(getActivity());
							// Confirm (-1021) opens the report page; -1026 repeats the paper using
							// the pdid from this same status task.
							CustDialogActivity.setListener(new iCustDialogListener() {

								@Override
								public void onEvent(int event, int type, long session) {
									switch (event) {
										case -1021:// ok
											TikuActivity.startMe(mActivity, TikuProcCtrl.FM_ID_REPORT);
											break;
										case -1026:// 重新做套卷
											repeatPaper();
											break;

									}
								}
							});
							break;
						case 0:// 未导出
							exportPaperTask = new TikuRequestManager().exportPaper(3, getPaperStatusTask.pdid, this);
							break;
						default:
							CustDialogActivity.dimissDialog();
							toast(R.string.gen_network_error);
							break;
					}
				} else {
					CustDialogActivity.dimissDialog();
					toast(R.string.gen_network_error);
				}
				break;
			case 7:
				// Handles the outdated-course check started in playVideo; checkReq is cleared
				// after every result.
				if (checkReq != null) {
					if (!checkOnBack) {
						if (checkReq.isAvailable()) {
							BackgroundManager.getInstance().resetTime(8, false);
							final VideoCtrl vcl = VideoCtrl.getVideoInfo();
							vcl.setContext(getActivity());
							vcl.startPlayer();
						} else
							Global.dealRequest(getActivity(), checkReq);
					}
				}
				checkReq = null;
				break;
		}
	}

	@Override
	public void onStart(short requestCode) {
	}

	protected RepeatExamTask repeatExamTask;

	private void repeatPaper() {
		// Depends on getPaperStatusTask from the last code 38 callback for the pdid.
		repeatExamTask = new TikuRequestManager().repeatExam(3, getPaperStatusTask.pdid, this);
	}

	protected ExportPaperTask exportPaperTask;// 导出卷子

	@Override
	public void onSuccess(short requestCode) {
		switch (requestCode) {
			// All three paper requests end the same way: the wait animation closes and the
			// question page opens with isRefPage set.
			case TikuRequestManager.REQ_CODE_START:
			case TikuRequestManager.REQ_CODE_EXPORT:
			case TikuRequestManager.REQ_CODE_REPEAT:
				CustDialogActivity.dimissDialog();
				TikuProcCtrl.exam().isRefPage = true;
				// go to exam
				TikuActivity.startMe(mActivity, TikuProcCtrl.FM_ID_DO_QUESTION);
				break;
		}

	}

	@Override
	public void onFail(short requestCode, int failType, String message) {
		switch (requestCode) {
			case TikuRequestManager.REQ_CODE_START:
			case TikuRequestManager.REQ_CODE_EXPORT:
			case TikuRequestManager.REQ_CODE_REPEAT:
				CustDialogActivity.dimissDialog();
				// RESULT_LOGOUT logs the user out, RESULT_ALERT shows the server's message, and
				// anything else shows a generic network error.
				if (failType == AbsJsonNetThread.RESULT_LOGOUT) {
					toast(R.string.gen_logout);
					//logout
					sendUIEvent((short) 100);
				} else if (failType == AbsJsonNetThread.RESULT_ALERT) {
					toast(message);
				} else {
					toast(R.string.gen_network_error);
				}
				break;
		}
	}
}
