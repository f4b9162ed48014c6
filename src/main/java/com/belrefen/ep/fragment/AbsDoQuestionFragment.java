/*
 * Runs a paged question-answering screen. onInit reads the question list, chapter report and mode
 * (type) from the shared EpTikuControl singleton, builds the title and pager adapter, lets the
 * subclass's init run, and then selects page 0. Each page change goes through onPageSelected,
 * which refreshes the current question, its displayed sub-question, the answer record id and the
 * bottom buttons. Clicks and UI events from the question views (update) drive marking, moving on
 * and submission. submit picks a request by type, and onTaskBack matches the returned code to
 * update the view, open a report screen or close, so most methods assume onPageSelected has
 * already set epQuestion, sonQuestion and answerId for the current page.
 */
package com.belrefen.ep.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrefen.course.model.EpMock;
import com.belrefen.course.model.Section;
import com.belrefen.ep.adapter.EpPointControl;
import com.belrefen.ep.adapter.EpQuestionPaperAdapter;
import com.belrefen.ep.adapter.EpTikuControl;
import com.belrefen.ep.model.EpKnowledge;
import com.belrefen.ep.model.EpPoint;
import com.belrefen.ep.model.EpQuestion;
import com.belrefen.ep.model.EpReport;
import com.belrefen.ep.model.Navigation;
import com.belrefen.ep.task.EpGetKnowledgeReq;
import com.belrefen.ep.task.EpMarkQuestionReq;
import com.belrefen.ep.task.EpProgressReq;
import com.belrefen.ep.task.EpSubJumpReq;
import com.belrefen.ep.task.EpSubPreReq;
import com.belrefen.ep.task.EpSubStrengReq;
import com.belrefen.ep.task.EpSubTestReq;
import com.belrefen.ep.view.EpDoQuestionItemView;
import com.belrefen.ep.widget.EpViewPager;
import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.faq.model.Faq;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.tiku.fragment.QuestionFloatFragment;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.belrefen.zhibo.roomlist.request.LiveInfoReq;
import com.galtaren.controller.IntegralController;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.EditActivity;
import com.garbenor.gdwx3.EpiphanyCourseActivity;
import com.garbenor.gdwx3.EpiphanyDirActivity;
import com.garbenor.gdwx3.FAQActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract base for question screens. Subclasses provide init, which onInit calls after the title
 * and adapter exist but before page 0 is selected, and onPageSel, which runs on every page change
 * after the type and location labels are refreshed.
 */
