/*
 * Lists teachers in a RecyclerView from a List of FindTeacherListResponse.Result passed as the
 * Serializable "teacher_list" extra. initView finds the back icon and the RecyclerView. initData
 * then reads the list, attaches a new RvTeacherAdapter with a LinearLayoutManager and hands it the
 * data, so the RecyclerView must be found first.
 */
package com.altetra.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.altetra.adapter.RvTeacherAdapter;
import com.altetra.base.BaseActivity;
import com.altetra.bean.FindTeacherListResponse;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;

/**
 * Describe: 教师列表页
 **/
public class FindTeacherListActivity extends BaseActivity {

    private List<FindTeacherListResponse.Result> beanList;
    private ImageView ivBack;
    private RecyclerView recyclerView;
    private RvTeacherAdapter rvTeacherAdapter;

    @Override
    public boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_list);
        initView();
        initData();
    }


    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_teacher_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv_teacher);
    }


    private void initData() {
        // Unchecked cast: the extra must be a Serializable List, such as an ArrayList of Result. A
        // wrong element type only fails when the adapter reads an item, and a missing extra gives
        // null.
        beanList = (List<FindTeacherListResponse.Result>) getIntent().getSerializableExtra("teacher_list");
        rvTeacherAdapter = new RvTeacherAdapter();
        // A LinearLayoutManager built with only a context lays items out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(rvTeacherAdapter);
        rvTeacherAdapter.setData(beanList);
    }


}
