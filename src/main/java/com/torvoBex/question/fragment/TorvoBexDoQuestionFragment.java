/*
 * Runs a paged question screen in one of several modes, picked by a jump-action code read once
 * from the shared exam state (TikuProcCtrl.exam()). In review mode the pager is built at once with
 * analysis shown. In answering modes the question info is downloaded first, and the pager is built
 * later from a callback. The submit button opens a confirm dialog, and submit() sends a
 * mode-specific request through SaasRequestUtil.judgeAuthorize. The reply comes back in
 * onTaskBack, keyed by request code, and usually closes this screen and opens a report. EventBox
 * listeners let other screens ask this fragment to save one answer or submit the paper, and in
 * mock-exam mode a countdown forces submission when it ends.
 */
package com.torvoBex.question.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvoBex.dialog.EPAlertDialog;
import com.torvoBex.question.adapter.TorvoBexQuestionPaperAdapter;
import com.torvoBex.question.request.TorvoBexGetImprovedReportReq;
import com.torvoBex.question.request.TorvoBexGetKnowledgeReportReq;
import com.torvoBex.question.request.TorvoBexGetResourceIdReq;
import com.torvoBex.question.request.TorvoBexQuestionCollectReq;
import com.torvoBex.question.request.TorvoBexSaveRecordPaperItemReq;
import com.torvoBex.question.request.TorvoBexSubKnowledgeTestReq;
import com.torvoBex.question.request.TorvoBexSubmitGuidePaperReq;
import com.torvoBex.question.request.TorvoBexSubmitImprovedPagerReq;
import com.torvoBex.question.request.TorvoBexSubmitRecordPaperReq;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.ctrl.TikuRequestManager;
import com.belrefen.tiku.fragment.QuestionFloatFragment;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.model.Knowlodge;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.DownloadQuestionInfoTask;
import com.belrefen.tiku.util.Util;
import com.belrefen.tiku.widget.CustomViewPager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.belrefen.util.ui.view.TimerTextView;
import com.belrefen.utils.GdwxUtils;
import com.calriria.request.SaasGetPaperReportReq;
import com.calriria.request.SaasSavePaperItemReq;
import com.calriria.request.SaasSubmitPaperReq;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.FAQActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.TikuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能： 做题
 */

