/*
 * Lists mock papers in a two-column grid. When the shared exam type is 3 at init it shows past
 * papers filtered by year tabs; otherwise it shows group papers with the tabs hidden. Each resume,
 * tab change or top pull starts a PastAndGroupTask for the current year filter, and onTaskBack
 * then builds the adapter from the task's list or shows the empty view. Grid items report back
 * through update: code 130 starts or resumes an exam through TikuRequestManager, chosen by the
 * paper's stuStatus, and code 1311 opens the report page. Request results arrive in onStart,
 * onSuccess and onFail, which drive the progress dialog and the switch to the question page
 * through TikuProcCtrl's shared state.
 */
package com.belrefen.tiku.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.MockPaperNewAdapter;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.ctrl.TikuRequestManager;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.request.CreateMockPaperTask;
import com.belrefen.tiku.request.NewExportPaperTask;
import com.belrefen.tiku.request.PastAndGroupTask;
import com.belrefen.tiku.request.RepeatExamTask;
import com.belrefen.tiku.util.LogUtils;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.tiku.util.framework.EmptyViewController;
import com.belrefen.tiku.util.pub.UmengEvent;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.tiku.widget.TabScroller;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public final class MockListFragment extends AbsTitledFragment implements
		INetEventListener, TabScroller.OnTabChangeListener, SwipeRefreshLayout.OnRefreshListener,
		IUIEventExamListener, TikuRequestManager.ITikuCallback {

	/** TAB标签的名称 */
	private static final String[] TABS = { "全部", "2018", "2017", "2016", "2015" };

	/**
	 * Year filter for the next PastAndGroupTask: empty means all years, tab 0 maps to it, and
	 * every other tab passes its label text unchanged.
	 */
	private String selectedYear = "";
	private MockPaperNewAdapter mAdapter;

	private EmptyViewController mMockController;
	private GridView mGridView;
	private TabScroller mTabScroller;
	private MockPaperNewAdapter mAdapter_pastpaper;
	private boolean isSubjectRefresh = false;// 科目是否有更新
	private int lastSubjectId; // 上次进入页面的subjectId

	/**
	 * Year saved by loadListPaper and restored by loadPastPaper; it stays null until loadListPaper
	 * runs.
	 */
	private String examYear;
	private boolean isZhenti = false;

	private PastAndGroupTask mTask;
	/**
	 * Request code handed to PastAndGroupTask and matched as 0x0001 in onTaskBack.
	 */
	private static final short CODE_LIST = 0x1;
	private SwipeRefreshLayout mockRefreshLayout;

	private MockPaper mPager;
	private TikuRequestManager mRequestManager;
	private CreateMockPaperTask mCreateTask;
	private NewExportPaperTask mExportTask;
	private RepeatExamTask mRepeatTask;

	public final void onInit() {
		if (AppConfig.HAS_UMENG) {
			UmengEvent.onEvent(mActivity, "homeTkMockList");
		}

		mTabScroller = (TabScroller) root.findViewById(R.id.tk_tab_scroller);
		mTabScroller.setOnTabChangeListener(this);
		mTabScroller.setTabs(TABS, 0);
		mTabScroller.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
		mMockController = new EmptyViewController();
		mMockController.initGridView(root);
		mMockController.setEmptyImage(R.drawable.iv_empty);

		mockRefreshLayout = mMockController.getRefreshLayout();
		mockRefreshLayout.setOnRefreshListener(this);
		mockRefreshLayout
				.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);

		mGridView = mMockController.getGridView();
		mGridView.setNumColumns(2);
		mGridView.setSelector(new ColorDrawable(0));
		mGridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
		mGridView.setVerticalScrollBarEnabled(false);

		// 单选 to 分组或者真题
		if (TikuProcCtrl.exam().etype == 3) {
			// isZhenti is set only in this if and its else, so the mode chosen at init holds for
			// the fragment's lifetime even though onTabChange and onClose rewrite etype later.
			super.initTitleAndBack(R.string.fm_tk_pastpaper, null);
			isZhenti = true;
		} else {

			mTabScroller.setVisibility(View.GONE);
			super.initTitleAndBack(R.string.fm_tk_grouppaper, null);
			isZhenti = false;

		}
	}

	@Override
	public final void onResume() {
		// Reloads on every resume, so coming back from an exam refreshes the list.
		super.onResume();
		if (isZhenti) {
			loadPastPaper();
		} else {
			loadListPaper();
		}
	}

	private void loading() {
		// Each call replaces mTask with a new task for the current selectedYear, and the result
		// comes back through onTaskBack with CODE_LIST.
		mockRefreshLayout.showRefresh(mActivity);
		if (isSubjectRefresh) {
			isSubjectRefresh = false;
			selectedYear = "";
			mTabScroller.setCurrentItem(0);
			mTabScroller.scrollTo(-500, 0);
		}
		mTask = new PastAndGroupTask(this, CODE_LIST, selectedYear);
		mTask.start();
	}

	@Override
	protected final int getBody() {

		return R.layout.tk_fm_mock_new_list;
	}

	public final void onClose() {
		// Clears the shared exam state before detaching and cancelling the latest list task; mTask
		// is assigned by loading, which onResume runs.
		TikuProcCtrl.exam().isRefPage = false;
		TikuProcCtrl.exam().etype = -1;// -1表示未开考状态
		TikuProcCtrl.exam().paperTitle = "";
		mTask.removeCallback();
		mTask.cancel();
	}

	@Override
	@SensorsDataInstrumented
	public final void onClick(View view) {
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
		view.getId();
	}

	@Override
	public void onTaskBack(short code) {

		switch (code) {
		case 0x0001:// 加载列表
			mockRefreshLayout.setRefreshing(false);
			// A missing task or a null list counts as a load error: the grid is emptied and the
			// empty view shown. An empty but non-null list still gets an adapter.
			if (mTask == null || mTask.list == null) {
				// 显示错误加载页面
				mAdapter_pastpaper = null;
				mGridView.setAdapter(null);
				mMockController.show(true);
				break;
			} else {
				mGridView.setAdapter(null);
				if (!isZhenti) {
					mAdapter = new MockPaperNewAdapter(mTask.list);
					mAdapter.setUIEventListener(this);
					mGridView.setAdapter(mAdapter);
				} else {
					mAdapter_pastpaper = new MockPaperNewAdapter(mTask.list);
					mAdapter_pastpaper.setUIEventListener(this);
					mGridView.setAdapter(mAdapter_pastpaper);
					// The tabs become visible only after a successful past-paper load.
					mTabScroller.setVisibility(View.VISIBLE);
				}
			}
			mMockController.show(false);
			break;
		// Any other code also shows the empty view.
		default:
			mMockController.show(true);
			break;
		}
	}

	@Override
	public void onTabChange(TabScroller tabScroller, int pos) {
		if (AppConfig.IS_DEBUGMODE)
			LogUtils.d("onTabClick " + pos);

		// For example, pos 2 gives selectedYear "2017".
		if (pos == 0) {
			selectedYear = "";
		} else {
			selectedYear = TABS[pos];
		}
		// A tab change forces exam type 3 in shared state before reloading.
		TikuProcCtrl.exam().etype = 3;

		loading();

	}

	@Override
	public void update(short code, Object... args) {
		// args[0] is cast before the switch, so every code delivered here must carry a MockPaper
		// first; an empty args array throws ArrayIndexOutOfBoundsException.
		MockPaper info = (MockPaper) args[0];

		switch (code) {
		case 130:// 试卷模拟开始做
			if (AppConfig.IS_DEBUGMODE)
				LogUtils.i(info.toString());

			// A logged-out user gets UIEVENT_OPEN_LOGIN and nothing is stored.
			if (!Customer.me().isLogin()) {
				sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
				return;
			}
			// Stored only to be read and cleared again at once by loadingPager below.
			TikuProcCtrl.exam().selectMockPager = info;
			TikuProcCtrl.exam().isGrouppaper = 4;
			TikuProcCtrl.exam().paperTitle = info.paperTitle; // 设置模块名称
			loadingPager();
			break;
		case 1311:// 查看
			// The report page is selected through shared state: pdid and title are written before
			// the open event is sent.
			TikuProcCtrl.exam().pdid = info.pdId;
			TikuProcCtrl.exam().paperTitle = info.paperTitle;
			TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_REPORT;
			sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
			break;
		}

	}

	private void loadListPaper() {
		// Group mode saves the current year and then clears it, so the group list loads
		// unfiltered.
		this.examYear = selectedYear;
		selectedYear = "";
		if (AppConfig.HAS_UMENG) {
			UmengEvent.onEvent(mActivity, "tkMockList");
		}
		mMockController.show(false);
		loading();
	}

	private void loadPastPaper() {
		// examYear is assigned only in loadListPaper, which runs only in group mode. In past-paper
		// mode it stays null, so selectedYear keeps the last tab choice across resumes.
		if (examYear != null) {
			selectedYear = examYear;
		}
		loading();
		// The empty view stays until the first past-paper result replaces it in onTaskBack.
		if (mAdapter_pastpaper == null) {
			mMockController.show(true);
		}
		if (AppConfig.HAS_UMENG) {
			UmengEvent.onEvent(mActivity, "tkExamList");
		}
	}

	private void loadingPager() {
		// Same one-shot handoff as in MockDetailFragment: the selection is read and cleared, and a
		// fresh request manager is made on each call.
		mPager = TikuProcCtrl.exam().selectMockPager;
		TikuProcCtrl.exam().selectMockPager = null;
		mRequestManager = new TikuRequestManager();
		int type = TikuProcCtrl.exam().etype;

		// stuStatus 0 uses newExportPaper, reported as REQ_NEW_CODE_EXPORT; 1 repeats by pdId; any
		// other value starts a new mock by paperId.
		if (mPager.stuStatus == 0) {
			mExportTask = mRequestManager.newExportPaper(type,
					mPager.pdId, 0, this);
		} else if (mPager.stuStatus == 1) {
			mRepeatTask = mRequestManager.repeatExam(type,
					mPager.pdId, this);
		} else {
			mCreateTask = mRequestManager.startMock(type,
					mPager.paperId, this,
					Customer.me().getProjectId(), Customer.me().getSubjectId());
		}

	}

	@Override
	public void onStart(short reqCode) {
		switch (reqCode) {
		case TikuRequestManager.REQ_CODE_START:
		case TikuRequestManager.REQ_NEW_CODE_EXPORT:
		case TikuRequestManager.REQ_CODE_REPEAT:
			// Unlike the detail page, the progress dialog appears when the request starts, not on
			// the click.
			this.showProgressDialog();
			break;

		}
	}

	@Override
	public void onSuccess(short reqCode) {
		switch (reqCode) {
		case TikuRequestManager.REQ_CODE_START:
		case TikuRequestManager.REQ_NEW_CODE_EXPORT:
		case TikuRequestManager.REQ_CODE_REPEAT:
			this.hideProgressDialog();
			// A new Handler on the calling thread's looper delays the switch by 200 ms after the
			// dialog is hidden; this list stays open and is not finished.
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					TikuProcCtrl.exam().isRefPage = true;
					TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_DO_QUESTION;
					sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
				}
			}, 200);
			break;
		}
	}

	@Override
	public void onFail(short reqCode, int status, String msg) {
		switch (reqCode) {
		case TikuRequestManager.REQ_CODE_START:
		case TikuRequestManager.REQ_NEW_CODE_EXPORT:
		case TikuRequestManager.REQ_CODE_REPEAT:
			hideProgressDialog();
			// Failures map as in MockDetailFragment: logout opens login, RESULT_ALERT shows the
			// server message, and any other status shows a generic network error.
			if (status == AbsJsonNetThread.RESULT_LOGOUT) {
				// 重新登陆
				toast(R.string.gen_logout);
				sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
			} else if (status == AbsJsonNetThread.RESULT_ALERT) {// 返回的RET
				// 错误的提示
				toast(msg);
			} else {
				toast(R.string.gen_network_error);
			}
			break;
		}
	}

	@Override
	public void onRefresh(SwipeRefreshLayout view, SwipeRefreshLayout.SwipeRefreshLayoutDirection dir) {
		// The layout is set to TOP only in onInit, so this check passes for its pulls and any
		// other direction is ignored.
		if (dir == SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP) {
			loading();
		}
	}
}
