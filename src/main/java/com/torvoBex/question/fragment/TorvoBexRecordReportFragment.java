/*
 * Shows a test report for one course part. onInit reads course, part and type ids from the
 * launching Intent, wires the views and sends a record-report request; its reply comes back in
 * onTaskBack under REQ_GET_RECORD_REPORT. A successful reply stores the question list in
 * allQuestions, builds the dot indicator, fills the ViewPager, writes part_id into the shared exam
 * state and picks the report texts from type and the right-answer count. The "analysis all" button
 * reuses allQuestions to request full question info, so it does nothing until that reply has
 * arrived, and onPageSelected keeps the dots in step with the pager.
 */
package com.torvoBex.question.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvoBex.question.adapter.TorvoBexRecordReportAdapter;
import com.torvoBex.question.request.TorvoBexAllQuestionInfoReq;
import com.torvoBex.question.request.TorvoBexGetRecordReportReq;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.view.ObservableScrollView;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

import java.util.HashMap;
import java.util.List;

public class TorvoBexRecordReportFragment extends AbsTitledFragment implements INetEventListener, ViewPager.OnPageChangeListener,
        View.OnClickListener {
    private ViewPager mViewPager;

    private LinearLayout mIndexLayout;

    /**
     * Number of indicator dots, set by initDotPager and read by onPageSelected; it stays 0 until a
     * non-empty report arrives, so earlier page callbacks touch no dots.
     */
    private int mDotLenght;

    private static final int INDICATOR_WIDTH_IN_DP = 6;

    private static final int INDICATOR_HEIGHT_IN_DP = 6;

    /**
     * Action id that routes the record-report reply to its case in onTaskBack.
     */
    private final short REQ_GET_RECORD_REPORT = 13;
    private TextView tvReportResult;
    private TextView tvReportTitle;
    private TextView tvTips;

    /**
     * Questions from the last successful report; null until then, which makes showScan a no-op.
     */
    private List<Question> allQuestions;

    /**
     * Filled from Intent extras in onInit; part_id is later parsed with Long.valueOf, so it must
     * be a numeric string, and type is compared with "2" to choose the report wording.
     */
    private String course_id,part_id,type;

    @Override
    public void onInit() {
        initTitleAndBack(R.string.ep_my_test_report,null);

        Intent intent = mActivity.getIntent();
        // Each extra is read as Serializable and cast, so it must have been put as a String or the
        // cast throws ClassCastException; a missing extra gives null.
        course_id = (String) intent.getSerializableExtra(EP_NEW_RECORDE_COURSE_ID);
        part_id = (String) intent.getSerializableExtra(EP_NEW_RECORDE_PART_ID);
        type = (String) intent.getSerializableExtra(EP_NEW_RECORDE_TYPE);

        ObservableScrollView mScrollView = (ObservableScrollView) root.findViewById(R.id.sv);
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mScrollView.setVerticalScrollBarEnabled(false);
        root.findViewById(R.id.tk_report_analysis_all).setOnClickListener(this);
        root.findViewById(R.id.tk_report_analysis_reset).setOnClickListener(this);

        tvTips = root.findViewById(R.id.tv_time);
        tvReportTitle = root.findViewById(R.id.tv_report_title);
        tvReportResult = root.findViewById(R.id.tv_report_result);

        mIndexLayout =  root.findViewById(R.id.indexLayout);
        mViewPager =  root.findViewById(R.id.viewPager);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //报告
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        // The wait dialog shown here is dismissed at the top of onTaskBack, whichever action id
        // comes back.
        CustDialogActivity.showWaitAnim(mActivity, 0);
        // Kept in a field so onTaskBack can read the parsed result; passing this makes the
        // fragment the reply listener.
        getRecordReportReq = new TorvoBexGetRecordReportReq(this, REQ_GET_RECORD_REPORT, mActivity, access_token, course_id,part_id);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, getRecordReportReq, mActivity);
    }

    /**
     * Intent extra keys under which callers pass the three ids read in onInit.
     */
    public static final String EP_NEW_RECORDE_COURSE_ID = "ep_new_record_course_id";
    public static final String EP_NEW_RECORDE_PART_ID = "ep_new_record_part_id";
    public static final String EP_NEW_RECORDE_TYPE = "ep_new_record_type";

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        // Both the top-left button and the reset button only close the screen; no new attempt is
        // requested here.
        if (id == R.id.gen_btn_topleft) {
            finish();
        } else if (id == R.id.tk_report_analysis_all) {
            showScan(allQuestions);
        } else if (id == R.id.tk_report_analysis_reset) {
            finish();
        }
    }

    /**
     * Numbers each question by its 0-based list position, points the shared exam selection at the
     * first question and sets its jumpAction before asking for full question info; a null list
     * does nothing.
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

    /**
     * Reads the token from shared preferences again at click time, not the value read in onInit.
     */
    private void requestQuestionInfo(List<Question> questions){
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        CustDialogActivity.showWaitAnim(mActivity, 0);
        TorvoBexAllQuestionInfoReq reportReq = new TorvoBexAllQuestionInfoReq(this, (short) 1234, mActivity, questions, course_id, access_token,true);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, reportReq, mActivity);
    }
    private  TorvoBexGetRecordReportReq getRecordReportReq;
    @Override
    public void onTaskBack(short actionId) {
        CustDialogActivity.dimissDialog();

        switch (actionId) {
            case REQ_GET_RECORD_REPORT:
                // isAvailable gates all UI work; a null or empty question list leaves the layout
                // as inflated, with no dots, pages or result text.
                if (null != getRecordReportReq && getRecordReportReq.isAvailable()) {

                    allQuestions = getRecordReportReq.getQuestionList();
                    if (null != allQuestions && allQuestions.size() > 0) {
                        initDotPager();
                        mViewPager.setAdapter(new TorvoBexRecordReportAdapter(allQuestions, mActivity,course_id));
                        // Long.valueOf throws NumberFormatException on a non-numeric part_id,
                        // after the pager has already been filled.
                        TikuProcCtrl.exam().part_id = Long.valueOf(part_id);

                        EventBox.getInstance().triggerEvent(TorvoBexAnswerPreviewFragment.CLOSE_ANSWER_PREVIEW);

                        // Text choice: with type "2", right_num > 0 shows the congratulation set
                        // and formats right_num into the beat string (7 right gives that string
                        // with "7" substituted), while 0 right shows the unfortunate set; any
                        // other type shows the feedback texts and clears the result line whatever
                        // right_num is. type must be non-null for equals.
                        int right_num = getRecordReportReq.getTotal_right_questions();
                        if ( right_num > 0){
                            if(type.equals("2")) {
                                tvTips.setText(getString(R.string.ep_my_test_report_congratulation));
                                tvReportTitle.setText(getString(R.string.ep_my_test_report_zhuhe));
                                tvReportResult.setText(String.format(getString(R.string.ep_my_test_report_beat), "" + right_num));
                            }else{
                                tvTips.setText(getString(R.string.ep_my_test_report_feedback));
                                tvReportTitle.setText(getString(R.string.ep_my_test_report_feedback_tips));
                                tvReportResult.setText("");
                            }
                        }else{
                            if(type.equals("2")) {
                                tvTips.setText(getString(R.string.ep_my_test_report_yihan));
                                tvReportTitle.setText(getString(R.string.ep_my_test_report_unfortunate));
                                tvReportResult.setText(getString(R.string.ep_my_test_report_defeat));
                            }else{
                                tvTips.setText(getString(R.string.ep_my_test_report_feedback));
                                tvReportTitle.setText(getString(R.string.ep_my_test_report_feedback_tips));
                                tvReportResult.setText("");
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Adds one dot per started block of 20 questions, that is ceil(size / 20): 45 questions give
     * 45 % 20 = 5, so 45 / 20 + 1 = 3 dots, and 40 give exactly 2. The first dot starts blue and
     * the rest gray, matching pager page 0. allQuestions must already be set.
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
            // Margins are raw pixels, unlike the dp-converted dot size above.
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
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int which) {
        // Only the dot whose index equals the selected page turns blue; if which is mDotLenght or
        // more, every dot ends up gray.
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
    protected int getBody() {
        // onInit looks up all its views by id in the root built from this layout.
        return R.layout.ep_new_fm_record_report;
    }
}