public class TorvoBexDoQuestionFragment extends TorvoBexAbsSeeExamFragment implements
        ViewPager.OnPageChangeListener, IUIEventExamListener, CustomViewPager.OnEdgeTouchListener,
        TikuRequestManager.ITikuCallback, TimerTextView.OnTimerTextViewListener, INetEventListener, EventBox.EventListener {

    /**
     * Static, so it is shared by every instance; onInit resets it to false each time the screen
     * opens.
     */
    public static boolean isWrongQuestion = false;
    /**
     * Mode codes compared against jumpAction: 130 is review with analysis, 144 is a mock exam with
     * a countdown, and 138, 145, 146 and 134 are answering modes that submit through different
     * requests. 129 is only acted on in onResume, where it moves to a chosen page.
     */
    public static final short JUMP_ACTION_SELECT_INDEX = 129;
    public static final short JUMP_ACTION_SHOW_ANSWER = 130;
    public static final short JUMP_ACTION_SHOW_SAAS = 144;
    public static final short JUMP_ACTION_RECORD = 138;
    public static final short JUMP_ACTION_GUIDE = 145;
    public static final short JUMP_ACTION_KNOWLEDGE = 146;
    public static final short JUMP_ACTION_IMPROVED = 134;

    public static final String TK_TYPE_SAVE_PAPER = "2";
    public static final String TK_TYPE_SUBMIT = "1";

    /**
     * Zero-based index of the page on screen; onPageSelected and initPaperAdapter update it, and
     * it feeds the "n/total" serial text.
     */
    private int currentIndex;

    private CustomViewPager mViewPager;
    private Dialog submitDialog;
    private TextView tvSubmitTips;

    private DownloadQuestionInfoTask mDownloadInfoTask;
    private CheckBox favorCheckBox;

    /**
     * Event codes handled in update(); update() also handles the literal codes 100, 111, 140 and
     * 142.
     */
    public static final short UIEVENT_SHOW_NEXT = 1;
    public static final short UIEVENT_SHOW_ANSWER = 2;
    public static final short UIEVENT_SHOW_TAG = 8;
    public static final short UIEVENT_FINISH = 34;
    public static final short UIEVENT_SHOW_EDITEXT_FULL = 35;
    public static final short UIEVENT_SHOW_VIDEO = 32;
    /**
     * Host listener taken from the exam state in onInit; update() forwards event 142 to it.
     */
    private IUIEventExamListener listener;

    private Chapter mChapter;
    private int etype;
    /**
     * Copied from the exam state once in onInit, and it decides the mode for the life of this
     * fragment; later actions posted to the exam state are read in onResume instead.
     */
    public short jumpAction;
    private List<Question> mQuestions;

    /**
     * Request IDs passed to each request constructor; the same value comes back in onTaskBack or
     * onSuccess to pick the handler. Item saves use the literals 1 and 666, which match no case
     * and fall to default.
     */
    private final short REQ_SUBMIT_PAPER = 5;
    private final short REQ_SUBMIT_GUIDE_PAPER = 6;
    private final short REQ_GET_REPORT = 7;
    private final short REQ_SAVE_POSITION = 8;
    private final short REQ_SAVE_PROGRESS = 9;
    private final short REQ_SUBMIT_KNOWLEDGE = 10;
    private final short REQ_GET_KNOWLEDGE_REPORT = 11;
    private final short REQ_SUBMIT_RECORD_PAPER = 12;
    private final short REQ_COLLECT_QUESTION = 13;
    private final short REQ_GET_QUESTION = 14;
    private static final short REQ_SUBMIT_IMPROVED = 15;
    private static final short REQ_GET_IMPROVED_REPORT = 16;
    private static final short REQ_GET_SYLLABUS_RESOURCE_ID = 17;

    private LinearLayout llSubmit;
    private SaasSubmitPaperReq submitPaperReq;
    private SaasGetPaperReportReq getPaperReportReq;
    private TextView answerSheetText;
    private TextView serialText;
    private TextView typeText;
    private TimerTextView mTimerTextView;
    /**
     * Set to true when the countdown finishes, before the forced-submit dialog appears.
     */
    private boolean isForceSubmit = false;

    private TorvoBexSubmitGuidePaperReq submitGuidePaperReq;
    private TorvoBexSubKnowledgeTestReq subKnowledgeTestReq;
    private TorvoBexGetKnowledgeReportReq getKnowledgeReportReq;
    private TorvoBexSubmitRecordPaperReq submitRecordPaperReq;
    private TorvoBexQuestionCollectReq questionCollectReq;
    private TorvoBexQuestionPaperAdapter mPagerAdapter;
    private String course_id;
    /**
     * Wall-clock time in milliseconds, reset on every onResume.
     */
    private long startTime;
    private TorvoBexGetResourceIdReq torvoBexGetResourceIdReq;
    private View faqView;
    private TorvoBexSubmitImprovedPagerReq torvoBexSubmitImprovedPagerReq;
    private TorvoBexGetImprovedReportReq torvoBexGetImprovedReportReq;

    @Override
    public void onInit() {
        // The base class runs its setup first, which provides root, mActivity and mRequestManager
        // used below.
        super.onInit();
        // mQuestions is assigned the exam state's own list reference, so flags set on a Question
        // here, such as favor, are seen by other screens that use the same list.
        listener = TikuProcCtrl.exam().listener;
        etype = TikuProcCtrl.exam().etype;
        mQuestions = TikuProcCtrl.exam().quesitons;
        course_id = TikuProcCtrl.exam().courseId;
        // Marks the entry source as 103 unless it is already 107; onClose and onFinish reset it to
        // -1.
        if (TikuProcCtrl.exam().from != 107) {
            TikuProcCtrl.exam().from = 103;
        }
        // The jump action is consumed by setting the shared value to -1, so onResume does not act
        // on the same action a second time.
        jumpAction = TikuProcCtrl.exam().jumpAction;
        TikuProcCtrl.exam().jumpAction = -1;
        faqView = root.findViewById(R.id.tk_faq);

        answerSheetText = (TextView) root.findViewById(R.id.tk_answer_sheet);
        answerSheetText.setOnClickListener(this);
        // Review mode starts with the answer sheet hidden; showAnalysis then shows or hides it
        // again based on needGoneAnsSheetAndUserAns.
        answerSheetText.setVisibility(jumpAction == JUMP_ACTION_SHOW_ANSWER ? View.GONE : View.VISIBLE);
        isWrongQuestion = false;

        favorCheckBox = (CheckBox) root.findViewById(R.id.ck_favor);
        favorCheckBox.setOnClickListener(this);

        Button btnSubmit = (Button) root.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        llSubmit = (LinearLayout) root.findViewById(R.id.ll_submit);

        serialText = (TextView) root.findViewById(R.id.tk_qustion_serial_text);
        typeText = (TextView) root.findViewById(R.id.tk_question_type_text);
        mTimerTextView = (TimerTextView) root.findViewById(R.id.tk_count_down);
        mViewPager = (CustomViewPager) root.findViewById(R.id.tk_question_viewpager);
        mViewPager.setOnEdgeTouchListener(this);
        mViewPager.addOnPageChangeListener(this);

        // Review mode builds the pager right away with analysis on. The answering modes show a
        // wait animation and download question info first, with this fragment as the callback, and
        // hide FAQ and favorite. Any other jumpAction value takes neither branch, so onInit sets
        // no adapter.
        if (jumpAction == JUMP_ACTION_SHOW_ANSWER) {
            mTimerTextView.setVisibility(View.GONE);
            faqView.setVisibility(View.VISIBLE);
            favorCheckBox.setVisibility(View.VISIBLE);
            showAnalysis();
        } else if (jumpAction == JUMP_ACTION_SHOW_SAAS || jumpAction == JUMP_ACTION_RECORD ||
                jumpAction == JUMP_ACTION_GUIDE || jumpAction == JUMP_ACTION_KNOWLEDGE||jumpAction == JUMP_ACTION_IMPROVED) {
            CustDialogActivity.showWaitAnim(mActivity, 0);
            mRequestManager.downloadQuestionInfo(mActivity, mQuestions, this);
            faqView.setVisibility(View.GONE);
            favorCheckBox.setVisibility(View.GONE);
        }
        // Entry source 117 hides FAQ and favorite in every mode, which overrides the review-mode
        // setting above.
        if (TikuProcCtrl.exam().jumpFrom == 117) {
            faqView.setVisibility(View.GONE);
            favorCheckBox.setVisibility(View.GONE);
        }
        // Both events are removed by name in onDestroy; onEventTriggered dispatches them by the
        // "event" key of the map.
        EventBox.getInstance().addEventListener("EP_NEW_DO_QUESTION_SAVE_ITEM", this, true);
        EventBox.getInstance().addEventListener("EP_NEW_DO_QUESTION_SUBMIT_PAPER", this, true);
        // The submit dialog is built once here, and the submit button reuses it with new tip text
        // each time.
        showConfirmCenter();
        // A single question is both the first and the last page, so the submit bar follows the
        // same rule onPageSelected uses for the last page: hidden in review mode, visible
        // otherwise.
        if (mQuestions.size()==1){
            if (jumpAction == JUMP_ACTION_SHOW_ANSWER) {
                llSubmit.setVisibility(View.GONE);
            } else {
                llSubmit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 是否需要时间倒计时
     *
     * @return 模考时为 true
     */
    private boolean needTimeCountDown() {
        // Only mock-exam mode counts down; the other modes at most restart the timer if it is
        // already visible.
        return jumpAction == JUMP_ACTION_SHOW_SAAS;
    }

    private void showConfirmCenter() {
        // The dialog's cancel and confirm views send their clicks to this fragment's onClick,
        // which dismisses the dialog and, on confirm, calls submit().
        submitDialog = new Dialog(mActivity, R.style.NormalDialogStyle);

        View confirmViewCenter = LayoutInflater.from(mActivity).inflate(R.layout.center_submit_paper_dialog, null);
        confirmViewCenter.findViewById(R.id.tv_cancel).setOnClickListener(this);
        confirmViewCenter.findViewById(R.id.tv_confirm).setOnClickListener(this);
        tvSubmitTips = (TextView) confirmViewCenter.findViewById(R.id.tv_submit_tips);
        submitDialog.setContentView(confirmViewCenter);

        ViewGroup.LayoutParams lp = confirmViewCenter.getLayoutParams();
        // Width is the screen width minus 180 pixels; for example, a 1080-pixel-wide screen gives
        // a 900-pixel dialog.
        lp.width = getResources().getDisplayMetrics().widthPixels - 180;
        confirmViewCenter.setLayoutParams(lp);

        Window window = submitDialog.getWindow();
        window.setGravity(Gravity.CENTER);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Picks up a jump action posted to the exam state after onInit and consumes it by
        // resetting to -1. Only 129 acts, by moving to the selected page; any other value is
        // discarded.
        if (TikuProcCtrl.exam().jumpAction >= 0) {
            short j = TikuProcCtrl.exam().jumpAction;
            TikuProcCtrl.exam().jumpAction = -1;
            if (j == JUMP_ACTION_SELECT_INDEX) {
                selectIndex();
            }
        }
        // The mock exam resumes or starts its countdown from mockPaperTime; startCountdown sets
        // the timer up only the first time, while it is still invisible.
        if (needTimeCountDown()) {
            startCountdown(TikuProcCtrl.exam().mockPaperTime);
        } else {
            if (mTimerTextView.getVisibility() == View.VISIBLE) {
                mTimerTextView.start();
            }
        }
        // Restamped on every resume, so it marks the most recent return to this screen rather than
        // the first open.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing in mock-exam mode stops the countdown while the screen is hidden; onResume
        // starts it again.
        if (needTimeCountDown()) {
            pauseCountdown();
        }
    }

    private void selectIndex() {
        // The selected index is consumed by setting it to -1. Only indexes below the list size
        // move the pager, without animation; for example, index 3 with 3 questions is ignored.
        if (TikuProcCtrl.exam().selectedIndex >= 0) {
            int idx = TikuProcCtrl.exam().selectedIndex;
            TikuProcCtrl.exam().selectedIndex = -1;
            if (mQuestions != null && mQuestions.size() > idx) {
                mViewPager.setCurrentItem(idx, false);
            }
        }
    }

    private void showAnalysis() {

        // Despite its name, a true value here hides the answer sheet entry, and a false value
        // shows it.
        boolean canNotShow = TikuProcCtrl.exam().needGoneAnsSheetAndUserAns;

        if (!canNotShow) {
            answerSheetText.setVisibility(View.VISIBLE);
        } else {
            answerSheetText.setVisibility(View.GONE);
        }
        int index = TikuProcCtrl.exam().selectedIndex;
        TikuProcCtrl.exam().selectedIndex = -1;
        // Out-of-range indexes fall back to the first question; for example, selectedIndex 5 with
        // 3 questions, or -1 when nothing was chosen, both give 0.
        if (index < 0 || index >= mQuestions.size()) {
            index = 0;
        }

        // The third argument turns analysis on for this review adapter; initPaperAdapter passes
        // false for the answering modes.
        mPagerAdapter = new TorvoBexQuestionPaperAdapter(mQuestions, this, true, false, jumpAction);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(index);
        mCurrentQuestion = mQuestions.get(index);
        initQuestionTypeAndSerial();
    }

    @Override
    public void onClose() {

        // Cancels the download task if it is still running, then clears the shared exam fields
        // this screen set, so the next screen starts from defaults.
        if (mDownloadInfoTask != null && !mDownloadInfoTask.isCancelled()) {
            mDownloadInfoTask.cancel();
        }
        TikuProcCtrl.exam().needToSubmitPager = false;
        TikuProcCtrl.exam().imageUrl = "";
        mQuestions = null;
        GdwxUtils.hideSoftInput(mActivity);
        TikuProcCtrl.exam().needGoneAnsSheetAndUserAns = false;
        TikuProcCtrl.exam().from = -1;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        super.onClick(v);
        // Every click passes through the analytics tracker and the base class before this switch
        // runs.
        switch (v.getId()) {
            default:
                break;
            case R.id.gen_btn_topleft:
                finish();
                break;
            case R.id.btn_submit:
                String message = null;
                // Counts unfinished questions for the tip text; for example, 10 questions with 3
                // not done gives the "un done" string filled with "3".
                boolean flagHaveUndo = false;
                int undo = 0;
                for (Question question : mQuestions) {
                    if (!question.isDone()) {
                        flagHaveUndo = true;
                        undo++;
                    }
                }
                // Stores the elapsed time from a visible timer into stuTime, which saveItem and
                // submitPaper later send.
                if (mTimerTextView.getVisibility() == View.VISIBLE) {
                    TikuProcCtrl.exam().stuTime = mTimerTextView.getSpeedTime();
                }
                if (flagHaveUndo) {
                    // 未做完试题
                    message = getString(R.string.ep_my_test_un_done_info, undo + "");
                } else {
                    // 全做完了
                    message = getString(R.string.ep_my_test_done_all);
                }

                if (submitDialog != null) {
                    tvSubmitTips.setText(message);
                    submitDialog.show();
                }
                break;
            case R.id.tv_cancel:
                if (submitDialog != null && submitDialog.isShowing()) {
                    submitDialog.dismiss();
                }
                break;
            // Submits only when the dialog is actually showing, so a stray confirm click does
            // nothing; the dialog is dismissed before the request starts.
            case R.id.tv_confirm:
                if (submitDialog != null && submitDialog.isShowing()) {
                    submitDialog.dismiss();
                    submit();
                }
                break;
            case R.id.tk_faq:
                getRecourseId();
                break;
            // Saves the elapsed time, then asks the host to open the answer-preview fragment by
            // setting targetFM before sending the event.
            case R.id.tk_answer_sheet:
                if (mTimerTextView.getVisibility() == View.VISIBLE) {
                    TikuProcCtrl.exam().stuTime = mTimerTextView.getSpeedTime();
                }
                TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_ANSER_PREVIEW_EP_NEW;
                sendUIEvent(TikuProcCtrl.UIEVENT_FRAGMENT_OPEN_FM);
                break;
            case R.id.ck_favor:
                // A null current question, which is possible before any adapter is set, makes the
                // favorite click do nothing here.
                if (mCurrentQuestion != null) {
                    collectionQuestion(mCurrentQuestion);
                }
                break;
        }
    }

    private void getRecourseId() {
        String accessToken = getAccessToken();
        // A question linked to a syllabus item first fetches a resource ID, and the reply reaches
        // openFAQ through onTaskBack. A cs_item_id of 0 opens the FAQ at once with "0" for both
        // the payload and the resource.
        if (mCurrentQuestion.getCs_item_id() != 0) {
            torvoBexGetResourceIdReq = new TorvoBexGetResourceIdReq(this, REQ_GET_SYLLABUS_RESOURCE_ID, getActivity(), mCurrentQuestion.getCs_item_id() + "", accessToken);
            SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, torvoBexGetResourceIdReq, mActivity);
        } else {
            //没有关联到知识点资源
            setFaqParam("0", "0");
        }
    }

    private void openFAQ() {
        // Opens the FAQ only if the resource-ID request finished with usable data. The payload is
        // the exam state's cs_item_id, not the current question's.
        if (torvoBexGetResourceIdReq != null && torvoBexGetResourceIdReq.isAvailable()) {
            String resourceId = torvoBexGetResourceIdReq.getResourceId();
            String payload = TikuProcCtrl.exam().cs_item_id + "";
            setFaqParam(payload, resourceId);
        }
    }

    private void setFaqParam(String payload, String resourceId) {
        String projectID = String.valueOf(TikuProcCtrl.exam().projectId);
        String subjectID = String.valueOf(TikuProcCtrl.exam().subjectId);
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("course_id", course_id);
        // resource_id carries the current question's item ID, while "resource" carries the ID
        // returned by the server, or "0" when there was no link.
        mParams.put("resource_id", String.valueOf(mCurrentQuestion.getItemId()));
        mParams.put("type", "2");
        mParams.put("project_id", projectID);
        mParams.put("subject_id", subjectID);
        mParams.put("gbot_source", "1");
        mParams.put("resource", resourceId);
        mParams.put("payload", payload);
        mParams.put("source_type", "saas");
        mParams.put("source", "2");
        mParams.put("student_id", Customer.me().getStudentId());
        Intent intent = new Intent();
        intent.putExtra("TO", FAQActivity.FM_MY_FAQ_CAPACITY);
        intent.putExtra("url", URLSet.URL_CONVERSATION_CREATE);
        intent.putExtra("params", mParams);
        intent.setClass(getActivity(), FAQActivity.class);
        startActivity(intent);
    }

    private void collectionQuestion(Question mCurrentQuestion) {
        // The checkbox stays disabled until the REQ_COLLECT_QUESTION reply re-enables it, which
        // blocks repeated taps. The last argument asks for the opposite of the current favor
        // state.
        favorCheckBox.setEnabled(false);
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        CustDialogActivity.showWaitAnim(mActivity, 0);
        questionCollectReq = new TorvoBexQuestionCollectReq(this, REQ_COLLECT_QUESTION, mActivity, mCurrentQuestion.getItemId() + "", course_id,
                mCurrentQuestion.getCs_item_id() + "", TikuProcCtrl.exam().projectId, TikuProcCtrl.exam().subjectId, TikuProcCtrl.exam().part_id + "", access_token,
                !mCurrentQuestion.isFavor());
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, questionCollectReq, mActivity);
    }

    private void submit() {
        // A logged-out user is sent to log in, and nothing is saved or submitted.
        if (!Customer.me().isLogin()) {
            login();
        } else {
            List<Question> questions = mQuestions;
            // Short answers are saved one by one before the paper submit, and neither step waits
            // for the other. Review mode and unknown modes run only this save step.
            submitJianda(questions);
            if (jumpAction == JUMP_ACTION_SHOW_SAAS) {
                submitPaper();
            } else if (jumpAction == JUMP_ACTION_KNOWLEDGE) {
                submitKnowledgePaper(questions);
            } else if (jumpAction == JUMP_ACTION_GUIDE) {
                submitGuidePaper(1, "");//提交数据
            } else if (jumpAction == JUMP_ACTION_RECORD) {
                submitRecordPaper(questions);
            }else if (jumpAction == JUMP_ACTION_IMPROVED) {
                submitImprovedPager(questions);
            }
        }
    }

    /**
     * 提交简答题
     */
    private void submitJianda(List<Question> mQuestions) {
        // Only question types 6 and 4 with a non-empty answer are saved; a null or empty answer is
        // skipped by TextUtils.isEmpty.
        for (Question question : mQuestions) {
            if (question.getType() == 6||question.getType() == 4) {
                if (!TextUtils.isEmpty(question.getUserAnswer())) {
                    saveItem(question);
                }
            }
        }
    }

    /**
     * 初始化试卷适配器
     */
    private void initPaperAdapter() {
        // Does nothing while the fragment is not visible. Otherwise it rebuilds the adapter and
        // returns to the first question, which discards the current page.
        if (isVisible()) {
            boolean isShowAnalysis=true;
            if (jumpAction == JUMP_ACTION_SHOW_SAAS || jumpAction == JUMP_ACTION_GUIDE
                    || jumpAction == JUMP_ACTION_KNOWLEDGE || jumpAction == JUMP_ACTION_RECORD|| jumpAction == JUMP_ACTION_IMPROVED) {
                //这些做题模式下不直接显示解析
                isShowAnalysis=false;
            }
            mPagerAdapter = new TorvoBexQuestionPaperAdapter(mQuestions, this, isShowAnalysis, false, jumpAction);
            mViewPager.setAdapter(mPagerAdapter);
            // An empty list leaves the adapter set but no current question, so the serial and type
            // texts keep their old values.
            if (mQuestions != null && mQuestions.size() > 0) {
                currentIndex = 0;
                mViewPager.setCurrentItem(currentIndex);
                mCurrentQuestion = mQuestions.get(currentIndex);
                initQuestionTypeAndSerial();
            }
        }
    }

    private void initQuestionTypeAndSerial() {
        // Publishes the current question to the exam state so other screens see it, then shows its
        // position; for example, index 2 of 10 questions shows "3/10".
        if (mCurrentQuestion != null) {
            TikuProcCtrl.exam().currentQuestion = mCurrentQuestion;
            String serial = (currentIndex + 1) + "/" + mQuestions.size();
            serialText.setText(serial);

            typeText.setText(Util.getQuestionType(mCurrentQuestion.getType()));
            favorCheckBox.setChecked(mCurrentQuestion.isFavor());
        }
    }

    @Override
    public void onPageSelected(int position) {
        // mQuestions is read again after the guard block, so the guard protects only the
        // current-question update.
        currentIndex = position;
        if (mQuestions != null && mQuestions.size() > 0) {
            mCurrentQuestion = mQuestions.get(position);
            initQuestionTypeAndSerial();
        }
        // The submit bar shows only on the last page and never in review mode; on any other page
        // it is hidden.
        if (position == mQuestions.size() - 1) {
            if (jumpAction == JUMP_ACTION_SHOW_ANSWER) {
                llSubmit.setVisibility(View.GONE);
            } else {
                llSubmit.setVisibility(View.VISIBLE);
            }
        } else {
            llSubmit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void update(short code, Object... params) {
        switch (code) {
            case UIEVENT_SHOW_NEXT:
                // Moves one page forward without animation; on the last page the requested index
                // equals the list size.
                if (mViewPager.getCurrentItem() < mQuestions.size()) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, false);
                }
                break;
            case UIEVENT_SHOW_ANSWER:
                // The floating panel is told to show the result view 2 for a right answer and 4
                // otherwise, based on the current question.
                QuestionFloatFragment.displayType = mCurrentQuestion.isMyRight() ? 2 : 4;
                sendUIEvent(TikuProcCtrl.UIEVENT_QUESTION_FLOAT);
                break;
            case UIEVENT_SHOW_VIDEO:
                Question.Video v = (Question.Video) params[0];
                TikuProcCtrl.exam().video = v;
                sendUIEvent(TikuProcCtrl.UIEVENT_PLAY_VIDEO);
                break;
            case UIEVENT_FINISH:
                finish();
                break;
            case UIEVENT_SHOW_EDITEXT_FULL:
                // Shown when the answer box reaches its limit of 1000 characters.
                mToastManager.show("已经达到输入上限1000字了！");
                break;
            case 100:
                LoginActivity.startLogin(mActivity);
                break;
            case 111:
                // Opens the knowledge page for the tapped knowledge point, with the course and
                // syllabus-item IDs passed as Long values.
                Knowlodge knowlodge = (Knowlodge) params[0];
                Intent it = new Intent();
                it.putExtra("epnewknowledge", knowlodge);
                it.putExtra("epnewknowledgecourseid", Long.valueOf(TikuProcCtrl.exam().courseId));
                it.putExtra("epnewknowledgecsitemid", Long.valueOf(mCurrentQuestion.getCs_item_id()));
                TikuActivity.startMeByType(mActivity, TikuProcCtrl.FM_ID_KNOELEDGE_EP_NEW, it);
                break;
            case 140://模考报告页面跳转到解读页   使用该事件
                sendUIEvent(TikuProcCtrl.UIEVENT_LOOK_WEB_IMG);
                break;
            case 142://查看知识强化测试报告
                // Forwards only when at least two parameters arrive, and passes the first two to
                // the host listener after setting the target fragment.
                if (params.length > 1) {
                    TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_QUESTION_STEM;
                    if (listener != null) {
                        listener.update(TikuProcCtrl.UIEVENT_OPEN_QUESTION_STEM, params[0], params[1]);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void startCountdown(int mockPaperTime) {
        // The timer is set up and given this listener only while it is still invisible, that is,
        // on the first start. Later calls only resume it, so the remaining time carries over
        // between pauses.
        if (mTimerTextView.getVisibility() == View.INVISIBLE) {
            mTimerTextView.setTimeListener(this);
            mTimerTextView.setVisibility(View.VISIBLE);
            mTimerTextView.init(mockPaperTime, true, "H:M:S");
        }
        mTimerTextView.start();
    }

    private void pauseCountdown() {
        // Nothing happens if the timer is hidden or already paused, so repeated onPause calls are
        // harmless.
        if (mTimerTextView.getVisibility() == View.VISIBLE) {
            if (mTimerTextView.isPause()) {
                return;
            }
            mTimerTextView.pause();
        }
    }

    @Override
    public void onEdge(CustomViewPager viewPager, int direct) {
        // Swiping past the end (direction 2) shows the last-question tip, except in review mode.
        if (viewPager == mViewPager && jumpAction != JUMP_ACTION_SHOW_ANSWER) {
            if (direct == 2) {
                toast(getString(R.string.tk_last_item_tips));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both events registered in onInit by name.
        EventBox.getInstance().removeEvent("EP_NEW_DO_QUESTION_SUBMIT_PAPER");
        EventBox.getInstance().removeEvent("EP_NEW_DO_QUESTION_SAVE_ITEM");
    }

    @Override
    public void onStart(short resultID) {
        switch (resultID) {
            default:
                break;
        }
    }

    @Override
    public void onSuccess(short resultID) {
        // Dismisses the wait dialog for every result. Only result 16 rebuilds the pager; the other
        // IDs only dismiss.
        CustDialogActivity.dimissDialog();
        switch (resultID) {
            case REQ_GET_IMPROVED_REPORT:
                CustDialogActivity.dimissDialog();
                initPaperAdapter();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFail (short resultID, int stateCode, String des){
    }

    @Override
    public void onFinish() {
        // Runs when the countdown reaches zero. It stops the timer, flags the paper as needing
        // submission, and shows a dialog that cannot be dismissed and can only submit.
        mTimerTextView.stop();
        TikuProcCtrl.exam().needToSubmitPager = true;
        isForceSubmit = true;
        TikuProcCtrl.exam().from = -1;
        forceSubmitPager();
    }

    @Override
    public void onTaskBack(short taskId) {
        // The wait dialog is dismissed first for every reply. Each case checks that its own
        // request field is set and isAvailable before reading the results.
        CustDialogActivity.dimissDialog();
        switch (taskId) {
            case REQ_SUBMIT_PAPER:
                // A mock-exam submit closes this screen and the answer preview, and broadcasts
                // refreshes for the syllabus node (progress "1") and the task list. It then sets
                // the type to "saas" and opens the report screen.
                if (submitPaperReq != null && submitPaperReq.isAvailable()) {
                    finish();
                    EventBox.getInstance().triggerEvent(TorvoBexAnswerPreviewFragment.CLOSE_ANSWER_PREVIEW);
                    Map<String, Object> params = new HashMap<>();
                    params.put("event", "REFRESH_SYLLABUS_ITEM");
                    params.put("progress", "1");
                    params.put("node_id", TikuProcCtrl.exam().cs_item_id + "");
                    EventBox.getInstance().triggerEvent("REFRESH_SYLLABUS_ITEM", params);
                    Map<String, Object> taskParam = new HashMap<>();
                    taskParam.put("event", "REFRESH_TASK_ITEM");
                    EventBox.getInstance().triggerEvent("REFRESH_TASK_ITEM", taskParam);
                    TikuProcCtrl.exam().type = "saas";
                    TikuActivity.startMe(mActivity, TikuProcCtrl.FM_ID_REPORT_EP_NEW);
                }
                break;
            case REQ_SUBMIT_GUIDE_PAPER:
                // Per-answer guide saves share this code and field with the final submit, but only
                // a reply whose is_submit is 1 closes the screens and sends the course and score.
                if (submitGuidePaperReq != null && submitGuidePaperReq.isAvailable() && submitGuidePaperReq.getIs_submit() == 1) {
                    finish();
                    HashMap<String, Object> maps = new HashMap<>();
                    maps.put("event", "CLOSE_EP_GUIDE");
                    maps.put("courseId", submitGuidePaperReq.getCourse_id());
                    maps.put("score", submitGuidePaperReq.getScore());
                    EventBox.getInstance().triggerEvent("CLOSE_EP_GUIDE", maps);
                    EventBox.getInstance().triggerEvent(TorvoBexAnswerPreviewFragment.CLOSE_ANSWER_PREVIEW);
                }
                break;
            case REQ_SUBMIT_KNOWLEDGE:  //知识强化，提交试题
                // Knowledge mode takes two steps: the submit reply's parameter data is passed
                // straight into the report request.
                if (subKnowledgeTestReq != null && subKnowledgeTestReq.isAvailable()) {
                    getKnowledgeTestReport(subKnowledgeTestReq.getParamData());
                }
                break;
            case REQ_GET_KNOWLEDGE_REPORT:
                if (getKnowledgeReportReq != null && getKnowledgeReportReq.isAvailable()) {
                    finish();
                    EventBox.getInstance().triggerEvent(TorvoBexAnswerPreviewFragment.CLOSE_ANSWER_PREVIEW);
                    // The report's question list, improved flag and course ID go to the knowledge
                    // report screen as intent extras.
                    ArrayList<Question> questions = getKnowledgeReportReq.getQuestionList();
                    Intent it = new Intent();
                    it.putExtra("ep_new_knowledge_questions", questions);
                    it.putExtra("ep_new_knowledge_isimprove", getKnowledgeReportReq.isIs_improved());
                    it.putExtra("ep_new_course_id", course_id);
                    TikuActivity.startMeByType(mActivity, TikuProcCtrl.FM_ID_KNOELEDGE_REPORT_EP_NEW, it);
                }
                break;
            case REQ_SUBMIT_RECORD_PAPER:
                // The record report screen is opened with the course, part and type echoed back by
                // the submit request.
                if (submitRecordPaperReq != null && submitRecordPaperReq.isAvailable()) {
                    finish();
                    EventBox.getInstance().triggerEvent(TorvoBexAnswerPreviewFragment.CLOSE_ANSWER_PREVIEW);
                    TikuProcCtrl.exam().type = "saas";
                    Intent it = new Intent();
                    it.putExtra("ep_new_record_course_id", submitRecordPaperReq.getCourse_id());
                    it.putExtra("ep_new_record_part_id", submitRecordPaperReq.getPart_id());
                    it.putExtra("ep_new_record_type", submitRecordPaperReq.getType());
                    TikuActivity.startMeByType(mActivity, TikuProcCtrl.FM_ID_KNOELEDGE_RECORD_REPORT_EP_NEW, it);
                }
                break;
            case REQ_COLLECT_QUESTION:
                // Re-enabled on every reply. The favor state is then taken from the server's
                // answer, and the checkbox is reset to match it, which undoes the local toggle
                // made by the tap.
                favorCheckBox.setEnabled(true);
                if (questionCollectReq != null && questionCollectReq.isAvailable()) {
                    if (questionCollectReq.isIs_collect()) {
                        mToastManager.show("收藏成功");
                        mCurrentQuestion.setFavor(true);
                    } else {
                        mToastManager.show("取消收藏成功");
                        mCurrentQuestion.setFavor(false);
                    }
                    favorCheckBox.setChecked(mCurrentQuestion.isFavor());
                    questionCollectReq = null;
                }
                break;
            case REQ_SUBMIT_IMPROVED:
                // Improved mode takes two steps, like knowledge mode: a successful submit triggers
                // the report request.
                if (torvoBexSubmitImprovedPagerReq != null && torvoBexSubmitImprovedPagerReq.isAvailable()) {
                    getImprovedPagerReport();
                }
                break;
            case REQ_GET_IMPROVED_REPORT:
                if (torvoBexGetImprovedReportReq != null && torvoBexGetImprovedReportReq.isAvailable()) {
                    finish();
                    EventBox.getInstance().triggerEvent(TorvoBexAnswerPreviewFragment.CLOSE_ANSWER_PREVIEW);
                    ArrayList<Question> questions = torvoBexGetImprovedReportReq.getQuestionList();
                    Intent it = new Intent();
                    it.putExtra("ep_new_knowledge_questions", questions);
                    // Same report screen as knowledge mode, but with report type 1 added.
                    it.putExtra("ep_new_report_type", 1);
                    it.putExtra("ep_new_knowledge_isimprove", torvoBexGetImprovedReportReq.isIs_improved());
                    it.putExtra("ep_new_course_id", course_id);
                    TikuActivity.startMeByType(mActivity, TikuProcCtrl.FM_ID_KNOELEDGE_REPORT_EP_NEW, it);
                }
                break;
            case REQ_GET_SYLLABUS_RESOURCE_ID:
                // openFAQ checks the request's own result before opening anything.
                openFAQ();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventTriggered(Map<String, Object> maps) {
        // The "event" string is mapped to 0 (save one answer) or 1 (submit the paper). Any other
        // string leaves the code at -1 and does nothing.
        if (maps != null && maps.containsKey("event")) {
            try {
                String event = maps.get("event").toString();
                int reqCode = -1;
                switch (event) {
                    case "EP_NEW_DO_QUESTION_SAVE_ITEM":
                        reqCode = 0;
                        break;
                    case "EP_NEW_DO_QUESTION_SUBMIT_PAPER":
                        reqCode = 1;
                        break;
                    default:
                        break;
                }

                switch (reqCode) {
                    case 0:
                        // Single-answer saves depend on the mode: mock exams use saveItem, guide
                        // sends "itemId-answer" with is_submit 0, and record uses
                        // submitRecordItem. Knowledge and improved modes save nothing here.
                        if (jumpAction == JUMP_ACTION_SHOW_SAAS) {
                            Question question = (Question) maps.get("question");
                            saveItem(question);
                        } else if (jumpAction == JUMP_ACTION_KNOWLEDGE) {
                            // 知识强化不单独保存题目
                        } else if (jumpAction == JUMP_ACTION_GUIDE) {
                            Question question = (Question) maps.get("question");
                            // For example, item 42 answered "A" sends "42-A".
                            String data = question.getItemId() + "-" + question.getUserAnswer();
                            submitGuidePaper(0, data);
                        } else if (jumpAction == JUMP_ACTION_RECORD) {
                            Question question = (Question) maps.get("question");
                            submitRecordItem(question);
                        }
                        break;
                    case 1:
                        // The list comes from the event map. Mock and guide submits do not use it,
                        // and submitImprovedPager sends the fragment's own list instead.
                        List<Question> questions = (List<Question>) maps.get("questionList");
                        if (jumpAction == JUMP_ACTION_SHOW_SAAS) {
                            submitPaper();
                        } else if (jumpAction == JUMP_ACTION_KNOWLEDGE) {
                            submitKnowledgePaper(questions);
                        } else if (jumpAction == JUMP_ACTION_GUIDE) {
                            submitGuidePaper(1, "");
                        } else if (jumpAction == JUMP_ACTION_RECORD) {
                            submitRecordPaper(questions);
                        } else if (jumpAction == JUMP_ACTION_IMPROVED) {
                            submitImprovedPager(questions);
                        }
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                // Cast or lookup errors from a malformed event map are swallowed and logged only
                // in debug builds.
                if (AppConfig.IS_DEBUGMODE) {
                    MyLog.e(e.toString());
                }
            }
        }
    }

    /**
     * 提交重要考点做题内容到后台
     */
    private void submitImprovedPager(List<Question> questions) {
        // course_id is parsed with Long.valueOf, so a non-numeric value throws
        // NumberFormatException; the question list sent is mQuestions, not the parameter.
        String accessToken = getAccessToken();
        CustDialogActivity.showWaitAnim(mActivity, 0);
        torvoBexSubmitImprovedPagerReq = new TorvoBexSubmitImprovedPagerReq(this, REQ_SUBMIT_IMPROVED, getActivity(), Long.valueOf(course_id),
                accessToken,mQuestions);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, torvoBexSubmitImprovedPagerReq, mActivity);
    }

    private static String getAccessToken() {
        // Reads the saved "access_token" preference and returns "" when none is stored; several
        // methods below read the same key inline.
        return SharderManager.getSharedPreData(null, "access_token", "");
    }

    /**
     * 重要考点提交成功后重新请求接口获取答题报告
     */
    private void getImprovedPagerReport() {
        String accessToken = getAccessToken();
        CustDialogActivity.showWaitAnim(mActivity, 0);
        // Sends the same course ID and question list as the submit step; the reply reaches the
        // REQ_GET_IMPROVED_REPORT case.
        torvoBexGetImprovedReportReq = new TorvoBexGetImprovedReportReq(this, REQ_GET_IMPROVED_REPORT, mActivity, Long.valueOf(course_id), mQuestions,accessToken);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, torvoBexGetImprovedReportReq, mActivity);
    }

    /**
     * 提交考前记录试卷
     */
    private void submitRecordPaper(List<Question> questions) {
        CustDialogActivity.showWaitAnim(mActivity, 0);
        // Part, course and type all come from the first question, so an empty list throws
        // IndexOutOfBoundsException. The local course_id hides the field of the same name.
        String part_id = questions.get(0).getPart_id();
        String course_id = questions.get(0).getCourse_id();
        String type = questions.get(0).getComeType();
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        submitRecordPaperReq = new TorvoBexSubmitRecordPaperReq(this, REQ_SUBMIT_RECORD_PAPER, mActivity, access_token, course_id, type, part_id);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, submitRecordPaperReq, mActivity);
    }

    private void submitRecordItem(Question question) {
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        long parent_item_id = 0;
        // Only child questions send their parent's item ID; other questions send 0.
        if (question.isSon()) {
            parent_item_id = question.getParent_item_id();
        }
        String data = question.getItemId() + "-" + question.getUserAnswer();
        // Request code 666 matches no case in onTaskBack, so its reply is ignored.
        TorvoBexSaveRecordPaperItemReq saveRecordPaperItemReq = new TorvoBexSaveRecordPaperItemReq(this, (short) 666, mActivity, question.getCourse_id(), question.getCs_item_id() + "",
                data, access_token, question.getItemId() + "", question.getPart_id(), parent_item_id, question.getComeType());
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, saveRecordPaperItemReq, mActivity);
    }

    /**
     * 提交知识强化测试的题目
     *
     * @param questions 问题列表
     */
    private void submitKnowledgePaper(List<Question> questions) {
        CustDialogActivity.showWaitAnim(mActivity, 0);
        // The syllabus item ID comes from the first question, so an empty list throws; the
        // knowledge ID and part ID come from the exam state.
        long cs_item_id = questions.get(0).getCs_item_id();
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        subKnowledgeTestReq = new TorvoBexSubKnowledgeTestReq(this, REQ_SUBMIT_KNOWLEDGE, mActivity, questions, TikuProcCtrl.exam().knowledge_id,
                course_id, TikuProcCtrl.exam().part_id + "", cs_item_id + "", access_token);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, subKnowledgeTestReq, mActivity);
    }

    private void submitGuidePaper(int is_submit, String data) {
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        // The wait animation shows only for the final submit (is_submit 1); per-answer saves with
        // 0 run without blocking the screen.
        if (is_submit == 1) {//提交试卷
            CustDialogActivity.showWaitAnim(mActivity, 0);
        }
        submitGuidePaperReq = new TorvoBexSubmitGuidePaperReq(this, REQ_SUBMIT_GUIDE_PAPER, mActivity, access_token, Long.valueOf(course_id), is_submit, TikuProcCtrl.exam().pdid, data);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, submitGuidePaperReq, mActivity);
    }

    private void saveItem(Question question) {
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        long parent_item_id = 0;
        // Child questions carry their parent's item ID; other questions send 0.
        if (question.isSon()) {
            parent_item_id = question.getParent_item_id();
        }
        // Request code 1 matches no case in onTaskBack. The stuTime sent is whatever was last
        // stored, which the submit and answer-sheet clicks update.
        SaasSavePaperItemReq savePaperItemReq = new SaasSavePaperItemReq(this, (short) 1, mActivity, Long.valueOf(course_id),
                TikuProcCtrl.exam().cs_item_id, question.getUserAnswer(), access_token, question.getItemId(), TikuProcCtrl.exam().pdid,
                parent_item_id, question.getSorts(), TikuProcCtrl.exam().syllabus_id, TikuProcCtrl.exam().paperId, TikuProcCtrl.exam().stuTime);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, savePaperItemReq, mActivity);
    }

    private void submitPaper() {
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        CustDialogActivity.showWaitAnim(mActivity, 0);
        // Sends the paper, syllabus, node and stuTime values from the exam state; the reply is
        // handled by the REQ_SUBMIT_PAPER case.
        submitPaperReq = new SaasSubmitPaperReq(this, REQ_SUBMIT_PAPER, mActivity, access_token, Long.valueOf(course_id),
                TikuProcCtrl.exam().syllabus_id, TikuProcCtrl.exam().paperId, TikuProcCtrl.exam().cs_item_id, TikuProcCtrl.exam().pdid, TikuProcCtrl.exam().stuTime);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, submitPaperReq, mActivity);
    }

    private void getKnowledgeTestReport(Map<String, Object> paramData) {
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        CustDialogActivity.showWaitAnim(mActivity, 0);
        // Casting the Object to long only works if the stored value is a Long; any other boxed
        // type throws ClassCastException.
        long knowledge_id = (long) paramData.get("knowledge_id");
        String part_id = (String) paramData.get("part_id");
        String course_id = (String) paramData.get("course_id");
        String cs_item_id = (String) paramData.get("cs_item_id");
        List<Question> question = (List<Question>) paramData.get("questions");
        // question_answer holds only the comma-joined item IDs, with no answers.
        String question_answer = appendAnswer(question);
        getKnowledgeReportReq = new TorvoBexGetKnowledgeReportReq(this, REQ_GET_KNOWLEDGE_REPORT, mActivity, question_answer, knowledge_id, course_id, part_id, cs_item_id, access_token);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, getKnowledgeReportReq, mActivity);
    }

    private String appendAnswer(List<Question> question) {
        // Joins the item IDs with commas and drops the trailing comma; for example, IDs 11, 12 and
        // 13 give "11,12,13", and an empty list gives "".
        StringBuffer questionAnswer = new StringBuffer();
        String result = "";
        for (Question q : question) {
            long item_id = q.getItemId();
            questionAnswer.append(item_id);
            questionAnswer.append(",");

        }
        if (questionAnswer.toString().length() < 1) {
            result = questionAnswer.toString();
        } else {
            result = questionAnswer.toString().substring(0, questionAnswer.toString().length() - 1);
        }
        return result;
    }

    /**
     * 模考，强制提交题目
     */
    private void forceSubmitPager() {
        // The dialog cannot be cancelled and has no left button, so its only action is the right
        // button, which calls submit().
        EPAlertDialog instance = EPAlertDialog.getInstance("交卷时间已到，请立即交卷！", "", "立即交卷");
        instance.setCancelable(false);
        instance.setShowLeft(false);
        instance.setEpAlertDialogCallback(new EPAlertDialog.EPAlertDialogCallback() {
            @Override
            public void onLeftClick(EPAlertDialog dialog) {

            }

            @Override
            public void onRightClick(EPAlertDialog dialog) {
                submit();
            }
        });
        instance.show(getChildFragmentManager(), null);
    }

    public void setArgs(Intent it) {}

}
