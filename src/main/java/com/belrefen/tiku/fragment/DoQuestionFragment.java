/*
 * Drives a question screen: onInit reads the shared exam state from TikuProcCtrl.exam() and picks
 * a mode from the stored jumpAction. It then either builds an analysis pager at once or starts
 * requests whose callbacks (onStart, onSuccess, onFail, onTaskBack) later fill the ViewPager
 * through initPaperAdapter. Paging keeps currentIndex and mCurrentQuestion in step, and the favor,
 * remove-wrong and show-answer handlers act on that pair. The back button and the countdown's
 * onFinish both go through back(), which may show a confirm dialog whose confirm runs submit().
 * onResume and onPause run the timer and record study time, and onClose cancels tasks and resets
 * shared exam flags.
 */
package com.belrefen.tiku.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.QuestionPaperAdapter;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.ctrl.TikuRequestManager;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.DownloadQuestionInfoTask;
import com.belrefen.tiku.request.FavorTask;
import com.belrefen.tiku.request.ListItemOneByOneTask;
import com.belrefen.tiku.request.RemoveErrorQuestionTask;
import com.belrefen.tiku.util.Util;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.tiku.util.framework.ConfirmDialogFragment;
import com.belrefen.tiku.util.pub.LearnStatistics;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.widget.CustomViewPager;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.belrefen.util.ui.view.TimerTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 答题
 */
