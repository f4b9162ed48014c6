/*
 * Shows the pre-submit answer sheet for the questions in the shared TikuProcCtrl.exam() state, as
 * a grid of all questions and a list grouped by question type, and the tab bar switches between
 * them through a ViewFlipper. Tapping a grid cell stores its position as selectedIndex and closes
 * the screen. The submit button checks login and scans the questions to decide whether anything
 * can be submitted. It may ask the user to confirm unanswered questions, then either fires an
 * EventBox event for SaaS questions or starts a single-item or mock submit task through
 * TikuRequestManager. Task results come back through onStart, onSuccess and onFail, which store
 * the result lists in the shared state, set targetFM and ask the host to open the next screen.
 */
package com.belrefen.tiku.fragment;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.belrefen.account.model.Customer;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.SubmitPaperGridAdapter;
import com.belrefen.tiku.adapter.SubmitPaperListAdapter;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.ctrl.TikuRequestManager;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.SubmitMockTask;
import com.belrefen.tiku.request.SubmitPaperTask;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.tiku.util.framework.ConfirmDialogFragment;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.util.ui.ScrollLessGridView;
import com.belrefen.tiku.util.ui.TabBar;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 答题卡预览
 */
public class AnswerPreviewFragment extends AbsTitledFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, IUIEventExamListener,
		TikuRequestManager.ITikuCallback, TabBar.OnTabCheckedChangeListener {

	/**
	 * Event name for the listener that onInit registers; it is public and static so other code can
	 * fire it through EventBox.
	 */
	public static  String CLOSE_ANSWER_PREVIEW = "CLOSE_ANSWER_PREVIEW";
	private List<Question> questions;
	private TabBar mTabBar;
	private ViewFlipper mFlipper;
	private ScrollLessGridView mGridView;
	private ListView mListView;
	private Button submitBtn;
	/**
	 * Keys are question types from getType(); each value keeps its questions in their original
	 * relative order.
	 */
	private ArrayMap<Integer, List<Question>> listData;
	private SubmitPaperGridAdapter mGridAdapter;
	private SubmitPaperListAdapter mListAdapter;

	/**
	 * Both task fields are kept so onSuccess can read allQuestions and wrongQuestions from the
	 * finished task and onClose can close it.
	 */
	private SubmitPaperTask msubmitItemTask;
	private SubmitMockTask mSubmitMockTask;
	private TikuRequestManager mRequestManager;
	/**
	 * Set to true during the onClick scan when any question reports isFromSaas(), and it is not
	 * set back to false afterwards. When true, it skips both early-return toasts and makes
	 * submit() fire an EventBox event instead of starting a task.
	 */
	private boolean isFromSaas = false;

	@Override
	protected int getBody() {
		return R.layout.tk_fm_answer_preview;
	}

	@Override
	public void onInit() {
		initTitleAndBack(R.string.tk_answer_sheet, null);
		// With no questions in the shared state, the screen closes before any view is set up, so
		// the other methods rely on questions being non-null until onClose.
		questions = TikuProcCtrl.exam().quesitons;
		if (questions == null) {
			finish();
			return;
		}
		mRequestManager = new TikuRequestManager();

		mTabBar = (TabBar) root.findViewById(R.id.tk_tabbar);
		mTabBar.setHorizontalPadding(48);
		mTabBar.setTabs(getResources().getStringArray(
				R.array.tk_answer_sheet_tabs));
		mTabBar.setOnTabCheckedChangeListener(this);
		mFlipper = (ViewFlipper) root.findViewById(R.id.tk_view_flipper);
		mGridView = (ScrollLessGridView) root.findViewById(R.id.tk_submit_grid);
		mGridView.setOnItemClickListener(this);
		submitBtn = (Button) root.findViewById(R.id.tk_submit_btn);
		submitBtn.setOnClickListener(this);
		// The button is visible only when from is 103 and jumpFrom is neither 133 nor 130. Every
		// other case hides it; for example, from 103 with jumpFrom 130 hides it.
		if (TikuProcCtrl.exam().from == 103) {
			if (TikuProcCtrl.exam().jumpFrom == 133) {
				// 非再次做题则隐藏提交按钮
				submitBtn.setVisibility(View.GONE);
			}else {
				// 非再次做题则隐藏提交按钮
				short from2 = TikuProcCtrl.exam().jumpFrom;// 从哪里进入再次做题
				if (from2 == 130) {
					submitBtn.setVisibility(View.GONE);
				}else {
					submitBtn.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// 非再次做题则隐藏提交按钮
			submitBtn.setVisibility(View.GONE);
		}
		mListView = (ListView) root.findViewById(R.id.tk_submit_list);
		// Child 0 is the grid page, which matches onTabCheckedChange, where any tab other than 1
		// shows child 0.
		mFlipper.setDisplayedChild(0);
		mGridAdapter = new SubmitPaperGridAdapter(questions);
		mGridView.setAdapter(mGridAdapter);
		// Must run after mListView is looked up, because it sets the list's adapter.
		initListView();
		// Registers a listener for CLOSE_ANSWER_PREVIEW that closes this preview from elsewhere,
		// sending UIEVENT_FRAGMENT_CLOSE_DO_QUESTION before finishing.
		EventBox.getInstance().addEventListener(CLOSE_ANSWER_PREVIEW, new EventBox.EventListener() {
			@Override
			public void onEventTriggered(Map<String, Object> params) {
				sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_CLOSE_DO_QUESTION);
				finish();
			}
		}, true); 
	}

	private void initListView() {
		// 按题型分类数据
		listData = new ArrayMap<Integer, List<Question>>();
		Question quest;
		List<Question> qs;
		int length = questions.size();
		for (int i = 0; i < length; i++) {
			quest = questions.get(i);
			if (listData.containsKey(quest.getType())) {
				qs = listData.get(quest.getType());
			} else {
				qs = new ArrayList<Question>();
				listData.put(quest.getType(), qs);
			}
			qs.add(quest);
		}
		mListAdapter = new SubmitPaperListAdapter(mActivity, listData, this);
		mListView.setAdapter(mListAdapter);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		if (v.getId() == R.id.tk_submit_btn) {// 提交
			// The login check runs before the scan, so a logged-out user is sent to login without
			// any checks on the questions.
			if (!Customer.me().isLogin()) {
				login();
				return;
			}
			int etype = TikuProcCtrl.exam().etype;
			// For etype 0, a done question counts as new work only if it is not history; for other
			// etypes, every done question counts. all stays true only if no question clears it,
			// including when the list is empty. Example: etype 0 with three done history questions
			// keeps all true, so the tk_history_submit toast shows and nothing is sent.
			boolean donSomething = false;// 做过的题
			boolean all = true;
			boolean hasUndo = false;// 有没做的题
			int undoCount = 0;
			Question q;
			List<Question> qs = questions;
			for (int i = 0; i < qs.size(); i++) {
				q = qs.get(i);
				if (q.isDone()) {
					if (etype != 0) {
						donSomething = true;
						all = false;
					} else if (!q.isHistory()) {
						all = false;
						donSomething = true;
					}
				} else {
					hasUndo = true;
					undoCount++;
					all = false;
				}
				if (!isFromSaas) {
					isFromSaas = q.isFromSaas();
				}
			}
			String msg;
			if (all && !isFromSaas) {
				msg = getString(R.string.tk_history_submit);
				toast(msg);
				return;
			}
			if (!donSomething && !isFromSaas) {
				msg = getString(R.string.tk_nothing_to_submit);
				toast(msg);
				return;
			}
			// With unanswered questions, a confirm dialog is shown. etype 0 uses tk_un_done; other
			// etypes use tk_done_all when nothing was answered, otherwise tk_un_done_info with the
			// count, so 10 questions with 3 unanswered pass "3". Confirm submits and cancel closes
			// this screen.
			if (hasUndo) {
				if (TikuProcCtrl.exam().etype == 0) {
					msg = getString(R.string.tk_un_done);
				} else {
					if (questions.size() == undoCount) {
						msg = getString(R.string.tk_done_all);
					} else {
						msg = getString(R.string.tk_un_done_info, undoCount
								+ "");
					}
				}
				ConfirmDialogFragment dialog = new ConfirmDialogFragment();
				dialog.setMessage(msg)
						.setCancelText(getString(R.string.tk_goto_do_question))
						.setDialogListener(new ConfirmDialogFragment.DialogListener() {

							@Override
							public void onConfirm() {
								submit();
							}

							@Override
							public void onCancel() {
								finish();
							}

							@Override
							public void onConfirm(long id, Object... params) {
							}

						}).show(getFragmentManager());

			} else {// 做过未提交的题
				submit();
			}
		}
	}

	private void login() {
		// Only shows the toast and asks the host to open login; nothing is submitted.
		toast(getString(R.string.tk_need_login));
		sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
	}

	private void submit() {

		// The SaaS path hands the full shared question list to listeners of
		// SAAS_DO_QUESTION_SUBMIT_PAPER, and no progress dialog or task is started here.
		if (isFromSaas) {
			Map<String, Object> eventMap = new HashMap<>();
			eventMap.put("event", "SAAS_DO_QUESTION_SUBMIT_PAPER");
			eventMap.put("questionList", TikuProcCtrl.exam().quesitons);
			EventBox.getInstance().triggerEvent("SAAS_DO_QUESTION_SUBMIT_PAPER", eventMap);
		}else {
			TikuProcCtrl tc = TikuProcCtrl.exam();
			showProgressDialog();
			// This is reset before the task starts, so it stays -1 even if the submit later fails.
			TikuProcCtrl.exam().from = -1;// 清除进入方式
			// etype 0 goes through submitItem and any other etype through submitMock with "1" and
			// stuTime. The returned task is kept for onSuccess and onClose.
			if (tc.etype == 0) {// 单题
				msubmitItemTask = mRequestManager.submitItem(this);
			} else {
				mSubmitMockTask = mRequestManager.submitMock("1",
						tc.stuTime, this);
			}
		}

	}

	@Override
	public void onClose() {
		questions = null;
		listData = null;
		// Both task fields are passed together, whichever of them was started.
		Utils.closeTasks(msubmitItemTask, mSubmitMockTask);
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		// The grid adapter was built on the same questions list, so the grid position is an index
		// into it.
		TikuProcCtrl.exam().selectedIndex = position;
		goback();
	}

	private void goback() {
		// update() with command 129 takes this same path.
		TikuProcCtrl.exam().jumpAction = 129;
		finish();
	}

	@Override
	public void update(short command, Object... args) {
		// Only command 129 is acted on; any other command is ignored.
		switch (command) {
		case 129:
			goback();
			break;
		default:
			break;
		}
	}

	@Override
	public void onStart(short command) {
		// Commands 4 and 8 are the two submit commands that onSuccess and onFail also handle.
		switch (command) {
		case 4:
		case 8:
			// 提交试卷
			showProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(short command) {
		switch (command) {
		case 4:// 单题提交
			hideProgressDialog();
			TikuProcCtrl.exam().needToSubmitPager = false;
			sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_CLOSE_DO_QUESTION);
			// Result lists are copied from the finished task before targetFM is set and UIEVENT_FRAGMENT_OPEN_FM is
			// sent. Every navigation here sets targetFM first.
			TikuProcCtrl.exam().doneQuestions = msubmitItemTask.allQuestions;
			TikuProcCtrl.exam().wrongQuestions = msubmitItemTask.wrongQuestions;
			TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_ANSER_SHEET;
			sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
			finish();
			break;
		case 8:// 模考试卷提交
			hideProgressDialog();
			sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_CLOSE_DO_QUESTION);

			int type;
			// When isGrouppaper is 0, etype decides the route; otherwise isGrouppaper is used as
			// the type. Example: isGrouppaper 0 and etype 4 give type 4, so the report screen
			// opens.
			if (TikuProcCtrl.exam().isGrouppaper == 0) {
				type = TikuProcCtrl.exam().etype;
			} else {
				type = TikuProcCtrl.exam().isGrouppaper;
			}
			// Types 3, 4, 6 and 20 go to FM_ID_REPORT without copying any result lists. All other
			// types go to 106 with the task's done and wrong lists.
			if (type != 3 
					&& type != 4
					&& type != 6
					&& type != 20) {
				TikuProcCtrl.exam().doneQuestions = mSubmitMockTask.allQuestions;
				TikuProcCtrl.exam().wrongQuestions = mSubmitMockTask.wrongQuestions;
				TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_ANSER_SHEET;
				sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
			} else {
				TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_REPORT;
				sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
			}
			finish();

			break;
		default:
			break;
		}
	}

	@Override
	public void onFail(short command, int result, String msg) {
		switch (command) {
		case 4:// 单题提交
			hideProgressDialog();
			// RESULT_LOGOUT is treated as logged out and sends UIEVENT_OPEN_LOGIN, the same event login()
			// sends. RESULT_ALERT shows the server's own message, and anything else shows the
			// network error.
			if (result == AbsJsonNetThread.RESULT_LOGOUT) {
				toast(R.string.gen_logout);
				sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
			} else if (result == AbsJsonNetThread.RESULT_ALERT) {
				toast(msg);
			} else {
				toast(R.string.gen_network_error);
			}
			break;
		case 8:// 模考试卷提交
			hideProgressDialog();
			if (result == AbsJsonNetThread.RESULT_LOGOUT) {
				toast(R.string.gen_logout);
				sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
			} else if (result == AbsJsonNetThread.RESULT_ALERT) {
				toast(msg);
			} else {
				toast(R.string.gen_network_error);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTabCheckedChange(TabBar tabBar, int checkedId) {
		// Tab 1 shows the grouped list on child 1, and any other id shows the grid.
		if (checkedId == 1) {
			mFlipper.setDisplayedChild(1);
		} else {
			mFlipper.setDisplayedChild(0);
		}
	}
}
