/*
 * Shows a course-rating dialog for one booked session and gathers the student's choices into an
 * Evaluate object. init builds and shows the dialog, fills the subject and time labels, and
 * presets every rating to its best option. After that, onClick updates both the highlighted view
 * and the matching Evaluate field on each tap. The submit button checks the comment text,
 * completes the Evaluate and hands it to the EvaluteCallback, while closing the dialog any other
 * way reports cancelEvalute. init must run before any click reaches onClick, since evaluate and
 * the views are created there.
 */
package com.belrefen.personaltrainer.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.personaltrainer.bean.CheckEvaluateModel;
import com.belrefen.personaltrainer.bean.Evaluate;
import com.belrefen.util.ShowUtil;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

/**
 * 评价课程
 */
public class EvaluteDialogUtil implements View.OnClickListener {
    /**
     * Receives the finished evaluation or the cancel notice; may be null, in which case submits
     * and dismissals are silently dropped.
     */
    private EvaluteCallback callback;

    public void setCallback(EvaluteCallback callback) {
        this.callback = callback;
    }

    /**
     * Contract for the dialog's owner: submitEvalute fires on a valid submit, and cancelEvalute
     * fires from the dismiss listener set up in init.
     */
    public interface EvaluteCallback {
        void submitEvalute(Evaluate evaluate);

        void cancelEvalute();
    }

    private Context mContext;
    private Dialog dialog;
    private ImageView iv_evaluate_good, iv_evaluate_retain, iv_evaluate_bad;  //是否点赞：点赞、中评、差评
    private TextView tv_attitude_good, tv_attitude_mid, tv_attitude_bad;  //教学态度,有用、一般、没用
    private TextView tv_answer_good, tv_answer_mid, tv_answer_bad;   //命题规范、专业、一般
    private EditText et_content;  //评价内容，默认输入评语

    /**
     * Evaluation being built; recreated on each init and changed in place by every click, so the
     * object passed to submitEvalute carries the last choice made in each row.
     */
    private Evaluate evaluate;

