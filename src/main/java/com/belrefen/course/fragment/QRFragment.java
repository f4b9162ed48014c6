/*
 * Scans QR codes with the camera, asks the server what each code points to, and sends the user to
 * a web page, a course video or a question-bank paper. The scanned text is kept in qrString, and
 * the qrScanerLocker lock with the notifyStopQrScaner flag lets only the first decode through
 * until scanning is restarted. The camera stops while a request runs and restarts when a code
 * cannot be handled. Network replies all come back through onTaskBack, keyed by result code, which
 * starts the next request in the chain. Paper routes end in TikuRequestManager calls whose
 * onStart, onSuccess and onFail callbacks show a wait dialog and open the question screen.
 */
package com.belrefen.course.fragment;

import android.graphics.PointF;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.model.MyCourse;
import com.garbenor.gdwx.model.Practise;
import com.belrefen.course.request.CheckQrVideoReq;
import com.belrefen.course.request.CourseDetailsReq;
import com.belrefen.course.request.GetQrInfoNewReq;
import com.belrefen.course.request.MineCourseReq;
import com.belrefen.course.request.QRGetPlayInfoReq;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.tiku.adapter.TiKuControl;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.ctrl.TikuRequestManager;
import com.belrefen.tiku.task.GetPaperStatusTask;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.TikuActivity;
import com.garbenor.gdwx3.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class QRFragment extends AbsTitledFragment implements QRCodeReaderView.OnQRCodeReadListener, INetEventListener, TikuRequestManager.ITikuCallback {

	/**
	 * Event name registered in onInit and removed in onClose; when it fires, the play-info request
	 * is re-sent for the stored qrString.
	 */
	public static final String START_VIDEO = "qr_start_video";
	/**
	 * Result codes matched in onTaskBack; REQ_CHECK_SOURCEID and REQ_GET_QR_INFO are passed
	 * explicitly to their requests.
	 */
	public static final short REQ_GET_PLAY_INFO = 1;
	public static final short REQ_CHECK_SOURCEID = 2;
	public static final short REQ_GET_QR_INFO = 3;

	/**
	 * Values of getQrInfoNewReq.getType() that choose the route taken in onTaskBack.
	 */
	public static final short QR_INFO_TYPE_GUIDE = 1;
	public static final short QR_INFO_TYPE_ACCA = 2;
	public static final short QR_INFO_TYPE_CFA = 3;
	public static final short QR_INFO_TYPE_ACTIVE = 4;
	public static final short QR_INFO_TYPE_BUY = 5;
	public static final short QR_INFO_TYPE_FREE = 6;

	/**
	 * Text of the code now being handled; onQRCodeRead accepts a new code only while this is null,
	 * and the handlers set it back to null when they finish.
	 */
	public String qrString = null;
	private QRCodeReaderView qrCodeReaderView;
	private View loadingView;
	private TextView tvLoading;
	private View line;
	private TranslateAnimation animation = null;
	/**
	 * Set for the activation type so that activeFm marks the web page as coming from a new-style
	 * activation.
	 */
	private boolean isNew;

	/**
	 * Filled from ids in onInit; only the user's own courses whose ids are keys here get checked
	 * against the scanned source id.
	 */
	private Map<Long, String> courseIdsMap = new HashMap<Long, String>();
	private long[] ids = { 4293, 4292, 4291 };

	private MineCourseReq mCourseListReq;
	private List<Long> courseIdList = new ArrayList<Long>();
	private List<CheckQrVideoReq> reqList = new ArrayList<CheckQrVideoReq>();

	private CourseDetailsReq courseDetailsReq;
	private QRGetPlayInfoReq qrGetPlayInfoReq;
	private GetQrInfoNewReq getQrInfoNewReq;
	private GetPaperStatusTask getPaperStatusTask;
	/**
	 * Stays -1 until the source-check requests are sent, is set to 0 then, and rises by one per
	 * REQ_CHECK_SOURCEID reply. With two courses it goes 0, 1, 2, and at 2, equal to the list
	 * size, all replies are in.
	 */
	private int matchIndex = -1;
	/**
	 * Guards notifyStopQrScaner and qrString between the camera decode callback and onResume.
	 */
	private final Object qrScanerLocker = new Object();
	private boolean notifyStopQrScaner = false;

	@Override
	protected final int getBody() {
		return R.layout.fm_qr;
	}

	@Override
	public final void onInit() {
		initTitleAndBack(0, "扫一扫");
		qrCodeReaderView = (QRCodeReaderView) root.findViewById(R.id.qrdecoderview);
		loadingView = root.findViewById(R.id.loading_ios);
		tvLoading = (TextView) root.findViewById(R.id.loading_text);
		loadingView.setVisibility(View.GONE);
		line = root.findViewById(R.id.line);
		final View qrViewSize = root.findViewById(R.id.view_qr_size);
		line.setVisibility(View.GONE);
		for (int i = 0; i < ids.length; i++) {
			courseIdsMap.put(ids[i], String.valueOf(ids[i]));
		}
		// Delayed 500 ms so view_qr_size has been measured. With a height of 600 the line sweeps
		// from -300 to 300 every 4 seconds and repeats.
		line.postDelayed(new Runnable() {
			@Override
			public void run() {
				int h = qrViewSize.getMeasuredHeight();
				animation = new TranslateAnimation(0, 0, -h / 2, h / 2);
				animation.setRepeatCount(Integer.MAX_VALUE);
				animation.setDuration(4000);
				line.startAnimation(animation);
				line.setVisibility(View.VISIBLE);
			}
		}, 500);

		qrCodeReaderView.setOnQRCodeReadListener(QRFragment.this);
		// use this method to enable or disable QR decoding
		qrCodeReaderView.setQRDecodingEnabled(true);

		// use this method to change the autofocus interval
		qrCodeReaderView.setAutofocusInterval(2000L);

		// use this method to enable or disable torch This is only
		// useful for rear facing cameras
		qrCodeReaderView.setTorchEnabled(true);

		// use this method to set the front camera
		qrCodeReaderView.setFrontCamera();

		// use this method to set the rear camera
		qrCodeReaderView.setBackCamera();

		EventBox.getInstance().addEventListener(START_VIDEO, new EventBox.EventListener() {

			@Override
			public void onEventTriggered(Map<String, Object> params) {
				// Acts only when a scanned code is still pending.
				if (!TextUtil.isEmpty(qrString)) {
					tvLoading.setText(R.string.ready_video);
					qrGetPlayInfoReq = new QRGetPlayInfoReq(QRFragment.this, mActivity, qrString);
					qrGetPlayInfoReq.start();
				}
			}
		});
	}

	@Override
	@SensorsDataInstrumented
	public final void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the stop flag and restarts the camera. If BackgroundManager.shouldDo(30) holds,
		// the stored qrString is sent again to the server, which may be null; otherwise the
		// pending code is dropped.
		synchronized (qrScanerLocker) {
			notifyStopQrScaner = false;
			Log.i("qr", "resume to start QR");
			start();
			if (BackgroundManager.getInstance().shouldDo(30)) {
				getQrInfo(qrString);
			} else {
				qrString = null;
			}
		}

	}

	@Override
	public void onQRCodeRead(String text, PointF[] points) {
		synchronized (qrScanerLocker) {
			// Once a code has been taken, later frames are only logged until a restart path clears
			// the flag.
			if (notifyStopQrScaner) {
				Log.i("QR", "notified");
			} else {
				notifyStopQrScaner = true;
				if (qrString == null) {
					qrString = text;
					if (AppConfig.IS_DEBUGMODE) {
						MyLog.e("qrstring ------------------- > " + text);
					}
					getQrInfo(qrString);
					// The camera stays off while the QR info request is in flight.
					stop();
				}
			}
		}

	}

	/**
	 * Drops the previous request reference; the new reply arrives in onTaskBack as
	 * REQ_GET_QR_INFO.
	 */
	private void getQrInfo(String qr) {
		if (getQrInfoNewReq != null) {
			getQrInfoNewReq = null;
		}
		getQrInfoNewReq = new GetQrInfoNewReq(this, mActivity, REQ_GET_QR_INFO, qr);
		getQrInfoNewReq.start();
	}

	/**
	 * ACCA
	 */
	private void startACCA(String qrStr) {
		// Only codes containing both "mibook" and "video" start the play-info chain with the
		// loading view shown. Any other code shows a toast, clears the stop flag and resumes
		// scanning.
		if (qrStr.contains("mibook")) {// ACCA
			if (qrStr.contains("video")) {
				stop();
				qrString = qrStr;
				qrGetPlayInfoReq = new QRGetPlayInfoReq(QRFragment.this, mActivity, qrString);
				qrGetPlayInfoReq.start();
				loadingView.setVisibility(View.VISIBLE);
			} else {
				toast(R.string.dont_support_other);
				notifyStopQrScaner = false;
				start();
			}
		} else {
			toast(R.string.dont_jump);
			notifyStopQrScaner = false;
			start();
		}
	}

	/**
	 * CFA
	 */
	private void startCFA(String qrStr) {
		// Codes containing "/10000/" open a web page whose URL carries the student id, session id
		// and a token built from them. The URL encodes the qrString field, which equals qrStr
		// because onTaskBack passes qrString. Other codes fall through to the guide check.
		if (qrStr.contains("/10000/")) {
			String sessionId = Customer.me().getSessionId();
			String studentid = Customer.me().getStudentId();
			String act = "book_scan";
			String session_token = URLSet.getTokenNew(act, studentid, sessionId);
			String url = String.format(URLSet.URL_BASE_QR_CFA + "?student_id=%s&session_id=%s&act=%s&token=%s&source=2&qrcode=%s",
					studentid, sessionId, act, session_token, Uri.encode(qrString));
			WebInfo webinfo = new WebInfo();
			webinfo.title = "";
			webinfo.url = url;
			webinfo.type = 0;
			WebControl.info = webinfo;
			WebViewActivity.startMe(getActivity(), WebViewActivity.FM_QRWEB);
			finishSelf();
		} else {
			startGuide(qrStr);
		}
	}

	/**
	 * 激活指南
	 */
	private void startGuide(String qrStr) {
		// Guide links are opened as they are, under the activation title, and the fragment closes.
		// Anything else resumes scanning.
		if (qrStr.contains("/Student/guide")) {
			WebInfo webinfo = new WebInfo();
			webinfo.title = getString(R.string.activation);
			webinfo.url = qrStr;
			webinfo.type = 0;
			WebControl.info = webinfo;
			WebViewActivity.startMe(getActivity(), WebViewActivity.FM_QRWEB);
			finishSelf();
		} else {
			toast(R.string.dont_jump);
			notifyStopQrScaner = false;
			start();
		}
	}

	@Override
	public void onClose() {
		EventBox.getInstance().removeEvent(START_VIDEO);
	}

	private void stop() {
		// Null checks let this run before onInit has found the views or before the delayed
		// runnable has built the animation.
		if (qrCodeReaderView != null) {
			qrCodeReaderView.stopCamera();
		}
		if (animation != null) {
			animation.cancel();
		}
	}

	private void start() {
		if (qrCodeReaderView != null) {
			qrCodeReaderView.startCamera();
		}
		if (animation != null) {
			line.startAnimation(animation);
			animation.start();
		}
		// Restarting also hides the loading overlay left by a play-info request.
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onTaskBack(short nResultCode) {
		// Replies that arrive after the fragment has been detached are ignored.
		if (!isAdded()) {
			return;
		}
		switch (nResultCode) {

		case REQ_GET_PLAY_INFO:
			// A known course id goes straight to course details. Otherwise the user's course list
			// is fetched and handled under code 33.
			if (qrGetPlayInfoReq.getCourseId() > 0) {
				courseDetailsReq = new CourseDetailsReq(this, qrGetPlayInfoReq.getCourseId(), mActivity);
				courseDetailsReq.start();
			} else {
				mCourseListReq = new MineCourseReq(this, mActivity);
				mCourseListReq.start();
			}
			break;

		case REQ_CHECK_SOURCEID:
			matchIndex++;
			// Waits until every source check has answered; the first request that is available and
			// has the source id supplies the course. If none does, the H5 page from the play info
			// opens.
			if (matchIndex > 0) {
				if (matchIndex == courseIdList.size()) {
					boolean isHaveKe = false;
					for (int i = 0; i < reqList.size(); i++) {
						CheckQrVideoReq req = reqList.get(i);
						if (req.isAvailable() && req.isHaveSourceId()) {
							long cid = req.getCourseId();
							courseDetailsReq = new CourseDetailsReq(this, cid, mActivity);
							courseDetailsReq.start();
							isHaveKe = true;
							break;
						}
					}
					if (!isHaveKe) {
						activeFm(qrGetPlayInfoReq.getH5Url());
					}
				}
			}
			break;

		// Handled with courseDetailsReq. The course id is copied onto the play-info class hour
		// before playback, and qrString is cleared so a later resume does not send it again.
		case 23:
			if (courseDetailsReq.isAvailable()) {
				courseDetailsReq.saveJson();
				loadingView.setVisibility(View.GONE);
				qrGetPlayInfoReq.getCh().setCourseId(courseDetailsReq.getCid());
				playVideo(courseDetailsReq.videoList, qrGetPlayInfoReq.getCh());
				qrString = null;
			}
			break;

		case 33:
			// Keeps only owned courses listed in courseIdsMap. With none, the H5 page opens.
			// Otherwise one CheckQrVideoReq per course is sent in parallel, and their replies are
			// counted under REQ_CHECK_SOURCEID.
			if (mCourseListReq != null && mCourseListReq.courseList != null) {
				MyCourse mine;
				for (int i = 0; i < mCourseListReq.courseList.size(); i++) {
					mine = mCourseListReq.courseList.get(i);
					if (courseIdsMap.containsKey(mine.getId())) {
						courseIdList.add(mine.getId());
					}
				}
				String sourceId = qrGetPlayInfoReq.getSourceId();
				if (courseIdList.size() == 0) {
					activeFm(qrGetPlayInfoReq.getH5Url());
					return;
				}
				CheckQrVideoReq req;
				for (int i = 0; i < courseIdList.size(); i++) {
					req = new CheckQrVideoReq(this, REQ_CHECK_SOURCEID, mActivity, courseIdList.get(i), sourceId);
					req.start();
					reqList.add(req);
				}
				if (courseIdList.size() > 0) {
					matchIndex = 0;
				}
			}
			break;

		case REQ_GET_QR_INFO:
			if (getQrInfoNewReq != null) {
				// An unavailable reply restarts scanning. In both branches qrString is cleared
				// afterwards, so the next decode is accepted.
				if (getQrInfoNewReq.isAvailable()) {
					int type = getQrInfoNewReq.getType();
					if (!TextUtil.isEmpty(qrString)) {
						switch (type) {
						case QR_INFO_TYPE_GUIDE:
							if (!TextUtil.isEmpty(getQrInfoNewReq.getGuideUrl())) {
								activeFm(getQrInfoNewReq.getGuideUrl());
							} else {
								startGuide(qrString);
							}
							break;
						case QR_INFO_TYPE_ACCA:
							startACCA(qrString);
							break;
						case QR_INFO_TYPE_CFA:
							startCFA(qrString);
							break;
						case QR_INFO_TYPE_ACTIVE:
							// Activation without an assigned course opens the activation URL, and
							// only if one was sent. With a course it goes to the video or paper.
							isNew = true;
							if (!getQrInfoNewReq.isAssignCourse()) {
								if (!TextUtil.isEmpty(getQrInfoNewReq.getActiveUrl())) {
									activeFm(getQrInfoNewReq.getActiveUrl());
								}
							} else {
								jumpVideoTiku(getQrInfoNewReq);
							}
							break;
						case QR_INFO_TYPE_BUY:
							// Purchase codes without an assigned course open that course's summary
							// page.
							if (!getQrInfoNewReq.isAssignCourse()) {
								CourseInfo courseInfo = new CourseInfo();
								courseInfo.setId(getQrInfoNewReq.getCourseId());
								CourseCenterControl.mine().startCourseSummary(mActivity, courseInfo);
							} else {
								jumpVideoTiku(getQrInfoNewReq);
							}
							break;
						case QR_INFO_TYPE_FREE:
							jumpVideoTiku(getQrInfoNewReq);
							break;
						}
					}
				} else {
					notifyStopQrScaner = false;
					start();
				}
				qrString = null;
			}
			break;

		// Code 38 is the one given to GetPaperStatusTask in jumpVideoTiku. Status 0 exports the
		// paper, 1 asks whether to redo it or view the report, and 999 starts a mock exam. The
		// paper id is parsed from the trimmed text and is 0 when the text is empty.
		case 38:
			if (getPaperStatusTask != null && getPaperStatusTask.isAvailable()) {
				BackgroundManager.getInstance().resetTime(8, false);
				TiKuControl.exam().queryAndInsertState(getActivity(), getPaperStatusTask.ch);
				TikuProcCtrl.exam().showfaq=false;
				switch (getPaperStatusTask.paperStatus) {
				case 0:
					new TikuRequestManager().exportPaper(3, getPaperStatusTask.pdid, QRFragment.this);
					break;
				case 1:
					CustDialogActivity.dimissDialog();
					TikuProcCtrl.exam().pdid = getPaperStatusTask.pdid;
					CustDialogActivity.showTkAgainDialog(getActivity());
					CustDialogActivity.setListener(new iCustDialogListener() {

						@Override
						public void onEvent(int event, int way, long pdid) {
							switch (event) {
							// Dialog event -1026 re-runs the paper through repeatPaper; -1021
							// opens the report screen.
							case -1026:
								repeatPaper();
								break;
							case -1021:
								TikuActivity.startMe(mActivity, TikuProcCtrl.FM_ID_REPORT);
								break;
							}
						}
					});

					break;
				case 999:
					int paperId = 0;
					if (getPaperStatusTask.paperId.length() > 0) {
						paperId = Integer.parseInt(getPaperStatusTask.paperId.trim());
					}
					new TikuRequestManager().startMock(3, paperId, QRFragment.this, getPaperStatusTask.proId, getPaperStatusTask.subId);
					break;

				}
			}
			break;
		}
	}
	
	private void repeatPaper() {
		new TikuRequestManager().repeatExam(3, getPaperStatusTask.pdid, QRFragment.this);
	}

	private void jumpVideoTiku(GetQrInfoNewReq qrGetPlayInfoReq) {
		// Resource type 1 plays the returned video list. Any other type needs both a project id
		// and a subject id to query the paper status; without them nothing happens.
		if (qrGetPlayInfoReq.getResourceType() == 1) {
			playVideo(qrGetPlayInfoReq.videoList, qrGetPlayInfoReq.getCh());
		} else if (!TextUtil.isEmpty(qrGetPlayInfoReq.getProject_id()) && !TextUtil.isEmpty(qrGetPlayInfoReq.getSubject_id())) {
			TikuProcCtrl.exam().etype = 4;
			ClassHour ch = new ClassHour();
			Practise p = new Practise(String.valueOf(qrGetPlayInfoReq.getExercise_id()), qrGetPlayInfoReq.getProject_id(), qrGetPlayInfoReq.getSubject_id());
			ch.setP(p);
			getPaperStatusTask = new GetPaperStatusTask(this, (short) 38, ch);
			getPaperStatusTask.start();
		}

	}

	/**
	 * Passes the page to the web screen through the static WebControl.info before starting it.
	 * Unlike startGuide, this does not close the fragment.
	 */
	private void activeFm(String activeUrl) {
		WebInfo webinfo = new WebInfo();
		webinfo.title = getString(R.string.activation);
		webinfo.url = activeUrl;
		webinfo.type = 0;
		WebControl.info = webinfo;
		WebViewActivity.startMe(getActivity(), WebViewActivity.FM_QRWEB);
		if (isNew) {
			webinfo.from = WebControl.fromQrActiveNew;
		}

	}

	private void playVideo(List<ClassHour> videoList, ClassHour ch) {
		VideoCtrl video = VideoCtrl.getVideoInfo();
		video.setContext(mActivity);
		// Playback and closing happen only when both the list and the class hour are present;
		// otherwise the scanner stays open.
		if (ch != null && videoList != null) {
			video.playQr(videoList, ch);
			video.startPlayer();
			finishSelf();
		}
	}

	@Override
	public void onStart(short nReqCode) {
		// The three question-bank requests show a wait animation until they succeed or fail.
		switch (nReqCode) {
		case TikuRequestManager.REQ_CODE_START:
		case TikuRequestManager.REQ_CODE_EXPORT:
		case TikuRequestManager.REQ_CODE_REPEAT:
			CustDialogActivity.showWaitAnim(mActivity, 0);
			break;
		}

	}

	@Override
	public void onSuccess(short nReqCode) {
		// On success the dialog closes, the question screen is set as the target and opened, and
		// the fragment finishes after a delay.
		switch (nReqCode) {
		case TikuRequestManager.REQ_CODE_START:
		case TikuRequestManager.REQ_CODE_EXPORT:
		case TikuRequestManager.REQ_CODE_REPEAT:
			CustDialogActivity.dimissDialog();
			TikuProcCtrl.exam().isRefPage = true;
			TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_DO_QUESTION;
			TikuActivity.startMe(mActivity, TikuProcCtrl.FM_ID_DO_QUESTION);
			finishDelay();
			break;
		}

	}

	@Override
	public void onFail(short nReqCode, int errno, String msg) {
		switch (nReqCode) {
		case TikuRequestManager.REQ_CODE_START:
		case TikuRequestManager.REQ_CODE_EXPORT:
		case TikuRequestManager.REQ_CODE_REPEAT:
			CustDialogActivity.dimissDialog();
			// A logout result shows a toast and sends UI event 100; an alert shows the server
			// message; any other error shows a network error.
			if (errno == AbsJsonNetThread.RESULT_LOGOUT) {
				toast(R.string.gen_logout);
				sendUIEvent((short) 100);
			} else if (errno == AbsJsonNetThread.RESULT_ALERT) {
				toast(msg);
			} else {
				toast(R.string.gen_network_error);
			}
			break;
		}

	}

}
