/*
 * Shows a single exam detail image whose URL comes from the launching Intent's "image_url" extra,
 * loaded into ivExamDetail through GlideUtil, with a back icon that closes the screen. onCreate
 * inflates the layout before initView looks views up, and initView runs before initData so the
 * ImageView exists when the image is requested.
 */
package com.altetra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.altetra.base.BaseActivity;
import com.altetra.widget.GlideUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

/**
 * Describe: 考试安排详情界面
 **/
public class FindExamInfoActivity extends BaseActivity {

    private ImageView ivExamDetail;
    private ImageView ivBack;
    private String imageUrl;

    @Override
    public boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_info);
        initView();
        initData();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Reports the click to the Sensors Data SDK before finish closes the screen.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                finish();
            }
        });
        ivExamDetail = (ImageView) findViewById(R.id.iv_exam_detail);
    }

    private void initData() {
        imageUrl = getIntent().getStringExtra("image_url");
        GlideUtil.setImageUrl(FindExamInfoActivity.this, imageUrl,ivExamDetail);
    }
}