public abstract class AbsDoQuestionFragment extends AbsPureFragment implements
		IUIEventExamListener, ViewPager.OnPageChangeListener, INetEventListener {

	private RelativeLayout group;
	protected EpViewPager mViewPager;

	protected Button btnIGot, btnICannotGot, btnStartZhibo, btnNext, btnSub;
	/**
	 * llShowGet holds the "got it / didn't get it" buttons, and while it is shown setCanSroll
	 * locks the pager; llShowNext holds the next-question button.
	 */
	protected LinearLayout llShowNext, llShowGet;
	protected TextView tvTopRight;
	private ImageView ivStatus;
	private TextView tvType, tvLocation;

	/**
	 * Mode read from tikuControl.getEType(); it selects the title text, the submission request,
	 * the next-step behaviour and whether the status icon shows (types 5 and 6 only).
	 */
	protected int type;
	private long courseId;

	/**
	 * itemList is the shared list owned by tikuControl; sonList is replaced on each page selection
	 * with the current question's sub-questions.
	 */
	protected List<EpQuestion> itemList, sonList;

	protected EpQuestionPaperAdapter viewPagerAdapter;

	/**
	 * Pager position stored by onPageSelected; it feeds the "n / total" label and decides whether
	 * the live button appears after a mark reply.
	 */
	protected int currentIndex;

	/**
	 * true:查看答案
	 */
	protected boolean showAnswer;
	/**
	 * Read back from tikuControl in onResume; when present, the pager moves to the index
	 * tikuControl holds.
	 */
	public static final short JUMP_ACTION_SELECT_INDEX = 0x81;
	/**
	 * epQuestion is the question on the current page; sonQuestion is the sub-question currently
	 * displayed inside a composite question, and it keeps its old value when a new page has no
	 * sub-questions.
	 */
	protected EpQuestion epQuestion, sonQuestion;
	protected EpTikuControl tikuControl;
	private String paperId, childPaperId;
	private Section section;

	/**
	 * Each request code travels with its request and returns as the protocal argument of
	 * onTaskBack, where it selects the branch; they must stay distinct from each other and from
	 * 27, which onTaskBack handles as the live-info reply.
	 */
	public static final short EP_REQ_SUB_JUMP_TEST = 0x01;
	public static final short EP_PROGRESS = 0x03;
	public static final short EP_REQ_MARK_GET = 0x08;

	public static final short EP_REQ_SUB_CHAPTER_EXAM = 0x0a;
	public static final short EP_REQ_SUB_BOX = 0x0B;
	public static final short EP_REQ_SUB_UNIT = 0x0C;
	public static final short EP_REQ_SUB_MOCK = 0x0D;
	public static final short EP_REQ_SUB_EXERCISE = 0x0E;
	public static final short REQ_SUBMIT_MY_EXAM = 0x0F;
	public static final short REQ_TEST_STRENG = 0x10;
	public static final short EP_REQ_SUB_PRE_TEST = 0x11;
	public static final short EP_REQ_GET_KNOWLEDGE = 0x12;
	public static final short EP_REQ_SUB_COM = 0x13;

	private EpPointControl pointControl;

	/**
	 * itemId is the current page's question id used for the handout request; answerId is the
	 * answer record of the shown question or sub-question, and onPageSelected only overwrites it
	 * when the new one is non-zero.
	 */
	private String itemId, answerId;
	private EpProgressReq progressReq;
	private LiveInfoReq liveInfoReq;

	/**
	 * Chapter report from tikuControl; the first entry of its mock list supplies the live-room id
	 * used by startZhibo and the live button.
	 */
	protected EpReport report;

	@Override
	protected int getBody() {
		return R.layout.fm_ep_do_question;
	}

	@Override
	public void onInit() {
		// The singleton is shared with other screens, so its context is set to this activity
		// before any list or flag is read.
		tikuControl = EpTikuControl.me();
		tikuControl.setCtx(getActivity());
		itemList = tikuControl.getList();
		report = tikuControl.getChapterReport();
		// A missing or empty list closes the screen before any view is bound, so the rest of the
		// class may assume itemList has at least one item.
		if (itemList == null || itemList.size() <= 0) {
			finish();
			return;
		}

		sonList = new ArrayList<EpQuestion>();
		pointControl = EpPointControl.me();
		// epQuestion must be set before setTitleData, because type 6 reads its istrue flag there.
		epQuestion = itemList.get(0);
		showAnswer = tikuControl.getCanShowAnswer();
		type = tikuControl.getEType();
		paperId = tikuControl.getPaperId();
		// Static section from EpDirFragment; when it is null, submit sends no request for types 4
		// to 7 or 9.
		section = EpDirFragment.section;
		courseId = EpTikuControl.readCourseId();
		childPaperId = tikuControl.getChildPaperId();
		group = (RelativeLayout) root.findViewById(R.id.rl_titleview);
		View v = LayoutBuilder.addLeftTopImg(mActivity, group,
				R.drawable.btn_back_intitle);
		v.setOnClickListener(this);

		tvTopRight = (TextView) root.findViewById(R.id.tv_top_right);
		tvTopRight.setOnClickListener(this);
		btnSub = (Button) root.findViewById(R.id.ep_btn_sub);
		btnSub.setOnClickListener(this);

		btnStartZhibo = (Button) root.findViewById(R.id.btn_next_zhibo);
		btnStartZhibo.setOnClickListener(this);
		ivStatus = (ImageView) root.findViewById(R.id.iv_status);
		tvType = (TextView) root.findViewById(R.id.tv_type);
		// setTitleData also creates viewPagerAdapter through initTitle, so it must run before
		// setAdapter below and after tvTopRight is bound; for types outside 4 to 11 no adapter is
		// created.
		setTitleData();
		tvLocation = (TextView) root.findViewById(R.id.tv_location);
		mViewPager = (EpViewPager) root.findViewById(R.id.ep_question_viewpager);
		// Scrolling starts enabled; setCanSroll narrows it per page once onPageSelected runs.
		mViewPager.canScroll(true);
		mViewPager.addOnPageChangeListener(this);

		mViewPager.setAdapter(viewPagerAdapter);
		mViewPager.setIUIEventListener(this);

		showLeftTitle();
		llShowNext = (LinearLayout) root.findViewById(R.id.ll_show_next);
		btnNext = (Button) root.findViewById(R.id.btn_next_question);
		btnNext.setOnClickListener(this);
		llShowGet = (LinearLayout) root.findViewById(R.id.ll_show_get);
		btnIGot = (Button) root.findViewById(R.id.btn_i_got);
		btnIGot.setOnClickListener(this);
		btnICannotGot = (Button) root.findViewById(R.id.btn_i_cant_got);
		btnICannotGot.setOnClickListener(this);
		// 时间
		BackgroundManager.getInstance().resetTime(26, true);
		// The subclass's init runs with the adapter attached but before page 0 is selected.
		init();
		// Called directly so the first page gets its labels, answer id, scroll rule and status
		// icon just as later pages do.
		onPageSelected(0);

	}

	/**
	 * 根据type设置title标题
	 */
	protected void setTitleData() {
		// Maps each mode to its title, right-hand text and whether the adapter shows the answer
		// button; types 4 and 7 enable it only when canShowAna finds every question answered.
		switch (type) {
		case 4: // 章节测试题
			setData(canShowAna(), R.string.ep_chapter_test, View.GONE,
					R.string.ep_chapter_card);
			break;
		case 5: // 课程盒子
			setData(false, R.string.ep_course_box, View.VISIBLE,
					R.string.ep_chapter_card);
			break;
		case 6:
			// A non-zero istrue enables the answer button with the answer text; otherwise the
			// right text is hidden, and passing 0 hides it again in initTitle.
			if (epQuestion.getIstrue() != 0) {
				setData(true, R.string.ep_do_exercise, View.VISIBLE,
						R.string.text_answer_questions);
			} else {
				tvTopRight.setVisibility(View.GONE);
				setData(false, R.string.ep_do_exercise, View.VISIBLE, 0);
			}
			break;
		case 7:
			if (canShowAna()) {
				setData(false, R.string.ep_analysis, View.GONE,
						R.string.text_answer_questions);

			} else {
				setData(false, R.string.ep_unit_test, View.GONE,
						R.string.ep_chapter_card);
			}
			break;
		case 8:
			setData(false, R.string.ep_mokao, View.GONE,
					R.string.ep_chapter_card);
			break;
		case 9:
			setData(false, R.string.ep_chapter_jump, View.GONE,
					R.string.ep_chapter_card);
			break;
		case 10:
			setData(false, R.string.ep_needs2, View.GONE,
					R.string.ep_chapter_card);
			break;
		case 11:
			setData(false, R.string.ep_pre_test, View.GONE,
					R.string.ep_chapter_card);
			break;
		default:
			break;
		}

	}

	/**
	 * 设置title
	 * 
	 * @param canShowAnaBtn
	 *            是否显示查看答案
	 * @param titleRes
	 *            title的文字
	 * @param vsb
	 *            提交按钮的可见性
	 * @param rightRes
	 *            查看答案的文字
	 */
	protected void setData(boolean canShowAnaBtn, int titleRes, int vsb,
			int rightRes) {
		// In answer-viewing mode type 6 keeps its exercise title and right text, while every other
		// type switches to the analysis title with the answer text.
		if (showAnswer) {
			switch (type) {
			case 6:
				titleRes = R.string.ep_do_exercise;
				break;
			default:
				titleRes = R.string.ep_analysis;
				rightRes = R.string.text_answer_questions;
				break;

			}
		}
		initTitle(canShowAnaBtn, titleRes, vsb, rightRes);
	}

	protected void initTitle(boolean canShowAnaBtn, int titleRes, int vsb,
			int rightRes) {
		LayoutBuilder.addTextInTitle(titleRes, mActivity, group);

		// A right-hand resource of 0 means no right text.
		if (rightRes == 0) {
			tvTopRight.setVisibility(View.GONE);
		} else {
			tvTopRight.setText(rightRes);
		}
		EpQuestion question;
		boolean isCom = false;
		// The adapter is told whether any question in the list is composite (type 5); the loop
		// stops at the first one.
		for (int i = 0; i < itemList.size(); i++) {
			question = itemList.get(i);
			if (question.getType() == 5) {
				isCom = true;
				break;
			}
		}
		// A new adapter is built on every call from the current list and flags.
		viewPagerAdapter = new EpQuestionPaperAdapter(itemList, this,
				showAnswer, canShowAnaBtn, isCom);
		viewPagerAdapter.notifyDataSetChanged();
	}

	/**
	 * 能否显示答案
	 * 
	 * @return true : 显示
	 */
	private boolean canShowAna() {
		// Counts questions with an empty user answer; for example, answers "A", "" and "B" give
		// undoCount 1, so the result is false.
		int undoCount = 0;
		for (int i = 0; i < itemList.size(); i++) {
			EpQuestion item = itemList.get(i);
			String userans = item.getUserAnswer();
			if (TextUtil.isEmpty(userans)) {
				undoCount++;
			}
		}
		return undoCount == 0;
	}

	/** 显示左上角tvlocation显示的东西 */
	private void showLeftTitle() {
		// For example, currentIndex 2 in a list of 10 shows "3 / 10".
		String info = (currentIndex + 1) + " / " + itemList.size();
		tvLocation.setText(info);
	}

	abstract protected void init();

	@Override
	public void onResume() {
		super.onResume();
		// A negative value means no pending action; it is reset to -1 before acting, so a later
		// resume does not repeat the jump.
		if (tikuControl.getJumpAction() >= 0) {
			int jumpAction = tikuControl.getJumpAction();
			tikuControl.setJumpAction((short) -1);
			switch (jumpAction) {
			case JUMP_ACTION_SELECT_INDEX:
				selectIndex();
				break;
			}
		}
		// Checks the same timer id that onInit reset; when it reports due, the paper is submitted
		// if nothing is left undone, otherwise the user is told questions remain.
		if (BackgroundManager.getInstance().shouldDo(26)) {
			if (!isRemain()) {
				submit();
			} else {
				toast(R.string.have_undo_question);
			}
		}

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.btn_topl_img: // 关闭
			finishSelf();
			break;
		case R.id.ep_btn_sub:
			if (!isRemain()) {
				submit();
			} else {
				toast(R.string.have_undo_question);
			}
			break;
		case R.id.tv_top_right:
			// When answers may be shown, opens the FAQ list for the current question (or its
			// displayed sub-question if composite), passing the Faq through the FaqControl
			// singleton; otherwise opens the answer sheet.
			boolean canShowFaq = EpTikuControl.me().getCanShowAnswer();
			if (canShowFaq) {
				Faq faq = new Faq();
				faq.setType((short) 2);
				if (epQuestion.isCom() && sonQuestion != null) {
					faq.setItemId(String.valueOf(sonQuestion.getItemId()));
				} else {
					faq.setItemId(String.valueOf(epQuestion.getItemId()));
				}
				faq.setCourseId(String.valueOf(courseId));
				FaqControl.getFaqCtrl().faq = faq;
				FAQActivity.startMe(getActivity(), FAQActivity.FM_ALL_FQA);
				break;
			} else {
				EpiphanyCourseActivity.startMe(getActivity(), EpiphanyCourseActivity.FM_EP_ANS_SHEET);
				break;
			}

		case R.id.btn_next_zhibo:
			startZhibo();
			break;
		case R.id.btn_next_question:
			// For a composite question the next step happens only when both the page and its
			// displayed sub-question are last; with no sub-question selected the click does
			// nothing.
			if (epQuestion.isCom()) {
				if (sonQuestion != null) {
					if (epQuestion.isLastQuestion()
							&& sonQuestion.isLastQuestion()) {
						jumpNextStep();
					} else {
						jumpNextQuestion();
					}
				}

			} else { // 其他类型题的状态
				// For other questions the last index moves to the next step; any earlier index
				// moves to the next question.
				if (currentIndex >= itemList.size() - 1) {
					jumpNextStep();
				} else {
					jumpNextQuestion();
				}
			}
			break;
		case R.id.btn_i_got: { // 听懂
			chooseGotOrNot(true);
		}
			break;
		case R.id.btn_i_cant_got: { // 未听懂
			chooseGotOrNot(false);
			break;
		}
		}
	}

	/**
	 * 未听懂 听懂按钮
	 */
	protected void chooseGotOrNot(boolean got) {
		// A mark request goes out only when an answer record exists; postValue "3" marks
		// understood and "4" not understood, and the reply is handled under EP_REQ_MARK_GET.
		if (!TextUtil.isEmpty(answerId) && !"0".equals(answerId)) {
			// 已有作答记录时提交标记请求
			CustDialogActivity.showWaitAnim(mActivity, 0);
			String postValue;
			if (got) {
				postValue = "3"; // 听懂
			} else {
				postValue = "4"; // 未听懂
			}
			markReq = new EpMarkQuestionReq(this, EP_REQ_MARK_GET, mActivity,
					answerId, postValue, String.valueOf(courseId));
			markReq.start();
		}

		// The local answer type is set right away, whether or not a request was sent, on the
		// sub-question for composites or on the page's question otherwise.
		if (got) {// 点击听懂
			if (epQuestion.isCom()) {
				if (sonQuestion != null)
					sonQuestion.setAnswerType(EpQuestion.ANSWER_TYPE_IGOT);
			} else {
				epQuestion.setAnswerType(EpQuestion.ANSWER_TYPE_IGOT);
			}

		} else {

			if (epQuestion.isCom()) {
				if (sonQuestion != null)
					sonQuestion.setAnswerType(EpQuestion.ANSWER_TYPE_ICANTGOT);
			} else {

				epQuestion.setAnswerType(EpQuestion.ANSWER_TYPE_ICANTGOT);
			}

		}
		// Paging is re-enabled at once, before any mark reply arrives.
		mViewPager.canScroll(true);
	}



	/** 下一步 */
	private void jumpNextStep() {
		// Reads the mode fresh from tikuControl, and the local variable hides the field; timers 24
		// and 25 are reset before branching.
		int type = tikuControl.getEType();
		Navigation navigation = tikuControl.getJumpTikuNavigation();
		BackgroundManager.getInstance().resetTime(24, false);
		BackgroundManager.getInstance().resetTime(25, false);

		switch (type) {
		// 章节测试题
		case 4:
			EventBox.getInstance().triggerEvent("EVT_CLOSE_REPORT");
			tikuControl.syncProgress(null, navigation, getActivity());
			jumpNext();
			finishSelf();
			break;
		// 课程盒子
		case 5:
			EventBox.getInstance().triggerEvent("EVT_CLOSE_SCORE");
			// Kept so onTaskBack can check this request's result code.
			progressReq = tikuControl.syncProgress(this, navigation,
					getActivity());
			break;
		case 6:
			tikuControl.syncProgress(null, navigation, getActivity());
			jumpNext();
			finishSelf();
			break;
		// 单元测试题
		case 7:
			// Types 7 and 8 close the report screens and reopen the directory table unless the
			// screen was entered from the schedule; other types do nothing.
			EventBox.getInstance().triggerEvent("EVT_CLOSE_REPORT");
			EventBox.getInstance().triggerEvent("EVT_CLOSE_DIR");
			if (!tikuControl.isFromSchedule()) {
				EpiphanyDirActivity.startMe(getActivity(), EpiphanyDirActivity.FM_EP_TABLE);
			}
			finishSelf();
			break;
		case 8:
			EventBox.getInstance().triggerEvent("EVT_CLOSE_REPORT");
			if (!tikuControl.isFromSchedule()) {
				EpiphanyDirActivity.startMe(getActivity(), EpiphanyDirActivity.FM_EP_TABLE);
			}
			finishSelf();
			break;

		default:
			break;
		}
	}

	/** 延迟打开下一环节 */
	private void jumpNext() {
		// The wait dialog is shown at once; 1500 ms later, on the UI thread through btnNext, it is
		// dismissed and the next section is opened, provided tikuControl has one.
		CustDialogActivity.showWaitAnim(this.mActivity, 0);
		final Navigation next = tikuControl.getNext();
		if (next != null) {
			btnNext.postDelayed(new Runnable() {

				@Override
				public void run() {
					CustDialogActivity.dimissDialog();
					tikuControl.startPage(next);
				}
			}, 1500);
		}
	}

	protected void jump() {
		// Moves forward one page only when the current question has a user answer, and composite
		// questions always count as answered; for example, answered page 3 moves to page 4.
		boolean isEmpty = TextUtil.isEmpty(itemList.get(
				mViewPager.getCurrentItem()).getUserAnswer());
		if (epQuestion.isCom()) {
			isEmpty = false;
		}
		if (!(mViewPager.getCurrentItem() < itemList.size()) || isEmpty) {
			return;
		}
		mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
	}

	/** 下一题页面 */
	private void jumpNextQuestion() {
		// Read before any page change, so the submit-button choice below reflects the state at
		// click time.
		boolean remain = isRemain();
		// Types 2, 7 and 5 get special handling: a composite shows its next sub-question in the
		// page view unless the displayed one is last or the view is missing, and a plain question
		// advances only if it is last or already has an answer record.
		if (epQuestion.getType() == 2
				|| epQuestion.getType() == 7
				|| epQuestion.getType() == 5) { // 多选题
			if (epQuestion.isCom()) {
				if (sonQuestion != null) {
					EpDoQuestionItemView itemView = (EpDoQuestionItemView) viewPagerAdapter
							.getPageView(mViewPager.getCurrentItem());
					if (sonQuestion.isLastQuestion() || itemView == null
							|| sonQuestion == null) {
						jump();
					} else {
						itemView.nextJumpSonQuestion();
					}
				}

			} else {
				if (epQuestion.isLastQuestion()) {
					jump();
				} else {
					if (epQuestion.getAnswerId() != 0) {
						jump();
					}

				}
			}

		} else {

			jump();
		}
		// The submit button hides in type 6, while answers are shown, or while any question is
		// unfinished.
		if (type == 6) {
			// 自由联系时不能随时查看答案
			btnSub.setVisibility(View.GONE);
		} else {
			if (showAnswer) {
				btnSub.setVisibility(View.GONE);
			} else {
				if (remain) {
					btnSub.setVisibility(View.GONE);
				} else {
					btnSub.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * @return true , 还有未完成题目
	 */
	private boolean isRemain() {
		// True if any question reports isDone false; scanning continues after a match without
		// changing the result.
		EpQuestion item;
		boolean remain = false;
		for (int i = 0; i < itemList.size(); i++) {
			item = itemList.get(i);
			if (!item.isDone()) {
				remain = true;
			}
		}
		return remain;
	}

	/**
	 * Builds "itemId-answer" pairs joined by commas, expanding composites into their sub-questions
	 * and using getId instead of itemId for type 25; for example, 11 answered "A" and 12 answered
	 * "BC" give "11-A,12-BC".
	 */
	protected String getResult() {
		String answer;
		StringBuffer sb = new StringBuffer();
		if (itemList == null) {
			answer = "";
		} else {
			for (int i = 0; i < itemList.size(); i++) {
				EpQuestion epQuestion = itemList.get(i);
				if (type == 25) {
					sb.append(epQuestion.getId() + "-"
							+ epQuestion.getUserAnswer() + ",");
				} else {
					if (epQuestion.isCom()) {
						List<EpQuestion> sons = epQuestion.getSons();
						// A composite must have a non-null sub-question list here; an empty list
						// adds nothing.
						for (int j = 0; j < sons.size(); j++) {
							EpQuestion son = sons.get(j);
							sb.append(son.getItemId() + "-"
									+ son.getUserAnswer() + ",");
						}
					} else {
						sb.append(epQuestion.getItemId() + "-"
								+ epQuestion.getUserAnswer() + ",");
					}

				}
			}
			String result = sb.toString();
			// The trailing comma is cut off; an empty buffer is returned as "".
			if (result.length() < 1) {
				answer = result;
			} else {
				answer = result.substring(0, result.length() - 1);
			}
			MyLog.e(answer);
		}

		return answer;
	}

	/**
	 * 拼接所有题目的itemId
	 * 
	 * @return 以逗号分隔的itemId
	 */
	private String getBigItem() {
		// For example, item ids 11 and 12 give "11,12".
		String bigitem;
		StringBuffer sb = new StringBuffer();
		if (itemList == null) {
			bigitem = "";
		} else {
			for (int i = 0; i < itemList.size(); i++) {
				EpQuestion epQuestion = itemList.get(i);
				sb.append(epQuestion.getItemId() + ",");
			}
			String result = sb.toString();
			if (result.length() < 1) {
				bigitem = result;
			} else {
				bigitem = result.substring(0, result.length() - 1);
			}
			MyLog.e(bigitem);
		}

		return bigitem;
	}

	/**
	 * Builds one group per composite as "parentId-sonId,sonId", joined by "|" with the last "|"
	 * removed; plain questions are skipped, so composites 20 (sons 21, 22) and 30 (son 31) give
	 * "20-21,22|30-31", and no composites give "".
	 */
	private String getPidmake() {
		String pidMake;
		StringBuffer sb = new StringBuffer();
		if (itemList == null) {
			pidMake = "";
		} else {
			for (int i = 0; i < itemList.size(); i++) {
				EpQuestion epQuestion = itemList.get(i);
				if (epQuestion.isCom()) {
					List<EpQuestion> sons = epQuestion.getSons();
					sb.append(epQuestion.getItemId() + "-");
					for (EpQuestion son : sons) {
						sb.append(son.getItemId() + ",");
					}
					// Removes the sons' trailing comma; a composite with no sons leaves "20-"
					// since the last character is then the dash.
					if (',' == sb.charAt(sb.length() - 1))
						sb = sb.deleteCharAt(sb.length() - 1);
					sb.append("|");
				}
			}
			String result = sb.toString();
			if (result.length() < 1) {
				pidMake = result;
			} else {
				// sb and result have the same length here, so this drops only the final "|".
				pidMake = result.substring(0, sb.length() - 1);
			}
			MyLog.e(pidMake);
		}

		return pidMake;
	}

	@Override
	public void update(short uievent, Object... values) {
		// Receives numbered UI events from the pager and question views; each number below selects
		// one action and must match what the sender uses.
		switch (uievent) {
		// Runs the same advance logic as the next-question button's non-final path.
		case 546:
			jumpNextQuestion();
			break;
		// Requests class hours for the knowledge held by EpPointControl, which must be set; the
		// reply is handled under EP_REQ_GET_KNOWLEDGE.
		case 1365:
			// 领取讲义
			EpPointControl pointControl = EpPointControl
					.me();
			EpKnowledge knowledge = pointControl.knowledge;
			getKnowledgeReq = new EpGetKnowledgeReq(this,
					EP_REQ_GET_KNOWLEDGE, courseId, itemId, knowledge.getId(),
					mActivity);
			getKnowledgeReq.start();
			break;
		case 819:
			submit();
			break;
		case 1093:
			// Only warns when moving on is blocked; it never changes the page.
			onpageTouchLeftOrRight();
			break;
		case 1094:
			// Going back is refused with a hint while the got buttons are shown.
			if (llShowGet.isShown()) {
				toast(R.string.ep_choose_next);
			} else {
				onpageTouchLeft();
			}
			break;

		case 2184:// 回答问题的题型是综合题
			// After a composite answer, the page view moves to its next sub-question, and outside
			// type 6 the submit button shows only when nothing is left undone.
			EpDoQuestionItemView comQuestionItemView = (EpDoQuestionItemView) viewPagerAdapter
					.getPageView(mViewPager.getCurrentItem());
			if (comQuestionItemView != null) {
				if (epQuestion.getSons() != null
						&& epQuestion.getSons().size() > 0) {
					comQuestionItemView.nextSonQuestion();
				}
			}
			switch (type) {
			case 6:
				break;
			default:
				if (!isRemain()) {
					btnSub.setVisibility(View.VISIBLE);
				} else {
					btnSub.setVisibility(View.GONE);

				}
				break;
			}
			break;
		case 1911:
			submitSon();
			break;
		case 2457:// 是否回答了综合题原题
			// Re-reads the displayed sub-question and its answer record before refreshing the
			// bottom buttons; in type 6 the answer text shows only once that sub-question has a
			// record.
			if (epQuestion.getSons() != null && epQuestion.getSons().size() > 0) {
				sonQuestion = epQuestion.getSons().get(
						epQuestion.getCurrentDisplaySonIndex());
				answerId = String.valueOf(sonQuestion.getAnswerId());
			}
			switch (type) {
			case 6:
				tvTopRight.setText(R.string.text_answer_questions);
				if (sonQuestion != null) {
					tvTopRight
							.setVisibility(sonQuestion.getAnswerId() == 0 ? View.GONE
									: View.VISIBLE);
				}
				break;
			default:
				break;
			}
			showBottomView();
			break;
		case 1638:// 查看解析
			updateAnalysis();
			break;
		case 1092: // 能滑动
			// Re-evaluates paging and exposes the answer text.
			setCanSroll();
			tvTopRight.setText(R.string.text_answer_questions);
			tvTopRight.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	protected void submitSon() {
		// Submits the composite parent item as an exercise; the reply is handled under
		// EP_REQ_SUB_COM.
		CustDialogActivity.showWaitAnim(mActivity, 0);
		startTestReq(EP_REQ_SUB_COM, "exercise", epQuestion.getItemId());
	}

	public void startZhibo() {
		// Uses only the first mock's live id; an empty or missing list does nothing, and since
		// String.valueOf never yields an empty string, the zero check alone decides between the
		// request and the toast.
		if (report != null && report.getMockList() != null) {
			if (report.getMockList().size() > 0) {
				EpMock mock = report.getMockList().get(0);
				long zhiboId = mock.getZbId();
				Zhibo zb = new Zhibo();
				zb.id = String.valueOf(zhiboId);
				if (!TextUtil.isEmpty(zb.id) && zhiboId != 0) {
					CustDialogActivity.showWaitAnim(mActivity, 0);
					liveInfoReq = new LiveInfoReq(this, zb, mActivity);
					// The live-info reply arrives in onTaskBack under code 27.
					liveInfoReq.start();
				} else {
					toast(R.string.zhibo_not_watch);
				}
			}
		}
	}

	/**
	 * 查看上一题
	 */
	protected void onpageTouchLeft() {
		int page = mViewPager.getCurrentItem();
		// On the first page the pager stays on page 0.
		if (page > 0) {
			page--;
		}
		mViewPager.setCurrentItem(page);
	}

	/**
	 * 当未选择下一步的时候,滑动
	 */
	public void onpageTouchLeftOrRight() {
		// Warns when the got buttons are shown or the question has no answer record yet.
		if (llShowGet.isShown() || (epQuestion.getAnswerId() == 0)) {
			toast(R.string.ep_choose_next);
		}

	}

	/**
	 * 按作答对错设置浮层显示类型并发出界面事件
	 */
	private void updateAnalysis() {
		// Sets display type 2 for a correct answer and 4 otherwise, then sends UI event 106.
		QuestionFloatFragment.displayType = epQuestion.isMyRight() ? 2 : 4;
		sendUIEvent((short) 106);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		mViewPager.setTag(position);
		currentIndex = position;

		// Guards calls that arrive before a list exists.
		if (itemList == null || itemList.size() <= 0)
			return;
		epQuestion = itemList.get(position);// 获取当前的选择题
		sonList = epQuestion.getSons();
		// sonQuestion is replaced only when the page has sub-questions, so it can still hold the
		// previous page's sub-question; the composite branches check isCom first.
		if (sonList != null && sonList.size() > 0) {
			sonQuestion = sonList.get(epQuestion.getCurrentDisplaySonIndex());
		}
		itemId = String.valueOf(epQuestion.getItemId());
		showLeftTitle();
		// Labels and button text are refreshed before the subclass's onPageSel, and scrolling and
		// the status icon are set last, once answerId is current.
		changeItemType(epQuestion.getType());
		btnNextSetText();
		onPageSel(position);
		if (epQuestion.isCom()) {
			if (sonQuestion != null && sonQuestion.getAnswerId() != 0) {
				answerId = String.valueOf(sonQuestion.getAnswerId());
			}
		} else if (epQuestion.getAnswerId() != 0) {
			answerId = String.valueOf(epQuestion.getAnswerId());
		}
		setCanSroll();
		showIvStatus();
	}

	abstract protected void onPageSel(int position);

	/**
	 * Uses the same last-question rule as the next-button click to label the button "next step" or
	 * "next question".
	 */
	private void btnNextSetText() {
		if (epQuestion.isCom()) {
			if (sonQuestion != null) {
				if (epQuestion.isLastQuestion()
						&& sonQuestion.isLastQuestion()) {
					btnNext.setText(getResources().getString(R.string.ep_next));
				} else {
					btnNext.setText(getResources().getString(
							R.string.ep_next_question));
				}
			}
		} else {
			// 其他类型题的状态
			if (epQuestion.isLastQuestion()) {
				btnNext.setText(getResources().getString(R.string.ep_next));
			} else {
				btnNext.setText(getResources().getString(
						R.string.ep_next_question));
			}
		}
	}

	/**
	 * Covers question types 1, 2, 3, 7 and 5; any other type keeps the previous label text.
	 */
	public void changeItemType(int type) {
		switch (type) {
		case 1:
			tvType.setText(getResources().getString(
					R.string.ep_question_type_single));
			break;
		case 2:
			tvType.setText(getResources().getString(
					R.string.ep_question_type_multi));
			break;
		case 3:
			tvType.setText(getResources().getString(
					R.string.ep_question_type_judge));
			break;
		case 7:
			tvType.setText(getResources().getString(
					R.string.ep_question_type_no_direct));
			break;
		case 5:
			tvType.setText(getResources().getString(
					R.string.ep_question_type_composition));
			break;
		}
	}

	/** 是否能滑动 */
	protected void setCanSroll() {
		// Type 9 leaves paging as it is; all other types decide 120 ms later, reading epQuestion,
		// sonList and llShowGet at that time rather than when scheduled.
		switch (type) {
		case 9:

			break;

		default:
			mViewPager.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (epQuestion.isCom()) {
						boolean remain = false;
						// A composite with an answer record is locked while any sub-question has
						// answer type 5; one without a record, or with no sub-question in that
						// state, may scroll, and an empty sub-question list changes nothing here.
						if (sonList.size() > 0) {
							for (int i = 0; i < sonList.size(); i++) {
								EpQuestion son = sonList.get(i);
								if (son != null) {
									if (son.getAnswerType() == 5) {
										remain = true;
										break;
									}
								}
							}

							if (epQuestion.getAnswerId() != 0) {
								if (remain) {
									mViewPager.canScroll(false);
								} else {
									mViewPager.canScroll(true);
								}
							} else {
								mViewPager.canScroll(true);
							}
						}

						// Visible got buttons always lock the pager, overriding the choice above.
						if (llShowGet.isShown()) {
							mViewPager.canScroll(false);
						}
					} else {
						// 其他类型题的状态
						if (llShowGet.isShown()) {
							mViewPager.canScroll(false); // 如果显示了这两个按钮，则不允许滑动
						} else {

							mViewPager.canScroll(true);
						}
					}
				}
			}, 120);

		}
	}

	private void selectIndex() {
		// The stored index is used once and reset to -1; out-of-range values are dropped, and
		// valid ones move the pager without animation.
		if (tikuControl.getSelectedIndex() >= 0) {
			int selectedIndex = tikuControl.getSelectedIndex();
			tikuControl.setSelectedIndex(-1);
			if (itemList != null
					&& itemList.size() > selectedIndex) {
				mViewPager.setCurrentItem(selectedIndex, false);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	protected void showBottomView() {
		// For composites the bottom buttons follow the displayed sub-question; with none selected
		// nothing changes.
		if (epQuestion.isCom()) {
			if (sonQuestion != null) {
				if (epQuestion.isLastQuestion()
						&& sonQuestion.isLastQuestion()) {
					btnNext.setText(getResources().getString(R.string.ep_next));
				} else {
					btnNext.setText(getResources().getString(
							R.string.ep_next_question));
				}
				setVisWithQuestion(sonQuestion);
			}
		} else {
			setVisWithQuestion(epQuestion);
		}

	}

	public void setVisWithQuestion(EpQuestion question) {
		// With no user answer, or an answer not yet recorded (id 0), both button rows hide; a
		// correct answer shows next, and a wrong one shows the got buttons only while its answer
		// type is NOT_CHOOSE or 0.
		if (TextUtil.isEmpty(question.getUserAnswer())) {
			// 用户未选择答案
			llShowGet.setVisibility(View.GONE);
			llShowNext.setVisibility(View.GONE);
		} else {
			if (question.getAnswerId() != 0) {
				if (question.isMyRight()) {
					llShowGet.setVisibility(View.GONE);
					llShowNext.setVisibility(View.VISIBLE);
				} else {
					if (question.getAnswerType() == EpQuestion.ANSWER_TYPE_NOT_CHOOSE
							|| question.getAnswerType() == 0) {
						llShowGet.setVisibility(View.VISIBLE);
						llShowNext.setVisibility(View.GONE);
					} else {
						llShowGet.setVisibility(View.GONE);
						llShowNext.setVisibility(View.VISIBLE);
					}
				}
			} else {
				llShowGet.setVisibility(View.GONE);
				llShowNext.setVisibility(View.GONE);
			}
		}
	}

	/** 根据type设置题目状态，欲做和做对等 */
	protected void showIvStatus() {
		// Only non-composite questions in types 5 and 6 get an icon: right or wrong once recorded,
		// start otherwise, in blue for rank 1 and yellow for any other rank.
		switch (type) {
		case 5:
		case 6:
			if (epQuestion.isCom()) {
				ivStatus.setVisibility(View.GONE);
			} else {
				ivStatus.setVisibility(View.VISIBLE);
				int rank = epQuestion.getRank();
				if (!TextUtil.isEmpty(epQuestion.getUserAnswer())) {// 用户回答
					if (epQuestion.getAnswerId() != 0) {// 已判断答案
						if (epQuestion.isMyRight()) {// 对
							if (rank == 1) {
								ivStatus.setImageResource(R.drawable.ic_test_right_blue);
							} else {
								ivStatus.setImageResource(R.drawable.ic_test_right_yellow);
							}

						} else {// 错
							if (rank == 1) {
								ivStatus.setImageResource(R.drawable.ic_test_wrong_blue);
							} else {

								ivStatus.setImageResource(R.drawable.ic_test_wrong_yellow);
							}
						}
					} else {// 未判断答案
						if (rank == 1) {
							ivStatus.setImageResource(R.drawable.ic_test_start_blue);
						} else {
							ivStatus.setImageResource(R.drawable.ic_test_start_yellow);
						}

					}
				} else {// 未回答
					if (rank == 1) {
						ivStatus.setImageResource(R.drawable.ic_test_start_blue);
					} else {
						ivStatus.setImageResource(R.drawable.ic_test_start_yellow);
					}
				}
			}
			break;
		default:
			// 其他类型的题目不存在对错
			ivStatus.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * 提交试卷内容
	 */

	protected void submit() {
		// The source is cleared and UIEVENT_UPDATE_DONEEXAM is sent before the request. The wait
		// dialog stays up until onTaskBack, and is not shown when no request goes out: types 4 to
		// 7 and 9 need a section, and type 9 a result too.
		tikuControl.setFrom((short) -1);
		sendUIEvent(EpTikuControl.UIEVENT_UPDATE_DONEEXAM);
		if (type == 9 ? section != null && !TextUtil.isEmpty(getResult())
				: type < 4 || type > 7 || section != null) {
			CustDialogActivity.showWaitAnim(mActivity, 0);
		}
		// Type 6 sends only the current item, type 8 goes through startMockSubmitReq without a
		// section, and types 10 and 11 send no matter whether section is set.
		switch (type) {
		case 4:
			startTestReq(EP_REQ_SUB_CHAPTER_EXAM, "testing", 0);
			break;
		case 5:
			startTestReq(EP_REQ_SUB_BOX, "improve", 0);
			break;
		case 6:
			startTestReq(EP_REQ_SUB_EXERCISE, "exercise", epQuestion.getItemId());
			break;
		case 7:
			startTestReq(EP_REQ_SUB_UNIT, "unittesting", 0);
			break;
		case 8:
			startMockSubmitReq(EP_REQ_SUB_MOCK, "mock", 0);
			break;
		case 9: // 跳转
			if (section != null && !TextUtil.isEmpty(getResult())) {
				subJumpReq = new EpSubJumpReq(this, EP_REQ_SUB_JUMP_TEST,
						mActivity, section, paperId, childPaperId, getResult(),
						getPidmake());
				subJumpReq.start();
			}
			break;
		case 10:
			subStrengReq = new EpSubStrengReq(this, REQ_TEST_STRENG,
					getActivity(), getResult());
			subStrengReq.start();
			break;
		case 11:
			epSubPreReq = new EpSubPreReq(this, EP_REQ_SUB_PRE_TEST, mActivity,
					String.valueOf(courseId), paperId, childPaperId,
					getResult(), getPidmake());
			epSubPreReq.start();
			break;
		default:
			break;
		}
	}

	/**
	 * Requests are kept so onTaskBack reads results from the instance that finished; examSubmitReq
	 * is shared by types 4 to 8 and submitSon, so each new submission replaces the last.
	 */
	private EpSubJumpReq subJumpReq;
	private EpSubTestReq examSubmitReq;
	private EpMarkQuestionReq markReq;
	private EpSubStrengReq subStrengReq;
	private EpGetKnowledgeReq getKnowledgeReq;
	private EpSubPreReq epSubPreReq;

	/**
	 * 模拟考提交
	 * 
	 * @param code
	 * @param type
	 * @param itemId
	 */
	private void startMockSubmitReq(short code, String type, long itemId) {
		// Mock submissions pass no section and no big-item list.
		examSubmitReq = new EpSubTestReq(this, code, mActivity, null, paperId,
				childPaperId, getResult(), type, itemId, getPidmake(), null);
		examSubmitReq.start();
	}

	private void startTestReq(short code, String enumcode, long itemId) {
		String bigItem = null;
		// Only "exercise" submissions (type 6 and submitSon) carry the comma-joined item id list;
		// the others pass null.
		if (enumcode.equals("exercise")) {
			bigItem = getBigItem();
		}
		if (section != null) {
			examSubmitReq = new EpSubTestReq(this, code, mActivity, section,
					paperId, childPaperId, getResult(), enumcode, itemId,
					getPidmake(), bigItem);
			examSubmitReq.start();
		} else {
			// With no section, a short toast is shown and no request is sent.
			Toast.makeText(mActivity, "null", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onTaskBack(short protocal) {
		// The wait dialog is dismissed for every reply before its branch runs; dataMap is the
		// payload for the schedule refresh events below.
		CustDialogActivity.dimissDialog();
		final HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("event", "REFRESH_SCHEDULE_ITEM");
		switch (protocal) {
		case EP_REQ_GET_KNOWLEDGE: // 获取知识点
			// On success with class hours, a copy of the held knowledge gets the videos and
			// playback starts; zero hours show a no-video toast.
			if (getKnowledgeReq != null && getKnowledgeReq.resultCode == 1) {
				int size = getKnowledgeReq.getClassHours().size();
				if (size > 0) {
					EpPointControl pointControl = EpPointControl
							.me();
					EpKnowledge knowledge = pointControl.knowledge;
					pointControl.setCtx(mActivity);
					EpPoint epPoint = knowledge.copy();
					epPoint.setVideos(getKnowledgeReq.getClassHours());
					pointControl.startVideoStrengThen(epPoint);
				} else {
					toast(getResources().getString(R.string.ep_no_video));
				}
			}
			break;
		case EP_REQ_MARK_GET: // 听懂 || 未听懂
			if (markReq != null && markReq.resultCode == 1) {
				toast(R.string.ep_choose_get_success);
				llShowGet.setVisibility(View.GONE);
				llShowNext.setVisibility(View.VISIBLE);
				setCanSroll();
				// The live button appears only on the last page when the first mock has a positive
				// live id.
				if (report != null && report.getMockList().size() > 0
						&& report.getMockList().get(0).getZbId() > 0) {
					if (currentIndex == itemList.size() - 1) {
						btnStartZhibo.setVisibility(View.VISIBLE);
					} else {
						btnStartZhibo.setVisibility(View.GONE);
					}
				}
			}
			break;
		case EP_PROGRESS:
			// Completes the type 5 next step that jumpNextStep deferred until the progress sync
			// answered.
			if (progressReq != null && progressReq.resultCode == 1) {
				jumpNext();
				finishSelf();
			}
			break;
		case EP_REQ_SUB_EXERCISE:
			if (examSubmitReq != null && examSubmitReq.resultCode == 1) {
				updateAnalysis();
				if (examSubmitReq.answerType == EpQuestion.ANSWER_TYPE_NOT_CHOOSE) {
					llShowGet.setVisibility(View.VISIBLE);
					llShowNext.setVisibility(View.GONE);
				} else {
					llShowGet.setVisibility(View.GONE);
					llShowNext.setVisibility(View.VISIBLE);
				}
				// The returned record id is stored both here and on the question, so the status
				// icon and scroll check right after see it as recorded.
				answerId = String.valueOf(examSubmitReq.answer_id);
				epQuestion.setAnswerId((int) examSubmitReq.answer_id);
				showIvStatus();
				setCanSroll();
			}
			break;
		case EP_REQ_SUB_COM:
			// Success here is judged by isAvailable; the sub-question keeps the returned id and
			// type, and the pager unlocks only when the last sub-question has a record and a type
			// other than NOT_CHOOSE.
			if (examSubmitReq != null && examSubmitReq.isAvailable()) {
				if (examSubmitReq.answerType == EpQuestion.ANSWER_TYPE_NOT_CHOOSE) {
					llShowGet.setVisibility(View.VISIBLE);
					llShowNext.setVisibility(View.GONE);
				} else {
					llShowGet.setVisibility(View.GONE);
					llShowNext.setVisibility(View.VISIBLE);
				}
				answerId = String.valueOf(examSubmitReq.answer_id);
				if (sonQuestion != null) {
					sonQuestion.setAnswerId((int) examSubmitReq.answer_id);
					sonQuestion
							.setAnswerType(examSubmitReq.answerType);
					tvTopRight.setVisibility(View.VISIBLE);
					if (sonQuestion.isLastQuestion()
							&& sonQuestion.getAnswerId() != 0
							&& examSubmitReq.answerType != EpQuestion.ANSWER_TYPE_NOT_CHOOSE) {
						mViewPager.canScroll(true);
					}
				}
				EpDoQuestionItemView itemView = (EpDoQuestionItemView) viewPagerAdapter
						.getPageView(mViewPager.getCurrentItem());
				// The page view refreshes its own status and allows its inner scrolling unless the
				// answer type is NOT_CHOOSE.
				if (itemView != null) {
					itemView.showIvStatus();

					if (examSubmitReq.answerType == EpQuestion.ANSWER_TYPE_NOT_CHOOSE) {
						itemView.setCanSroll(false);
					} else {
						itemView.setCanSroll(true);
					}

				}
			}
			break;

		case EP_REQ_SUB_CHAPTER_EXAM:
			if (examSubmitReq != null && examSubmitReq.resultCode == 1) {
				double score = examSubmitReq.getRight_rate();
				MyLog.i("IntegralController---->>>score = " + score);
				// A right rate of at least 0.8, for example 0.85, first requests the integral and
				// opens the report from its callback; 0.75 opens the report at once. section is
				// non-null here because submit only sends this request when it is set.
				if (examSubmitReq.getRight_rate() >= 0.8) {
					IntegralController
							.getInstance()
							.setData(root, examSubmitReq.getPaper_id())
							.requestIntegral(40, "eventaccuracyrate")
							.setOnIntegralListener(
									new IntegralController.OnIntegralListener() {
										@Override
										public void result() {
											tikuControl
													.startChapterReportFm(
															getActivity(),
															section.getId(),
															section.getSeriesId(),
															tikuControl
																	.getEType(),
															null);
											finishSelf();
											EventBox.getInstance()
													.triggerEvent(
															"REFRESH_SCHEDULE_ITEM",
															dataMap);
										}
									});
				} else {
					tikuControl.startChapterReportFm(getActivity(),
							section.getId(), section.getSeriesId(),
							tikuControl.getEType(), null);
					finishSelf();
					EventBox.getInstance().triggerEvent(
							"REFRESH_SCHEDULE_ITEM", dataMap);

				}

			}
			break;
		case EP_REQ_SUB_UNIT:
			if (examSubmitReq != null && examSubmitReq.resultCode == 1) {
				double score = examSubmitReq.getRight_rate();
				MyLog.i("IntegralController---->>>score = " + score);
				// Same rule as the chapter test, except that the refresh event fires before the
				// screen closes.
				if (examSubmitReq.getRight_rate() >= 0.8) {
					IntegralController
							.getInstance()
							.setData(root, examSubmitReq.getPaper_id())
							.requestIntegral(40, "eventaccuracyrate")
							.setOnIntegralListener(
									new IntegralController.OnIntegralListener() {
										@Override
										public void result() {
											tikuControl
													.startChapterReportFm(
															getActivity(),
															section.getId(),
															section.getSeriesId(),
															tikuControl
																	.getEType(),
															null);
											EventBox.getInstance()
													.triggerEvent(
															"REFRESH_SCHEDULE_ITEM",
															dataMap);
											finishSelf();
										}
									});
				} else {
					tikuControl.startChapterReportFm(getActivity(),
							section.getId(), section.getSeriesId(),
							tikuControl.getEType(), null);
					EventBox.getInstance().triggerEvent(
							"REFRESH_SCHEDULE_ITEM", dataMap);
					finishSelf();
				}
			}
			break;
		case EP_REQ_SUB_MOCK:
			if (examSubmitReq != null && examSubmitReq.resultCode == 1) {
				double score = examSubmitReq.getRight_rate();
				MyLog.i("IntegralController---->>>score = " + score);
				// Mock results open the chapter test report screen after the same 0.8 right-rate
				// check.
				if (examSubmitReq.getRight_rate() >= 0.8) {
					IntegralController
							.getInstance()
							.setData(root, examSubmitReq.getPaper_id())
							.requestIntegral(40, "eventaccuracyrate")
							.setOnIntegralListener(
									new IntegralController.OnIntegralListener() {
										@Override
										public void result() {
											EventBox.getInstance()
													.triggerEvent(
															"REFRESH_SCHEDULE_ITEM",
															dataMap);
											EpiphanyCourseActivity.startMe(
													getActivity(), EpiphanyCourseActivity.FM_EP_CHAPTER_TEST_REPORT);
											finishSelf();
										}
									});
				} else {
					EventBox.getInstance().triggerEvent(
							"REFRESH_SCHEDULE_ITEM", dataMap);
					EpiphanyCourseActivity.startMe(getActivity(), EpiphanyCourseActivity.FM_EP_CHAPTER_TEST_REPORT);
					finishSelf();
				}
			}
			break;
		case EP_REQ_SUB_BOX: // 盒子统计结果
			if (examSubmitReq != null && examSubmitReq.resultCode == 1) {
				EpiphanyCourseActivity.startMe(getActivity(), EpiphanyCourseActivity.FM_EP_BOX_REPORT);
				finishSelf();
				EventBox.getInstance().triggerEvent(
						"REFRESH_SCHEDULE_ITEM", dataMap);
			}
			break;

		case EP_REQ_SUB_JUMP_TEST:// 跳转
			if (subJumpReq != null && subJumpReq.resultCode == 1) {
				EpiphanyCourseActivity.startMe(getActivity(), EpiphanyCourseActivity.FM_EP_CHAPTER_JUMP_FEED);
				finishSelf();
			}
			break;
		case REQ_TEST_STRENG: // 薄弱提交
			if (subStrengReq != null && subStrengReq.isAvailable()) {
				EpiphanyCourseActivity.startMe(getActivity(), EpiphanyCourseActivity.FM_EP_STRENG_REPORT);
				// The weakness report path closes through finishDelay instead of finishSelf.
				finishDelay();
			}
			break;
		case EP_REQ_SUB_PRE_TEST:
			if (epSubPreReq != null && epSubPreReq.resultCode == 1) {
				// Timer 27 is reset before the pre-test report opens with the returned items.
				BackgroundManager.getInstance().resetTime(27, false);
				tikuControl.startPreReportFm(getActivity(),
						epSubPreReq.getItemList());
				finishSelf();
			}
			break;
		case 27: // 直播信息
			// Success stores the room and series list for the status screen, code 2 opens login,
			// and link failures or other errors toast; the screen closes in every case.
			if (liveInfoReq.resultCode == 1) {
				ZhiboController.getLookInstance().setLookZb(
						liveInfoReq.getZb());
				ZhiboController.getLookInstance().zbSeriesList = liveInfoReq
						.getSerieZbList();
				EditActivity.startMe(mActivity, EditActivity.FM_ZHIBO_STATUS);

			} else if (liveInfoReq.resultCode == 2) {
				// 没有登录的时候，就调用登录界面
				LoginActivity.startLogin(getActivity());
			} else if (liveInfoReq.isLinkFail()) {
				toast(R.string.net_work_troubles);
			} else {
				toast(liveInfoReq.resultDesp);
			}
			finishSelf();
			break;
		default:
			break;
		}

	}

	@Override
	public void onClose() {
		// Clears the paper ids, turns off answer viewing in the shared control so the next screen
		// starts without it, drops the shared knowledge and cancels the IntegralController
		// instance that onTaskBack may have used.
		if (paperId != null) {
			paperId = null;
		}
		if (childPaperId != null) {
			childPaperId = null;
		}
		tikuControl.setCanShowAnswer(false);

		if (pointControl != null) {
			pointControl.knowledge = null;
			pointControl = null;
		}
		IntegralController.getInstance().cancel();
	}

}
