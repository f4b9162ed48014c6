/*
 * Shows the user's exercise area as three swipeable tabs: exam history, wrong questions and
 * favourites. Each tab is a MyExerciseListGroup inside a ViewPager. Each tab's data comes from a
 * background task created with this fragment as callback and a short id, and onTaskBack routes the
 * result by that id, fills the list and sets a per-tab loaded flag so that selecting the tab again
 * skips a reload. Item taps arrive through update, which writes the chosen paper or record into
 * the shared TikuProcCtrl.exam() state before a follow-up task or a sendUIEvent opens the next
 * screen. onClose detaches or cancels each task the fragment still holds.
 */
package com.belrefen.tiku.fragment;

import android.annotation.SuppressLint;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.course.model.Project;
import com.belrefen.faq.task.TikuCareTask;
import com.belrefen.tiku.adapter.MyExeiciseViewPageAdapter;
import com.belrefen.tiku.adapter.NewExamHistoryAdapter;
import com.belrefen.tiku.adapter.TiKuControl;
import com.belrefen.tiku.adapter.TikuCareCtrl;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.ExamHistory;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.RecordItem;
import com.belrefen.tiku.request.ExamHistoryTask;
import com.belrefen.tiku.request.FavorOrWrongQuestionListTask;
import com.belrefen.tiku.request.FavorOrWrongTask;
import com.belrefen.tiku.request.NewExportPaperTask;
import com.belrefen.tiku.request.NewReportTask;
import com.belrefen.tiku.request.RepeatExamTask;
import com.belrefen.tiku.task.MyHistoryTask;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.tiku.view.MyExerciseListGroup;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.Global;
import com.belrefen.util.ToastManager;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的题库
 */
