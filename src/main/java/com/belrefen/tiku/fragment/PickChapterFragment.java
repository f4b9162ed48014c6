/*
 * Shows a course category's chapters in two tabs switched by a ViewFlipper: an expandable chapter
 * tree for practice and a list of teachers' handouts. onInit reads the category from the shared
 * TikuProcCtrl.exam() state, wires both lists and starts the chapter task. Each network task calls
 * back into onTaskBack, which picks taskChapter, taskDoc or the record-clearing branch by the task
 * ID inside the code. Clicks store the chosen chapter in TikuProcCtrl.exam() and set targetFM
 * before sending UIEVENT_FRAGMENT_OPEN_FM, so the next screen reads its input from that shared
 * state. Handout results are shown only after a chapter response has set isShowDoc.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.media.pdf.PDFReaderActivity;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.ChapterAdapter;
import com.belrefen.tiku.adapter.ChapterDocAdapter;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Category;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.request.ChapterDocTask;
import com.belrefen.tiku.request.ChapterTask;
import com.belrefen.tiku.request.EmptyRecordTask;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.tiku.util.framework.ConfirmDialogFragment;
import com.belrefen.tiku.util.framework.EmptyViewController;
import com.belrefen.tiku.util.pub.FileUtil;
import com.belrefen.tiku.util.pub.UmengEvent;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.tiku.util.ui.TabBar;
import com.belrefen.util.MyLog;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventExamListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择一个目录,然后关联到子目录或是习题
 */