    public EvaluteDialogUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Precondition: m supplies subject_name, booking_date, time_range and id. Each call creates a
     * new dialog and a fresh Evaluate.
     */
    public void init(CheckEvaluateModel.OrderData m) {

        // ShowUtil builds the dialog from the evalute_dialog layout; every view below is looked up
        // on this dialog, so the fields refer to the newest one.
        dialog = ShowUtil.getShowInit().createDlg(R.style.rglg_dlg, R.layout.evalute_dialog, false, 0.85, 0.88, mContext);
        TextView tv_service_subName = dialog.findViewById(R.id.tv_service_subName);
        tv_service_subName.setText("服务科目：" + m.subject_name);
        TextView tv_service_time = dialog.findViewById(R.id.tv_service_time);
        tv_service_time.setText("私教服务时间：" + m.booking_date + " " + m.time_range);

        iv_evaluate_good = dialog.findViewById(R.id.gif_evaluate_good);
        iv_evaluate_retain = dialog.findViewById(R.id.gif_evaluate_retain);
        iv_evaluate_bad = dialog.findViewById(R.id.gif_evaluate_bad);
        iv_evaluate_good.setOnClickListener(this);
        iv_evaluate_retain.setOnClickListener(this);
        iv_evaluate_bad.setOnClickListener(this);

        tv_attitude_good = dialog.findViewById(R.id.tv_attitude_good);
        tv_attitude_mid = dialog.findViewById(R.id.tv_attitude_mid);
        tv_attitude_bad = dialog.findViewById(R.id.tv_attitude_bad);
        tv_attitude_good.setOnClickListener(this);
        tv_attitude_mid.setOnClickListener(this);
        tv_attitude_bad.setOnClickListener(this);

        tv_answer_good = dialog.findViewById(R.id.tv_answer_good);
        tv_answer_mid = dialog.findViewById(R.id.tv_answer_mid);
        tv_answer_bad = dialog.findViewById(R.id.tv_answer_bad);
        tv_answer_good.setOnClickListener(this);
        tv_answer_mid.setOnClickListener(this);
        tv_answer_bad.setOnClickListener(this);

        et_content = dialog.findViewById(R.id.et_content);
        dialog.findViewById(R.id.tv_sub_evaluate).setOnClickListener(this);

        dialog.show();

        // These defaults match the highlights drawn by the setImage, setAttitude and setAnswer
        // calls below, so submitting without any taps sends is_like 1, teach_attitude 3 and
        // resolve_result 3.
        evaluate = new Evaluate();
        evaluate.is_like = 1;  //好评
        evaluate.teach_attitude = 3;  //教学态度 ：有用
        evaluate.resolve_result = 3;  //命题规范：规范

        // Copies the order id so the submitted Evaluate names the session it rates.
        evaluate.id = m.id;

        setImage(3);
        setAttitude(3);
        setAnswer(3);

        // Any close not preceded by dismiss(), such as the back key or an outside touch, reaches
        // cancelEvalute through this listener.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.cancelEvalute();
                }
            }
        });
    }

    /**
     * Clearing callback first means the dismiss listener finds null, so closing through this
     * method does not report cancelEvalute. dialog is reset to null only when it was showing.
     */
    public void dismiss() {
        callback = null;
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Reports the click to the Sensors Data analytics SDK before handling it.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.gif_evaluate_good:
                setImage(3);
                evaluate.is_like = 1;  //好评
                break;

            // Highlight scale and stored code differ in this row: the middle face draws scale 2
            // but stores is_like 3, and the bad face below draws scale 1 but stores 2, while the
            // good face pairs scale 3 with is_like 1.
            case R.id.gif_evaluate_retain:
                setImage(2);
                evaluate.is_like = 3;  //中评
                break;
            case R.id.gif_evaluate_bad:
                setImage(1);
                evaluate.is_like = 2;  //差评
                break;

            // In the attitude and answer rows the highlight scale and the stored value are the
            // same number, from 3 for the best option down to 1 for the worst.
            case R.id.tv_attitude_good:
                setAttitude(3);
                evaluate.teach_attitude = 3;  //有用
                break;
            case R.id.tv_attitude_mid:
                setAttitude(2);
                evaluate.teach_attitude = 2;  //一般
                break;
            case R.id.tv_attitude_bad:
                setAttitude(1);
                evaluate.teach_attitude = 1;  //无用
                break;

            case R.id.tv_answer_good:
                setAnswer(3);
                evaluate.resolve_result = 3;  //规范
                break;
            case R.id.tv_answer_mid:
                setAnswer(2);
                evaluate.resolve_result = 2;  //一般
                break;
            case R.id.tv_answer_bad:
                setAnswer(1);
                evaluate.resolve_result = 1;  //不规范
                break;

            case R.id.tv_sub_evaluate:
                // Trimmed text, so input of only spaces counts as empty and triggers the toast and
                // early return, leaving evaluate untouched and the dialog open.
                String content = et_content.getText().toString().trim();
                if (content.equals("")) {
                    GdwxUtils.getToastManger(mContext).show("请输入对老师的评价内容吧！");
                    return;
                }
                evaluate.student_comment = content;
                // The source is fixed to "app", and the student id is read from the signed-in
                // Customer at submit time, not during init.
                evaluate.app_source = "app";
                evaluate.student_id =  Customer.me().getStudentId();

                // This branch does not close the dialog; closing it is left to the callback owner.
                if (callback != null) {
                    callback.submitEvalute(evaluate);
                }
                break;

        }
    }

    /**
     * Scale 3, 2 or 1 marks the good, middle or bad face as selected and resets the other two to
     * their default images; any other value changes nothing.
     */
    private void setImage(int scale) {
        if (scale == 3) {
            iv_evaluate_good.setImageResource(R.drawable.iv_evaluate_good_selected);
            iv_evaluate_retain.setImageResource(R.drawable.iv_evaluate_retain_default);
            iv_evaluate_bad.setImageResource(R.drawable.iv_evaluate_bad_default);
        } else if (scale == 2) {
            iv_evaluate_good.setImageResource(R.drawable.iv_evaluate_good_default);
            iv_evaluate_retain.setImageResource(R.drawable.iv_evaluate_retain_selected);
            iv_evaluate_bad.setImageResource(R.drawable.iv_evaluate_bad_default);
        } else if (scale == 1) {
            iv_evaluate_good.setImageResource(R.drawable.iv_evaluate_good_default);
            iv_evaluate_retain.setImageResource(R.drawable.iv_evaluate_retain_default);
            iv_evaluate_bad.setImageResource(R.drawable.iv_evaluate_bad_selected);
        }
    }

    /**
     * Same three-way pattern as setImage, applied to the attitude labels' backgrounds: the chosen
     * label gets the orange rounded background and the other two the default.
     */
    private void setAttitude(int scale) {
        if (scale == 3) {
            tv_attitude_good.setBackgroundResource(R.drawable.corner_evalute_mid_orange);
            tv_attitude_mid.setBackgroundResource(R.drawable.corner_evalute_default);
            tv_attitude_bad.setBackgroundResource(R.drawable.corner_evalute_default);
        } else if (scale == 2) {
            tv_attitude_good.setBackgroundResource(R.drawable.corner_evalute_default);
            tv_attitude_mid.setBackgroundResource(R.drawable.corner_evalute_mid_orange);
            tv_attitude_bad.setBackgroundResource(R.drawable.corner_evalute_default);
        } else if (scale == 1) {
            tv_attitude_good.setBackgroundResource(R.drawable.corner_evalute_default);
            tv_attitude_mid.setBackgroundResource(R.drawable.corner_evalute_default);
            tv_attitude_bad.setBackgroundResource(R.drawable.corner_evalute_mid_orange);
        }
    }

    /**
     * Same pattern for the answer-quality labels, with 3 highlighting the good label and 1 the bad
     * one.
     */
    private void setAnswer(int scale) {
        if (scale == 3) {
            tv_answer_good.setBackgroundResource(R.drawable.corner_evalute_mid_orange);
            tv_answer_mid.setBackgroundResource(R.drawable.corner_evalute_default);
            tv_answer_bad.setBackgroundResource(R.drawable.corner_evalute_default);
        } else if (scale == 2) {
            tv_answer_good.setBackgroundResource(R.drawable.corner_evalute_default);
            tv_answer_mid.setBackgroundResource(R.drawable.corner_evalute_mid_orange);
            tv_answer_bad.setBackgroundResource(R.drawable.corner_evalute_default);
        } else if (scale == 1) {
            tv_answer_good.setBackgroundResource(R.drawable.corner_evalute_default);
            tv_answer_mid.setBackgroundResource(R.drawable.corner_evalute_default);
            tv_answer_bad.setBackgroundResource(R.drawable.corner_evalute_mid_orange);
        }
    }


}
