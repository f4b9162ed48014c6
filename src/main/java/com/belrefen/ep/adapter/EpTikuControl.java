/*
 * Holds the state for question, report and mock screens in named shared instances, kept in a
 * static map under keys such as EP_MAP_ME and EP_MAP_HOME. Callers fill fields such as the
 * question list, paper ids, chapter, part and mock ids and the type, usually through a start*
 * method. That method then opens EpiphanyCourseActivity with a screen constant. startPage
 * dispatches on a Navigation's chapter type: some types open a screen directly, others send a
 * ReportReq with this object as listener, and onTaskBack then routes the result through jumpPage.
 * Methods that use the stored ctx need setCtx called first.
 */
package com.belrefen.ep.adapter;

import android.app.Activity;
import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.ep.model.EpMyExamReport;
import com.belrefen.ep.model.EpPreReportItem;
import com.belrefen.ep.model.EpQuestion;
import com.belrefen.ep.model.EpReport;
import com.belrefen.ep.model.Navigation;
import com.belrefen.ep.task.EpAnalysisReq;
import com.belrefen.ep.task.EpMySeeQuestionReq;
import com.belrefen.ep.task.EpProgressReq;
import com.belrefen.ep.task.ReportReq;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.EpiphanyCourseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpTikuControl implements INetEventListener {
	/**
	 * Every read and write of this map in the class is synchronized on EpTikuControl.class. The
	 * instance fields below have no such guard.
	 */
	private static Map<String, EpTikuControl> tikuModelHolder = new HashMap<String, EpTikuControl>();
	private long mockNum;
	private Navigation next;
	private String paperId, childPaperId;
	private long chapterId;
	private boolean canShowAnswer;
	private long mockId;
	private long courseId;
	private List<EpQuestion> list;
	/**
	 * Starts at -1 until a caller sets a selection.
	 */
	private int selectedIndex = -1;
	private EpReport chapterReport;
	private short jumpAction = -1;
	private long partId;
	/**
	 * Starts at -1 and is overwritten by every start method that takes a type, and by startPage
	 * with the navigation's chapter type; getExamType and getExamFilterType map it to a string.
	 */
	private int eType = -1;
	private ReportReq reportReq;
	private long sectionId;
	private Context ctx;
	/**
	 * Starts as an empty list; setItems, setReportItems and startPreReportFm replace the
	 * reference, and getItems and getReportItems return the same field.
	 */
	private List<EpPreReportItem> reportItems = new ArrayList<EpPreReportItem>();
	private EpMyExamReport examReport;
	private String answerIdsCode;
	private short from;
	private boolean isFromSchedule;

	/**
	 * Returns -1 when there is no next node, the chapter type for types 1..6,
	 * and 0 for any other type.
	 */
	public int isSyncSection() {
		// syncProgress sends this value as the sync flag of EpProgressReq.
		int res = -1;
		if (next != null) {
			int type = next.getChapter_type();
			switch (type) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				res = next.getChapter_type();
				break;
			default:
				res = 0;
				break;
			}
		}
		return res;
	}

	public boolean isFromSchedule() {
		return isFromSchedule;
	}

	public void setFromSchedule(boolean isFromSchedule) {
		this.isFromSchedule = isFromSchedule;
	}

	public short getFrom() {
		return from;
	}

	public void setFrom(short from) {
		this.from = from;
	}

	public Navigation getJumpTikuNavigation() {
		return jumpTikuNavigation;
	}

	/**
	 * startPage sets this for chapter types 4 and 5 and clears it for types 0 and 7.
	 */
	private Navigation jumpTikuNavigation;

	public String getAnswerIdsCode() {
		return answerIdsCode;
	}

	public EpMyExamReport getExamReport() {
		return examReport;
	}

	public List<EpPreReportItem> getItems() {
		return reportItems;
	}

	public void setItems(List<EpPreReportItem> items) {
		this.reportItems = items;
	}

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}

	public void clear() {
		// Prints the caller's full stack to standard error before removing the instance.
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		for (StackTraceElement stackTraceElement : trace) {
			System.err.println(stackTraceElement.toString());
		}
		MyLog.d("EpTikuControl is set to null");
		// Removes the EP_MAP_ME entry whichever key this instance is stored under, so a later me()
		// builds a fresh instance with default fields.
		removeFromHolder(EP_MAP_ME);
	}

	public void setCourseId(long courseId) {
		// Only debug builds reject a zero id. Elsewhere zero is stored, and readCourseId then
		// falls back to the EP_MAP_HOME instance.
		if (AppConfig.IS_DEBUGMODE && courseId == 0L) {
			throw new NullPointerException("courseId is set to ZERO!!!");
		}
		this.courseId = courseId;
	}

	public long getCourseId() {
		return courseId;
	}

	public static long readCourseId() {
		// readEpTikuControl returns null instead of creating one, and a missing instance counts
		// as 0. A 0 on EP_MAP_ME falls back to EP_MAP_HOME.
		EpTikuControl hold = readEpTikuControl(EP_MAP_ME);
		long id = hold == null ? 0 : hold.getCourseId();
		if (id == 0) {
			hold = readEpTikuControl(EP_MAP_HOME);
			id = hold == null ? 0 : hold.getCourseId();
		}
		return id;
	}

	public void setEType(int eType) {
		this.eType = eType;
	}

	public int getEType() {
		return eType;
	}

	public long getMockId() {
		return mockId;
	}

	public long getMockNum() {
		return mockNum;
	}

	/**
	 * Goes through hold, so it creates and registers an instance on first use and never returns
	 * null, unlike readEpTikuControl.
	 */
	public static final EpTikuControl me() {
		return hold(EP_MAP_ME);
	}

	public static final String EP_MAP_ME = "EP_MAP_ME";
	public static final String EP_MAP_HOME = "EP_MAP_HOME";

	public static EpTikuControl readEpTikuControl(String whichOne) {
		synchronized (EpTikuControl.class) {
			return tikuModelHolder.get(whichOne);
		}
	}

	/**
	 * The lookup and the insert happen under one lock, so two threads asking for the same key get
	 * the same new instance.
	 */
	public static EpTikuControl hold(String whichOne) {
		synchronized (EpTikuControl.class) {
			EpTikuControl hold = tikuModelHolder.get(whichOne);
			if (hold == null) {
				hold = new EpTikuControl();
				tikuModelHolder.put(whichOne, hold);
			}
			return hold;
		}
	}

	/**
	 * Replaces any instance already stored under the key. A later hold(whichOne) returns this one.
	 */
	public static EpTikuControl hold(String whichOne, EpTikuControl another) {
		synchronized (EpTikuControl.class) {
			tikuModelHolder.put(whichOne, another);
			return another;
		}
	}

	/**
	 * Returns the removed instance, or null when nothing was stored under the key.
	 */
	public static EpTikuControl removeFromHolder(String whichOne) {
		synchronized (EpTikuControl.class) {
			return tikuModelHolder.remove(whichOne);
		}
	}

	public void setNext(Navigation next) {
		this.next = next;
	}

	public Navigation getNext() {
		return next;
	}

	public List<EpQuestion> getList() {
		return list;
	}

	public void setList(List<EpQuestion> list) {
		this.list = list;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public short getJumpAction() {
		return jumpAction;
	}

	public void setJumpAction(short jumpAction) {
		this.jumpAction = jumpAction;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getChildPaperId() {
		return childPaperId;
	}

	public void setChildPaperId(String childPaperId) {
		this.childPaperId = childPaperId;
	}

	public boolean getCanShowAnswer() {
		return canShowAnswer;
	}

	public void setCanShowAnswer(boolean canShowAnswer) {
		this.canShowAnswer = canShowAnswer;
	}

	public EpReport getChapterReport() {
		return chapterReport;
	}

	public void setChapterReport(EpReport chapterReport) {
		this.chapterReport = chapterReport;
	}

	public long getChapterId() {
		return chapterId;
	}

	public void setChapterId(long chapterId) {
		this.chapterId = chapterId;
	}

	public long getPartId() {
		return partId;
	}

	public void setPartId(long partId) {
		this.partId = partId;
	}

	public void setMockId(long mockId) {
		this.mockId = mockId;
	}

	public void setMockNum(long mockNum) {
		this.mockNum = mockNum;
	}

	public void setJumpTikuNavigation(Navigation jumpTikuNavigation) {
		this.jumpTikuNavigation = jumpTikuNavigation;
	}

	public ReportReq getReportReq() {
		return reportReq;
	}

	public void setReportReq(ReportReq reportReq) {
		this.reportReq = reportReq;
	}

	public static final short UIEVENT_UPDATE_DONEEXAM = 108;
	/**
	 * Values 1 to 6 are the chapter types that isSyncSection passes through unchanged; startPage
	 * switches on these same values.
	 */
	public static final short TYPE_TEST_YUXI = 1;
	public static final short TYPE_ZHISHIDIAN = 2;
	public static final short TYPE_CHAPTER_FUXI = 3;
	public static final short TYPE_TEST_CHAPTER = 4;
	public static final short TYPE_GET_SCORE_BOX = 5;
	public static final short TYPE_BACK_HOME = 0;
	public static final short TYPE_TEST_EXERCISE = 6;
	public static final short TYPE_UNIT_TEST = 7;
	public static final short TYPE_MOCK = 8;
	public static final short TYPE_TEST_JUMP = 9;
	public static final short TYPE_TEST_STRENG = 10;
	public static final short TYPE_TEST_PRE = 11;
	public static final short TYPE_TEST_SUBJECTIVE = 12;
	public static final short TYPE_LIVE = 13;

	/**
	 * Request code that startReq sends and that onTaskBack matches to route the report result.
	 */
	public static final short REQ_REPORT = 1;

	public void setAnswerIdsCode(String answerIdsCode) {
		this.answerIdsCode = answerIdsCode;
	}

	public Context getCtx() {
		return ctx;
	}

	public long getSectionId() {
		return sectionId;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	public void setExamReport(EpMyExamReport examReport) {
		this.examReport = examReport;
	}

	public List<EpPreReportItem> getReportItems() {
		return reportItems;
	}

	public void setReportItems(List<EpPreReportItem> reportItems) {
		this.reportItems = reportItems;
	}

	public void startCeYiCeAnalysis(Context ctx, List<EpQuestion> list,
			String paperId, String childPaperId, boolean canShowAnswer,
			int type, Navigation next) {
		this.next = next;
		this.eType = type;
		this.list = list;
		// String.valueOf turns a null id into the text "null", whereas the other start methods
		// store the ids as given.
		this.paperId = String.valueOf(paperId);
		this.childPaperId = String.valueOf(childPaperId);
		this.canShowAnswer = canShowAnswer;
		EpiphanyCourseActivity.startMe(ctx, EpiphanyCourseActivity.FM_EP_DEF_DO_QUES);
	}

	public void startStrengThenDoQues(List<EpQuestion> list,
			boolean canShowAnswer) {
		eType = TYPE_TEST_STRENG;
		this.list = list;
		this.canShowAnswer = canShowAnswer;
		EpiphanyCourseActivity.startMe(ctx, EpiphanyCourseActivity.FM_EP_DEF_DO_QUES);
	}

	public void startDoQuestionFm(Context ctx, long chapterId, long partId,
			int typeTestChapter, List<EpQuestion> list, String paperId,
			String childPaperId, boolean canShowAnswer) {
		this.list = list;
		this.paperId = paperId;
		this.childPaperId = childPaperId;
		this.canShowAnswer = canShowAnswer;
		this.chapterId = chapterId;
		this.eType = typeTestChapter;
		this.partId = partId;
		EpiphanyCourseActivity.startMe(ctx, EpiphanyCourseActivity.FM_EP_DEF_DO_QUES);
	}

	public void startGotoTestFm(Context ctx, long chapterId, long partId,
			int typeTestChapter, List<EpQuestion> list, String paperId,
			String childPaperId, boolean canShowAnswer, Navigation next) {
		this.list = list;
		this.paperId = paperId;
		this.childPaperId = childPaperId;
		this.next = next;
		this.canShowAnswer = canShowAnswer;
		this.chapterId = chapterId;
		this.eType = typeTestChapter;
		this.partId = partId;
		EpiphanyCourseActivity.startMe(ctx, EpiphanyCourseActivity.FM_EP_GO_TEST);
	}

	public void startMockDoQuestionFm(Context ctx, long mockId, int typeTestChapter,
			List<EpQuestion> list, String paperId, String childPaperId,
			boolean canShowAnswer) {
		this.list = list;
		this.paperId = paperId;
		this.childPaperId = childPaperId;
		this.canShowAnswer = canShowAnswer;
		this.mockId = mockId;
		this.eType = typeTestChapter;
		EpiphanyCourseActivity.startMe(ctx, EpiphanyCourseActivity.FM_EP_DEF_DO_QUES);
	}

	public void startSeeAllFm(int eType, List<EpQuestion> list, String paperId,
			String answerIdsCode) {
		this.list = list;
		this.paperId = paperId;
		this.eType = eType;
		this.answerIdsCode = answerIdsCode;
		EpiphanyCourseActivity.startMe(ctx, EpiphanyCourseActivity.FM_MINE_TYPE_ONCE_PASS);
	}

	public void startJumpDoQuestionFm(Context ctx, int typeTestJump,
			List<EpQuestion> list, String paperId, String childPaperId,
			boolean canShowAnswer) {
		this.list = list;
		this.paperId = paperId;
		this.childPaperId = childPaperId;
		this.canShowAnswer = canShowAnswer;
		this.eType = typeTestJump;
		EpiphanyCourseActivity.startMe(ctx, EpiphanyCourseActivity.FM_EP_DEF_DO_QUES);
	}

	public void startChapterReportFm(Context ctx, long chapterId, long partId,
			int typeTestChapter, EpReport epReport) {
		this.chapterId = chapterId;
		this.eType = typeTestChapter;
		this.partId = partId;
		this.chapterReport = epReport;
		EpiphanyCourseActivity.startMe(ctx, EpiphanyCourseActivity.FM_EP_CHAPTER_TEST_REPORT);
	}

	public void startPreReportFm(Context ctx, List<EpPreReportItem> items) {
		this.reportItems = items;
		EpiphanyCourseActivity.startMe(ctx, EpiphanyCourseActivity.FM_EP_PRE_TEST);
	}

	public void startMockReportFm(Context ctx, int typeTestMock,
			EpReport epReport) {
		this.eType = typeTestMock;
		this.chapterReport = epReport;
		EpiphanyCourseActivity.startMe(ctx, EpiphanyCourseActivity.FM_EP_CHAPTER_TEST_REPORT);
	}

	public void startEpMockExplanFm(Context ctx, long mockId, long mockNum) {
		this.mockId = mockId;
		this.mockNum = mockNum;
		EpiphanyCourseActivity.startMe(ctx, EpiphanyCourseActivity.FM_EP_MOCK_EXPLAN);
	}

	public final ReportReq startReportReq(INetEventListener netLiseners,
			short requesstCode, Context ctx, String actionType) {
		ReportReq reportReq = new ReportReq(netLiseners, requesstCode, ctx,
				courseId, chapterId, partId, mockId, actionType);
		reportReq.start();
		return reportReq;

	}

	public final EpAnalysisReq startAnalysis(INetEventListener netLiseners,
			short requesstCode, Context ctx, String actionType) {
		EpAnalysisReq analysisReq = new EpAnalysisReq(netLiseners, requesstCode,
				ctx, courseId, partId, chapterId, actionType);
		analysisReq.start();
		return analysisReq;

	}

	public final EpProgressReq syncProgress(INetEventListener lisn,
			Navigation navigation, Context ctx) {
		int issync = isSyncSection();
		EpProgressReq req = new EpProgressReq(lisn, (short) 3,
				ctx, navigation.getCourseId(), navigation.getPartId(),
				navigation.getChapterId(), navigation.getSectionId(),
				navigation.getResType(), navigation.getTypeByProgress(), issync);
		req.start();
		return req;
	}

	public final void startPage(final Navigation navigation) {
		// Publishes the navigation to EpControl's shared instance before dispatching. Chapter
		// types not listed here, such as 6 or 8, only change eType. For example, type 4 stores the
		// navigation and sends a "testing" report request.
		EpControl.me().navigation = navigation;
		eType = navigation.getChapter_type();
		switch (eType) {
		case TYPE_ZHISHIDIAN:
		case TYPE_CHAPTER_FUXI:
			EpiphanyCourseActivity.startMe(ctx, EpiphanyCourseActivity.FM_EP_PREVIEW_KNOW_POINT);
			break;
		case TYPE_TEST_YUXI:
			EpiphanyCourseActivity.startMe(ctx, EpiphanyCourseActivity.FM_EP_PREVIEW);
			break;
		case TYPE_TEST_CHAPTER:
			jumpTikuNavigation = navigation;
			startReq(navigation, "testing", ctx);
			break;
		case TYPE_GET_SCORE_BOX:
			jumpTikuNavigation = navigation;
			startReq(navigation, "improve", ctx);
			break;
		case TYPE_BACK_HOME:
		case TYPE_UNIT_TEST:
			// Types 0 and 7 fire the chapter close event and drop both navigation targets.
			EventBox.getInstance().triggerEvent("EVT_CLOSE_CHAPTER");
			next = null;
			jumpTikuNavigation = null;
			break;
		}

	}

	private void startReq(Navigation navigation, String actionType, Context ctx) {
		// The cast needs ctx to be an Activity, or it throws ClassCastException. The request is
		// kept in reportReq because onTaskBack reads its result from that field. The mock id is
		// always 0 here.
		CustDialogActivity.showWaitAnim((Activity) ctx, 0);
		reportReq = new ReportReq(this, REQ_REPORT, ctx,
				navigation.getCourseId(), navigation.getChapterId(),
				navigation.getPartId(), 0L, actionType);
		reportReq.start();
	}

	public void startMyExamReportFm(EpMyExamReport report) {
		this.examReport = report;
		EpiphanyCourseActivity.startMe(ctx, EpiphanyCourseActivity.FM_MINE_TYPE_MY_EXAM_REPORT);
	}

	public EpMySeeQuestionReq startMyEaxmReq(INetEventListener inet,
			long courseId, String chapterId, String answerIdsCode,
			String actionType) {
		EpMySeeQuestionReq getQuestionsReq = new EpMySeeQuestionReq(inet,
				(short) 2, ctx, courseId, actionType,
				chapterId, getExamType(), answerIdsCode);
		getQuestionsReq.start();
		return getQuestionsReq;
	}

	public String getExamType() {
		// eType 23 gives "1", 24 gives "2", 26 gives "4", and any other value gives "0". For 25 it
		// depends on canShowAnswer: for example, eType 25 with canShowAnswer false gives "3", and
		// with true gives "0".
		String examType = "0";
		switch (getEType()) {
		case 23:
			examType = "1";
			break;
		case 24:
			examType = "2";
			break;
		case 25:
			if (canShowAnswer) {
				examType = "0";
			} else {
				examType = "3";
			}
			break;
		case 26:
			examType = "4";
			break;
		default:
			break;
		}
		return examType;
	}

	private void jumpPage(boolean isTesting, ReportReq req) {
		// Replaces next with the request's next node before routing.
		next = req.getNext();
		switch (req.getExamType()) {
		case 1:
			// The report is written into the EP_MAP_ME instance, which is not this object when
			// this one is held under another key.
			EpTikuControl control = EpTikuControl.me();
			control.setChapterReport(req.getReport());
			if (isTesting) {
				EpiphanyCourseActivity.startMe(ctx, EpiphanyCourseActivity.FM_EP_CHAPTER_TEST_REPORT);
			} else {
				EpiphanyCourseActivity.startMe(ctx, EpiphanyCourseActivity.FM_EP_BOX_REPORT);
			}
			break;
		default:
			int eType;
			// Without a ready report, reopens the questions as a chapter test or score box.
			// Answers are never shown here because canShowAnswer is passed as false.
			if (isTesting) {
				eType = TYPE_TEST_CHAPTER;
			} else {
				eType = TYPE_GET_SCORE_BOX;
			}
			startDoQuestionFm(ctx, req.getChapterId(), req.getPartId(), eType,
					req.getList(), req.getPaperId(), req.getChildPaperId(),
					false);
			break;
		}
	}

	public String getExamFilterType() {
		// Same mapping as getExamType, except that 25 always gives "3" whatever canShowAnswer
		// holds.
		String examType = "0";
		switch (getEType()) {
		case 23:
			examType = "1";
			break;
		case 24:
			examType = "2";
			break;
		case 25:
			examType = "3";
			break;
		case 26:
			examType = "4";
			break;
		default:
			break;
		}
		return examType;
	}

	@Override
	public void onTaskBack(short requestCode) {
		switch (requestCode) {
		case REQ_REPORT:
			// Only a result code of 1 routes anywhere; any other code leaves the current screen as
			// it is.
			if (reportReq != null) {
				if (reportReq.resultCode == 1) {
					// This is a reference comparison. It matches because startReq passes the
					// literal "testing", and Java interns string literals; an equal string built
					// at runtime would not match.
					boolean isTesting = reportReq.getActionType() == "testing";
					jumpPage(isTesting, reportReq);
					// The chapter id is handed to EpControl as a string after the next screen is
					// opened.
					EpControl.me().chapter_id = String.valueOf(reportReq.getChapterId());
				}
			}
			break;
		}
	}
}
