/*
 * Shows a paper report driven by the shared exam state from TikuProcCtrl.exam(). onInit wires the
 * views and requests the report, and onTaskBack fills score, rank, beat rate and average, the
 * question pager with its dots, and the weak and gained knowledge lists. Replies are routed by the
 * REQ_* action ids, and each request object is kept in a field so onTaskBack can read its result.
 * The reset button runs a two-step chain: a reset request, then on success a new paper request,
 * and a non-empty paper is written back into the exam state before the exam screen is reopened.
 * Knowledge item taps come back through update and open a knowledge screen.
 */
package com.torvoBex.question.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvoBex.question.adapter.TorvoBexReportPagerAdapter;
import com.torvoBex.question.request.TorvoBexAllQuestionInfoReq;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.tiku.adapter.LinearLayoutAdapter;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Knowlodge;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.util.ui.ScrollLessListView;
import com.belrefen.tiku.view.ObservableScrollView;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.galtaren.controller.IntegralController;
import com.calriria.request.SaasGetPaperReportReq;
import com.calriria.request.SaasGetPaperReq;
import com.calriria.request.SaasResetPaperReq;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.TikuActivity;

import java.util.HashMap;
import java.util.List;

public class TorvoBexReportFragment extends AbsTitledFragment implements INetEventListener, ViewPager.OnPageChangeListener,
        View.OnClickListener,IUIEventExamListener {

    private ViewPager mViewPager;

    private LinearLayout mIndexLayout;

    /**
     * Dot count set by initDotPager and read by onPageSelected; 0 until a report has been shown.
     */
    private int mDotLenght;

    private static final int INDICATOR_WIDTH_IN_DP = 6;

    private static final int INDICATOR_HEIGHT_IN_DP = 6;

    /**
     * The reset reply (REQ_RESET_PAPER) is what sends the paper request under this id.
     */
    private final short REQ_GET_PAPER = 4;// 获取试卷

    private final short REQ_GET_REPORT = 6;

    private final short REQ_RESET_PAPER = 7;

    private ScrollLessListView mListView;

    private ScrollLessListView mGetListView;

    private TextView mTvWeakPoint;

    private TextView mTvGetPoint;

    private TextView rankText;

    private TextView beatText;

    private TextView scoreText;

    private TextView avgScoreText;

    private Button analysisAllButton;

    private Button analysisResetButton;

    /**
     * Set from the report reply; showScan ignores clicks while it is null.
     */
    private List<Question> allQuestions;

    private String mName;

    private ObservableScrollView mScrollView;

    /**
     * Kept so onTaskBack can read the parsed report under REQ_GET_REPORT.
     */
    private SaasGetPaperReportReq getPaperReportReq;

    private SaasGetPaperReq paperReq;

    /**
     * Used both as the event id for knowledge item taps in update and as the id passed to
     * TikuActivity.startMe after a paper is reloaded.
     */
    public static final short UIEVENT_RELATION = 111;

    @Override
    protected int getBody() {
        return R.layout.ep_new_fm_new_report;
    }

    @Override
    public void onInit() {

        initTitleAndBack(R.string.ep_my_test_report,null);

        mScrollView = (ObservableScrollView) root.findViewById(R.id.sv);
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mScrollView.setVerticalScrollBarEnabled(false);
        scoreText = (TextView) root.findViewById(R.id.tk_report_score_text);
        avgScoreText = (TextView) root.findViewById(R.id.tk_report_avg_text);
        beatText = (TextView) root.findViewById(R.id.tk_report_beat_text);
        rankText = (TextView) root.findViewById(R.id.tk_report_rank_text);
        mTvWeakPoint = (TextView) root.findViewById(R.id.tv_weak_point);
        mListView = (ScrollLessListView) root.findViewById(R.id.tk_knowledge_listview);
        mTvGetPoint = (TextView) root.findViewById(R.id.tv_get_point);
        mGetListView = (ScrollLessListView) root.findViewById(R.id.tk_knowledge_get_listview);
        analysisAllButton = (Button) root.findViewById(R.id.tk_report_analysis_all);
        analysisAllButton.setOnClickListener(this);
        analysisResetButton = (Button) root.findViewById(R.id.tk_report_analysis_reset);
        analysisResetButton.setOnClickListener(this);
        mIndexLayout = (LinearLayout) root.findViewById(R.id.indexLayout);
        mViewPager = (ViewPager) root.findViewById(R.id.viewPager);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // 获取报告
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        CustDialogActivity.showWaitAnim(mActivity, 0);
        // Every id comes from the shared exam state, so that state must be filled before this
        // fragment opens; courseId is parsed with Long.valueOf and must be numeric.
        getPaperReportReq = new SaasGetPaperReportReq(this, REQ_GET_REPORT, mActivity, access_token, Long.valueOf(TikuProcCtrl.exam().courseId),
                TikuProcCtrl.exam().syllabus_id, TikuProcCtrl.exam().paperId, TikuProcCtrl.exam().pdid, TikuProcCtrl.exam().cs_item_id);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, getPaperReportReq, mActivity);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finish();
        } else if (id == R.id.tk_report_analysis_all) {
            showScan(allQuestions);
        } else if (id == R.id.tk_report_analysis_reset) {
            // Reset starts a new attempt through repeatPaper instead of closing the screen.
            repeatPaper();
        }
    }

    /**
     * Numbers each question by its 0-based list position, points the exam selection at the first
     * question and sets jumpAction before requesting full question info; a null list does nothing.
     */
    private void showScan(List<Question> qs) {
        if (null != qs) {
            TikuProcCtrl.exam().selectedIndex = 0;
            TikuProcCtrl.exam().jumpAction = 130;
            for (int i = 0; i < qs.size(); i++) {
                qs.get(i).setIndexInList(i);
            }
            requestQuestionInfo(qs);
        }
    }

    private void requestQuestionInfo(List<Question> questions){
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        CustDialogActivity.showWaitAnim(mActivity, 0);
        // Course id comes from the shared exam state, passed as its string value.
        TorvoBexAllQuestionInfoReq reportReq = new TorvoBexAllQuestionInfoReq(this, (short) 1234, mActivity, questions, TikuProcCtrl.exam().courseId, access_token,true);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, reportReq, mActivity);
    }

    @Override
    public void onTaskBack(short actionId) {
        // Runs for each reply, so the wait dialog opened by whichever request was sent closes
        // before the case work.
        CustDialogActivity.dimissDialog();

        switch (actionId) {
            // Second step of the reset chain: a non-empty paper replaces the exam's question list
            // and sets isRefPage, jumpAction and type "saas"; then this screen is finished and the
            // exam screen started. A failed or empty reply leaves the report open with the dialog
            // dismissed.
            case REQ_GET_PAPER:
                if (null != paperReq && paperReq.isAvailable()) {
                    if (null != paperReq.questions && paperReq.questions.size() > 0) {
                        TikuProcCtrl.exam().quesitons = paperReq.questions;
                        TikuProcCtrl.exam().isRefPage = true;
                        TikuProcCtrl.exam().jumpAction = 144;
                        TikuProcCtrl.exam().type = "saas";
                        finish();
                        TikuActivity.startMe(mActivity, UIEVENT_RELATION);
                    }
                }
                break;
            case REQ_GET_REPORT:
                if (null != getPaperReportReq && getPaperReportReq.isAvailable()) {
                    // Values are shown through string concatenation, so a beat rate of 85 becomes
                    // "85%".
                    scoreText.setText("" + getPaperReportReq.getScore());
                    rankText.setText("" + getPaperReportReq.getRank());
                    beatText.setText(getPaperReportReq.getBeatRate() + "%");
                    avgScoreText.setText(getPaperReportReq.getAvgScore() + "");

                    // A right rate of 0.8 or more sends an integral request tied to the paper id
                    // and anchored at root; 0.79 sends nothing. onClose cancels it.
                    if (getPaperReportReq.getRight_rate() >= 0.8) {
                        IntegralController.getInstance().setData(root, String.valueOf(getPaperReportReq.getPaper_id())).requestIntegral(40, "eventaccuracyrate");
                    }

                    allQuestions = getPaperReportReq.getAllQuestions();

                    // initDotPager calls allQuestions.size(), so the reply must carry a non-null
                    // question list.
                    initDotPager();

                    mViewPager.setAdapter(new TorvoBexReportPagerAdapter(allQuestions, mActivity,TikuProcCtrl.exam().courseId));

                    // Each knowledge list and its heading are shown only when the list is
                    // non-empty; this fragment is set as the adapter's listener so item taps reach
                    // update.
                    if (null != getPaperReportReq.getWeakKnowledgeList() && getPaperReportReq.getWeakKnowledgeList().size() > 0) {
                        LinearLayoutAdapter<Knowlodge> knowlodgeAdapter = new LinearLayoutAdapter<Knowlodge>(getPaperReportReq.getWeakKnowledgeList(),
                                R.layout.ep_new_item_knowledge);
                        knowlodgeAdapter.setUIEventListener(this);
                        mListView.setAdapter(knowlodgeAdapter);
                        mListView.setVisibility(View.VISIBLE);
                        mTvWeakPoint.setVisibility(View.VISIBLE);
                    } else {
                        mListView.setVisibility(View.GONE);
                        mTvWeakPoint.setVisibility(View.GONE);
                    }

                    if (null != getPaperReportReq.getGetKnowledgeList() && getPaperReportReq.getGetKnowledgeList().size() > 0) {
                        LinearLayoutAdapter<Knowlodge> knowlodgeAdapter = new LinearLayoutAdapter<Knowlodge>(getPaperReportReq.getGetKnowledgeList(),
                                R.layout.ep_new_item_knowledge);
                        knowlodgeAdapter.setUIEventListener(this);
                        mGetListView.setAdapter(knowlodgeAdapter);
                        mGetListView.setVisibility(View.VISIBLE);
                        mTvGetPoint.setVisibility(View.VISIBLE);
                    } else {
                        mGetListView.setVisibility(View.GONE);
                        mTvGetPoint.setVisibility(View.GONE);
                    }

                    // After the report is shown, the preview close event fires and the shared
                    // pdlid is reset to 0.
                    EventBox.getInstance().triggerEvent(TorvoBexAnswerPreviewFragment.CLOSE_ANSWER_PREVIEW);
                    TikuProcCtrl.exam().pdlid = 0;
                }
                break;
            case REQ_RESET_PAPER:
                // First step of the reset chain: a successful reset shows the wait dialog again
                // and requests the paper under REQ_GET_PAPER, whose reply arrives back in this
                // method.
                if (null != resetPaperReq && resetPaperReq.isAvailable()) {
                    CustDialogActivity.showWaitAnim(mActivity, 0);
                    String access_token = SharderManager.getSharedPreData(null, "access_token", "");
                    paperReq = new SaasGetPaperReq(this, REQ_GET_PAPER, mActivity, Long.valueOf(TikuProcCtrl.exam().courseId), TikuProcCtrl.exam().resource_id,
                            TikuProcCtrl.exam().cs_item_id, access_token);
                    SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, paperReq, mActivity);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Same ceil(size / 20) dot count, for example 21 questions: 21 % 20 = 1, so 21 / 20 + 1 = 2
     * dots, the first blue and the rest gray.
     */
    private void initDotPager() {
        final int width = Utils.dp2px(mActivity, INDICATOR_WIDTH_IN_DP);
        final int height = Utils.dp2px(mActivity, INDICATOR_HEIGHT_IN_DP);

        int size = allQuestions.size() % 20;
        if (0 == size) {
            mDotLenght = allQuestions.size() / 20;
        } else {
            mDotLenght = allQuestions.size() / 20 + 1;
        }

        for (int i = 0; i < mDotLenght; i++) {
            View view = new View(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            // Raw pixel margins, unlike the dp-converted dot size.
            lp.leftMargin = 6;
            lp.rightMargin = 6;
            if (i == 0) {
                view.setBackgroundResource(R.drawable.dot_btn_bg_blue);
            } else {
                view.setBackgroundResource(R.drawable.dot_btn_bg_gray);
            }
            mIndexLayout.addView(view, lp);
        }

    }

    @Override
    public void onClose() {
        // Cancels the integral request the report case may have started.
        IntegralController.getInstance().cancel();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int which) {
        // Only the dot at the selected page index turns blue; a page index past the last dot
        // leaves every dot gray.
        for (int i = 0; i < mDotLenght; i++) {
            if (i == which) {
                mIndexLayout.getChildAt(i).setBackgroundResource(R.drawable.dot_btn_bg_blue);
            } else {
                mIndexLayout.getChildAt(i).setBackgroundResource(R.drawable.dot_btn_bg_gray);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void update(short uiEventId, Object... params) {

        if (uiEventId == UIEVENT_RELATION) {
            Knowlodge kp = (Knowlodge) params[0];
            Intent it = new Intent();
            it.putExtra("epnewknowledge", kp);
            it.putExtra("epnewknowledgecourseid", Long.valueOf(TikuProcCtrl.exam().courseId));
            it.putExtra("epnewknowledgecsitemid", Long.valueOf(TikuProcCtrl.exam().cs_item_id));
            TikuActivity.startMeByType(mActivity, TikuProcCtrl.FM_ID_KNOELEDGE_EP_NEW, it);
        }
    }

    // 重做试卷
    private SaasResetPaperReq resetPaperReq;

    /**
     * Sends the reset for the current course and cs_item from the exam state; the reply arrives as
     * REQ_RESET_PAPER and continues the chain in onTaskBack.
     */
    private void repeatPaper() {
        CustDialogActivity.showWaitAnim(mActivity, 0);
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        resetPaperReq = new SaasResetPaperReq(this, REQ_RESET_PAPER, mActivity, access_token, Long.valueOf(TikuProcCtrl.exam().courseId),
                TikuProcCtrl.exam().cs_item_id);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, resetPaperReq, mActivity);
    }

}
