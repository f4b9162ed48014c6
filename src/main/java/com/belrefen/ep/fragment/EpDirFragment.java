/*
 * Shows a course's paged directory, where each tab is a Gradation from the shared gList whose
 * series hold either sections or mock entries. onResume and tab changes call startDirReq, which
 * starts an EpDirReq only when shouldDo(25) is true, the page is unloaded, or its cached learning
 * mode differs from the chosen one. Every async request is built with this fragment as its
 * listener and a short task id, and onTaskBack dispatches each result on that id. Picking a mode
 * in the popup sends EpChooseStudyReq and then reloads the directory. Posting EVT_CLOSE_DIR
 * finishes whichever instance is stored in dirFragment.
 */
package com.belrefen.ep.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.belrefen.constant.AppConfig;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.adapter.ParseEpDirControl;
import com.belrefen.course.model.EpMock;
import com.belrefen.course.model.Gradation;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.ep.adapter.EpControl;
import com.belrefen.ep.adapter.EpPointControl;
import com.belrefen.ep.adapter.EpTikuControl;
import com.belrefen.ep.adapter.GuidePopManager;
import com.belrefen.ep.adapter.MaskPopManager;
import com.belrefen.ep.model.EpPoint;
import com.belrefen.ep.model.EpSubjectQuestion;
import com.belrefen.ep.task.EpChooseStudyReq;
import com.belrefen.ep.task.EpDirReq;
import com.belrefen.ep.task.EpGetMockPointReq;
import com.belrefen.ep.task.EpSubjectQuestionsReq;
import com.belrefen.ep.task.EpSyncZhiboReq;
import com.belrefen.ep.task.EpUnitTestReq;
import com.belrefen.ep.task.ReportReq;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.EpTabView.EpDirSlidingTabView;
import com.belrefen.util.ui.EpTabView.ParentMode;
import com.belrefen.util.ui.EpTabView.SlidingTabListener;
import com.belrefen.util.ui.EpTabView.TabMode;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.belrefen.zhibo.roomlist.request.LiveInfoReq;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.EditActivity;
import com.garbenor.gdwx3.EpiphanyCourseActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * fragment of section list
 * </p>
 * 考点列表
 *
 */
