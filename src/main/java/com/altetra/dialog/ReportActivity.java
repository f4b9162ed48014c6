/*
 * Shows a list of report reasons in a window stretched to full screen over a half-dimmed backdrop,
 * and touching outside it closes it. The fixed reason labels become ReportBean items held by
 * ReportAdapter; onClick scans the adapter's items, shows a confirmation toast when any has tag 1,
 * and closes either way.
 */
package com.altetra.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.altetra.adapter.ReportAdapter;
import com.altetra.bean.ReportBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends FragmentActivity {


    private List<ReportBean> lists = new ArrayList<>();
    /**
     * Each label becomes one list row, in this order.
     */
    private String[] array = {
            "标题夸张",
            "低俗色情",
            "错别字多",
            "旧闻重复",
            "广告软文",
            "内容不实",
            "涉嫌违反犯罪",
            "侵权（抄袭、侵犯名誉等）"
    };

    private ReportAdapter mReportAdapter;
    private RecyclerView mRecyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        setFinishOnTouchOutside(true);
        Window win = getWindow();
        WindowManager wm = this.getWindowManager();
        wm.getDefaultDisplay();
        WindowManager.LayoutParams params = win.getAttributes();
        // Matching the parent in both directions makes the window fill the screen; dimAmount 0.5
        // sets how strongly the screen behind is dimmed, and alpha 1 keeps the window's own
        // content opaque.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.alpha = 1f;
        params.dimAmount = 0.5f;
        win.setAttributes(params);

       // initView must run first, because initData sets the adapter on mRecyclerView, which stays
       // null until initView finds it.
       initView();
        initData();
    }

    private void initData() {
        mReportAdapter = new ReportAdapter();
        mRecyclerView.setAdapter(mReportAdapter);
        for (int i = 0; i< array.length; i++){
            ReportBean mReportBean = new ReportBean();
            mReportBean.name = array[i];
            lists.add(mReportBean);
        }
        mReportAdapter.setData(lists);
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_report);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // The loop stops at the first item whose tag is 1, so the toast shows at most once. finish
        // runs whether or not any item matched, including for a null or empty list.
        List<ReportBean> datas = mReportAdapter.getData();
        if(datas != null && datas.size() > 0){
            for (int i = 0; i < datas.size(); i++){
                int tag = datas.get(i).tag;
                if (tag == 1){
                    Toast.makeText(this, "已收到您的举报",Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
        finish();
    }
}
