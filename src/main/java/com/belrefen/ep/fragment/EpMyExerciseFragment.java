/*
 * Shows the practice report for the current course: question counts in four groups, their
 * percentages and a pie chart, plus entry points to review each group. onResume requests the
 * counts with EpMyExerciseReq, and onTaskBack fills the labels and chart through getBackRate. Each
 * group has a button that fetches all of its questions through EpTikuControl and opens them on
 * REQ_GET_QUESTIONS. Each group also has a row that opens the filtered list in
 * EpMyExerciseTailFragment. The chosen group type is stored both in fmType and in the shared
 * controller's eType, which onClose resets to -1.
 */
package com.belrefen.ep.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.MyCourse;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.ep.adapter.EpTikuControl;
import com.belrefen.ep.adapter.GuidePopManager;
import com.belrefen.ep.task.EpMyExerciseReq;
import com.belrefen.ep.task.EpMySeeQuestionReq;
import com.belrefen.ep.view.PieChartView;
import com.belrefen.util.framework.view.AbsGreenTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.EpiphanyCourseActivity;
import com.garbenor.gdwx3.R;

import java.text.NumberFormat;

/**
 * @ClassName: EpMyExerciseFragment
 * @Description: 我的练习报告
 **/
public class EpMyExerciseFragment extends AbsGreenTitledFragment implements
        INetEventListener {

    /**
     * These are the task codes onTaskBack switches on; REQ_GET_QUESTIONS is public because
     * EpMyExerciseTailFragment reuses it as its case label for the question request.
     */
    public static final short EP_EXERCISE = 0x01;
    public static final short REQ_GET_QUESTIONS = 0x2;
    private EpMyExerciseReq exerciseReq;
    /**
     * These fractions of the total are computed in getBackRate and passed to the pie chart in the
     * order they are declared.
     */
    private float passedRate;
    private float getRate;
    private float notGetRate;
    private PieChartView pie;
    private TextView tvRight, tvGet, tvNotGet, tvOnePass, tvHaveGet,
            tvRePass, tvStillNot;
    private MyCourse course;
    private RelativeLayout rlPie;
    private EpTikuControl ctrl;
    /**
     * Group type of the last button tap, used by onTaskBack to open the fetched questions.
     */
    private int fmType;
    private GuidePopManager guidePopManager;
    private EpMySeeQuestionReq getQuestionsReq;

    @Override
    public void onClose() {
        EpTikuControl.me().setEType(-1);
    }

    @Override
    protected int getBody() {
        return R.layout.fm_ep_my_exercises;
    }

    @Override
    public void onInit() {
        course = CourseCenterControl.mine().viewCourse;
        initTitleAndBack(0, getResources()
                .getString(R.string.ep_home_item_ti));
        rlPie = (RelativeLayout) root.findViewById(R.id.rl_pie);
        tvRight = (TextView) root.findViewById(R.id.tv_right);
        tvGet = (TextView) root.findViewById(R.id.tv_get);
        tvNotGet = (TextView) root.findViewById(R.id.tv_not_get);
        tvOnePass = (TextView) root.findViewById(R.id.tv_one_pass);
        tvStillNot = (TextView) root.findViewById(R.id.tv_still_not);
        tvHaveGet = (TextView) root.findViewById(R.id.tv_have_get);
        tvRePass = (TextView) root.findViewById(R.id.tv_re_pass);
        root.findViewById(R.id.btn_one_pass).setOnClickListener(this);
        root.findViewById(R.id.ll_one_pass).setOnClickListener(this);
        root.findViewById(R.id.btn_have_get).setOnClickListener(this);
        root.findViewById(R.id.ll_have_get).setOnClickListener(this);
        root.findViewById(R.id.btn_re_pass).setOnClickListener(this);
        root.findViewById(R.id.ll_re_pass).setOnClickListener(this);
        root.findViewById(R.id.btn_still_not).setOnClickListener(this);
        root.findViewById(R.id.ll_still_not).setOnClickListener(this);
        pie = (PieChartView) root.findViewById(R.id.ep_pie);
        ctrl = EpTikuControl.me();
        ctrl.setCtx(getActivity());
        // The wait animation is closed by the first onTaskBack.
        CustDialogActivity.showWaitAnim(mActivity, 0);
        if (canShowGuide()) {
            guidePopManager = new GuidePopManager(getActivity(), (short) 4, true);
        }
    }

    private void showPieChart(boolean isShowPie) {
        // The chart receives the mastered, try-again and not-understood shares in that order.
        float[] datas = {passedRate, getRate, notGetRate};
        // When the chart is hidden, the data array is built but never handed to it.
        if (isShowPie) {
            pie.setDuration(2000).setDatas(datas);
            pie.setVisibility(View.VISIBLE);
        } else {
            pie.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        exerciseReq = new EpMyExerciseReq(this, EP_EXERCISE, mActivity,
                course.getId());
        exerciseReq.start();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // After canBack has cleared the report, any tap only fetches it again and shows the wait
        // animation instead of navigating.
        if (exerciseReq == null) {
            exerciseReq = new EpMyExerciseReq(this, EP_EXERCISE, mActivity,
                    course.getId());
            exerciseReq.start();
            CustDialogActivity.showWaitAnim(mActivity, 0);
            return;
        }
        switch (v.getId()) {
            // Buttons fetch all questions of a group through toAll, and group 25 is the only one
            // opened with answers hidden; the ll_ rows open the per-filter list through toChoose.
            case R.id.btn_have_get:
                ctrl.setCanShowAnswer(false);
                toAll((short) 25, exerciseReq.getExamreform());
                break;
            case R.id.btn_re_pass:
                ctrl.setCanShowAnswer(true);
                toAll((short) 24, exerciseReq.getReformpass());
                break;
            case R.id.btn_still_not:
                ctrl.setCanShowAnswer(true);
                toAll((short) 26, exerciseReq.getIgnorant());
                break;
            case R.id.ll_one_pass:// 一刷正确
                toChoose((short) 23, exerciseReq.getOnepass());
                break;
            case R.id.ll_have_get:
                toChoose((short) 25, exerciseReq.getExamreform());
                break;
            case R.id.ll_re_pass:// 二刷正确
                toChoose((short) 24, exerciseReq.getReformpass());
                break;
            case R.id.ll_still_not:
                toChoose((short) 26, exerciseReq.getIgnorant());
                break;
            case R.id.btn_one_pass:
                ctrl.setCanShowAnswer(true);
                toAll((short) 23, exerciseReq.getOnepass());
                break;
        }
    }

    private void toAll(short fmType, int num) {
        // A group with no questions only shows a toast, and no request is made.
        if (num == 0) {
            toast(R.string.ep_no_questions);
        } else {
            this.fmType = fmType;
            ctrl.setEType(fmType);
            CustDialogActivity.showWaitAnim(mActivity, 0);
            // The request asks for all questions of the "exercisetype" kind, with this fragment
            // passed as listener.
            getQuestionsReq = ctrl.startMyEaxmReq(this, course.getId(), "all",
                    null, "exercisetype");
        }
    }

    /**
     * 题目数量为0时提示，否则记录类型后跳转
     *
     * @param fmType 题目类型
     * @param num    题目数量
     */
    private void toChoose(short fmType, int num) {
        if (num == 0) {
            toast(R.string.ep_no_questions);
        } else {
            this.fmType = fmType;
            ctrl.setEType(fmType);
            // The tail screen reads the type back from the controller's eType to choose its title.
            EpiphanyCourseActivity.startMe(getActivity(), EpiphanyCourseActivity.FM_EP_EXERCISE_TAIL);
        }
    }

    @Override
    public void onTaskBack(short taskCode) {
        // Dismissal comes first so the wait animation closes even when a result is rejected below.
        CustDialogActivity.dimissDialog();
        switch (taskCode) {
            case EP_EXERCISE:
                if (exerciseReq == null || exerciseReq.resultCode != 1)
                    return;
                getBackRate();
                if (canShowGuide()) {
                    // The guide appears only after the report has loaded, under the same
                    // "showExercise" check that created it in onInit.
                    guidePopManager.showPop(root);
                }
                break;
            case REQ_GET_QUESTIONS:
                if (getQuestionsReq == null || getQuestionsReq.resultCode != 1)
                    return;
                // This uses the fmType saved by toAll, so the opened screen matches the button
                // that was tapped.
                ctrl.startSeeAllFm(fmType, getQuestionsReq.list, getQuestionsReq.paperId, getQuestionsReq.answerIdsCode);
                break;
        }
    }

    @Override
    public boolean canBack() {
        // Clearing both requests makes onTaskBack ignore results that arrive after back is
        // pressed, and makes the next onClick fetch the report again.
        exerciseReq = null;
        getQuestionsReq = null;
        if (guidePopManager != null && guidePopManager.isShowing()) {
            return false;
        }
        return super.canBack();
    }

    /**
     * 利用系统自带数据格式化类，转换数据为百分比格式
     *
     * @param value 一个float类型的非百分比，如0.95
     * @return 转换后的百分比，如95%
     */
    public String getCount(float value) {
        NumberFormat nf = NumberFormat.getPercentInstance();
        // For example, 0.5 formats as "50%" and 0.25 as "25%".
        nf.setMinimumFractionDigits(0);
        return nf.format(value);
    }

    /**
     * 获取各项正确率，并在textview上赋值
     */
    public void getBackRate() {
        float passed = exerciseReq.getReformpass() + exerciseReq.getOnepass(); // 已掌握的题目
        float ingorant = exerciseReq.getIgnorant(); // 不理解的题目
        float examReform = exerciseReq.getExamreform();// 再考一次的题目
        // Worked example: onepass 3, reformpass 2, ignorant 1 and examreform 4 give passed 5 and a
        // total of 10. The rates are then 0.5, 0.4 and 0.1, shown as 50%, 40% and 10%.
        float allQuestions = passed + ingorant + examReform;

        // With a total of 0, these float divisions give NaN rather than throwing; the zero branch
        // below hides the chart and shows fixed 0% instead of using them.
        passedRate = passed / allQuestions;
        getRate = examReform / allQuestions;
        notGetRate = ingorant / allQuestions;
        // 设置标签
        tvOnePass.setText(setText(exerciseReq.getOnepass()));
        tvHaveGet.setText(setText(exerciseReq.getExamreform()));
        tvRePass.setText(setText(exerciseReq.getReformpass()));
        tvStillNot.setText(setText(exerciseReq.getIgnorant()));

        // 如果没有题目
        if (allQuestions == 0) {
            showPieChart(false);
            tvRight.setText("0%");
            tvNotGet.setText("0%");
            tvGet.setText("0%");
        } else {
            // 设置正确率
            tvRight.setText(getCount(passedRate));
            tvNotGet.setText(getCount(notGetRate));
            tvGet.setText(getCount(getRate));
            showPieChart(true);
        }
    }

    private String setText(int num) {
        // Fills the count into the ep_question_num format string.
        return getString(R.string.ep_question_num, num);
    }

    private boolean canShowGuide() {
        // A missing "showExercise" preference reads as 0, so the guide shows until a positive
        // count is stored.
        int showCount = SharderManager.getSharedPreInt(getActivity(), "showExercise", 0);
        return showCount <= 0;
    }
}
