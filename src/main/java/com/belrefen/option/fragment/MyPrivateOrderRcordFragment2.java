/*
 * Shows the user's booking records in a paged pull-to-refresh list, shows a saved evaluation in a
 * dialog, and lets the user evaluate a booking that has no rating yet. Refresh and load-more set
 * pageNum and call getOrderRecode, whose GetOrderRecodeReq reports back to onTaskBack under
 * REQ_RECORD_LIST. Rows build up in the data list, which both the adapter and onItemClick read.
 * Tapping an unrated row opens an EvaluteDialogUtil with this fragment as its callback.
 * submitEvalute then sends a SubmitEvaluateReq, and a successful reply under SUBMIT_EDUCATION
 * reloads page 1.
 */
package com.belrefen.option.fragment;

import android.app.Dialog;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.personaltrainer.adapter.OrderRecodeAdapter;
import com.belrefen.personaltrainer.bean.CheckEvaluateModel;
import com.belrefen.personaltrainer.bean.Evaluate;
import com.belrefen.personaltrainer.bean.OrderRecordModel;
import com.belrefen.personaltrainer.req.GetOrderRecodeReq;
import com.belrefen.personaltrainer.req.SubmitEvaluateReq;
import com.belrefen.personaltrainer.widget.EvaluteDialogUtil;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.view.AbsRefreshFragment;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

