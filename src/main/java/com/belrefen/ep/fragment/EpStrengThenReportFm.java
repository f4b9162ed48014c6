/*
 * Shows the outcome of a strengthening question round. A success group appears when every question
 * was answered right, otherwise a retry group. Questions come from the shared EpTikuControl, and
 * the analysis button restarts the same questions with the retry flag set.
 */
package com.belrefen.ep.fragment;

import android.view.View;
import android.widget.Button;

import com.belrefen.ep.adapter.EpTikuControl;
import com.belrefen.ep.model.EpQuestion;
import com.belrefen.util.framework.view.AbsGreenTitledFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;

/** 强化答题完成之后的页面 **/
public class EpStrengThenReportFm extends AbsGreenTitledFragment {

    private EpTikuControl tikuControl;
    private Button btnAnalysis;

    @Override
    protected int getBody() {
        return R.layout.fm_streng_report;
    }

    @Override
    public void onInit() {
        initTitleAndBack(R.string.ep_result_streng,null);
        tikuControl = EpTikuControl.me();
        List<EpQuestion> qList = tikuControl.getList();
        // A null list counts as all right and shows the success group; one wrong answer is enough
        // to show the other. Example: three questions with the second wrong gives false.
        boolean isAllRight = true;
        if (qList != null) {
            for (int i = 0; i < qList.size(); i++) {
                EpQuestion qs = qList.get(i);
                if (!qs.isMyRight()) {
                    isAllRight = false;
                }
            }
        }
        btnAnalysis = (Button) root.findViewById(R.id.btn_analysis);
        root.findViewById(R.id.gp_success).setVisibility(isAllRight ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.gp_so_sad).setVisibility(isAllRight ? View.GONE : View.VISIBLE );
        btnAnalysis.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only btnAnalysis gets this listener, so any click here restarts the round with the
        // current list.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        /** 重新做题 **/
        tikuControl.startStrengThenDoQues(tikuControl.getList(),true);
    }

    @Override
    public void onClose() {

    }
}
