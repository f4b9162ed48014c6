/*
 * Hosts a three-page records screen in a ViewFlipper switched by a segmented radio group: a
 * favorites child fragment (page 0), a wrong-question child fragment (page 1) and a paged
 * exam-history list (page 2, shown first). History pages come from ExamHistoryTask and are
 * replaced or appended in onTaskBack. Picking a history entry, from the action sheet or through
 * adapter events in update, first writes the shared TikuProcCtrl.exam() state in convertPaper and
 * then starts an export, repeat or report task. Each task's result returns to onTaskBack under its
 * LOADING_CODE value, and onClose closes all four tasks and clears the shared exam state.
 */
package com.belrefen.tiku.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.NewExamHistoryAdapter;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.ExamHistory;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.ExamHistoryTask;
import com.belrefen.tiku.request.NewExportPaperTask;
import com.belrefen.tiku.request.NewReportTask;
import com.belrefen.tiku.request.RepeatExamTask;
import com.belrefen.tiku.util.framework.EmptyViewController;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.util.ui.ActionSheet;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.tiku.view.ExerciseSegmentedRadioGroup;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class RecordFragment extends AbsPureFragment implements View.OnClickListener,
		INetEventListener, RadioGroup.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener, IUIEventExamListener, RecordItemFragment.UIEvent {

	/**
	 * Event values handled by update: REDO and CONTINUE both lead to doquestion, REPORT leads to
	 * report.
	 */
	public static final short UIEVENT_REDO = 100;
	public static final short UIEVENT_REPORT = 101;
	public static final short UIEVENT_CONTINUE = 102;

	/**
	 * Each task is started with one of these distinct codes so onTaskBack can tell which request
	 * finished.
	 */
	public static final short LOADING_CODE_EXPORT = 8;
	public static final short LOADING_CODE_REPEAT = 4;
	private static final short LOADING_CODE_EXAM_HISTORY = 2;
	public static final short LOADING_CODE_REPORT = 16;

	/**
	 * Null until a non-empty history page arrives; page 1 replaces the reference and later pages
	 * addAll into the same list the adapter holds, so notifyDataSetChanged shows appended entries.
	 */
	private List<ExamHistory> mHistories;

	private RecordItemFragment favorFragment;
	private WrongQuestionsFragment wrongFragment;
	protected TextView mTitleText;
	protected RelativeLayout titleBar;
	private ExpandableListView mExamListView;
	private NewExamHistoryAdapter mHistoryAdapter;
	private SwipeRefreshLayout mRefreshLayout;

	private EmptyViewController mExamController;

	private ExerciseSegmentedRadioGroup mSegmentGroup;
	private ViewFlipper mViewFlipper;

	/**
	 * Next history page to request; reset to 1 for a full reload and advanced only after a
	 * non-empty page is received.
	 */
	private int historyPage = 1;

	private ExamHistoryTask mHistoryTask;
	private NewExportPaperTask mExportTask;
	private RepeatExamTask mRepeatTask;
	private NewReportTask mReportTask;

	/**
	 * 错题模式
	 */
	public static final int TYPE_WRONG = 2;
	/**
	 * 收藏模式
	 */
	public static final int TYPE_FAVOR = 3;

	@Override
	protected int getBody() {
		return R.layout.tk_fm_new_record;
	}

	@Override
	public void onInit() {
		titleBar = (RelativeLayout) root.findViewById(R.id.rl_record_title);
		mSegmentGroup = (ExerciseSegmentedRadioGroup) root
				.findViewById(R.id.tk_segment_group);
		mSegmentGroup.setOnCheckedChangeListener(this);
		mViewFlipper = (ViewFlipper) root.findViewById(R.id.tk_record_flipper);

		// The refresh layout and list view are taken from the controller, so it must be
		// initialized on the exam layout before they are read.
		mExamController = new EmptyViewController();
		mExamController.initExpandableListView(root
				.findViewById(R.id.tk_exam_layout));
		mExamController.setEmptyImage(R.drawable.iv_empty);
		mRefreshLayout = mExamController.getRefreshLayout();
		mRefreshLayout.setOnRefreshListener(this);
		mExamListView = mExamController.getExpandableListView();
		mExamListView.setDivider(null);

		favorFragment = new RecordItemFragment();
		favorFragment.setUIEvent(this);
		wrongFragment = new WrongQuestionsFragment();
		wrongFragment.setUIEvent(this);

		// setUIEvent is called on both children before this commit, so their listener is already
		// set when they start loading.
		getChildFragmentManager().beginTransaction()
				.add(R.id.tk_exam_favor_frame, favorFragment)
				.add(R.id.tk_exam_wrong_frame, wrongFragment).commit();
		root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
		// Starts on the history page; onResume sees index 2 and performs the first history load.
		mViewFlipper.setDisplayedChild(2);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads whatever page is visible: history restarts from page 1, while the children are
		// asked to reflush.
		int displayChildIndex = mViewFlipper.getDisplayedChild();
		if (displayChildIndex == 2) {
			historyPage = 1;
			loadHistory();
		} else if (displayChildIndex == 1) {
			wrongFragment.reflush();
		} else if (displayChildIndex == 0) {
			favorFragment.reflush();
		}

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		if (v.getId() == R.id.gen_btn_topleft) {
			finish();
		}
	}

	@Override
	public void onClose() {
		Utils.closeTasks(mHistoryTask, mExportTask, mRepeatTask, mReportTask);
		TikuProcCtrl.exam().clear();
	}

	@Override
	@SensorsDataInstrumented
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
		if (checkedId == R.id.tk_radio_favor) {
			mViewFlipper.setDisplayedChild(0);
		} else if (checkedId == R.id.tk_radio_wrong) {
			mViewFlipper.setDisplayedChild(1);
		} else {
			// Loads only if no history has been received yet; mHistories stays null after an empty
			// or failed first load, so switching back to this tab retries.
			if (null == mHistories)
				loadHistory();
			mViewFlipper.setDisplayedChild(2);
		}
	}

	/**
	 * Requests page historyPage; the result is read in onTaskBack under LOADING_CODE_EXAM_HISTORY.
	 */
	private void loadHistory() {
		mRefreshLayout.showRefresh(mActivity);
		mHistoryTask = new ExamHistoryTask(this, LOADING_CODE_EXAM_HISTORY,
				historyPage);
		mHistoryTask.start();
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		if (parent == mExamListView) { // 历史记录
			// The clicked position indexes mHistories directly.
			final ExamHistory history = mHistories.get(position);
			// Status 1 gives two options (report at index 0, redo at index 1); any other status
			// gives only continue at index 0, and the listener below maps indexes in the same
			// order.
			final boolean doneFlag = (history.getStatus() == 1);
			String[] titles = null;
			if (doneFlag) {
				titles = new String[] { getString(R.string.tk_report),
						getString(R.string.tk_redo), };
			} else {
				titles = new String[] { getString(R.string.tk_continue) };
			}
			ActionSheet
					.createBuilder(mActivity, getChildFragmentManager())
					.setCancelableOnTouchOutside(true)
					.setCancelableOnTouchOutside(true)
					.setCancelButtonTitle(getString(R.string.gen_cancel))
					.setOtherButtonTitles(titles)
					.setListener(new ActionSheet.ActionSheetListener() {

						@Override
						public void onOtherButtonClick(ActionSheet actionSheet,
								int index) {
							if (doneFlag) {
								if (index == 0) {
									report(history);
								} else if (index == 1) {
									doquestion(history);
								}
							} else {
								doquestion(history);
							}
						}

						@Override
						public void onDismiss(ActionSheet actionSheet,
								boolean isCancel) {

						}
					}).show();
		}
	}

	// 看报告
	private void report(ExamHistory history) {
		// convertPaper sets etype from the history type before it is checked: type 1 fetches
		// report data first, any other type opens the report fragment straight away.
		MockPaper paper = convertPaper(history);
		if (TikuProcCtrl.exam().etype == 1) {
			showProgressDialog();
			mReportTask = new NewReportTask(this, LOADING_CODE_REPORT,
					paper.pdId, 0);
			mReportTask.start();
		} else {
			TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_REPORT;
			sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
		}
	}

	// 做题
	private void doquestion(ExamHistory history) {
		// stuStatus 0 re-exports the paper by pdId and pdlid; any other status asks the server to
		// repeat it by pdId. The progress dialog is hidden in onTaskBack.
		MockPaper paper = convertPaper(history);
		if (paper.stuStatus == 0) {// 还没做完，再次导出题目
			showProgressDialog();
			mExportTask = new NewExportPaperTask(this, LOADING_CODE_EXPORT,
					paper.pdId, paper.pdlid);
			mExportTask.start();
		} else {
			showProgressDialog();
			mRepeatTask = new RepeatExamTask(this, LOADING_CODE_REPEAT,
					paper.pdId);
			mRepeatTask.start();
		}
	}

	/**
	 * Besides building the paper, this writes the selected paper, type, id and title into the
	 * shared exam state, which report and startExam read afterwards; for example a history of type
	 * 1 leaves etype 1, so report takes the NewReportTask path.
	 */
	private MockPaper convertPaper(ExamHistory history) {
		MockPaper paper = new MockPaper();
		paper.paperTitle = history.getTitle();
		paper.pdId = history.getPdid();
		paper.pdlid = history.getPdlid();
		paper.stuStatus = history.getStatus();
		TikuProcCtrl.exam().selectMockPager = paper;
		TikuProcCtrl.exam().etype = history.getType();
		TikuProcCtrl.exam().pdid = history.getPdid();
		TikuProcCtrl.exam().paperTitle = paper.paperTitle;
		return paper;
	}

	@Override
	public void onTaskBack(short what) {
		switch (what) {
		case LOADING_CODE_EXPORT:
			hideProgressDialog();
			// The exported questions start the exam with this fragment passed to startExam.
			TikuProcCtrl.exam().startExam(mExportTask.questions, this);
			break;
		case LOADING_CODE_REPEAT:
			hideProgressDialog();
			TikuProcCtrl.exam().startExam(mRepeatTask.questions, this);
			break;
		case LOADING_CODE_EXAM_HISTORY:
			mRefreshLayout.setRefreshing(false);
			if (mHistoryTask != null) {
				// An empty message means success; a non-empty list on page 1 installs a new
				// adapter and hides the empty view, later pages are appended, then both refresh
				// directions are enabled and the page advances. For example, 10 entries on page 1
				// give historyPage 2; if page 2 comes back empty, only top refresh remains and
				// historyPage stays 2.
				if (TextUtils.isEmpty(mHistoryTask.msg)) {
					if (null != mHistoryTask.mHistories
							&& mHistoryTask.mHistories.size() > 0) {
						if (historyPage == 1) {
							mHistories = mHistoryTask.mHistories;
							mHistoryAdapter = new NewExamHistoryAdapter(
									mHistories);
							mHistoryAdapter.setUIEventListener(this);
							mExamListView.setAdapter(mHistoryAdapter);
							mExamController.show(false);
						} else {
							mHistories.addAll(mHistoryTask.mHistories);
							mHistoryAdapter.notifyDataSetChanged();
						}
						mRefreshLayout.setEnabled(true);
						mRefreshLayout
								.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);
						historyPage++;
					} else {
						toast(getString(R.string.tk_no_more_data));
						mRefreshLayout
								.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
					}
				} else {
					// The empty view is shown only when nothing has ever been loaded; an error
					// after earlier pages keeps the existing list.
					if (historyPage == 1 && mHistoryAdapter == null) {
						mExamController.show(true);
					}
					toast(mHistoryTask.msg);
					mRefreshLayout
							.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
				}
				// Dropping the reference marks this history response as handled.
				mHistoryTask = null;
			}
			break;
		case LOADING_CODE_REPORT:
			hideProgressDialog();
			// The report task's answered and wrong question lists are stored before the
			// answer-sheet fragment is opened.
			TikuProcCtrl.exam().doneQuestions = mReportTask.questions;
			TikuProcCtrl.exam().wrongQuestions = mReportTask.wrongQuestions;
			TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_ANSER_SHEET;
			sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
			break;
		default:
			break;
		}
	}

	@Override
	public void login() {
		sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
	}

	@Override
	public void scanQuestion(List<Question> questions, boolean isWrong) {
		// The static flag and exam fields must be set before UIEVENT_FRAGMENT_OPEN_FM is sent.
		DoQuestionFragment.isWrongQuestion = isWrong;
		TikuProcCtrl.exam().etype = 0;
		TikuProcCtrl.exam().selectedIndex = 0;
		TikuProcCtrl.exam().from = 78;
		TikuProcCtrl.exam().jumpAction = 130;
		TikuProcCtrl.exam().quesitons = questions;
		TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_DO_QUESTION;
		sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
	}

	@Override
	public void update(short event, Object... params) {
		// Event 5 only forwards the open-fragment event; every other event expects an ExamHistory
		// in params[0] and an optional chapter index in params[1].
		if (event == 5)
			sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
		else {
			ExamHistory history = (ExamHistory) params[0];
			if (params.length >= 2) {
				int index = (Integer) params[1];// 历史考卷中某个章节下标
				// The chapter's log id becomes exam().pdlid only when the index is in range, e.g.
				// index 2 with 3 chapters uses the third chapter, index 3 is ignored.
				if (index < history.getHistories().size()) {
					// 章节ID
					int pdlid = history.getHistories().get(index).getLogid();
					TikuProcCtrl.exam().pdlid = pdlid;
				}
			}

			switch (event) {
			case RecordFragment.UIEVENT_REDO:
			case RecordFragment.UIEVENT_CONTINUE:
				doquestion(history);
				break;
			case RecordFragment.UIEVENT_REPORT:
				report(history);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout refreshLayout,
			SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
		if (refreshLayout == mRefreshLayout) {
			// A top pull restarts at page 1; any other direction loads the next page, historyPage.
			if (direction == SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP) {
				historyPage = 1;
				loadHistory();
			} else {
				loadHistory();
			}
		}
	}
}
