/*
 * Binds a Paper to a row with a title, a date, an unfinished marker and three buttons. The paper's
 * status decides which buttons appear. Button clicks are passed to the inherited mUIEventListener
 * as a short code together with the paper. onSetData stores the paper used by onClick, so it must
 * run before any button can be used.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Paper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class HistoryPaperItemView extends AbsLinearLayout implements View.OnClickListener {

    private TextView title;
    private TextView date;
    private View noFinish;
    private Button redo, report, goon;
    private Paper mPaper;

    private static final int COLOR_CONTINUS = 0xff0cd172;

    public HistoryPaperItemView(Context c, AttributeSet attr) {
        super(c, attr);
    }

    @Override
    protected void onInit() {
        title = (TextView) findViewById(R.id.tk_paper_title);
        date = (TextView) findViewById(R.id.tk_paper_date);
        noFinish = findViewById(R.id.tk_paper_no_finish);

        // The white background is set in code here, and it replaces any background set in the
        // layout.
        setBackgroundResource(R.drawable.gen_bg_default_white);
        redo = (Button) findViewById(R.id.tk_redo_btn);
        report = (Button) findViewById(R.id.tk_report_btn);
        goon = (Button) findViewById(R.id.tk_continue_btn);

        getResources().getColor(R.color.gen_app_main);

        // The row listens to all three buttons itself and tells them apart by id in onClick.
        redo.setOnClickListener(this);
        report.setOnClickListener(this);
        goon.setOnClickListener(this);

    }

    @Override
    protected void onClose() {
    }

    @Override
    protected void onSetData(Object obj) {
        mPaper = (Paper) obj;

        title.setText(mPaper.getTitle());
        date.setText(mPaper.getDate());
        int status = mPaper.getStatus();
        // Status 0 shows only the continue button and the unfinished marker; any other status
        // shows redo and report instead.
        redo.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
        report.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
        goon.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        noFinish.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

        // Codes sent to the listener: 3 for redo, 2 for report, 1 for continue.
        final int id = v.getId();
        if (id == R.id.tk_redo_btn) {
            // The listener is optional; with none set, the click is only tracked and otherwise
            // ignored.
            if (mUIEventListener != null) {
                mUIEventListener.update((short) 3, mPaper);
            }
        } else if (id == R.id.tk_report_btn) {
            if (mUIEventListener != null) {
                mUIEventListener.update((short) 2, mPaper);
            }
        } else if (id == R.id.tk_continue_btn) {
            if (mUIEventListener != null) {
                mUIEventListener.update((short) 1, mPaper);
            }
        }

    }

}