@SuppressLint({"ValidFragment", "InflateParams"}) public final class MyExerciseFragment extends AbsTitledFragment implements ViewPager.OnPageChangeListener, IViewEventListener, INetEventListener, IUIEventExamListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * 习题历史
     */
    private static final short LOADING_CODE_EXAM_HISTORY = 0x2;
    /**
     * 重做试卷
     */
    public static final short LOADING_CODE_REPEAT = 0x4;
    /**
     * 导出试卷
     */
    public static final short LOADING_CODE_EXPORT = 0x8;
    /**
     * 查看报告
     */
    public static final short LOADING_CODE_REPORT = 0x10;
    /**
     * 收藏或者错题列表
     */
    private static final short LOADING_CODE_FAVOR_OR_WRONG_LIST = 0x40;
    private TextView tvTitleView;
    /**
     * 关注
     */
    private final short CARE = 0x1;
    /**
     * 页数
     */
    private int historyNum = 1, pageNum;
    // flag_1, flag_2 and flag_3 record whether the history, wrong and favourite tabs last loaded a
    // non-empty list. onPageSelected reloads a tab only while its flag is false, and onResume and
    // onUpdate clear all three to force reloads. An empty result leaves the flag false, so that
    // tab refetches each time it is selected.
    private boolean flag_1 = false, flag_2 = false, flag_3 = false;
    /**
     * 填充ViewPage
     */
    private TabLayout tabLayout;
    // The pager's current item is what load-more checks, while pageNum mirrors the last position
    // reported to onPageSelected.
    private ViewPager mViewPagerMyExercise;

    private MyExerciseListGroup gpHistoryList;
    private List<ExamHistory> mHistories;
    private NewExamHistoryAdapter mHistoryAdapter;

    // These four tasks serve item actions and are read back in onTaskBack under
    // LOADING_CODE_EXPORT, LOADING_CODE_REPORT, LOADING_CODE_FAVOR_OR_WRONG_LIST and
    // LOADING_CODE_REPEAT. onClose cancels them, while the list tasks below are detached with
    // removeCallback.
    private NewExportPaperTask mExportTask;
    private NewReportTask mReportTask;
    private FavorOrWrongQuestionListTask mFavorOrWrongListTask;
    private RepeatExamTask mRepeatTask;
    private ToastManager mToastManager;
    private TikuCareTask careTask;
    private ExamHistoryTask mHistoryTask;
    // Both are FavorOrWrongTask instances, told apart by load type 2 or 3 and by result id 33 or
    // 34. Any id routed through onTaskBack must differ from the loading codes and CARE.
    private FavorOrWrongTask mWrongTask, mFavorTask;
    private MyExerciseListGroup gpErrorlist, gpFavorlist;
    private MyHistoryTask myHistoryTask;
    private int type;

    public MyExerciseFragment(int type) {
        this.type = type;
    }

    @Override protected int getBody() {
        return R.layout.gp_mytiku_cate;
    }

    @Override public void onInit() {
        mToastManager = new ToastManager(mActivity);
        tvTitleView = initTitleAndBack(R.string.tk_my_exercise, null);
        List<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.my_exercise_history));
        titles.add(getString(R.string.my_exercise_wrong));
        titles.add(getString(R.string.my_exercise_record));

        // Tabs are added in the same order as the pages, so a tab index, a page position and
        // pageNum all mean 0 history, 1 wrong, 2 favourites.
        tabLayout = (TabLayout) root.findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(2)));
        GdwxUtils.setIndicator(tabLayout, 40, 40);

        mViewPagerMyExercise = (ViewPager) root.findViewById(R.id.viewPagerMyExercise);
        mViewPagerMyExercise.addOnPageChangeListener(this);
        LayoutInflater layout = LayoutInflater.from(mActivity);

        // The index passed to initHistory and init matches the page position, and the fragment
        // itself is passed as both listener arguments.
        gpHistoryList = (MyExerciseListGroup) layout.inflate(R.layout.gp_exam_history, null);
        gpHistoryList.initHistory(0, this, this);

        gpErrorlist = (MyExerciseListGroup) layout.inflate(R.layout.gp_exam_exerciselist, null);
        gpErrorlist.init(1, this, this);

        // The same exercise-list layout is inflated a second time, so the wrong and favourite tabs
        // get separate view instances.
        gpFavorlist = (MyExerciseListGroup) layout.inflate(R.layout.gp_exam_exerciselist, null);
        gpFavorlist.init(2, this, this);

        ArrayList<View> views = new ArrayList<View>();
        views.add(gpHistoryList);
        views.add(gpErrorlist);
        views.add(gpFavorlist);
        MyExeiciseViewPageAdapter adapter = new MyExeiciseViewPageAdapter(views, titles);
        mViewPagerMyExercise.setAdapter(adapter);

        // setupWithViewPager rebuilds the tab strip from the adapter, which was given the same
        // titles list as the tabs added above.
        tabLayout.setupWithViewPager(mViewPagerMyExercise);
        tabLayout.setTabsFromPagerAdapter(adapter);

        // Uses key 7, the same key onResume passes to needRefresh.
        BackgroundManager.getInstance().resetTime(7, false);
        // pageNum starts at 0, so the first refresh targets the history tab.
        pageNum = 0;
    }

    @Override public boolean canBack() {
        return true;
    }

    @Override public void onClose() {
        if (null != gpHistoryList)
            gpHistoryList.stopRefresh();

        if (null != gpErrorlist)
            gpErrorlist.stopRefresh();

        if (null != gpFavorlist)
            gpFavorlist.stopRefresh();

        // Each list task is detached with removeCallback and nulled, so the null checks in
        // onTaskBack and removeTaskCallback see no pending task.
        if (null != myHistoryTask) {
            myHistoryTask.removeCallback();
            myHistoryTask = null;
        }
        if (null != mFavorTask) {
            mFavorTask.removeCallback();
            mFavorTask = null;
        }
        if (null != mWrongTask) {
            mWrongTask.removeCallback();
            mWrongTask = null;
        }

        if (careTask != null) {
            careTask.removeCallback();
            careTask = null;
        }
        if (null != mHistoryTask) {
            mHistoryTask.removeCallback();
            mHistoryTask = null;
        }
        // The action tasks are cancelled rather than detached, then nulled the same way.
        if (null != mReportTask) {
            mReportTask.cancel();
            mReportTask = null;
        }
        if (null != mExportTask) {
            mExportTask.cancel();
            mExportTask = null;
        }
        if (null != mRepeatTask) {
            mRepeatTask.cancel();
            mRepeatTask = null;
        }
        if (null != mFavorOrWrongListTask) {
            mFavorOrWrongListTask.cancel();
            mFavorOrWrongListTask = null;
        }
        mActivity = null;

        // Clears the shared care flags that a successful CARE result sets.
        TikuCareCtrl.exam().isTikuInto = false;
        TikuCareCtrl.exam().havePermission = false;

    }

    @Override public void onResume() {
        super.onResume();
        // All three flags are cleared, but only the current tab refreshes now; the others reload
        // when next selected because their flags are false.
        if (BackgroundManager.getInstance().needRefresh(7) || TikuProcCtrl.exam().isRefExerciseList) {
            flag_1 = false;
            flag_2 = false;
            flag_3 = false;
            onRefresh();
        }
    }

    // 访问练习历史
    private void loadHistory() {
        // Requests the history page held in historyNum. onRefresh resets it to 1, and onLoadMore
        // advances it before calling here.
        mHistoryTask = new ExamHistoryTask(this, LOADING_CODE_EXAM_HISTORY, historyNum);
        mHistoryTask.start();
    }

    // 访问收藏或错题
    private void loadFavorOrWrong(int loadtype) {
        // Type 2 is the wrong list, answered under id 33, and type 3 is favourites, under id 34.
        // Any other type starts nothing. A new task replaces the field, so only the newest one is
        // matched in onTaskBack.
        if (loadtype == 2) {
            mWrongTask = new FavorOrWrongTask(this, (short) 33, loadtype);
            mWrongTask.start();
        } else if (loadtype == 3) {
            mFavorTask = new FavorOrWrongTask(this, (short) 34, loadtype);
            mFavorTask.start();
        }
    }

    // 移除所有的Task
    private void removeTaskCallback() {
        if (null != myHistoryTask) {
            // The indicator is stopped only on tabs other than the newly selected pageNum, leaving
            // the selected tab's indicator for the refresh onPageSelected may start.
            if (pageNum != 0)
                gpHistoryList.stopRefresh();
            myHistoryTask.removeCallback();
            myHistoryTask = null;
        }
        if (null != mWrongTask) {
            if (pageNum != 1)
                gpErrorlist.stopRefresh();
            mWrongTask.removeCallback();
            mWrongTask = null;
        }
        if (null != mFavorTask) {
            if (pageNum != 2)
                gpFavorlist.stopRefresh();
            mFavorTask.removeCallback();
            mFavorTask = null;
        }
    }

    // Handles a failed history load from the task's status and message. A null message shows the
    // no-network view. Codes 101 and 102 show the empty view when the list holds no history yet,
    // and otherwise toast the message. Codes 104 and 105 start login, toast and finish the
    // activity. Other codes do nothing here.
    private void getHistoryWrongRet(int ret, String desp) {
        if (null != desp) {
            switch (ret) {
                case 101:
                case 102:
                    if (gpHistoryList.getHistorySize() <= 0)
                        gpHistoryList.showEmptyView(R.string.text_empty_tk_history);
                    else
                        mToastManager.show(desp);
                    break;
                case 104:
                case 105:
                    LoginActivity.startLogin(mActivity);
                    mToastManager.show(desp);
                    mActivity.finish();
                    break;
            }
        } else {
            gpHistoryList.showNotNetwork();
        }
    }

    @SensorsDataInstrumented @Override public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Only the top-left image button is handled, and it closes the fragment.
        switch (v.getId()) {
            case R.id.btn_topl_img:
                finishSelf();
                break;
        }
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override public void onPageSelected(int position) {
        if (AppConfig.IS_DEBUGMODE) {
            System.err.println("MyExerciseFragment   onPageSelected");
        }
        // pageNum must be updated before removeTaskCallback, because that method uses it to decide
        // which refresh indicators to stop.
        pageNum = position;
        // 一进页面获取第一项数据，选中在重新获取
        removeTaskCallback();
        switch (pageNum) {
            case 0x0:
                if (!flag_1)
                    onRefresh();
                break;
            case 0x1:
                if (!flag_2)
                    onRefresh();
                break;
            case 0x2:
                if (!flag_3)
                    onRefresh();
                break;
        }
    }

    @Override public void onPageScrollStateChanged(int state) {
    }

    public void onLoadMore() {
        // Only the history tab pages; the wrong and favourite lists always load whole.
        if (mViewPagerMyExercise.getCurrentItem() == 0) {
            // 不断加载下一页数据
            historyNum++;
            // historyNum is advanced before the request so the task asks for the next page.
            loadHistory();
        }
    }

    private void onRefresh() {
        switch (pageNum) {
            case 0x0:
                // Restarting at page 1 means onTaskBack passes false to setHistoryList, marking
                // the result as the first page rather than a later one.
                historyNum = 1;
                gpHistoryList.getRefreshLayout().showRefresh(mActivity);
                loadHistory();
                break;
            case 0x1:
                gpErrorlist.getRefreshLayout().showRefresh(mActivity);
                loadFavorOrWrong(2);
                break;
            case 0x2:
                gpFavorlist.getRefreshLayout().showRefresh(mActivity);
                loadFavorOrWrong(3);
                break;
        }
    }

    @Override public void onUpdate(View v, int what) {
        // A change on the gp_subject view invalidates all three tabs, then reloads only the
        // current one.
        switch (v.getId()) {
            case com.belrefen.tiku.R.id.gp_subject:
                flag_1 = false;
                flag_2 = false;
                flag_3 = false;
                onRefresh();
        }
    }

    // 获取数据完成之后的刷新
    @Override public void onTaskBack(final short id) {
        // Every result stops all three refresh indicators, whichever task answered.
        gpHistoryList.stopRefresh();
        gpErrorlist.stopRefresh();
        gpFavorlist.stopRefresh();
        switch (id) {
            // resultCode 1 copies the permission into TikuCareCtrl and sets isTikuInto. Code 2
            // toasts the message, starts login and closes the fragment. The task is then cleared
            // so a new one can start. A missing task toasts the not-usable-network message.
            case CARE:
                if (careTask != null) {
                    switch (careTask.resultCode) {
                        case 1:
                            TikuCareCtrl.exam().havePermission = careTask.havePermission;
                            TikuCareCtrl.exam().isTikuInto = true;
                            break;
                        case 2:
                            toast(careTask.resultDesp);
                            LoginActivity.startLogin(getActivity());
                            finishSelf();
                            break;
                    }
                    careTask = null;
                } else {
                    toast(com.belrefen.tiku.R.string.net_not_use);
                }
                break;
            case LOADING_CODE_EXAM_HISTORY:
                if (mHistoryTask != null) {
                    // A list (status 100) means success; a refused or failed request has none. An
                    // empty list leaves flag_1 false and only shows the no-more-data toast.
                    if (mHistoryTask.mHistories != null) {
                        // A page with items replaces mHistories and sets flag_1. The second
                        // argument to setHistoryList is true for any page after the first.
                        if (mHistoryTask.mHistories.size() > 0) {
                            mHistories = mHistoryTask.mHistories;
                            gpHistoryList.setHistoryList(mHistories, historyNum > 1);
                            flag_1 = true;
                            if (mHistories.size() > 0) {
                                gpHistoryList.showListView();
                            } else {
                                gpHistoryList.showEmptyView(R.string.text_empty_tk_history);
                            }
                        } else {
                            toast(getString(R.string.tk_no_more_data));
                        }
                    } else {
                        // Undoes the advance from onLoadMore. If page 3 fails, historyNum returns
                        // to 2, so the next bottom pull asks for page 3 again. A failed first page
                        // stays at 1.
                        if (historyNum > 1)
                            historyNum--;
                        getHistoryWrongRet(mHistoryTask.status, mHistoryTask.msg);
                        toast(mHistoryTask.msg);
                    }
                    // Clearing the task makes a later history callback with no pending task fall
                    // through the null check.
                    mHistoryTask = null;
                }
                break;
            case 33:
                if (null != mWrongTask) {
                    // The wrong list is handed to the view even when empty, then the list or empty
                    // view is chosen by size. flag_2 is set only for a non-empty list.
                    gpErrorlist.setExerciesList(mWrongTask.recordItems);
                    if (mWrongTask.recordItems.size() > 0) {
                        flag_2 = true;
                        gpErrorlist.showListView();
                    } else
                        gpErrorlist.showEmptyView(R.string.text_empty_tk_wrong);
                }
                mWrongTask = null;
                break;
            case 34:
                if (null != mFavorTask) {
                    // Same handling as the wrong list, with flag_3 and the favourites empty text.
                    gpFavorlist.setExerciesList(mFavorTask.recordItems);
                    if (mFavorTask.recordItems.size() > 0) {
                        flag_3 = true;
                        gpFavorlist.showListView();
                    } else
                        gpFavorlist.showEmptyView(R.string.text_empty_tk_collect);
                }
                mFavorTask = null;
                break;
            case LOADING_CODE_REPEAT:
                // Repeat and export both hide the dialog shown by doquestion, turn off
                // wrong-question mode and start the exam with the questions the task fetched.
                hideProgressDialog();
                ScanQuestionFragment.isWrongQuestion = false;
                TikuProcCtrl.exam().startExam(mRepeatTask.questions, this);
                break;
            case LOADING_CODE_EXPORT:
                hideProgressDialog();
                ScanQuestionFragment.isWrongQuestion = false;
                TikuProcCtrl.exam().startExam(mExportTask.questions, this);
                break;
            case LOADING_CODE_REPORT:
                hideProgressDialog();
                TikuProcCtrl.exam().doneQuestions = mReportTask.questions;
                TikuProcCtrl.exam().wrongQuestions = mReportTask.wrongQuestions;
                // FM_ID_ANSER_SHEET with UIEVENT_FRAGMENT_OPEN_FM shows the report built from the done and wrong
                // questions.
                TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_ANSER_SHEET;
                sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
                break;
            case LOADING_CODE_FAVOR_OR_WRONG_LIST:
                // Closes the wait dialog opened by loadFavorOrWrongList. A non-empty msg is
                // toasted as the failure. On success with no questions, nothing opens.
                CustDialogActivity.dimissDialog();
                if (!TextUtils.isEmpty(mFavorOrWrongListTask.msg)) {
                    toast(mFavorOrWrongListTask.msg);
                } else {
                    List<Question> mQuestions = mFavorOrWrongListTask.questions;
                    if (null != mQuestions && mQuestions.size() > 0) {
                        TikuProcCtrl.exam().doneQuestions = mQuestions;
                        TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_SCAN;
                        sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
                    }
                }
                break;
        }
    }

    /**
     * 更新标题
     */
    private final void updateTitle() {
        int[] pas = Customer.me().getTkProject();
        Project now = Global.getProject(pas[0], false);
        if (now == null) {
            toast(R.string.try_reload);
        } else {
            String sub = now.getSubjectName(pas[1]);
            tvTitleView = initTitleAndBack(0, now.getName() + "-" + sub);
            tvTitleView.setOnClickListener(this);
            setDrawableRight(false);
            if (null == careTask) {
                careTask = new TikuCareTask(this, CARE, String.valueOf(pas[1]));
                careTask.start();
            }
        }
    }

    private void setDrawableRight(boolean flag) {
        LayoutBuilder.setTextViewDrawable(mActivity, tvTitleView, 1, flag ? R.drawable.tk_ic_pick_up : R.drawable.tk_ic_pick_down);
    }

    @Override public void update(short envet, Object... params) {
        // Events 4 and 1 build intents from TiKuControl.targetInfo. Event 128 stores the tapped
        // record and loads its wrong-question list (type 2) with wrong-question mode on. Event 64
        // does the same for a favourite record (type 3) with the mode off.
        switch (envet) {
            case 4:
                ScanQuestionFragment.isWrongQuestion = false;
                TiKuControl.targetInfo.buildCheckIntent(mActivity);
                break;
            case 1:
                ScanQuestionFragment.isWrongQuestion = false;
                TiKuControl.targetInfo.buildFifteensIntent(mActivity);
                break;
            case 128:
                RecordItem item = (RecordItem) params[0];
                TikuProcCtrl.exam().selectedRecordItem = item;
                ScanQuestionFragment.isWrongQuestion = true;
                loadFavorOrWrongList(2);
                break;
            case 64:
                RecordItem item2 = (RecordItem) params[0];
                TikuProcCtrl.exam().selectedRecordItem = item2;
                ScanQuestionFragment.isWrongQuestion = false;
                loadFavorOrWrongList(3);
                break;
        }
        /**
         * 习题历史监听事件
         */
        if (params != null && params[0] instanceof ExamHistory) {
            ExamHistory item = (ExamHistory) params[0];
            // params[1] is an index into the item's sub-histories, and its logid is stored as
            // pdlid only when the index is in range. With three entries, index 2 is used, while
            // index 3 leaves the previous pdlid in place.
            if (params.length >= 2) {
                int positionHistory = (int) params[1];
                if (positionHistory < item.getHistories().size()) {
                    List<ExamHistory.History> histories = item.getHistories();
                    ExamHistory.History history = histories.get(positionHistory);// 获取当前的历史
                    TikuProcCtrl.exam().pdlid = history.getLogid();
                }
            }
            // This switch runs after the first one and acts only on ExamHistory items. Events 100
            // and 102 open the paper, and 101 opens its report.
            switch (envet) {
                case 100:
                case 102:
                    doquestion(item);
                    break;
                case 101: // 查看报告
                    report(item);
                    break;
            }
        }
    }

    /**
     * 查看报告
     */
    private void report(ExamHistory item) {
        // convertPaper must run first, because it writes the etype tested next. Type 1 fetches the
        // report by task; other types open FM_ID_REPORT at once.
        MockPaper paper = convertPaper(item);
        if (TikuProcCtrl.exam().etype == 1) {
            showProgressDialog();
            mReportTask = new NewReportTask(this, LOADING_CODE_REPORT, paper.pdId, 0);
            mReportTask.start();
        } else {
            TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_REPORT;
            sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
        }
    }

    /**
     * 根据试卷状态导出试卷或重做
     */
    private void doquestion(ExamHistory item) {
        MockPaper result = convertPaper(item);
        // Status 0 exports the paper by pdId and pdlid. Any other status re-takes it by pdId
        // alone. Both show the progress dialog that onTaskBack hides.
        if (result.stuStatus == 0) {
            showProgressDialog();
            mExportTask = new NewExportPaperTask(this, LOADING_CODE_EXPORT, result.pdId, result.pdlid);
            mExportTask.start();
        } else {
            showProgressDialog();
            mRepeatTask = new RepeatExamTask(this, LOADING_CODE_REPEAT, result.pdId);
            mRepeatTask.start();
        }

    }

    /**
     * 数据转换
     */
    private MockPaper convertPaper(ExamHistory item) {
        MockPaper paper = new MockPaper();
        paper.paperTitle = item.getTitle();
        paper.pdId = item.getPdid();
        paper.pdlid = item.getPdlid();
        paper.stuStatus = item.getStatus();

        // Besides the returned copy, the paper, its type, id and title are written to the shared
        // TikuProcCtrl.exam() state, where report reads etype back.
        TikuProcCtrl.exam().selectMockPager = paper;
        TikuProcCtrl.exam().etype = item.getType();
        // 传递pdid
        TikuProcCtrl.exam().pdid = item.getPdid();
        TikuProcCtrl.exam().paperTitle = paper.paperTitle;
        return paper;
    }

    private void loadFavorOrWrongList(int favorOrWrong) {
        // The wait dialog is dismissed in onTaskBack under LOADING_CODE_FAVOR_OR_WRONG_LIST. The
        // argument is 2 for wrong questions and 3 for favourites, as update passes it. Starting a
        // new task replaces any earlier one in the field.
        CustDialogActivity.showWaitDialog(mActivity, R.string.tk_exam_loading);
        mFavorOrWrongListTask = new FavorOrWrongQuestionListTask(this, LOADING_CODE_FAVOR_OR_WRONG_LIST, favorOrWrong);
        mFavorOrWrongListTask.start();
    }

    @Override public void onRefresh(SwipeRefreshLayout view, SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
        // A top pull reloads the current tab from its first page. A bottom pull loads the next
        // history page only while the pager shows tab 0, and is ignored on the other tabs.
        if (direction == SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP) {
            onRefresh();
        } else if (direction == SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTTOM) {
            if (mViewPagerMyExercise.getCurrentItem() == 0)
                onLoadMore();
        }
    }
}
