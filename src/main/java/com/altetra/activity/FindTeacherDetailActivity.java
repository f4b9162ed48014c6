/*
 * Shows one teacher's profile from a FindTeacherListResponse.Result passed as the Serializable
 * "teacher_detail" extra: the brief introduction, name and detail text go into three TextViews,
 * and the large avatar is loaded through GlideUtil. initView looks the views up before initData
 * fills them, so the two calls must keep that order after setContentView.
 */
package com.altetra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.altetra.base.BaseActivity;
import com.altetra.bean.FindTeacherListResponse;
import com.altetra.widget.GlideUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

/**
 * Describe: 教师详情界面
 **/
public class FindTeacherDetailActivity extends BaseActivity {

    private ImageView ivTeacher;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvName;
    private TextView tvDetail;

    private FindTeacherListResponse.Result bean;

    @Override
    public boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_detail);
        initView();
        initData();
    }


    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_teacher_back);
        ivTeacher = (ImageView) findViewById(R.id.iv_teacher);
        tvDetail = (TextView) findViewById(R.id.tv_teacher_detail);
        tvName = (TextView) findViewById(R.id.tv_teacher_name);
        tvTitle =(TextView) findViewById(R.id.tv_teacher_title);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                finish();
            }
        });
    }

    private void initData() {
       // The launcher must supply a Result under "teacher_detail"; its fields are read below
       // without a null check.
       bean=(FindTeacherListResponse.Result)getIntent().getSerializableExtra("teacher_detail");
        // BriefIntroduction goes into the view named title, separate from Name.
        tvTitle.setText(bean.BriefIntroduction);
        tvName.setText(bean.Name);
        tvDetail.setText(bean.Detail);
        // The image comes from BigAvatar and uses GlideUtil's teacher-specific loader rather than
        // setImageUrl.
        GlideUtil.setImageTeacher(FindTeacherDetailActivity.this,bean.BigAvatar,ivTeacher);

    }
}
