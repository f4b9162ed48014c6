/*
 * Binds one mock paper to a row: its title, participant count and average score, plus buttons
 * whose visibility depends on the paper's stuStatus. onInit looks up the child views and registers
 * the row as their click handler. onSetData must run before a click is forwarded, since onClick
 * passes the bound paper to the inherited UI event listener with an event code chosen by the
 * button.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.MockPaper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 描述<br>
 * 历史试卷Cell
 */

public final class NewPaperCellGroup extends AbsLinearLayout implements View.OnClickListener {

    private TextView statusBtn, reformBtn, reportBtn;
    private TextView titleText, scoreText, countText;
    private LinearLayout llBtn;

    /**
     * Paper from the last onSetData call; onClick sends this object.
     */
    private MockPaper mPager;

    public NewPaperCellGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        titleText = (TextView) findViewById(R.id.tk_mock_title);
        scoreText = (TextView) findViewById(R.id.tk_mock_score_text);
        countText = (TextView) findViewById(R.id.tk_mock_count_text);
        statusBtn = (TextView) findViewById(R.id.tv_mocklist_item_status_btn);
        reformBtn = (TextView) findViewById(R.id.tv_mocklist_item_reform_btn);
        reportBtn = (TextView) findViewById(R.id.tv_mocklist_item_report_btn);
        llBtn = (LinearLayout) findViewById(R.id.ll_mocklist_item_btn);

        statusBtn.setOnClickListener(this);
        reformBtn.setOnClickListener(this);
        reportBtn.setOnClickListener(this);
    }


    @Override
    protected void onSetData(Object data) {
        // The cast throws ClassCastException for anything other than a MockPaper.
        mPager = (MockPaper) data;

        titleText.setText(mPager.paperTitle);
        countText.setText(mPager.peopleTotal + "");
        scoreText.setText(mPager.avgScore + "");

        // Visibilities are reset to the defaults before branching, so a row bound again keeps
        // nothing of its previous state.
        findViewById(R.id.tv_mocklist_item_text_unfinished).setVisibility(View.GONE);
        statusBtn.setVisibility(View.VISIBLE);
        llBtn.setVisibility(View.VISIBLE);
        // In both unfinished states the button row is hidden and only statusBtn shows, with its
        // own label, text color and border.
        if (mPager.stuStatus == 999) {//未开始
            llBtn.setVisibility(View.GONE);
            statusBtn.setText("开始答题");
            statusBtn.setTextColor(getContext().getResources().getColor(R.color.gen_app_text_black));
            statusBtn.setBackgroundResource(R.drawable.gen_border_black);
        } else if (mPager.stuStatus == 0) {//未完成
            findViewById(R.id.tv_mocklist_item_text_unfinished).setVisibility(View.VISIBLE);
            llBtn.setVisibility(View.GONE);
            statusBtn.setText("继续答题");
            statusBtn.setTextColor(getContext().getResources().getColor(R.color.gen_app_main));
            statusBtn.setBackgroundResource(R.drawable.gen_border_green);
        } else {//已完成
            // Any other status hides only the status button, which leaves the button row shown.
            statusBtn.setVisibility(View.GONE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The click is reported to the analytics helper before it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        // The status and reform buttons send the same code 130 and the report button sends 1311;
        // nothing is sent when no listener is set.
        if (id == R.id.tv_mocklist_item_status_btn) {
            if (mUIEventListener != null) {
                mUIEventListener.update((short) 130, mPager);
            }
        } else if (id == R.id.tv_mocklist_item_reform_btn) {
            if (mUIEventListener != null) {
                mUIEventListener.update((short) 130, mPager);
            }
        } else if (id == R.id.tv_mocklist_item_report_btn) {
            if (mUIEventListener != null) {
                mUIEventListener.update((short) 1311, mPager);
            }
        }
    }

    /**
     * Empty, so closing the row needs no cleanup here.
     */
    @Override
    protected void onClose() {

    }
}
