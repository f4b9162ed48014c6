/*
 * Shows the project catalogue as up to three tag groups and opens the live-stream list for a
 * tapped tag. onCreate builds the views and binds one TagAdapter to each TagLayout. It then sends
 * a ProjectListRequest with task code 0 through SaasRequestUtil.judgeAuthorize, and the result
 * comes back through onTaskBack, which fills the section titles and tags by position. textViews
 * and tagAdapters are both filled in finance, account, occupation order, so response section i
 * lands in the i-th heading and the i-th group. Failures show up as a placeholder image, either
 * from the network check at start or from a "request_failure" event, and tapping that image sends
 * the request again.
 */
package com.altetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.course.model.Project;
import com.belrefen.util.NetUtil;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.altetra.adapter.TagAdapter;
import com.altetra.base.BaseActivity;
import com.altetra.base.EventCenter;
import com.altetra.bean.ProjectListResponse;
import com.altetra.bean.TagBean;
import com.altetra.request.ProjectListRequest;
import com.altetra.widget.LogUtil;
import com.altetra.widget.OnTagClickListener;
import com.altetra.widget.TagLayout;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.ZhiboActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 项目
 */
public class ProjectActivity extends BaseActivity implements INetEventListener{

    TagLayout flow_layout_account;
    TagLayout flow_layout_finance;
    TagLayout flow_layout_occupation;

    TextView project_text_account;
    TextView project_text_finance;
    TextView project_text_occupation;
    ImageView empty_image;

    /**
     * Scratch list reused for every section in onTaskBack; it is cleared before each section's
     * tags are collected, so afterwards it holds only the last section built.
     */
    List<TagBean> dataSource = new ArrayList<>();
    /**
     * Section headings, kept in the same order as tagAdapters so one index addresses both a
     * heading and its tag group.
     */
    List<TextView> textViews = new  ArrayList<>();

    private TagAdapter<TagBean> mAccountTagAdapter;
    private TagAdapter<TagBean> mFinanceTagAdapter;
    private TagAdapter<TagBean> mOccupationTagAdapter;

    /**
     * Adapters in finance, account, occupation order, added in initData; onTaskBack indexes this
     * list with the response section number.
     */
    List<TagAdapter > tagAdapters = new ArrayList<>();

