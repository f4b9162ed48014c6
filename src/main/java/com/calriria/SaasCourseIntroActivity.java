/*
 * Shows a course's study progress and resource list. onCreate takes a MyCourse from the intent,
 * builds one intro request for its related course and hands it to SaasRequestUtil.judgeAuthorize.
 * When that same request object reports back, onTaskBack fills the chapter count, percentage,
 * progress bar and list from it. A wait animation covers the screen from sending until the
 * callback arrives.
 */
package com.calriria;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrefen.course.model.MyCourse;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.calriria.request.SaasGetCourseIntroReq;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

import java.util.HashMap;

/**
 * desc :课程简介
 */

public class SaasCourseIntroActivity extends AppCompatActivity implements INetEventListener, View.OnClickListener {
    public static final String ACTION_COURSE = "CourseResource";

    /**
     * Request id given to the request and matched against which in onTaskBack to tell which
     * request reported back.
     */
    private final short REQ_GET_INTRO=1;
    private TextView tvChapters,tvProgress;
    private ProgressBar pbStudyProgress;
    private ListView lvIntroList;
    private GenListviewAdapter adapter;
    /**
     * Kept as a field because onTaskBack reads the results from this same object rather than from
     * the callback arguments.
     */
    private SaasGetCourseIntroReq getCourseIntroReq;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saas_intro);
        Intent intent = getIntent();
        MyCourse course = (MyCourse) intent.getSerializableExtra(ACTION_COURSE);
        // Without a course extra the screen closes at once, before any view is wired or any
        // request is sent.
        if (course == null){
            finish();
            return;
        }
        initViews();
        initByData(course);
    }

    private void initViews() {
        findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
        tvChapters = (TextView) findViewById(R.id.tv_chapter);
        tvProgress= (TextView) findViewById(R.id.tv_progress);
        pbStudyProgress= (ProgressBar) findViewById(R.id.pb_saas_progress);
        lvIntroList= (ListView) findViewById(R.id.lv_intro_list);
        adapter=new GenListviewAdapter(R.layout.item_saas_intro);
        lvIntroList.setAdapter(adapter);
    }

    private void initByData(MyCourse course) {
        // The token defaults to an empty string when none is stored, and it is sent as is.
        String access_token=SharderManager.getSharedPreData(null, "access_token", "");
        CustDialogActivity.showWaitAnim(this,0);
        getCourseIntroReq =new SaasGetCourseIntroReq(this,REQ_GET_INTRO,this,access_token,course.getRelation_course());
        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, getCourseIntroReq,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTaskBack(short which) {
        CustDialogActivity.dimissDialog();
        switch (which){
            case REQ_GET_INTRO:
                // A missing or unavailable result leaves the views empty but still dismisses the
                // wait animation above. For example, 3 finished of 10 chapters reads 已完成：3/10章节.
                // The percent text and the bar take separate values, getProgress and
                // getPbProgress.
                if (getCourseIntroReq !=null && getCourseIntroReq.isAvailable()){
                    tvChapters.setText("已完成："+getCourseIntroReq.getFinishChapter()+"/"+getCourseIntroReq.getAllChapter()+"章节");
                    tvProgress.setText(getCourseIntroReq.getProgress()+"%");
                    pbStudyProgress.setProgress(getCourseIntroReq.getPbProgress());
                    // A null list leaves the adapter untouched.
                    if (getCourseIntroReq.getSourceList()!=null){
                        adapter.addAllItem(getCourseIntroReq.getSourceList());
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()){
            case R.id.gen_btn_topleft:
                finish();
                break;
            default:
                break;
        }
    }
}