public class EpDirFragment extends AbsDownloadEpFragment implements INetEventListener,
        SlidingTabListener, IViewEventListener {

    /**
     * Bundle key under which the subjective question list is passed to EpiphanyCourseActivity.
     */
    public static final String EP_SUBJECTIVE_LIST = "EP_SUBJECTIVE_LIST";
    /**
     * EventBox event name; posting it finishes the instance held in dirFragment, through
     * CLOSE_DIR_LISTENER.
     */
    public static final String EVT_CLOSE_DIR = "EVT_CLOSE_DIR";

    /**
     * Static, so it outlives this instance; it is set on each unlocked section click or point
     * popup row, and canBack clears it.
     */
    public static Section section;
    public static boolean isfirstReq = true;
    /**
     * Task ids handed to requests and matched in onTaskBack; they must stay distinct from each
     * other, from EP_DIR and from the literal 27 used for live info.
     */
    private final short EP_UNIT_TEST = 222;
    private final short EP_UNIT_REPORT = 223;
    private final short EP_MOCK_REPORT = 224;
    private final short EP_SET_STUDY_STYLE = 225;
    private final short EP_SUBJECTIVE_QUESTIONS = 226;
    private final short EP_MOCK_POINT = 227;
    /**
     * Mock type that opens the mock point list popup instead of the mock itself.
     */
    private final int MOCK_DO_POINT = 3;
    /**
     * dir task
     */
    private final short EP_DIR = 1;
    /**
     * Also the source of getStudyMode for topRightClick. It is null before the first startEpDir
     * and after canBack, and topRightClick does nothing while it is null.
     */
    private EpDirReq epTask;
    private ReportReq reportReq;
    private ReportReq mockReport;
    private EpUnitTestReq unitTestReq;
    private EpGetMockPointReq getMockPointReq;
    private EpChooseStudyReq chooseStudyReq;
    private EpSubjectQuestionsReq subjectQuestionsReq;
    /**
     * Taken from CourseCenterControl in onInit; its id is sent with the directory and mock report
     * requests.
     */
    private MyCourse course;
    private MaskPopManager popManager;
    private View topRightBtn;
    private LiveInfoReq liveInfoReq;
    /**
     * 是否第一次切换模式
     */
    public static boolean isFirstChangeMode = false;
    private GuidePopManager guidePopManager;
    private EpDirSlidingTabView epDirSlidingTabView;
    /**
     * Index of the selected tab, used both into gList and as the key into parents.
     */
    private int currPage = 0;
    /**
     * View id of the last chosen radio button; setStudyReq ignores a tap on the same id, so
     * repeated taps send nothing.
     */
    private int currentSelectedId = 0;
    /**
     * 考点列表
     */
    private List<Gradation> gList = new ArrayList<>();
    /**
     * Per-page ParentMode lists, handed whole to the tab view; the current page's entry is removed
     * on a mode change, so old groups are not redrawn.
     */
    private Map<Integer, List<ParentMode>> parents = new HashMap<>();

    /**
     * Set once the mode popup has been opened, so later KE_MODE_NULL responses in onTaskBack do
     * not reopen it on every reload.
     */
    private boolean isShowChangeView = false;

    /**
     * 当前学习模式 章节必过 or 自由模式
     */
    private int currentLearnMode = -1;

    /**
     * 标示选择学习模式
     */
    public boolean haveSelectMode = false;

    /***********************
     * 模考点
     ************************/
    private MaskPopManager pointPopManger;
    /**
     * Rows use item_ep_mock_point; they are filled on the EP_MOCK_POINT result, and row events
     * reach onUpdate because this fragment is the view event listener.
     */
    private GenListviewAdapter pointAdapter;
    /**
     * Dir模式
     */
    public static final int EP_EXPRET = 0;
    public static final int EP_FREE = 1;
    /**
     * Study mode meaning no mode chosen yet; onTaskBack then opens the mode popup on its own, and
     * isFirstChangeMode becomes true.
     */
    public static final int KE_MODE_NULL = 3;
    /**
     * Latest instance from onInit, reset to null in canBack; the static listener acts only on this
     * one.
     */
    public static EpDirFragment dirFragment = null;
    /**
     * Registered once and always closes the currently open directory screen.
     */
    private static final EventBox.EventListener CLOSE_DIR_LISTENER = new EventBox.EventListener() {
        @Override
        public void onEventTriggered(Map<String, Object> params) {
            // After canBack has cleared dirFragment, the close event does nothing.
            if (dirFragment != null) {
                dirFragment.finish();
            }
        }
    };
    /**
     * Static guard, so the listener is added once per process even when the fragment is recreated;
     * because the listener reads dirFragment, it still reaches the newest instance.
     */
    private static boolean closeDirListenerAdded = false;

    @Override
    protected int getBody() {
        // Layout inflated by the base class; it must contain epTabView, which onInit looks up.
        return R.layout.ep_table_dir_list;
    }

    @Override
    public void onInit() {
        super.onInit();
        // viewCourse must be set before this screen opens, since getName and getId are called on
        // it directly.
        course = CourseCenterControl.mine().viewCourse;
        initTitleAndBack(0, course.getName());
        topRightBtn = LayoutBuilder.addRightTopImg(getActivity(), gpTitle,
                R.drawable.ic_ep_check_model);
        topRightBtn.setOnClickListener(this);
        // Same key 25 that startDirReq passes to shouldDo, and that the click paths reset before
        // launching work.
        BackgroundManager.getInstance().resetTime(25, false);
        if (!closeDirListenerAdded) {
            EventBox.getInstance().addEventListener(EVT_CLOSE_DIR, CLOSE_DIR_LISTENER);
            closeDirListenerAdded = true;
        }
        epDirSlidingTabView = (EpDirSlidingTabView) root.findViewById(R.id.epTabView);
        epDirSlidingTabView.setTabViewListener(this);
        initPop();
        // Assigned last, so the close listener only finds an instance whose views are set up.
        dirFragment = this;
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a lesson or report decides again whether the
        // directory must be refetched.
        startDirReq();
    }

    /**
     * 显示模式提示文字
     */
    private void showModeView(int courseMode) {
        // Any mode other than EP_EXPRET shows the free-mode text; the dialog stays for 1000 ms.
        int stringIds;
        if (courseMode == EP_EXPRET) {
            stringIds = R.string.ep_zhuanjia;
        } else {
            stringIds = R.string.ep_free;
        }
        CustDialogActivity.showWaitDialog(mActivity, stringIds, 1000L, 0xFF009933);
    }

    /**
     * dir请求
     */
    private void startDirReq() {
        // Before the first response gList is empty, so gradation stays null and parentId 0, and a
        // request is always sent. Example: page 1 is loaded with mode 0 and the user picks free
        // (1), so the modes differ and it refetches. With currentLearnMode -1, any loaded page is
        // only logged.
        Gradation gradation = null;
        long parentId = 0;
        if (gList != null && gList.size() > currPage) {
            gradation = gList.get(currPage);
            parentId = gradation.getSyllabusId();
        }
        // When shouldDo(25) is true, the page is refetched whatever is cached.
        if (BackgroundManager.getInstance()
                .shouldDo(25)) {
            startEpDir(parentId);
        } else {
            if (gradation != null) {
                // An empty series list means this page was never filled, so it must be requested.
                if (gradation.getsList().size() <= 0) {
                    startEpDir(parentId);
                } else if (gradation.getLearningMode() == currentLearnMode
                        || currentLearnMode == -1) {
                    if (gradation.getsList().size() > 0) {
                        MyLog.e("避免重复请求");
                    }
                } else {
                    startEpDir(parentId);
                }
            } else {
                startEpDir(parentId);
            }

        }
    }

    private void startEpDir(long id) {
        // Shared wait dialog; onTaskBack dismisses it for every task id.
        GdwxUtils.getMyDialog(getActivity()).show();
        // gList is passed in, and the EP_DIR branch of onTaskBack reads its size and pages right
        // after this request returns.
        epTask = new EpDirReq(this, EP_DIR, getActivity(), course.getId(), id, gList);
        epTask.start();
    }

    /**
     * 初始化pop框
     */
    private void initPop() {
        // Mode chooser popup; its view holds the two radio buttons found below.
        popManager = new MaskPopManager(getActivity(), (short) 5, true, true);
        final View popRoot = popManager.getPopupWindow();
        rbExpert = (RadioButton) popRoot.findViewById(R.id.radioBtnExpert);
        rbExpert.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Both buttons call setStudyReq, which tells them apart by view id.
                setStudyReq(v.getId());
            }
        });
        rbFree = (RadioButton) popRoot.findViewById(R.id.radioBtnFree);
        rbFree.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                setStudyReq(v.getId());
            }
        });
        // The guide popup exists only if guides are allowed now; each showPop below is guarded by
        // the same canShowGuide check, and canBack checks it for null.
        if (canShowGuide()) {
            guidePopManager = new GuidePopManager(getActivity(), (short) 5, true);
        }

        /*********************** 模考 ********************************/
        pointPopManger = new MaskPopManager(getActivity(), (short) 11, true, false);
        // List inside the mock point popup, fed by pointAdapter.
        ListView listview = (ListView) pointPopManger.getPopupWindow().findViewById(
                R.id.listview_knowlist);
        pointAdapter = new GenListviewAdapter(R.layout.item_ep_mock_point);
        pointAdapter.setViewEventListener(this);
        listview.setAdapter(pointAdapter);
    }

    /**
     * @param id 所选学习模式按钮的id
     */
    private void setStudyReq(int id) {
        // A tap on the already selected button sends no request.
        if (currentSelectedId != id) {
            GdwxUtils.getMyDialog(getActivity()).show();
            currentSelectedId = id;
            int learnMode;
            // The expert button maps to 0 (EP_EXPRET); any other id maps to 1 (EP_FREE).
            if (currentSelectedId == R.id.radioBtnExpert) {
                learnMode = 0;
            } else {
                learnMode = 1;
            }

            // Set before the reload, so startDirReq sees a mismatch with the page's cached mode
            // and fetches again.
            currentLearnMode = learnMode;

            // Clears the tab view and the current page's groups, so the old mode's items are gone
            // while the request runs.
            if (epDirSlidingTabView != null) {
                epDirSlidingTabView.clear();
            }
            parents.remove(Integer.valueOf(currPage));
            chooseStudyReq = new EpChooseStudyReq(this, EP_SET_STUDY_STYLE, getActivity(),
                    learnMode);
            chooseStudyReq.start();
        }

    }

    private RadioButton rbExpert;
    private RadioButton rbFree;

    @Override
    protected void topRightClick() {
        // Nothing happens until a directory response exists, because the current mode is read from
        // epTask.
        if (epTask != null) {
            popManager.showPop(topRightBtn);
            // Marks the popup as shown, so the EP_DIR result does not open it again.
            isShowChangeView = true;
            int state;
            if (rbFree != null && rbExpert != null) {
                state = epTask.getStudyMode();
                // Syncs the radios with the server mode. For KE_MODE_NULL or any other value both
                // stay unchecked and currentSelectedId keeps its old value (0 at first), so any
                // tap sends a request.
                switch (state) {
                    case EP_EXPRET:
                        currentSelectedId = rbExpert.getId();
                        rbFree.setChecked(false);
                        rbExpert.setChecked(true);
                        break;
                    case EP_FREE:
                        currentSelectedId = rbFree.getId();
                        rbFree.setChecked(true);
                        rbExpert.setChecked(false);
                        break;
                    default:
                        rbFree.setChecked(false);
                        rbExpert.setChecked(false);
                        break;
                }
            }
        }
    }

    @Override
    public void onTaskBack(short taskid) {
        // Base handling runs first; the dialog is then dismissed for every task, with a null check
        // because the fragment may already be detached.
        super.onTaskBack(taskid);
        Context context = getActivity();
        if (context != null) {
            GdwxUtils.getMyDialog(context).dismiss();
        }
        switch (taskid) {
            case EP_DIR:
                if (epTask != null && epTask.isAvailable()) {
                    // A KE_MODE_NULL response opens the chooser, but only while it has not been
                    // shown yet.
                    int currentMode = epTask.getStudyMode();
                    if (currentMode == KE_MODE_NULL) {
                        if (!isShowChangeView) {
                            this.topRightClick();
                        }
                    }
                    // No pages at all: tell the user and close the screen after a delay.
                    if (gList.size() <= 0) {
                        toast(R.string.gen_no_data);
                        finishDelay();
                    } else {
                        // Only the current page is stamped with the mode; startDirReq compares
                        // this value against currentLearnMode.
                        Gradation gradation = gList.get(currPage);
                        gradation.setLearningMode(epTask.getStudyMode());
                        ParseEpDirControl parseEpDirControl = epTask.getParseDirControl();
                        course.setGradationList(epTask.getGradations());
                        // One TabMode per Gradation, titled from the page, in gList order.
                        ArrayList<TabMode> tabModes = new ArrayList<>(gList.size());
                        for (int j = 0; j < gList.size(); j++) {
                            TabMode tabMode = new TabMode();
                            tabMode.setTitle(gList.get(j).getTitle());
                            tabModes.add(tabMode);
                        }

                        // Tabs are built only on the first response; later responses just replace
                        // data.
                        if (!epDirSlidingTabView.isInit()) {
                            // 初始化模块布局
                            epDirSlidingTabView
                                    .initViews(tabModes, 2);
                        }
                        // Groups go under the current page, while mocks go under the index of the
                        // first mock. Example: with currPage 0 and a first mock index of 2,
                        // parents becomes {0: groups, 2: mocks}.
                        parents.put(currPage, parseEpDirControl.getParentModes());
                        if (parseEpDirControl.getMockList().size() > 0) {
                            int pageIndex = parseEpDirControl.getMockList().get(0)
                                    .getIndex();
                            parents.put(pageIndex, parseEpDirControl.getMockList());
                        }
                        // The whole map is passed, so pages filled by earlier responses stay
                        // visible.
                        epDirSlidingTabView.replaceMapData(currPage, parents);
                        // While true, canBack refuses to leave as long as the mode popup is
                        // showing.
                        isFirstChangeMode = currentMode == KE_MODE_NULL;
                        // With no mode and the chooser already opened, the guide waits until a
                        // mode has been picked (haveSelectMode). In every other case it shows
                        // whenever guides are allowed.
                        if (currentMode == KE_MODE_NULL && isShowChangeView) {
                            if (canShowGuide() && haveSelectMode) {
                                guidePopManager.showPop(root);
                            }
                        } else if (canShowGuide()) {
                            guidePopManager.showPop(root);
                        }
                    }
                }
                break;
            // Result of liveInfoReq, started from a live section click or a point popup row. Code
            // 1 stores the live data and opens the status screen, 2 asks for login, a link failure
            // gives a network toast, and anything else shows the server message.
            case 27:// 直播
                if (liveInfoReq.resultCode == 1) {
                    ZhiboController.getLookInstance().setLookZb(liveInfoReq.getZb());
                    ZhiboController.getLookInstance().zbSeriesList = liveInfoReq
                            .getSerieZbList();
                    EditActivity.startMe(getActivity(), EditActivity.FM_ZHIBO_STATUS);
                } else if (liveInfoReq.resultCode == 2) {
                    LoginActivity.startLogin(getActivity());
                } else if (liveInfoReq.isLinkFail()) {
                    toast(R.string.net_work_troubles);
                } else {
                    toast(liveInfoReq.resultDesp);
                }
                break;

            // The next value is stored before the question screen starts; on failure only the
            // dialog is dismissed.
            case EP_UNIT_TEST:// 单元测试
                if (unitTestReq.resultCode == 1) {
                    EpTikuControl.me().setNext(unitTestReq.getNext());
                    EpTikuControl.me().startDoQuestionFm(getActivity(), 0L,
                            unitTestReq.partId, 7,
                            unitTestReq.getList(), unitTestReq.getPaperId(),
                            unitTestReq.getChildPaperId(), false);
                }
                break;
            // jumpPage acts only on exam type 1.
            case EP_UNIT_REPORT:// 单元测试报告
                if (reportReq != null && reportReq.resultCode == 1) {
                    jumpPage(reportReq);
                }
                break;
            case EP_MOCK_REPORT:// 模考报告
                // Null check, because this id can only arrive after a mock click created
                // mockReport.
                if (mockReport != null && mockReport.resultCode == 1) {
                    EpTikuControl.me().startMockReportFm(getActivity(),
                            8, mockReport.getReport());
                }
                break;
            case EP_SET_STUDY_STYLE:
                // The chooser is dismissed whatever the outcome. On success the mode text is shown
                // and the directory reloads with the new currentLearnMode.
                popManager.dismiss();
                if (chooseStudyReq != null && chooseStudyReq.isAvailable()) {
                    showModeView(chooseStudyReq.learningMode);
                    startDirReq();
                    // Set right after the reload starts and before its response, so that EP_DIR
                    // result can already show the guide.
                    if (canShowGuide()) {
                        haveSelectMode = true;
                    }
                }
                break;
            case EP_SUBJECTIVE_QUESTIONS:// 主观题
                // The list is passed as Serializable under EP_SUBJECTIVE_LIST; the cast needs the
                // returned list to be serializable.
                if (subjectQuestionsReq != null
                        && subjectQuestionsReq.resultCode == 1) {
                    List<EpSubjectQuestion> list = subjectQuestionsReq.getSubjectQuestions();
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable(EP_SUBJECTIVE_LIST, (Serializable) list);
                    EpiphanyCourseActivity
                            .startMe(context, EpiphanyCourseActivity.FM_EP_SUBJECT_QUESTION,
                                    mBundle);
                }
                break;
            case EP_MOCK_POINT:// 模考点数据返回
                // New rows replace the old ones before the point popup opens over the root view.
                if (getMockPointReq != null && getMockPointReq.isAvailable()) {
                    pointAdapter.replaceAll(getMockPointReq.getEpMockPointList());
                    pointPopManger.showPop(root);
                }
                break;
        }
    }

    /**
     * 模考的第一步
     */
    private void startMockPage(EpMock mock) {
        // Progress 2 fetches the mock report under EP_MOCK_REPORT; any other value clears the
        // chapter report and opens the mock explanation screen.
        BackgroundManager.getInstance().resetTime(25, false);
        if (mock.getProgress() == 2) {
            mockReport = new ReportReq(this, EP_MOCK_REPORT, mActivity,
                    course.getId(), 0, 0, mock.getId(), "mockresult");
            mockReport.start();
            GdwxUtils.getMyDialog(getActivity()).show();
        } else {// 未做模考
            EpTikuControl.me().setChapterReport(null);
            EpTikuControl.me().startEpMockExplanFm(getActivity(), mock.getId(),
                    mock.getItemsNum());
        }
    }

    @Override
    public void onPageSelected(int pageIndex) {
        // Updated before startDirReq, so the cache check and the request use the new page.
        currPage = pageIndex;
        startDirReq();
        // An empty tab is refilled from the data it already holds, without waiting for the
        // request.
        if (epDirSlidingTabView.getAdapterSize(pageIndex) == 0) {
            epDirSlidingTabView.refDatas(pageIndex);
        }
    }

    private void toastInfo(int needCode) {
        // Codes 1 to 3 have their own message and every other value falls back to the
        // not-supported text; locked mocks pass their type, and sections pass their toast type.
        switch (needCode) {
            case 1:
                toast(R.string.ep_course_last_notfinish);
                break;
            case 2:
                toast(R.string.dont_buy);
                break;
            case 3:
                toast(R.string.text_empty_course_make);
                break;
            default:
                toast(R.string.ep_no_support);
                break;
        }
    }

    /**
     * 获取模考点数据
     */
    private void startMockPointListReq(EpMock mock) {
        // The result comes back as EP_MOCK_POINT and fills the point popup.
        getMockPointReq = new EpGetMockPointReq(this, EP_MOCK_POINT, getActivity(), mock);
        getMockPointReq.start();
    }

    /**
     * 当某个子控件被点击时调用
     *
     * @param childIndex    点击的子控件在当前父控件中的索引
     */
    @Override
    public boolean onChildClick(int groupPosition, int childIndex) {
        // groupPosition and childIndex index the current page's series as the tab view lists them;
        // a series with a mock list is treated as a mock group, otherwise as sections.
        Gradation gradation = gList.get(currPage);
        List<Series> seriesList = gradation.getsList();
        Series series = seriesList.get(groupPosition);
        // Set on every click and cleared in canBack.
        EpControl.me().partListId = String.valueOf(series.getId());
        List<EpMock> mocks = series.getMockList();
        // 判断点击的是模块还是小节
        if (mocks != null) {// 模块
            EpMock mock = mocks.get(childIndex);
            EpTikuControl.me().setMockId(mock.getId());
            // The point type only shows a wait animation and loads points; other mock types open
            // only when unlocked, and locked ones toast by type.
            if (mock.getType() == MOCK_DO_POINT) {// 模考点
                CustDialogActivity.showWaitAnim(mActivity, 0);
                startMockPointListReq(mock);
            } else {
                if (!mock.isLocked()) {
                    BackgroundManager.getInstance().resetTime(
                            25, false);
                    // Same branching as startMockPage: progress 2 loads the report, anything else
                    // clears the chapter report and opens the explanation.
                    if (mock.getProgress() == 2) {
                        mockReport = new ReportReq(this, EP_MOCK_REPORT, mActivity,
                                course.getId(), 0, 0, mock.getId(),
                                "mockresult");
                        mockReport.start();
                        GdwxUtils.getMyDialog(getActivity()).show();
                    } else {// 未做模考
                        EpTikuControl.me().setChapterReport(null);
                        EpTikuControl.me().startEpMockExplanFm(getActivity(), mock.getId(),
                                mock.getItemsNum());
                    }
                } else {
                    toastInfo(mock.getType());
                }
            }
        } else {// 小节
            List<Section> sections = series.getSectionList();
            // Out-of-range indexes are ignored, and logged only in debug builds.
            if (sections.size() > childIndex) {
                Section section = sections.get(childIndex);
                if (section == null) {
                    if (AppConfig.IS_DEBUGMODE) {
                        MyLog.e("onChildClick SECTION :: null");
                    }
                } else {
                    if (section.isLocked()) {
                        toastInfo(section.getToastType());
                    } else {
                        // Stored before dispatch for every resource type; canBack clears it.
                        EpDirFragment.section = section;
                        // Type 1 opens chapter home, 2 live, 3 and 4 a unit test or its report, 5
                        // subjective questions; other types do nothing.
                        int sType = section.getResourceType();
                        switch (sType) {
                            case 1:
                                EpiphanyCourseActivity.startMe(getActivity(),
                                        EpiphanyCourseActivity.FM_EP_CHAPTER_HOME);
                                break;
                            case 2:
                                BackgroundManager.getInstance().resetTime(
                                        25, false);
                                Zhibo zb = new Zhibo();
                                zb.copyEpZhibo(section.getName(),
                                        section.getZbId());
                                // An empty live id only gives a toast. Otherwise a sync request is
                                // sent with no listener, so its result is not handled here, and
                                // then liveInfoReq, whose result arrives as 27.
                                if (TextUtil.isEmpty(zb.id)) {
                                    toast(R.string.zhibo_not_watch);
                                } else {
                                    ZhiboController.getLookInstance().setLookZb(zb);
                                    GdwxUtils.getMyDialog(getActivity()).show();
                                    new EpSyncZhiboReq(getActivity(), section.getCourseId(),
                                            zb.id, section.getSeriesId()).start();
                                    liveInfoReq = new LiveInfoReq(this,
                                            zb, getActivity());
                                    liveInfoReq.start();
                                }
                                break;
                            case 3:
                            case 4:
                                BackgroundManager.getInstance().resetTime(
                                        25, false);
                                // Progress 2 loads the finished unit's report, otherwise a new
                                // test starts; the dialog shows in both cases.
                                if (section.getProgress() == 2) {
                                    reportReq = new ReportReq(this,
                                            EP_UNIT_REPORT, mActivity, section.getCourseId(), section.getId(),
                                            section.getSeriesId(), 0, "unittestresult");
                                    reportReq.start();
                                } else {
                                    unitTestReq = new EpUnitTestReq(this, EP_UNIT_TEST, mActivity,
                                            section);
                                    unitTestReq.start();
                                }
                                GdwxUtils.getMyDialog(getActivity()).show();
                                break;
                            case 5:
                                BackgroundManager.getInstance().resetTime(
                                        25, false);

                                subjectQuestionsReq = new EpSubjectQuestionsReq(this,
                                        EP_SUBJECTIVE_QUESTIONS, mActivity, section
                                        .getCourseId(),
                                        section.getId());
                                subjectQuestionsReq.start();
                                GdwxUtils.getMyDialog(getActivity()).show();
                                break;
                        }
                    }
                }
            } else {
                if (AppConfig.IS_DEBUGMODE) {
                    MyLog.e("onChildClick SECTION :: IndexOutOfBoundsException ::: " +
                            "Index:" + childIndex + ", Size: " + sections.size());
                }
            }
        }
        // Every child click is reported as handled, even when nothing was started.
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, int groupPosition) {
        // false leaves expanding and collapsing groups to the list itself.
        return false;
    }

    /***************************** 模考点响应监听 *************************************/
    @Override
    public void update(View view, int id) {
        // Id 0 rows carry a Section tag and load its list via getKeListReq. Id 1 rows carry a Long
        // course id, and unboxing a null tag there would throw.
        switch (id) {
            case 0:
                Section section = (Section) view.getTag();
                if (section != null) {
                    EpDirFragment.section = section;
                    getKeListReq();
                }
                break;

            case 1:

                long courseId = (Long) view.getTag();
                Zhibo zb = new Zhibo();
                zb.id = String.valueOf(courseId);

                // String.valueOf never yields an empty id here, so the courseId == 0 check is what
                // rejects a missing id.
                if (TextUtil.isEmpty(zb.id) || courseId == 0) {
                    toast(R.string.zhibo_not_watch);
                } else {
                    CustDialogActivity.showWaitAnim(mActivity, 0);
                    liveInfoReq = new LiveInfoReq(this, zb, mActivity);
                    liveInfoReq.start();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases ButterKnife bindings once the view is gone.
        ButterKnife.unbind(this);
    }

    /**
     * 是否显示新手引导
     */
    private boolean canShowGuide() {
        // Guides are allowed while the "showMode" preference is 0, or missing since it defaults to
        // 0; any positive value turns them off.
        int num = SharderManager.getSharedPreInt(getActivity(), "showMode", 0);
        if (num <= 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean canBack() {
        // Back is blocked only while the mode popup is open during the first mode choice.
        if (popManager != null) {// 模块pop
            if (popManager.isShowing() && isFirstChangeMode) {
                return false;
            }
        }
        // Cancels pending requests and clears static state, so late results and the close event do
        // not reach a closed screen.
        if (epTask != null) {
            epTask.cancel();
            epTask = null;
        }
        // 返回保存当前节点 将其释放
        if (section != null) {
            section = null;
        }
        ZhiboController.getLookInstance().setLookZb(null);
        if (reportReq != null) {
            reportReq.cancel();
        }
        if (unitTestReq != null) {
            unitTestReq.cancel();
        }
        if (mockReport != null) {
            mockReport.cancel();
        }

        // If the guide is showing, finishSelf runs before the base canBack.
        if (guidePopManager != null) {
            if (guidePopManager.isShowing()) {
                finishSelf();
            }
        }
        // Reset so the next instance starts without a chosen mode, and the close event finds no
        // instance.
        haveSelectMode = false;
        dirFragment = null;
        EpControl.me().partListId = null;
        return super.canBack();
    }

    private void jumpPage(ReportReq req) {
        // Only exam type 1 opens the chapter report; other types do nothing.
        switch (req.getExamType()) {
            case 1:
                EpTikuControl.me().startChapterReportFm(getActivity(), req.getChapterId(),
                        req.getPartId(), 7, req.getReport());
                break;
        }
    }

    @Override
    public void onUpdate(View v, int eventID) {
        // Point popup rows carry an EpPoint tag; the context is set on EpPointControl before
        // starting, and the popup closes afterwards.
        EpPoint ep = (EpPoint) v.getTag();
        EpPointControl.me().setCtx(mActivity);
        BackgroundManager.getInstance().resetTime(25, false);
        EpPointControl.me().startPointPreFm(ep);
        pointPopManger.dismiss();
    }

}
