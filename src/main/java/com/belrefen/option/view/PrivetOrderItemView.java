package com.belrefen.option.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.option.model.Booking;
import com.belrefen.option.task.AddPrivateOrderEvaluteReq;
import com.belrefen.util.TextUtil;
import com.belrefen.util.ToastManager;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.GenRelativeItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

/**
 * @tip 私教订单界面item
 */
public class PrivetOrderItemView extends GenRelativeItem implements View.OnClickListener , INetEventListener {

    public static final short EVALUATEBOOKING = 1;
    private TextView tvProject, tvOrderTime, tvWhen, tvStatus, tvEvalute, tvResult;
    private TextView tvAttitudeGood, tvAttitudeBad, tvAttitudeMid,tvAnswerGood,tvAnswerBad,tvAnswerMid,tvSubmitEvalute;
    private ImageView gifEvaluateGood, gifEvaluateRetain, gifEvaluateBad;
    private Dialog evaluteDialog,successDialog;
    private EditText etContent;
    private AddPrivateOrderEvaluteReq evaluteReq;

    private final String LIKE = "1";//喜欢
    private final String DISLIKE = "2";//不喜欢
    private final String RETAIN = "3";//留任
    private final String ATTITUDE_LIKE ="3";//教师态度好
    private final String ATTITUDE_DISLIKE ="1";//教师态度不好

    private final String ATTITUDE_RETAIN =  "2";//教师态度中
    private final String QUESTION_RESOLVE_GOOD = "3";//问题解决好
    private final String QUESTION_RESOLVE_MID = "2";//问题解决一般
    private final String QUESTION_RESOLVE_NONE= "1";//问题不解决
    private String isLike ="";//喜欢或不喜欢该教师
    private String attitudeLike ="";//教师态度的好坏
    private String questionResolve = "";//问题是否被解决

    private Booking booking;

