/*
 * Shows the user's booking records in a paged pull-to-refresh list, and on a row tap fills a
 * reusable dialog with that booking's evaluation. onInit builds the list, the adapter and the
 * dialog once. refreshReq and loadMoreReq start a MyPrivateOrderListReq for the page in pageNum,
 * and onTaskBack receives its result under REQ_RECORD_LIST. pageNum is shared state: a refresh
 * resets it to 1, and it moves forward only after a non-empty page arrives, so a later load-more
 * asks for the same page again after an empty or failed reply. The dialog views are looked up once
 * in initEvaluate and rewritten on each tap before the dialog is shown.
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

import com.belrefen.option.model.Booking;
import com.belrefen.option.task.MyPrivateOrderListReq;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.view.AbsRefreshFragment;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;

public class MyPrivateOrderRcordFragment extends AbsRefreshFragment implements IViewEventListener,
        AdapterView.OnItemClickListener {

    /**
     * Next page to request, starting at 1; onTaskBack treats page 1 as one that replaces the list
     * instead of extending it.
     */
    private int pageNum; // 当前页码
    private GenListviewAdapter adapter;
    private Dialog evaluteDialog;
    private ListView listView;

    private TextView tvAttitude;
    private TextView tvQuestionResolve;
    private ImageView ivStatus;
    private TextView tvEvaluateContent;

    private LinearLayout llAttitude;
    private LinearLayout llResolve;

    /**
     * Holds the request in flight and is set to null once its result is handled, so onTaskBack
     * does nothing for this tag while it is null.
     */
    private MyPrivateOrderListReq privateOrderListReq; // 预约记录请求

    /**
     * Tag given to the request and matched in onTaskBack to route its result.
     */
    private static final short REQ_RECORD_LIST = 1;

    @Override
    protected int getBody() {
        return R.layout.fm_my_private_order_record;
    }

    @Override
    public void onInit() {
        super.onInit();
        BackgroundManager.getInstance().resetTime(28, false);
        initTitleAndBack(R.string.my_private_order_recorder, null);

        mController.initListView(root.findViewById(R.id.record_container));
        // Only pull-to-refresh is on at first; load-more is turned on once a page of at least 10
        // rows arrives.
        mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
        adapter = new GenListviewAdapter(R.layout.record_item_view);
        listView = mController.getListView();
        listView.setSelector(getResources().getDrawable(R.drawable.transparent));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Must run before any row click, because onItemClick writes into the dialog views created
        // here.
        initEvaluate();
    }

    @Override
    protected void refreshReq() {
        // Resetting to 1 makes the reply clear the adapter before its rows are added.
        pageNum = 1;
        // The previous request is closed before the field is overwritten with a new one.
        Utils.closeTasks(privateOrderListReq);
        privateOrderListReq = new MyPrivateOrderListReq(this, REQ_RECORD_LIST, mActivity,
                pageNum);
        privateOrderListReq.start();
    }

    @Override
    protected void loadMoreReq() {
        // Uses pageNum unchanged, because onTaskBack already advanced it after the last non-empty
        // page; for example, after page 1 loads, pageNum is 2.
        Utils.closeTasks(privateOrderListReq);
        privateOrderListReq = new MyPrivateOrderListReq(this, REQ_RECORD_LIST, mActivity,
                pageNum);
        privateOrderListReq.start();
    }

    @Override
    public void onUpdate(View v, int event) {

    }

    @Override
    public void onTaskBack(short which) {
        switch (which) {
            case REQ_RECORD_LIST: {
                // The refresh spinner stops for every reply in this case, whether it succeeded or
                // not.
                mRefreshLayout.setRefreshing(false);
                if (privateOrderListReq != null) {
                    if (privateOrderListReq.isAvailable()) {
                        List<Booking> bookingList;
                        bookingList = privateOrderListReq.getBookingList();
                        if (bookingList != null && bookingList.size() > 0) {
                            // A page of fewer than 10 rows is treated as the last one, so only
                            // pull-to-refresh remains; with 10 or more rows, pull-up load-more is
                            // on as well.
                            if (bookingList.size() < 10) {
                                mRefreshLayout
                                        .setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
                            } else {
                                mRefreshLayout
                                        .setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);
                            }

                            // On the first page the old rows are removed, so a refresh replaces
                            // the list instead of appending to it.
                            if (pageNum == 1) {
                                adapter.clean();
                            }
                            adapter.addAllItem(bookingList);
                            adapter.notifyDataSetChanged();
                            // Advanced only here, after rows arrive; for example, page 1 with 10
                            // rows sets pageNum to 2 for the next load-more.
                            pageNum++;
                            mController.show(false);
                        } else {// 没有记录
                            // An empty later page leaves the list and pageNum as they are; only an
                            // empty first page shows the empty view.
                            if (pageNum == 1) {
                                mController.showEmptyRecordList(6);
                            }
                        }
                    } else {// 获取我的预约记录失败
                        // Only resultCode 0 gets a message: the full no-network view on page 1 and
                        // a toast on later pages. Other codes show nothing here.
                        if (privateOrderListReq.resultCode == 0) {
                            if (pageNum == 1) {
                                mController.showNotNetwork();
                            } else {
                                toast(R.string.net_work_troubles);
                            }
                        }
                    }
                    // Cleared so that a repeated callback with this tag is ignored.
                    privateOrderListReq = null;
                }
            }

        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        // position indexes the adapter's own list, which onTaskBack fills in display order.
        List<Booking> bookings = adapter.getmListObject();
        Booking booking = bookings.get(position);

        // isLike 1, 2 and 3 select the good, bad and retain icons. Because the dialog is reused,
        // any other value leaves the icon from the previous tap.
        switch (booking.getIsLike()) {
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

        // A zero attitude hides its row. Values 1 to 3 map to the bad, retain and good labels, and
        // any other nonzero value keeps the earlier text.
        if (booking.getTeachAttitude() != 0) {
            llAttitude.setVisibility(View.VISIBLE);
            switch (booking.getTeachAttitude()) {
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
        // Follows the same rule as the attitude row, with the none, mid and good labels.
        if (booking.getQuestionResolve() != 0) {
            llResolve.setVisibility(View.VISIBLE);
            switch (booking.getQuestionResolve()) {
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
        if (!TextUtil.isEmpty(booking.getStudentComment())) {
            tvEvaluateContent.setVisibility(View.VISIBLE);
            tvEvaluateContent.setText(booking.getStudentComment());
        } else {
            tvEvaluateContent.setVisibility(View.GONE);
        }
        // The dialog opens only for status 1 with a nonzero isLike. Other rows still get their
        // views rewritten, but nothing is shown.
        if (booking.getStatus() == 1 && booking.getIsLike() != 0) {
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

        // Runs after setContentView, because the view was inflated without a parent and gets
        // layout params only once it is attached to the dialog.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The dialog width is the screen width less 200 px; for example, a 1080 px screen gives
        // 880 px.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - 200;
        contentView.setLayoutParams(layoutParams);
        evaluteDialog.getWindow().setGravity(Gravity.CENTER);
    }
}