public class MyPrivateOrderRcordFragment2 extends AbsRefreshFragment implements IViewEventListener,
        AdapterView.OnItemClickListener, EvaluteDialogUtil.EvaluteCallback {

    /**
     * Tags for the two requests; onTaskBack switches on them to tell a record page apart from an
     * evaluation submission.
     */
    private static final short REQ_RECORD_LIST = 1;
    public static final short SUBMIT_EDUCATION = 4;


    private OrderRecodeAdapter adapter;
    private Dialog evaluteDialog;
    private ListView listView;

    private TextView tvAttitude;
    private TextView tvQuestionResolve;
    private ImageView ivStatus;
    private TextView tvEvaluateContent;

    private LinearLayout llAttitude;
    private LinearLayout llResolve;

    /**
     * Page last requested; it is raised before a load-more request and lowered again if that page
     * fails.
     */
    private int pageNum; // 当前页码

    /**
     * All rows loaded so far, in list order. The adapter is given this same list, and onItemClick
     * indexes it by row position.
     */
    private List<OrderRecordModel.OrderRecordData> data = new ArrayList<OrderRecordModel.OrderRecordData>();
    private GetOrderRecodeReq getOrderRecodeReq;
    private SubmitEvaluateReq submitEvaluateReq;

    @Override
    protected int getBody() {
        return R.layout.fm_my_private_order_record;
    }

    @Override
    public void onInit() {
        super.onInit();
        BackgroundManager.getInstance().resetTime(28, false);
        initTitleAndBack(R.string.private_order_recorder, null);

        mController.initListView(root.findViewById(R.id.record_container));
        // Load-more stays off until a page of at least 10 rows arrives.
        mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
        adapter = new OrderRecodeAdapter(mActivity);
        listView = mController.getListView();
        listView.setSelector(getResources().getDrawable(R.drawable.transparent));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Builds the read-only evaluation dialog that hasDeal fills in and shows.
        initEvaluate();
    }

    @Override
    protected void refreshReq() {
        Utils.closeTasks(getOrderRecodeReq);
        // Page 1 makes onTaskBack clear data before it adds the reply's rows.
        pageNum = 1;
        getOrderRecode(pageNum);
    }

    @Override
    protected void loadMoreReq() {
        Utils.closeTasks(getOrderRecodeReq);
        // Advanced before the request, for example from 1 to 2; onTaskBack steps it back if the
        // request fails.
        pageNum += 1;
        getOrderRecode(pageNum);
    }

    /**
     * 获取我的预约记录
     */
    private void getOrderRecode(int pageNum) {
        // The field keeps the latest request; onTaskBack reads its result and then sets the field
        // to null.
        getOrderRecodeReq = new GetOrderRecodeReq(this, REQ_RECORD_LIST, mActivity,pageNum);
        getOrderRecodeReq.start();
    }

    /**
     * 提交评论
     */
    @Override
    public void submitEvalute(Evaluate evaluate) {
        // Called by the evaluation dialog with the user's input; the reply comes back to
        // onTaskBack under SUBMIT_EDUCATION.
        submitEvaluateReq = new SubmitEvaluateReq(this, SUBMIT_EDUCATION, mActivity, evaluate);
        submitEvaluateReq.start();

    }

    @Override
    public void cancelEvalute() {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onUpdate(View v, int event) {

    }

    @Override
    public void onTaskBack(short which) {
        switch (which) {
            case REQ_RECORD_LIST: {//我的约课记录
                mRefreshLayout.setRefreshing(false);
                if (getOrderRecodeReq != null) {
                    if (getOrderRecodeReq.isAvailable()) {
                        // A null model on a later page changes nothing, while on page 1 it shows
                        // the empty view.
                        if(getOrderRecodeReq.getModel() != null){
                            if(pageNum == 1){
                                data.clear();
                            }
                            // Appends the reply's rows; for example, page 2 with 10 rows after
                            // page 1's 10 gives 20 rows in data.
                            data.addAll(getOrderRecodeReq.getModel().data);
                            // Compares the size of this page. A page of under 10 rows is the
                            // last one, so only pull-to-refresh stays on.
                            if (getOrderRecodeReq.getModel().data.size() < 10) {
                                mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
                            } else {
                                mRefreshLayout
                                        .setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);
                            }
                            // The adapter receives the whole accumulated list each time, not only
                            // the new page.
                            adapter.setList(data);
                            adapter.notifyDataSetChanged();
                            // Judged on the total, so an empty later page still shows the rows
                            // already loaded, and the empty view appears only when data has no
                            // rows at all.
                            if(data.size()>0){
                                mController.show(false);
                            }else{
                                //没有记录
                                mController.showEmptyRecordList(6);
                            }
                        }else{
                            if (pageNum == 1) {
                                mController.showEmptyRecordList(6);
                            }
                        }
                    } else {
                        // Only resultCode 0 gets a message: the no-network view on page 1 and a
                        // toast on later pages.
                        if (getOrderRecodeReq.resultCode == 0) {
                            if (pageNum == 1) {
                                mController.showNotNetwork();
                            } else {
                                toast(R.string.net_work_troubles);
                            }
                        }
                        // A failed later page is requested again on the next pull-up.
                        if (pageNum > 1) {
                            pageNum -= 1;
                        }
                    }
                    // Cleared so that a repeated callback with this tag is ignored.
                    getOrderRecodeReq = null;
                }
            }break;

            // A successful submission reloads from page 1, which clears data, so the tapped row
            // comes back with its new evaluation.
            case SUBMIT_EDUCATION:
                if (submitEvaluateReq != null ) {
                    if(submitEvaluateReq.isAvailable()){
                        GdwxUtils.getToastManger(mActivity).show("评价成功");
                        pageNum = 1;
                        getOrderRecode(pageNum);//重新加载记录
                    }else{
                        GdwxUtils.getToastManger(mActivity).show(submitEvaluateReq.getMessage());
                    }
                }else{
                    // With no request object, a network error toast is built with code 1005 and
                    // the position of this call, taken from a fresh Throwable's stack trace.
                    String message = GdwxUtils.getMessage("网络异常，请稍后重试" ,
                            1005,new Throwable().getStackTrace()[0].getLineNumber());
                    GdwxUtils.getToastManger(mActivity).show(message);
                }
                break;
        }

    }

    /**
     * 查看评价
     */
    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        // Reads from data, the same list the adapter displays.
        OrderRecordModel.OrderRecordData booking = data.get(position);

        // Only status 1 rows react. Rated rows (nonzero is_like) show the saved evaluation, and
        // unrated rows open the evaluation dialog.
        if(booking.status == 1){
            if (booking.is_like != 0) {
                hasDeal(booking);//已评价
            } else if(booking.is_like == 0){
                //未评价
                CheckEvaluateModel.OrderData model = new CheckEvaluateModel.OrderData();
                // Copies the booking's fields as strings into the model the evaluation dialog is
                // built from; id is copied unchanged.
                model.booking_date =  String.valueOf(booking.booking_date);
                model.time_range =  String.valueOf(booking.time_range);
                model.subject_id =  String.valueOf(booking.subject_id);
                model.subject_name =  String.valueOf(booking.subject_title);
                model.id = booking.id;

                // A new helper is created on each tap, with this fragment as its callback for
                // submitEvalute and cancelEvalute.
                EvaluteDialogUtil mEvaluteDialogUtil =new EvaluteDialogUtil(mActivity);
                mEvaluteDialogUtil.setCallback(this);
                mEvaluteDialogUtil.init(model);
            }
        }
    }

    /**
     * 有已处理的预约，显示处理结果
     */
    private void hasDeal(OrderRecordModel.OrderRecordData booking) {
        // The dialog views are reused across taps, so an is_like outside 1 to 3 leaves the
        // previous icon in place.
        switch (booking.is_like) {
            case 1:
                ivStatus.setImageResource(R.drawable.iv_evaluate_good_selected);
                break;
            case 2:
                ivStatus.setImageResource(R.drawable.iv_evaluate_bad_selected);
                break;
            case 3:
                ivStatus.setImageResource(R.drawable.iv_evaluate_retain_selected);
                break;
        }

        // A zero teach_attitude hides its row, and values 1 to 3 select the bad, retain and good
        // labels.
        if (booking.teach_attitude != 0) {
            llAttitude.setVisibility(View.VISIBLE);
            switch (booking.teach_attitude) {
                case 1:
                    setTextView(tvAttitude, R.string.teach_attitude_bad);
                    break;
                case 2:
                    setTextView(tvAttitude, R.string.teach_attitude_retain);
                    break;
                case 3:
                    setTextView(tvAttitude, R.string.teach_attitude_good);
                    break;
            }

        } else {
            llAttitude.setVisibility(View.GONE);
        }
        // resolve_result follows the same rule, with the none, mid and good labels.
        if (booking.resolve_result != 0) {
            llResolve.setVisibility(View.VISIBLE);
            switch (booking.resolve_result) {
                case 1:
                    setTextView(tvQuestionResolve, R.string.question_resolve_none);
                    break;
                case 2:
                    setTextView(tvQuestionResolve, R.string.question_resolve_mid);
                    break;
                case 3:
                    setTextView(tvQuestionResolve, R.string.question_resolve_good);
                    break;
            }

        } else {
            llResolve.setVisibility(View.GONE);
        }
        if (!TextUtil.isEmpty(booking.student_comment)) {
            tvEvaluateContent.setVisibility(View.VISIBLE);
            tvEvaluateContent.setText(booking.student_comment);
        } else {
            tvEvaluateContent.setVisibility(View.GONE);
        }
        // This check holds on every call from onItemClick, the one caller, which reaches this
        // method only for status 1 with a nonzero is_like.
        if (booking.status == 1 && booking.is_like != 0) {
            evaluteDialog.show();
        }
    }

    /**
     * Gives a rating label the orange highlight background and colour, and the text of the given
     * string resource id.
     */
    private void setTextView(TextView tv, int text) {
        tv.setBackgroundResource(R.drawable.corner_evalute_mid_orange);
        tv.setTextColor( getResources().getColor(R.color.private_order_orange) );
        tv.setText( getResources().getString(text) );
    }

    private void initEvaluate() {
        evaluteDialog = new Dialog(mActivity, R.style.NormalDialogStyle);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.evalute_item_dialog,
                null);
        evaluteDialog.setContentView(contentView);

        tvAttitude = (TextView) contentView.findViewById(R.id.tv_attitude);
        tvQuestionResolve = (TextView) contentView.findViewById(R.id.tv_question_resolve);
        ivStatus = (ImageView) contentView.findViewById(R.id.iv_evaluate_status);
        tvEvaluateContent = (TextView) contentView.findViewById(R.id.tv_evaluate_content);
        tvEvaluateContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        llAttitude = (LinearLayout) contentView.findViewById(R.id.ll_attitude);
        llResolve = (LinearLayout) contentView.findViewById(R.id.ll_resolve);

        // Read after setContentView, because the view was inflated without a parent and gets
        // layout params only once it is attached to the dialog.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The dialog width is the screen width less 200 px; for example, a 1080 px screen gives
        // 880 px.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - 200;
        contentView.setLayoutParams(layoutParams);
        evaluteDialog.getWindow().setGravity(Gravity.CENTER);
    }
}