    public PrivetOrderItemView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        tvProject = (TextView) findViewById(R.id.tv_project);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        tvWhen = (TextView) findViewById(R.id.tv_time);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvEvalute = (TextView) findViewById(R.id.tv_evalute);
        tvResult = (TextView) findViewById(R.id.tv_result);
        if(evaluteDialog == null){
            initEvalute();
        }
        if(successDialog == null){
            initSuccess();
        }

    }

    @Override
    protected void onSetData(Object obj) {
        booking = (Booking) obj;
        if (booking != null) {
            tvProject.setText(booking.getSubjectTitle());
            tvWhen.setText(booking.getCreatedAt());
            StringBuffer sb = new StringBuffer();
            sb.append(booking.getBookingDate());
            sb.append("   ");
            sb.append(booking.getTimeRange());
            tvOrderTime.setText(sb.toString());
            int status = booking.getStatus();
            int isLike = booking.getIsLike();
            switch (status) {
                case 0:
                    tvStatus.setVisibility(View.VISIBLE);
                    tvEvalute.setVisibility(View.GONE);
                    tvResult.setVisibility(View.GONE);
                    tvStatus.setGravity(Gravity.RIGHT);
                    tvStatus.setText(getResources().getString(R.string.please_wait_your_teacher));
                    break;
                case 1:
                    tvStatus.setVisibility(View.GONE);
                    switch (isLike){
                        case 0:
                            tvResult.setVisibility(View.GONE);
                            tvEvalute.setVisibility(View.VISIBLE);
                            tvEvalute.setOnClickListener(this);
                            break;
                        case 1:
                            tvResult.setVisibility(View.VISIBLE);
                            tvEvalute.setVisibility(View.GONE);
                            tvResult.setBackgroundResource(R.drawable.iv_evaluate_good);
                            break;
                        case 2:
                            tvEvalute.setVisibility(View.GONE);
                            tvResult.setVisibility(View.VISIBLE);
                            tvResult.setBackgroundResource(R.drawable.iv_evaluate_bad);
                            break;
                        case 3:
                            tvEvalute.setVisibility(View.GONE);
                            tvResult.setVisibility(View.VISIBLE);
                            tvResult.setBackgroundResource(R.drawable.iv_evaluate_retain);
                            break;
                    }
                    break;
                case 2:
                    tvStatus.setVisibility(View.VISIBLE);
                    tvEvalute.setVisibility(View.GONE);
                    tvResult.setVisibility(View.GONE);
                    tvStatus.setText(getResources().getString(R.string.teacher_cant_connected_you));
                    break;
            }

        }
    }
    public static String removeNonBmpUnicode(String str) {
        if (str == null) {
            return null;
        }
        return str.replaceAll("[^\\u0000-\\uFFFF]", "");

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()){
            case R.id.tv_evalute: {
                evaluteDialog.show();
                break;
            }
            case R.id.gif_evaluate_good: {
                 isLike = LIKE;
                gifEvaluateGood.setImageResource(R.drawable.iv_evaluate_good_selected);
                gifEvaluateRetain.setImageResource(R.drawable.iv_evaluate_retain_default);
                gifEvaluateBad.setImageResource(R.drawable.iv_evaluate_bad_default);

                break;
            }
            case R.id.gif_evaluate_retain: {
                isLike = RETAIN;
                gifEvaluateRetain.setImageResource(R.drawable.iv_evaluate_retain_selected);
                gifEvaluateBad.setImageResource(R.drawable.iv_evaluate_bad_default);
                gifEvaluateGood.setImageResource(R.drawable.iv_evaluate_good_default);

                break;
            }
            case R.id.gif_evaluate_bad: {
                isLike = DISLIKE;
                gifEvaluateBad.setImageResource(R.drawable.iv_evaluate_bad_selected);
                gifEvaluateRetain.setImageResource(R.drawable.iv_evaluate_retain_default);
                gifEvaluateGood.setImageResource(R.drawable.iv_evaluate_good_default);

                break;
            }
            case R.id.tv_attitude_good: {
               attitudeLike = ATTITUDE_LIKE;

                tvAttitudeGood.setBackgroundResource(R.drawable.corner_evalute_mid_orange);
                tvAttitudeGood.setTextColor(getResources().getColor(R.color.private_order_orange));

                tvAttitudeBad.setBackgroundResource(R.drawable.corner_evalute_default);
                tvAttitudeBad.setTextColor(getResources().getColor(R.color.my_card_tv_nor));
                tvAttitudeMid.setBackgroundResource(R.drawable.corner_evalute_default);
                tvAttitudeMid.setTextColor(getResources().getColor(R.color.my_card_tv_nor));

                break;
            }
            case R.id.tv_attitude_mid: {

                attitudeLike = ATTITUDE_RETAIN;

                tvAttitudeMid.setBackgroundResource(R.drawable.corner_evalute_mid_orange);
                tvAttitudeMid.setTextColor(getResources().getColor(R.color.private_order_orange));
                tvAttitudeGood.setBackgroundResource(R.drawable.corner_evalute_default);
                tvAttitudeGood.setTextColor(getResources().getColor(R.color.my_card_tv_nor));
                tvAttitudeBad.setBackgroundResource(R.drawable.corner_evalute_default);
                tvAttitudeBad.setTextColor(getResources().getColor(R.color.my_card_tv_nor));

                break;
            }
            case R.id.tv_attitude_bad: {
                attitudeLike = ATTITUDE_DISLIKE;

                tvAttitudeBad.setBackgroundResource(R.drawable.corner_evalute_mid_orange);
                tvAttitudeBad.setTextColor(getResources().getColor(R.color.private_order_orange));
                tvAttitudeMid.setBackgroundResource(R.drawable.corner_evalute_default);
                tvAttitudeMid.setTextColor(getResources().getColor(R.color.my_card_tv_nor));
                tvAttitudeGood.setBackgroundResource(R.drawable.corner_evalute_default);
                tvAttitudeGood.setTextColor(getResources().getColor(R.color.my_card_tv_nor));

                break;
            }
            case R.id.tv_answer_good:{
                questionResolve = QUESTION_RESOLVE_GOOD;

                tvAnswerGood.setBackgroundResource(R.drawable.corner_evalute_mid_orange);
                tvAnswerGood.setTextColor(getResources().getColor(R.color.private_order_orange));
                tvAnswerBad.setBackgroundResource(R.drawable.corner_evalute_default);
                tvAnswerBad.setTextColor(getResources().getColor(R.color.my_card_tv_nor));
                tvAnswerMid.setBackgroundResource(R.drawable.corner_evalute_default);
                tvAnswerMid.setTextColor(getResources().getColor(R.color.my_card_tv_nor));

                break;
            }
            case R.id.tv_answer_mid:{
                questionResolve = QUESTION_RESOLVE_MID;

                tvAnswerMid.setBackgroundResource(R.drawable.corner_evalute_mid_orange);
                tvAnswerMid.setTextColor(getResources().getColor(R.color.private_order_orange));
                tvAnswerBad.setBackgroundResource(R.drawable.corner_evalute_default);
                tvAnswerBad.setTextColor(getResources().getColor(R.color.my_card_tv_nor));
                tvAnswerGood.setBackgroundResource(R.drawable.corner_evalute_default);
                tvAnswerGood.setTextColor(getResources().getColor(R.color.my_card_tv_nor));

                break;
            }
            case R.id.tv_answer_bad:{
                questionResolve = QUESTION_RESOLVE_NONE;

                tvAnswerBad.setBackgroundResource(R.drawable.corner_evalute_mid_orange);
                tvAnswerBad.setTextColor(getResources().getColor(R.color.private_order_orange));
                tvAnswerGood.setBackgroundResource(R.drawable.corner_evalute_default);
                tvAnswerGood.setTextColor(getResources().getColor(R.color.my_card_tv_nor));
                tvAnswerMid.setBackgroundResource(R.drawable.corner_evalute_default);
                tvAnswerMid.setTextColor(getResources().getColor(R.color.my_card_tv_nor));

                break;
            }
            case R.id.tv_sub_evaluate:{
                ToastManager toastManager = new ToastManager(getContext());
                if (TextUtil.isEmpty(isLike) || TextUtil.isEmpty(attitudeLike)
                        || TextUtil.isEmpty(questionResolve)) {
                    toastManager.show(R.string.please_evaluate_this_service);
                } else {
                    String content = removeNonBmpUnicode(etContent.getEditableText().toString());
                    CustDialogActivity.showWaitAnim((Activity) getContext(), 0);
                    evaluteReq = new AddPrivateOrderEvaluteReq(this, EVALUATEBOOKING, getContext(),
                            String.valueOf(booking.getId()),isLike,attitudeLike,questionResolve,content);
                    evaluteReq.start();
                    evaluteDialog.dismiss();
                }
            }
        }
    }

    private void initEvalute() {
        evaluteDialog = new Dialog(getContext(), R.style.NormalDialogStyle);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.evalute_dialog, null);
        evaluteDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();//取对话框内容当前的布局参数
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - 50 -50;// 宽度为屏幕宽度减去左右各50像素
        contentView.setLayoutParams(layoutParams);//使设置好的布局参数应用到对话框内容
        Window dialogWindow = evaluteDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        initViewAndClickListener(contentView);
    }
    private void initViewAndClickListener(View contentView) {
        tvAttitudeGood = (TextView) contentView.findViewById(R.id.tv_attitude_good);
        tvAttitudeGood.setOnClickListener(this);

        tvAttitudeBad = (TextView) contentView.findViewById(R.id.tv_attitude_bad);
        tvAttitudeBad.setOnClickListener(this);

        tvAttitudeMid = (TextView) contentView.findViewById(R.id.tv_attitude_mid);
        tvAttitudeMid.setOnClickListener(this);

        tvAnswerGood = (TextView) contentView.findViewById(R.id.tv_answer_good);
        tvAnswerGood.setOnClickListener(this);

        tvAnswerBad = (TextView) contentView.findViewById(R.id.tv_answer_bad);
        tvAnswerBad.setOnClickListener(this);

        tvAnswerMid = (TextView) contentView.findViewById(R.id.tv_answer_mid);
        tvAnswerMid.setOnClickListener(this);

        tvSubmitEvalute = (TextView)contentView.findViewById(R.id.tv_sub_evaluate);
        tvSubmitEvalute.setOnClickListener(this);

        gifEvaluateGood = (ImageView) contentView.findViewById(R.id.gif_evaluate_good);
        gifEvaluateGood.setOnClickListener(this);

        gifEvaluateRetain = (ImageView) contentView.findViewById(R.id.gif_evaluate_retain);
        gifEvaluateRetain.setOnClickListener(this);

        gifEvaluateBad = (ImageView) contentView.findViewById(R.id.gif_evaluate_bad);
        gifEvaluateBad.setOnClickListener(this);

        etContent  = (EditText) contentView.findViewById(R.id.et_content);
    }

    private void initSuccess(){
        successDialog = new Dialog(getContext(), R.style.NormalDialogStyle);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.evalute_success_dialog, null);
        successDialog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();//取对话框内容当前的布局参数
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - 180-180;// 宽度为屏幕宽度减去左右各180像素
        contentView.setLayoutParams(layoutParams);//使设置好的布局参数应用到对话框内容
        Window dialogWindow = successDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
    }
    @Override
    public void onTaskBack(short what) {
        CustDialogActivity.dimissDialog();
        switch (what){
            case EVALUATEBOOKING:{
                if(evaluteReq != null && evaluteReq.isAvailable()){
                    successDialog.show();
                }
                break;
            }

        }
    }
}
