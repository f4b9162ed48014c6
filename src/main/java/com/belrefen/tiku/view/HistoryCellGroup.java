/*
 * Fills a history row from an ExerciesHistory and forwards clicks on its three buttons to an
 * IViewEventListener. The constructor loads a format string once into a static field that all rows
 * share. onInit binds the child views, and onSetData casts the data and passes it to setData.
 * setData chooses between an incomplete layout and a finished layout from the record's status.
 * Each button carries the record as its tag, so the listener can get it back from the clicked
 * view.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.tiku.model.ExerciesHistory;
import com.belrefen.util.ui.adapter.GenLinearItem;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.util.ui.listview.ListCellButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public final class HistoryCellGroup extends GenLinearItem implements View.OnClickListener {

    /**
     * Static, so it is loaded by the first row constructed and reused by every later row.
     */
    private static String strCountTiku;
    private TextView tvTitle, tvLastTime, tvDescription, tvCount, tvSuffix;
    private View gpQuesNumInfo;
    private ListCellButton btnReport, btnAgain, btnContinue;
    private View gpController;
    IViewEventListener listener;

    public HistoryCellGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the first construction reads the resource, and later rows skip the lookup.
        if (strCountTiku == null) {
            strCountTiku = context.getString(R.string.all_and_right_ti);
        }
    }

    @Override
    protected void onInit() {
        init();
    }

    @Override
    public void setViewCallback(IViewEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSetData(final Object data) {
        setData((ExerciesHistory) data);
    }

    /**
     * Must run before setData, because setData uses every view found here without checking for
     * null.
     */
    public final void init() {
        gpQuesNumInfo = findViewById(R.id.gp_ques_numinfo);
        tvTitle = (TextView) findViewById(R.id.tv_tilte);
        tvLastTime = (TextView) findViewById(R.id.tv_lasttime);
        tvDescription = (TextView) findViewById(R.id.tv_description);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvSuffix = (TextView) findViewById(R.id.tv_suffix);

        btnReport = (ListCellButton) findViewById(R.id.mBtnCheckReport);
        btnReport.setOnClickListener(this);
        btnAgain = (ListCellButton) findViewById(R.id.mBtnOnceAgain);
        btnAgain.setOnClickListener(this);
        btnContinue = (ListCellButton) findViewById(R.id.mBtnContinue);
        btnContinue.setOnClickListener(this);

        gpController = findViewById(R.id.gp_control);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // There is no null check here, so setViewCallback must be called before any button can be
        // clicked; the listener tells the buttons apart by the id passed as the second argument.
        listener.onUpdate(v, v.getId());
    }

    public final void setData(final ExerciesHistory info) {
        // A null record leaves the row unchanged, so it keeps showing whatever was bound to it
        // before.
        if (info != null) {
            // The same record is set as the tag on all three buttons, so whichever button is
            // clicked, the listener can read the record from it.
            btnReport.setTag(info);
            btnAgain.setTag(info);
            btnContinue.setTag(info);
            tvTitle.setText(info.getTitle());
            tvLastTime.setText(info.getSubTime());
            // 未完成
            if (info.getStatus().equals("0")) {
                tvDescription.setVisibility(View.GONE);
                tvCount.setText(com.belrefen.tiku.R.string.tk_incomplete);
                tvSuffix.setVisibility(View.GONE);
                gpController.setVisibility(View.GONE);
                btnContinue.setVisibility(View.VISIBLE);
                gpQuesNumInfo.setVisibility(View.VISIBLE);
            } else {
                // In the finished layout the question-number group and the continue button are
                // hidden, while the description, suffix and control group are shown.
                gpQuesNumInfo.setVisibility(View.GONE);
                tvDescription.setVisibility(View.VISIBLE);
                // The item count is turned into a string so that it fills the format string's
                // placeholder as text.
                tvDescription.setText(String.format(strCountTiku, info.getItemNum() + ""));
                tvCount.setText(info.getTrueNum() + "");
                tvSuffix.setVisibility(View.VISIBLE);
                gpController.setVisibility(View.VISIBLE);
                btnContinue.setVisibility(View.GONE);
            }
        }

    }
}