public class DoQuestionFragment extends AbsSeeExamFragment implements ViewPager.OnPageChangeListener, IUIEventExamListener, CustomViewPager.OnEdgeTouchListener,
        TikuRequestManager.ITikuCallback, TimerTextView.OnTimerTextViewListener, INetEventListener {

    /**
     * Jump action codes compared with the value copied in onInit; they decide whether answers are
     * shown, whether question info is downloaded first, and whether a countdown runs.
     */
    public final static short JUMP_ACTION_SELECT_INDEX = 0x81;
    public final static short JUMP_ACTION_SHOW_ANSWER = 0x82;
    public final static short JUMP_ACTION_SHOW_MNCC = 0x84;
    public final static short JUMP_ACTION_TAG_SIMILAR = 0x85;
    public final static short JUMP_ACTION_SHOW_SAAS = 0x90;// saas题，返回时不走交卷流程

    /**
     * Event codes that update() switches on; UIEVENT_SHOW_NOTE and UIEVENT_SHOW_EDITEXT_FULL have
     * no case there and are ignored.
     */
    public static final short UIEVENT_SHOW_NEXT = 1;
    public static final short UIEVENT_SHOW_ANSWER = 2;
    public static final short UIEVENT_SHOW_NOTE = 4;
    public static final short UIEVENT_SHOW_TAG = 8;
    public static final short UIEVENT_SHOW_VIDEO = 32;
    public static final short UIEVENT_SHOW_EDITEXT_FULL = 35;

    private TextView serialText;
    private TextView typeText;
    private TextView answerSheetText;
    private CustomViewPager mViewPager;
    private QuestionPaperAdapter mPagerAdapter;

    private Chapter mChapter;
    private List<Question> mQuestions;
    /**
     * Outer listener copied from the exam state; update() forwards question-stem events to it when
     * it is not null.
     */
    private IUIEventExamListener listener;
    /**
     * Pager position of mCurrentQuestion, set by onPageSelected and reset to 0 by
     * initPaperAdapter; it feeds the serial text and picks the question removed after a
     * remove-wrong result.
     */
    private int currentIndex;
    private FavorTask mFavorTask;
    private RemoveErrorQuestionTask mRemoveErrorTask;
    /**
     * Request code given to RemoveErrorQuestionTask; onTaskBack matches it to handle the removal
     * result.
     */
    private static final short REQ_CODE_REMOVE_ERROR = 17;
    private View faqView;
    /**
     * 是否是强制交卷的标记
     */
    private boolean isForceSubmit = false;
    /**
     * List request started only when no questions were handed in; onSuccess code 2 takes its
     * questions.
     */
    private ListItemOneByOneTask mListItemTask;
    /**
     * Exam type copied at init; -1 skips the submit dialog in back() and makes onClose restore the
     * exam.
     */
    private int etype;
    /**
     * Created lazily by startCountdown; while null, no elapsed time is stored for the answer sheet
     * or sent with a mock submit.
     */
    private TimerTextView mTimerTextView;
    /**
     * Copy of the jump action taken at init; the shared value is reset to -1 so onResume reacts
     * only to jumps set later.
     */
    public short jumpAction;
    // 等待下载题目信息相关的任务
    private DownloadQuestionInfoTask mDownloadInfoTask;
    /**
     * Values passed to submitMock: a forced submit sends TK_TYPE_SUBMIT, any other mock submit
     * sends TK_TYPE_SAVE_PAPER.
     */
    public static final String TK_TYPE_SUBMIT = "1";// 强制交卷
    public static final String TK_TYPE_SAVE_PAPER = "2";// 保存试卷
    private boolean showFaq;
    /**
     * Static flag read in onInit to show the remove-wrong entry and then cleared, so one setting
     * applies to one opening only.
     */
    public static boolean isWrongQuestion = false;
    /**
     * Start of the current study interval; set in onResume and moved forward in onPause after an
     * interval is saved.
     */
    private long startTime;

    @Override
    public void onInit() {
        super.onInit();
        // mQuestions is assigned the same list object as the exam state, so a removal here also
        // changes the exam's list.
        listener = TikuProcCtrl.exam().listener;
        etype = TikuProcCtrl.exam().etype;
        mQuestions = TikuProcCtrl.exam().quesitons;
        showFaq = TikuProcCtrl.exam().showfaq;
        // Sets the origin to 103 unless it is already 107.
        if (TikuProcCtrl.exam().from != 107) {
            TikuProcCtrl.exam().from = 103;
        }
        jumpAction = TikuProcCtrl.exam().jumpAction;
        // Consume the shared jump action so onResume sees -1 and does not run it again; jumpFrom
        // keeps the value that was taken.
        TikuProcCtrl.exam().jumpAction = -1;
        TikuProcCtrl.exam().jumpFrom = jumpAction;
        faqView = root.findViewById(R.id.tk_faq);
        // 默认隐藏移除错题入口
        root.findViewById(R.id.tk_remove_line).setVisibility(View.GONE);
        root.findViewById(R.id.tk_remove_wrong).setVisibility(View.GONE);
        answerSheetText = (TextView) root.findViewById(R.id.tk_answer_sheet);
        answerSheetText.setOnClickListener(this);
        TextView removeWrongText = (TextView) root.findViewById(R.id.tk_remove_wrong);
        View line = root.findViewById(R.id.tk_remove_line);
        line.setVisibility(isWrongQuestion ? View.VISIBLE : View.GONE);
        removeWrongText.setVisibility(isWrongQuestion ? View.VISIBLE : View.GONE);
        isWrongQuestion = false;
        removeWrongText.setOnClickListener(this);

        serialText = (TextView) root.findViewById(R.id.tk_qustion_serial_text);
        typeText = (TextView) root.findViewById(R.id.tk_question_type_text);
        mViewPager = (CustomViewPager) root.findViewById(R.id.tk_question_viewpager);
        mViewPager.setOnEdgeTouchListener(this);
        mViewPager.addOnPageChangeListener(this);
        // Analysis mode: the questions are already present, so the pager is built at once without
        // any request.
        if (jumpAction == JUMP_ACTION_SHOW_ANSWER) {
            faqView.setVisibility(View.VISIBLE);
            answerSheetText.setVisibility(View.GONE);
            showAnalysis();
        } else if (jumpAction == JUMP_ACTION_SHOW_MNCC || jumpAction == JUMP_ACTION_TAG_SIMILAR || jumpAction == JUMP_ACTION_SHOW_SAAS) {
            showProgressDialog();
            mDownloadInfoTask = mRequestManager.downloadQuestionInfo(mActivity, mQuestions, this);
            // etype 2, 3 and 4 hide the FAQ view and other types show it; the SaaS, showFaq and
            // similar-tag checks below can still hide it.
            switch (etype) {
                case 2:
                case 3:
                case 4:
                    faqView.setVisibility(View.GONE);
                    break;
                default:
                    faqView.setVisibility(View.VISIBLE);
                    break;
            }
            if (jumpAction == JUMP_ACTION_SHOW_SAAS) {
                faqView.setVisibility(View.GONE);
            }
            answerSheetText.setVisibility(View.VISIBLE);
        } else {
            // Plain practice with no questions handed in fetches them for the chapter; with no
            // chapter the screen closes because there is nothing to load.
            if (mQuestions == null || mQuestions.size() == 0) {// 若题目数量为0则开始请求
                faqView.setVisibility(View.VISIBLE);
                mChapter = TikuProcCtrl.exam().chapter;
                if (mChapter == null) {
                    finish();
                    return;
                }
                showProgressDialog();
                mListItemTask = mRequestManager.listItem(mChapter, this);
            }
        }
        // These checks run last so they override any FAQ visibility chosen above.
        if (!showFaq) {
            faqView.setVisibility(View.GONE);
        }
        if (jumpAction == JUMP_ACTION_TAG_SIMILAR) {
            faqView.setVisibility(View.GONE);
        }
    }

    /**
     * True for every SaaS jump and for mock jumps whose etype is 3, 4, 6, 20 or 21; e.g. a mock
     * with etype 2 gets no countdown, so mTimerTextView stays null and a mock submit sends 0 as
     * elapsed time.
     */
    private boolean needTimeCountDown() {
        return jumpAction == JUMP_ACTION_SHOW_SAAS || (jumpAction == JUMP_ACTION_SHOW_MNCC && (etype == 3 || etype == 4
                || etype == 6 || etype == 20 || etype == 21));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A jump action set while this screen was covered is consumed here; only
        // JUMP_ACTION_SELECT_INDEX acts, moving the pager to the stored selectedIndex.
        if (TikuProcCtrl.exam().jumpAction >= 0) {
            short jumpAction = TikuProcCtrl.exam().jumpAction;
            TikuProcCtrl.exam().jumpAction = -1;
            if (jumpAction == JUMP_ACTION_SELECT_INDEX) {
                selectIndex();
            }
        }
        if (needTimeCountDown()) {
            // The first call creates the timer with mockPaperTime; later resumes only restart it.
            startCountdown(TikuProcCtrl.exam().mockPaperTime);
        } else {
            // Without a countdown a timer runs only if one was created earlier.
            if (mTimerTextView != null) {
                mTimerTextView.start();
            }
        }
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (needTimeCountDown())
            pauseCountdown();
        // Intervals of 2000 ms or less are not saved. A longer one is saved with startTime, then
        // startTime moves to now so a second pause does not count it again; e.g. resume at t and
        // pause at t+5000 saves one interval starting at t.
        if ((System.currentTimeMillis() - startTime) > 2000) {
            LearnStatistics.saveLearnStatistic(mActivity, Integer.parseInt(Customer.me().getStudentId()), 1, startTime);
            startTime = System.currentTimeMillis();
        }
    }

    private void selectIndex() {
        // selectedIndex is reset to -1 before use, so an index past the end of the list is
        // dropped, not kept for later.
        if (TikuProcCtrl.exam().selectedIndex >= 0) {
            int selectedIndex = TikuProcCtrl.exam().selectedIndex;
            TikuProcCtrl.exam().selectedIndex = -1;
            if (mQuestions != null && mQuestions.size() > selectedIndex) {
                mViewPager.setCurrentItem(selectedIndex, false);
            }
        }
    }

    /**
     * 解析一份试卷
     */
    private void showAnalysis() {
        // needGoneAnsSheetAndUserAns hides the answer sheet entry; onClose resets it to false.
        boolean canNotShow = TikuProcCtrl.exam().needGoneAnsSheetAndUserAns;
        if (!canNotShow) {
            answerSheetText.setVisibility(View.VISIBLE);
        } else {
            answerSheetText.setVisibility(View.GONE);
        }
        // A missing or out-of-range index falls back to 0, e.g. selectedIndex 7 with 5 questions
        // shows the first. mQuestions must be non-null and non-empty here because get is called on
        // it.
        int selectedIndex = TikuProcCtrl.exam().selectedIndex;
        TikuProcCtrl.exam().selectedIndex = -1;
        if (selectedIndex < 0 || selectedIndex >= mQuestions.size()) {
            selectedIndex = 0;
        }
        // The third argument is true here, the position where initPaperAdapter passes
        // canShowAnswer.
        mPagerAdapter = new QuestionPaperAdapter(mQuestions, this, true, false);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(selectedIndex);
        mCurrentQuestion = mQuestions.get(selectedIndex);
        initQuestionTypeAndSerial();
    }

    @Override
    public void onClose() {
        // Close the favor and list tasks and cancel a running download before resetting the shared
        // exam flags this screen used.
        Utils.closeTasks(mFavorTask, mListItemTask);
        if (mDownloadInfoTask != null && !mDownloadInfoTask.isCancelled()) {
            mDownloadInfoTask.cancel();
        }
        TikuProcCtrl.exam().needToSubmitPager = false;
        // Exam type -1 restores the exam state on close.
        if (etype == -1) {
            TikuProcCtrl.exam().restoreExam();
        }
        TikuProcCtrl.exam().imageUrl = "";
        mQuestions = null;
        // from is reset to -1 only when TikuProcCtrl.isOpenSecondDoFm is false; otherwise the
        // current value is kept.
        if (!TikuProcCtrl.isOpenSecondDoFm) {
            TikuProcCtrl.exam().from = -1;
        }
        TikuProcCtrl.exam().needGoneAnsSheetAndUserAns = false;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        super.onClick(v);
        int id = v.getId();
        // Top-left back: a SaaS question or a SaaS or similar-tag jump closes directly; other
        // modes close only when back() returns true, i.e. no submit dialog was shown.
        if (id == R.id.gen_btn_topleft) {
            if (mCurrentQuestion != null && mCurrentQuestion.isFromSaas()) {
                finish();
            } else if (jumpAction == JUMP_ACTION_SHOW_SAAS || jumpAction == JUMP_ACTION_TAG_SIMILAR) {
                finish();
            } else {
                if (back()) {
                    finish();
                }
            }
        } else if (id == R.id.tk_answer_sheet) {
            // 先设置时间和选中的题目
            if (mTimerTextView != null) {
                int speedTime = mTimerTextView.getSpeedTime();
                TikuProcCtrl.exam().stuTime = speedTime;
            }
            // Without a timer stuTime keeps whatever value it had before the answer preview opens.
            TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_ANSER_PREVIEW;
            sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
        } else if (id == R.id.tk_favor) {// 收藏题目
            // The checkbox stays disabled until the favor request reports in onSuccess or onFail
            // code 1; the request asks for the opposite of the current favor state. Logged-out
            // users get the box unchecked and the login screen.
            boolean logined = Customer.me().isLogin();
            if (mCurrentQuestion != null && logined) {
                favorCheckBox.setEnabled(false);
                mFavorTask = mRequestManager.favor(mCurrentQuestion.getItemId(), !mCurrentQuestion.isFavor(), this);
                TikuProcCtrl.exam().isRefExerciseList = true;
            } else if (!logined) {
                favorCheckBox.setChecked(false);
                login();
            }
            // The more panel is closed after a favor tap whatever the outcome.
            if (gp_more.isShown()) {
                goneMoreView();
            }
        } else if (id == R.id.tk_remove_wrong) {// 将本题移除我的错题集
            // Removal runs as RemoveErrorQuestionTask under REQ_CODE_REMOVE_ERROR; onTaskBack
            // handles its result.
            if (mCurrentQuestion != null) {
                showProgressDialog();
                mRemoveErrorTask = new RemoveErrorQuestionTask(this, REQ_CODE_REMOVE_ERROR, mCurrentQuestion);
                mRemoveErrorTask.start();
            }
        }
    }

    @Override
    public boolean canBack() {
        // A current SaaS question allows back directly; otherwise back() decides and may show
        // the submit dialog.
        if (mCurrentQuestion != null && mCurrentQuestion.isFromSaas()) {
            return true;
        }
        return back();
    }

    /**
     * Returns true when the caller may close now. With etype other than -1 and a pending submit it
     * shows a confirm dialog and returns false; confirming runs submit() and cancelling finishes
     * without submitting.
     */
    private boolean back() {
        // 交卷逻辑
        if (etype != -1 && TikuProcCtrl.exam().needToSubmitPager) {
            ConfirmDialogFragment dialogFrgment = new ConfirmDialogFragment();
            String msg = null;
            String negativeTx = null;
            String positiveTx = null;
            // A forced submit uses the time-up texts and cannot be dismissed by touching outside;
            // otherwise save and unsave texts are used.
            if (isForceSubmit) {
                msg = getString(R.string.tk_submit_time_up_alert);
                negativeTx = getString(R.string.tk_back_out);
                positiveTx = getString(R.string.tk_submit_page);
                dialogFrgment.setCanceledOnTouchOutside(false);
            } else {
                msg = getString(R.string.tk_submit_page_alert);
                negativeTx = getString(R.string.tk_unsave);
                positiveTx = getString(R.string.tk_save);
            }

            ConfirmDialogFragment.DialogListener listener = new ConfirmDialogFragment.DialogListener() {

                @Override
                public void onConfirm(long type, Object... params) {
                }

                @Override
                public void onConfirm() {
                    submit();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            };
            dialogFrgment.setMessage(msg).setConfirmText(positiveTx).setCancelText(negativeTx).setDialogListener(listener).show(getChildFragmentManager());
            return false;
        } else {
            return true;
        }
    }

    /**
     * 提交试卷
     */
    private void submit() {
        // 登陆状态校验
        if (!Customer.me().isLogin()) {
            // Without login nothing is sent and the user goes to login instead.
            login();
            return;
        }
        // 是否有答过题目的标志
        boolean noQuestionDone = false;
        // 是否是saas题目的标志
        boolean isSaasSubmit = false;
        if (!isForceSubmit) {
            // The loop stops at the first done question, so isSaasSubmit reflects only the
            // questions up to and including it. On a forced submit the loop is skipped and
            // isSaasSubmit stays false.
            for (Question q : mQuestions) {
                if (!isSaasSubmit) {
                    isSaasSubmit = q.isFromSaas();
                }
                if (q.isDone()) {
                    noQuestionDone = true;
                    break;
                }
            }
        } else {
            // A forced submit counts as answered without checking, so it is sent even when no
            // question is done.
            noQuestionDone = true;
        }
        // A SaaS paper is not sent by this screen: the question list goes out as an EventBox
        // event, then the screen closes.
        if (isSaasSubmit) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("event", "SAAS_DO_QUESTION_SUBMIT_PAPER");
            params.put("questionList", TikuProcCtrl.exam().quesitons);
            EventBox.getInstance().triggerEvent("SAAS_DO_QUESTION_SUBMIT_PAPER", params);
            sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_CLOSE_DO_QUESTION);
            finish();
        } else if (!noQuestionDone) {
            // With no done question only a toast appears and the screen stays open.
            toast(getString(R.string.tk_nothing_to_submit));
        } else {
            // Non-mock papers go through submitItem; mock papers go through submitMock with the
            // timer's elapsed time (0 without a timer) and TK_TYPE_SUBMIT for a forced submit,
            // TK_TYPE_SAVE_PAPER otherwise.
            if (jumpAction != JUMP_ACTION_SHOW_MNCC) {
                mRequestManager.submitItem(this);
            } else {
                showProgressDialog();
                int speedTime = 0;
                if (mTimerTextView != null) {
                    speedTime = mTimerTextView.getSpeedTime();
                }
                String tkType = TK_TYPE_SAVE_PAPER;
                if (isForceSubmit) {
                    tkType = TK_TYPE_SUBMIT;
                }
                mRequestManager.submitMock(tkType, speedTime, this);
            }
        }
    }

    private void initPaperAdapter() {
        // Does nothing when the fragment is not visible, so the pager stays without an adapter in
        // that case.
        if (isVisible()) {
            boolean canShowAnswer = true;
            // Mock and SaaS modes build the adapter with answers hidden; all other modes show
            // them.
            if (jumpAction == JUMP_ACTION_SHOW_MNCC || jumpAction == JUMP_ACTION_SHOW_SAAS) {
                canShowAnswer = false;
            }
            mPagerAdapter = new QuestionPaperAdapter(mQuestions, this, canShowAnswer, false);
            mViewPager.setAdapter(mPagerAdapter);
            // On a null or empty list the adapter is still set, but currentIndex, the current
            // question and the header keep their old values.
            if (mQuestions != null && mQuestions.size() > 0) {
                currentIndex = 0;
                mViewPager.setCurrentItem(currentIndex);
                mCurrentQuestion = mQuestions.get(currentIndex);
                initQuestionTypeAndSerial();
            }
        }
    }

    private void initQuestionTypeAndSerial() {
        if (mCurrentQuestion != null) {
            // Publishes the current question to the exam state, then refreshes the header; e.g.
            // currentIndex 2 with 10 questions shows 3/10.
            TikuProcCtrl.exam().currentQuestion = mCurrentQuestion;
            String serial = (currentIndex + 1) + "/" + mQuestions.size();
            serialText.setText(serial);
            typeText.setText(Util.getQuestionType(mCurrentQuestion.getType()));
            favorCheckBox.setChecked(mCurrentQuestion.isFavor());
            favorCheckBox.setText(getString(mCurrentQuestion.isFavor() ? R.string.tk_favored : R.string.tk_favor));
        }
    }

    @Override
    public void onPageSelected(int index) {
        // currentIndex is updated even for an empty or null list, but the question and header
        // change only when questions exist.
        currentIndex = index;
        if (mQuestions != null && mQuestions.size() > 0) {
            mCurrentQuestion = mQuestions.get(index);
            initQuestionTypeAndSerial();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Any page movement closes the soft keyboard.
        Utils.closeSoftInput(mActivity);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void update(short event, Object... params) {
        switch (event) {
            case UIEVENT_SHOW_NEXT:
                if (mViewPager.getCurrentItem() < mQuestions.size()) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, false);
                }
                break;
            case UIEVENT_SHOW_ANSWER:
                // displayType is set to 2 when the current question was answered right and 4
                // otherwise, before the float event is sent.
                QuestionFloatFragment.displayType = mCurrentQuestion.isMyRight() ? 2 : 4;
                sendUIEvent(TikuProcCtrl.UIEVENT_QUESTION_FLOAT);
                break;
            case UIEVENT_SHOW_TAG:
                // Tag index from params[0], 0 when none is passed; this local hides the
                // currentIndex field.
                int currentIndex = 0;
                if (params != null && params.length > 0) {
                    currentIndex = ((Integer) params[0]).intValue();
                }
                TagDisplayFragment.open(this, currentIndex);
                break;
            case UIEVENT_SHOW_VIDEO:
                Question.Video v = (Question.Video) params[0];
                // The video is stored in exam().video before the play event is sent.
                TikuProcCtrl.exam().video = v;
                sendUIEvent(TikuProcCtrl.UIEVENT_PLAY_VIDEO);
                break;
            case 0x64:
                sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
                break;
            case 140:
                sendUIEvent(TikuProcCtrl.UIEVENT_LOOK_WEB_IMG);
                break;
            case 142:
                // Forwarded only with at least two params; the target fragment is set and the
                // first two params go to the outer listener.
                if (params.length > 1) {
                    TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_QUESTION_STEM;
                    if (listener != null) {
                        listener.update(TikuProcCtrl.UIEVENT_OPEN_QUESTION_STEM, params[0], params[1]);
                    }
                }
                break;
        }
    }

    /**
     * 开启倒计时
     *
     * @param seconds 开始的秒数
     */
    private void startCountdown(int seconds) {
        // The timer is built once with the given seconds in H:M:S format; later calls ignore
        // seconds and only restart it.
        if (mTimerTextView == null) {
            mTimerTextView = (TimerTextView) root.findViewById(R.id.tk_count_down);
            mTimerTextView.setTimeListener(this);
            mTimerTextView.setVisibility(View.VISIBLE);
            mTimerTextView.init(seconds, true, "H:M:S");
        }
        mTimerTextView.start();
    }

    /**
     * 暂停倒计时
     */
    private void pauseCountdown() {
        // An already paused timer is left as it is.
        if (mTimerTextView != null && !mTimerTextView.isPause())
            mTimerTextView.pause();
    }

    @Override
    public void onEdge(CustomViewPager vp, int edge) {
        // Only this screen's pager counts; outside analysis mode, reaching edge 2 shows the
        // last-item tip.
        if (vp == mViewPager) {
            if (jumpAction != JUMP_ACTION_SHOW_ANSWER) {
                if (edge == 2) {// 答题或解析视图至底时给提示
                    toast(getString(R.string.tk_last_item_tips));
                }
            }
        }
    }

    @Override
    public void onStart(short which) {
        // Codes 1, 4 and 8 show a progress dialog on start; for codes 2 and 16 the dialog shown in
        // onInit stays up until code 16 succeeds or code 2 fails.
        switch (which) {
            case 1:
            case 4:
            case 8:
                showProgressDialog();
                break;
        }
    }

    @Override
    public void onSuccess(short which) {
        switch (which) {
            case 1:// 收藏
                hideProgressDialog();
                favorCheckBox.setEnabled(true);
                int msgId = R.string.gen_network_error;
                // Only netStatus 100 changes the stored favor; any other status shows the network
                // error and resets the box to the question's current state.
                if (mFavorTask.netStatus == 100) {
                    if (mFavorTask.isFavor) {
                        msgId = R.string.tk_favor_succ;
                        mCurrentQuestion.setFavor(true);
                        favorCheckBox.setText(getString(R.string.tk_favored));
                    } else {
                        msgId = R.string.tk_unfavor_succ;
                        mCurrentQuestion.setFavor(false);
                        favorCheckBox.setText(getString(R.string.tk_favor));
                    }
                }
                favorCheckBox.setChecked(mCurrentQuestion.isFavor());
                toast(getString(msgId));
                break;
            case 4:
                hideProgressDialog();
                // Code 4 clears the pending submit and closes the screen.
                TikuProcCtrl.exam().needToSubmitPager = false;
                finish();
                break;
            case 2:// 开始下载题目信息
                // Listed questions go to both the field and the exam state, then their info is
                // downloaded; code 16 builds the pager.
                TikuProcCtrl.exam().quesitons = mQuestions = mListItemTask.questions;
                mListItemTask = null;
                mDownloadInfoTask = mRequestManager.downloadQuestionInfo(mActivity, mQuestions, this);
                break;
            case 8:// 提交试卷
                hideProgressDialog();
                TikuProcCtrl.exam().needToSubmitPager = false;
                // A forced submit opens FM_ID_REPORT and carries the elapsed time to it. A normal
                // submit just finishes.
                if (isForceSubmit) {
                    if (mTimerTextView != null) {
                        int speedTime = mTimerTextView.getSpeedTime();
                        TikuProcCtrl.exam().stuTime = speedTime;
                    }
                    TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_REPORT;
                    sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
                }
                finish();
                break;
            case 16:// 题目信息下载完成
                hideProgressDialog();
                // initPaperAdapter builds the pager only if the fragment is visible at this
                // moment.
                initPaperAdapter();
                break;
        }
    }

    @Override
    public void onFail(short which, int error, String msg) {
        boolean favor;
        switch (which) {
            case 1:// 收藏
                hideProgressDialog();
                favorCheckBox.setEnabled(true);
                // The request asked for isFavor, so the box goes back to the opposite, the state
                // before the tap.
                favor = !(mFavorTask.isFavor);
                favorCheckBox.setChecked(favor);
                // RESULT_LOGOUT means the login expired and triggers logout. RESULT_ALERT carries
                // a server message to show.
                if (error == AbsJsonNetThread.RESULT_LOGOUT) {
                    toast(R.string.gen_logout);
                    sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
                } else if (error == AbsJsonNetThread.RESULT_ALERT) {
                    toast(msg);
                } else {
                    toast(R.string.gen_network_error);
                }
                break;
            case 2:// 题目列表拉取失败
                hideProgressDialog();
                if (error == AbsJsonNetThread.RESULT_LOGOUT) {
                    toast(R.string.gen_logout);
                    sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
                } else if (error == AbsJsonNetThread.RESULT_ALERT) {
                    toast(msg);
                } else {
                    toast(R.string.gen_network_error);
                }
                // A failed list request closes the screen because there are no questions to show.
                finish();
                break;
            case 4:
            case 8:// 提交试卷失败
                // Submit failures keep the screen open and leave needToSubmitPager unchanged.
                hideProgressDialog();
                if (error == AbsJsonNetThread.RESULT_LOGOUT) {
                    toast(R.string.gen_logout);
                    sendUIEvent(TikuProcCtrl.UIEVENT_OPEN_LOGIN);
                } else if (error == AbsJsonNetThread.RESULT_ALERT) {
                    toast(msg);
                } else {
                    toast(R.string.gen_network_error);
                }
                break;
        }
    }

    @Override
    public void onFinish() {
        // Countdown end marks a forced, pending submit and clears from, then calls canBack() only
        // for its effect: for a non-SaaS question with etype other than -1 this shows the time-up
        // dialog. The return value is ignored.
        TikuProcCtrl.exam().needToSubmitPager = true;
        isForceSubmit = true;
        TikuProcCtrl.exam().from = -1;
        canBack();
    }

    @Override
    public void onTaskBack(short which) {
        switch (which) {
            case REQ_CODE_REMOVE_ERROR:// 从错题集中移除结果返回
                hideProgressDialog();
                if (mRemoveErrorTask != null) {
                    if (mRemoveErrorTask.success) {
                        // Removes the question at currentIndex; as mQuestions is the exam state's
                        // list, that list shrinks too. The success toast shows only when the list
                        // becomes empty and the screen closes; otherwise initPaperAdapter rebuilds
                        // the pager and returns to the first question.
                        mQuestions.remove(currentIndex);
                        if (mQuestions.size() == 0) {
                            toast(R.string.tk_remove_wrong_success);
                            mViewPager.setAdapter(null);
                            finish();
                        } else {
                            initPaperAdapter();
                        }
                    } else {
                        // On failure the task's message is shown and the list is left unchanged.
                        toast(mRemoveErrorTask.msg);
                    }
                    mRemoveErrorTask = null;
                }
                break;
        }
    }

}