public class PickChapterFragment extends AbsTitledFragment implements SwipeRefreshLayout.OnRefreshListener,
        INetEventListener, IUIEventExamListener, ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, TabBar.OnTabCheckedChangeListener, AdapterView.OnItemClickListener {

    /********** 任务ID *********/
    /** 获取章节目录 */
    private static final short CODE_CHAPTER = 1;
    /** 清空做题记录 */
    private static final short CODE_DEL_RECORD = 2;
    /** 命题老师讲义 */
    private static final short CODE_DOC = 4;

    /***** 模式切换 *****/
    private TabBar mTabBar;
    /**
     * Child 0 holds the chapter tree and child 1 the handout list; onTabCheckedChange chooses
     * between them.
     */
    private ViewFlipper mViewFlipper;
    /** 课程的根目录 */
    private Category mCat;

    /***** {章节之按知识点} *****/
    private EmptyViewController mExamController;
    private SwipeRefreshLayout mExamRefreshLayout;
    private ExpandableListView mExamListView;
    private ChapterAdapter mExamAdapter;
    /**
     * Only the latest chapter task is kept: loadingExam closes the previous one before replacing
     * it, and taskChapter reads netStatus and chapters from it.
     */
    private ChapterTask mChapterTask;
    /**
     * Title-bar button that clears the study records; visible only while the category rate is
     * above zero, and hidden again after a successful clear.
     */
    private View deleteView;
    /** 学习百分比 */
    private TextView percentText;
    /** 学习进度 */
    private ProgressBar mBar;
    /** 章节测试百分比 */
    private TextView tvOccupy;
    private TextView tvQuestionNum;

    /***** {章节之命题老师讲义} *****/
    private EmptyViewController mDocController;
    private SwipeRefreshLayout mDocRefreshLayout;
    private ListView mDocListView;
    /**
     * Stays null until the first successful handout response; onTabCheckedChange uses null to
     * decide whether handouts still need loading.
     */
    private ChapterDocAdapter mDocAdapter;
    /**
     * taskDoc sets this to null after handling a response while isShowDoc is true, so its null
     * check skips any later callback for the same task.
     */
    private ChapterDocTask mDocTask;
    /**
     * The same list is given to mDocAdapter, and onItemClick indexes it by list position, so the
     * two must stay in step.
     */
    private List<Chapter> mDocChapters;
    private EmptyRecordTask mEmptyRecordTask;
    /**
     * 是否允许显示讲义
     */
    private boolean isShowDoc = false;

    @Override
    protected int getBody() {
        return R.layout.tk_fm_pick_chapter;
    }

    @Override
    public void onInit() {
        // Without a category in the shared exam state the fragment closes at once, which is why
        // the rest of the code reads mCat without null checks.
        mCat = TikuProcCtrl.exam().cat;
        if (mCat == null) {
            finish();
            return;
        }

        initTitleAndBack(0, mCat.getTitle());
        // initDeleteView reads mCat's rate, so it has to run after the null check above.
        initDeleteView();

        percentText = (TextView) root.findViewById(R.id.tk_study_percent_text);
        mBar = (ProgressBar) root.findViewById(R.id.tk_study_percent_progress);
        tvOccupy = (TextView) root.findViewById(R.id.tk_percent);
        tvQuestionNum = (TextView) root.findViewById(R.id.tv_question_num);

        mTabBar = (TabBar) root.findViewById(R.id.tk_tabbar);
        mTabBar.setHorizontalPadding(48);
        // Index 0 of this array is the chapter tab and index 1 the handout tab, matching the
        // flipper children.
        mTabBar.setTabs(getResources().getStringArray(R.array.tk_tabs));
        mTabBar.setOnTabCheckedChangeListener(this);
        mViewFlipper = (ViewFlipper) root.findViewById(R.id.tk_pick_chapter_flipper);

        // 章节之按知识点
        mExamController = new EmptyViewController();
        // The controller wraps the layout with pull-to-refresh and an empty view; the refresh
        // layout and list are read from it only after this init call.
        mExamController.initExpandableListView(root.findViewById(R.id.tk_exam_layout));
        mExamRefreshLayout = mExamController.getRefreshLayout();
        mExamRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
        // Both refresh layouts share this listener; onRefresh tells them apart by object identity.
        mExamRefreshLayout.setOnRefreshListener(this);

        mExamListView = mExamController.getExpandableListView();
        mExamListView.setDivider(getResources().getDrawable(R.drawable.gen_app_split_gray));
        mExamListView.setDividerHeight(1);
        mExamListView.setChildDivider(getResources().getDrawable(R.drawable.gen_app_split_gray));
        // Group and child clicks both open the question screen; a group click is consumed only for
        // a chapter without sons, so groups with sons still expand.
        mExamListView.setOnGroupClickListener(this);
        mExamListView.setOnChildClickListener(this);
        mExamAdapter = new ChapterAdapter();
        mExamAdapter.setUIEventListener(this);
        mExamListView.setAdapter(mExamAdapter);

        // 章节之命题老师讲义
        mDocController = new EmptyViewController();
        mDocController.initListView(root.findViewById(R.id.tk_doc_layout));
        mDocRefreshLayout = mDocController.getRefreshLayout();
        mDocRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
        mDocRefreshLayout.setOnRefreshListener(this);
        mDocListView = mDocController.getListView();
        mDocListView.setOnItemClickListener(this);

        // A max of 100 lets the rate be used directly as a percentage: rate 35 fills 35% of the
        // bar and shows "35%".
        mBar.setMax(100);
        mBar.setProgress(mCat.getRate());
        percentText.setText(mCat.getRate() + "%");

        // The exam percentage appears only when getExamRate is positive. setPercentVisiable and
        // tvOccupy both act on R.id.tk_percent, so each branch sets that one view twice.
        if (mCat.getExamRate() > 0) {
            setPercentVisiable(View.VISIBLE);
            tvOccupy.setVisibility(View.VISIBLE);
            tvOccupy.setText(String.format(getResources().getString(R.string.tk_exam_percent), mCat.getExamRate() + "%"));
        } else {
            setPercentVisiable(View.GONE);
            tvOccupy.setVisibility(View.GONE);
        }

        tvQuestionNum.setText(String.format(getResources().getString(R.string.tk_exam_chapter_questions), mCat.getNum() + ""));
        // Results of this first load arrive through onTaskBack with CODE_CHAPTER.
        loadingExam();
    }

    /**
     * Only the argument-free onConfirm calls deleteRecord; the other callbacks do nothing.
     */
    private void initDeleteView() {
        deleteView = addRightImg(R.drawable.iv_tiku_delete_chapter);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int resid = R.string.tk_chapter_del_default_record;

                new ConfirmDialogFragment().setMessage(getString(resid))
                        .setDialogListener(new ConfirmDialogFragment.DialogListener() {

                            @Override
                            public void onConfirm() {
                                deleteRecord();
                            }

                            @Override
                            public void onConfirm(long id, Object... objects) {

                            }

                            @Override
                            public void onCancel() {
                            }
                        }).show(getChildFragmentManager());
            }
        });

        // INVISIBLE rather than GONE keeps the button's space in the title bar.
        deleteView.setVisibility(mCat.getRate() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows the spinner, closes any running chapter task and starts a new one for the category
     * icid with type "normal".
     */
    private void loadingExam() {
        mExamRefreshLayout.showRefresh(mActivity);
        Utils.closeTask(mChapterTask);
        mChapterTask = new ChapterTask(this, CODE_CHAPTER, mCat.getIcid(), "normal");
        mChapterTask.start();
    }

    /**
     * Same close-then-start pattern for handouts, but the spinner is turned on with
     * setRefreshing(true) instead of showRefresh.
     */
    private void loadingDoc() {
        mDocRefreshLayout.setRefreshing(true);
        Utils.closeTask(mDocTask);
        mDocTask = new ChapterDocTask(this, CODE_DOC, mCat.getIcid());
        mDocTask.start();
    }

    /**
     * Acts on the same view that tvOccupy refers to.
     */
    private void setPercentVisiable(int visiable) {
        root.findViewById(R.id.tk_percent).setVisibility(visiable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops questions held in the shared exam state each time this screen comes back to the
        // front.
        TikuProcCtrl.exam().quesitons = null;

        // The tree is reloaded whenever hasSubmitted is set, for example after a record clear;
        // this method does not reset the flag.
        if (TikuProcCtrl.exam().hasSubmitted) {

            loadingExam();

        }

    }

    @Override
    public void onClose() {
        // Closes all three network tasks when the fragment closes.
        Utils.closeTasks(mDocTask, mEmptyRecordTask, mChapterTask);
    }

    /**
     * The progress dialog stays up until the CODE_DEL_RECORD callback reaches onTaskBack and hides
     * it.
     */
    private void deleteRecord() {
        showProgressDialog();
        mEmptyRecordTask = new EmptyRecordTask(this, CODE_DEL_RECORD, mCat.getIcid());
        mEmptyRecordTask.start();
    }

    @Override
    public void onRefresh(SwipeRefreshLayout layout, SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
        if (layout == mExamRefreshLayout) {
            loadingExam();
        } else if (layout == mDocRefreshLayout) {
            loadingDoc();
        }
    }

    @Override
    public void onTaskBack(short code) {
        // The masked code holds the task ID, matched against CODE_CHAPTER, CODE_DOC and
        // CODE_DEL_RECORD; taskDoc gets the full code so it can read the result part itself.
        short result = AbsJsonNetThread.getMaskedCode(code);
        switch (result) {
            case CODE_CHAPTER:
                taskChapter();
                break;
            case CODE_DOC:
                taskDoc(code);
                break;
            case CODE_DEL_RECORD:
                hideProgressDialog();
                // Status 100 is success here, as in taskChapter: the bar, label and button are
                // reset locally and the tree is reloaded from the server.
                if (mEmptyRecordTask.netStatus == 100) {
                    deleteView.setVisibility(View.INVISIBLE);
                    mBar.setProgress(0);
                    percentText.setText("0%");
                    // Also zeroes the rate on the shared category that onInit copied into mCat.
                    TikuProcCtrl.exam().cat.setRate(0);
                    loadingExam();
                    // 标识本次页面已提交过记录
                    TikuProcCtrl.exam().hasSubmitted = true;
                } else {
                    toast(mEmptyRecordTask.msg);
                }
                break;
        }
    }

    /**
     * 章节目录处理
     */
    private void taskChapter() {
        // isShowDoc is set before the status is checked, so every outcome except 401 lets handout
        // results be shown.
        mExamRefreshLayout.setRefreshing(false);

        // 允许切换到讲义
        isShowDoc = true;

        if (mChapterTask != null) {
            switch (mChapterTask.netStatus) {
                case 100:
                    mExamAdapter.replace(mChapterTask.chapters);
                    if (null == mChapterTask.chapters || mChapterTask.chapters.size() == 0) {
                        mExamController.show(true);
                    } else {
                        mExamController.show(false);
                    }
                    break;

                // For status 101 the tree gets one chapter built from the category itself. Its
                // rate is the share of the category's questions given by the percentage, rounded
                // by Math.rint half to even: num 40 at 35% gives 14, num 5 at 50% gives 2.5, which
                // becomes 2.
                case 101:// 无法获取目录
                    List<Chapter> chapters = new ArrayList<Chapter>();
                    Chapter cp = new Chapter();
                    cp.setTitle(mCat.getTitle());
                    cp.setIcid(mCat.getIcid());
                    cp.setSon(true);
                    cp.setNum(mCat.getNum());
                    if (mCat.getRate() == 0) {
                        cp.setRate(0);
                    } else {
                        cp.setRate((int) Math.rint((float) mCat.getNum() * (mCat.getRate()) / 100));
                    }
                    chapters.add(cp);
                    mExamAdapter.replace(chapters);
                    mExamController.show(false);
                    break;
                // Both 104 and 105 lead to a logout notice and the login screen; the tree is left
                // as it was.
                case 104:
                case 105:
                    toast(R.string.gen_logout);
                    sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
                    break;
                // 401 empties the tree and turns isShowDoc off again, so handout results arriving
                // later show only the empty view.
                case 401:
                    isShowDoc = false;

                    mExamAdapter.replace(null);
                    toast(mChapterTask.msg);
                    mExamController.show(true);

                    break;
                // Any other status empties the tree, shows the server message and the empty view.
                default:
                    mExamAdapter.replace(null);
                    toast(mChapterTask.msg);
                    mExamController.show(true);
                    break;
            }
        }
    }

    private void taskDoc(short code) {
        mDocRefreshLayout.setRefreshing(false);
        // The cases below compare the result part of the code, not netStatus: 0 fills the list,
        // and RESULT_LOGOUT sends the user to log in.
        short resultCode = AbsJsonNetThread.getResult(code);

        // Before chapters arrive, or after a 401, the handout tab shows only its empty view, and
        // mDocTask is kept rather than cleared.
        if (isShowDoc) {
            if (mDocTask != null) {
                switch (resultCode) {
                    case 0:
                        mDocChapters = mDocTask.chapters;
                        // A new adapter is built on each success; once it is non-null, switching
                        // tabs no longer reloads, so only pull-to-refresh fetches handouts again.
                        mDocAdapter = new ChapterDocAdapter(mDocChapters);
                        mDocListView.setAdapter(mDocAdapter);
                        mDocController.show(false);
                        break;
                    case AbsJsonNetThread.RESULT_ALERT:
                        mDocController.show(true);
                        toast(mDocTask.msg);
                        break;
                    case AbsJsonNetThread.RESULT_LOGOUT:
                        mDocController.show(true);
                        toast(R.string.gen_logout);
                        sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
                        break;
                    case AbsJsonNetThread.RESULT_ERROR:
                        mDocController.show(true);
                        toast(R.string.gen_network_error);
                        break;
                    // Other results leave the list and the empty view as they were.
                    default:
                        break;
                }
                mDocTask = null;
            }
        } else {
            mDocController.show(true);
        }
    }

    @Override
    public void update(short code, Object... params) {
        switch (code) {
            case 130:// 点击进入章节测试,实质是进入所在目录的某一个章节
                Chapter chapter = (Chapter) params[0];
                TikuProcCtrl.exam().chapter = chapter;
                TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_DO_QUESTION;
                sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
                break;
        }

    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        boolean result = false;
        Chapter chapter = null;
        if (parent == mExamListView) {
            chapter = (Chapter) mExamAdapter.getGroup(groupPosition);
        }
        List<Chapter> sons = chapter != null ? chapter.getSons() : null;
        if (sons == null || sons.size() == 0) {
            TikuProcCtrl.exam().etype = 0;
            TikuProcCtrl.exam().chapter = chapter;
            TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_DO_QUESTION;
            sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
            result = true;
        }
        return result;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        boolean result = false;
        Chapter chapter = null;
        if (parent == mExamListView) {
            chapter = (Chapter) mExamAdapter.getChild(groupPosition, childPosition);
        }
        if (chapter != null) {
            TikuProcCtrl.exam().etype = 0;
            TikuProcCtrl.exam().chapter = chapter;
            TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_DO_QUESTION;
            sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
            result = true;
        }
        return result;
    }

    @Override
    public void onTabCheckedChange(TabBar tabBar, int tab) {
        if (tab == 1) {// 要查询讲义
            if (!Customer.me().isLogin()) {// 若没有登录先登录
                sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
                mTabBar.setSelectionIndex(0);
                return;
            }
            if (mDocAdapter == null) {
                loadingDoc();
            }
            mViewFlipper.setDisplayedChild(1);
        } else {
            mViewFlipper.setDisplayedChild(tab);
            if (tab == 0) {
                if (mExamAdapter.getGroupCount() == 0) {
                    loadingExam();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mDocListView) {
            Chapter chapter = mDocChapters.get(position);
            Chapter.Handout handout = chapter.getHandout();
            if (handout == null) {
                toast(R.string.tk_chapter_no_doc);
                return;
            }

            File pdf = new File(FileUtil.getFileDir(mActivity, "handout/pdf"), chapter.getIcid() + ".pdf");
            if (AppConfig.IS_DEBUGMODE) {
                MyLog.d("pdf path = " + pdf.getAbsolutePath());
            }
            // A cached PDF, named by chapter icid, is opened only when its length equals the
            // handout size. A partial or stale file goes to the download screen (FM_ID_CHAPTER_DOWNLOAD)
            // instead.
            if (pdf.exists() && pdf.length() == handout.getSize()) {// 阅读
                PDFReaderActivity.open(mActivity, pdf.getAbsolutePath(), handout.getTitle());
            } else { // 下载
                TikuProcCtrl.exam().chapter = chapter;
                TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_CHAPTER_DOWNLOAD;
                sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
            }

            // 【友盟】点击PDF阅读讲义数量
            if (AppConfig.HAS_UMENG) {
                // Counted on every handout tap, whether the file is opened or sent to download.
                UmengEvent.onEvent(mActivity, "ReadPDF");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // 本页面无需处理其他点击
    }

}