    /**
     * Holds the latest request so onTaskBack can read its projectListResponse; each retry replaces
     * it.
     */
    private ProjectListRequest projectListRequest;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project);
        // initView must run first because initData attaches adapters to the TagLayouts it looks
        // up.
        initView();
        initData();
        // Being offline at start only shows the no-network image; the request below is still sent.
        if (!NetUtil.checkNetWork(GdwxApplication.getInstance())){
            empty_image.setVisibility(View.VISIBLE);
            empty_image.setImageResource(R.mipmap.web_no_net);
        }
        // Task code 0 is the value onTaskBack switches on to recognise this response.
        projectListRequest = new ProjectListRequest(this,(short) 0);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(),null,projectListRequest, GdwxApplication.getInstance());
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Returning true subscribes this activity to the event bus so onEventMainThread receives
        // failure events.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        // Only "request_failure" is handled, by swapping the placeholder to the failure image;
        // other event codes are ignored.
        switch (eventCenter.getEventCode()) {
            case "request_failure":
                empty_image.setVisibility(View.VISIBLE);
                empty_image.setImageResource(R.mipmap.web_fail);
                break;
        }
    }

    private void initView() {
        findViewById(R.id.activity_project_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                finish();
            }
        });
        flow_layout_finance = (TagLayout) findViewById(R.id.flow_layout_finance);
        project_text_finance = (TextView) findViewById(R.id.project_text_finance);
        textViews.add(project_text_finance);


        flow_layout_account = (TagLayout) findViewById(R.id.flow_layout_account);
        project_text_account = (TextView) findViewById(R.id.project_text_account);
        textViews.add(project_text_account);

        flow_layout_occupation = (TagLayout) findViewById(R.id.flow_layout_occupation);
        project_text_occupation = (TextView) findViewById(R.id.project_text_occupation);
        textViews.add(project_text_occupation);

        empty_image = (ImageView)findViewById(R.id.empty_image);
        // Tapping the placeholder builds a fresh request with the same code 0 and sends it; the
        // image stays visible until a non-empty response hides it.
        findViewById(R.id.empty_image).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                projectListRequest = new ProjectListRequest(ProjectActivity.this,(short) 0);
                SaasRequestUtil.judgeAuthorize(new HashMap<>(),null,projectListRequest, GdwxApplication.getInstance());
            }
        });
    }
    private void initData(){

        mFinanceTagAdapter =  new TagAdapter<>(this);
        tagAdapters.add(mFinanceTagAdapter);
        flow_layout_finance.setAdapter(mFinanceTagAdapter);
        // Tag taps in all three groups follow the same path: the tapped TagBean becomes a Project
        // stored on the shared ZhiboController look instance, then ZhiboActivity is opened with
        // "TO" set to FM_ZHIBO_LIST.
        flow_layout_finance.setOnTagClickListener(new OnTagClickListener() {

            @Override
            public void onItemClick(TagLayout parent, View view, int position) {
                TagBean item = (TagBean) parent.getAdapter().getItem(position);
                if (item != null) {
                    Intent intent = new Intent();
                    Project project = new Project();
                    // The id is parsed only when it is non-empty and not the text "null", since
                    // onTaskBack builds ids by string concatenation, which turns a null reference
                    // into "null"; otherwise setId is skipped. Non-numeric text would make
                    // Integer.parseInt throw NumberFormatException.
                    if (!TextUtils.isEmpty(item.id) && !"null".equals(item.id)){
                        project.setId(Integer.parseInt(item.id));
                        LogUtil.e("id = ",item.id);
                    }
                    project.setName(item.title);
                    // The project travels through this shared controller rather than the Intent,
                    // so it must be set before the activity is started.
                    ZhiboController.getLookInstance().project = project;
                    intent.putExtra("TO", ZhiboActivity.FM_ZHIBO_LIST);
                    GdwxUtils.startAty(ProjectActivity.this, ZhiboActivity.class, intent);
                }
            }
        });

        mAccountTagAdapter =  new TagAdapter<>(this);
        tagAdapters.add(mAccountTagAdapter);
        flow_layout_account.setAdapter( mAccountTagAdapter);
        flow_layout_account.setTagCheckedMode(0);
        flow_layout_account.setOnTagClickListener(new OnTagClickListener() {

            @Override
            public void onItemClick(TagLayout parent, View view, int position) {
                TagBean item = (TagBean) parent.getAdapter().getItem(position);
                if (item != null) {
                    Intent intent = new Intent();
                    Project project = new Project();
                    if (!TextUtils.isEmpty(item.id) && !"null".equals(item.id)){
                        project.setId(Integer.parseInt(item.id));
                    }
                    project.setName(item.title);
                    ZhiboController.getLookInstance().project = project;
                    intent.putExtra("TO", ZhiboActivity.FM_ZHIBO_LIST);
                    GdwxUtils.startAty(ProjectActivity.this, ZhiboActivity.class, intent);
                }
            }
        });


        mOccupationTagAdapter =  new TagAdapter<>(this);
        tagAdapters.add(mOccupationTagAdapter);
        flow_layout_occupation.setAdapter( mOccupationTagAdapter);
        flow_layout_occupation.setOnTagClickListener(new OnTagClickListener() {

            @Override
            public void onItemClick(TagLayout parent, View view, int position) {
                TagBean item = (TagBean) parent.getAdapter().getItem(position);
                if (item != null) {
                    Intent intent = new Intent();
                    Project project = new Project();
                    if (!TextUtils.isEmpty(item.id) && !"null".equals(item.id)){
                        project.setId(Integer.parseInt(item.id));
                    }
                    project.setName(item.title);
                    ZhiboController.getLookInstance().project = project;
                    intent.putExtra("TO", ZhiboActivity.FM_ZHIBO_LIST);
                    GdwxUtils.startAty(ProjectActivity.this, ZhiboActivity.class, intent);
                }
            }
        });

    }


    @Override
    public void onTaskBack(short code) {
        // Only task code 0, the project list request, is handled.
        switch (code) {
            case 0:
                // A missing or empty list leaves the placeholder image as it was and changes
                // nothing else.
                if (projectListRequest != null
                        && projectListRequest.projectListResponse != null
                        && projectListRequest.projectListResponse.data != null
                        && projectListRequest.projectListResponse.data.size() > 0
                        ){
                    empty_image.setVisibility(View.GONE);
                    for (int i= 0; i < projectListRequest.projectListResponse.data.size();i++){
                        ProjectListResponse.Data data = projectListRequest.projectListResponse.data.get(i);
                        if (data != null){
                            // These bounds checks skip sections beyond the three headings and
                            // three adapters; a four-section response fills indexes 0 to 2 and
                            // drops index 3.
                            if (i < textViews.size()) {
                                textViews.get(i).setText(data.title);
                            }
                            // A section with no entries keeps its heading text but adds no tags.
                            if ( data.list != null && data.list.size() > 0){
                                dataSource.clear();
                                for (int j = 0; j < data.list.size();j++){
                                    ProjectListResponse.Data.AA projectEntry = data.list.get(j);
                                    if (projectEntry != null){
                                        TagBean mTagBean = new TagBean();
                                        // Concatenation turns the entry id into text; a null
                                        // reference becomes "null", which the click handlers test
                                        // for.
                                        mTagBean.id = ""+projectEntry.id;
                                        mTagBean.title = projectEntry.name;
                                        dataSource.add(mTagBean);
                                    }
                                }
                                if (i < tagAdapters.size()) {
                                    // onlyAddAll receives the list built for this section; null
                                    // entries were skipped, so a section of 5 entries with one
                                    // null yields 4 tags.
                                    tagAdapters.get(i).onlyAddAll(dataSource);
                                }
                            }
                        }
                    }

                }
                break;
        }
    }
}
