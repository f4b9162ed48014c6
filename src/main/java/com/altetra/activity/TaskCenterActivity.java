/*
 * Shows a task center list: a header row with the user's total points, then one row per task.
 * onCreate builds the task rows from fixed title and subtitle arrays. An "invite friends" task is
 * added only when the cached home banner data holds an entry with that name. Two network requests
 * report back through onTaskBack by id: 0 for the total score, sent on create and after a sign-in
 * change, and 1 for completion status, sent on every resume. Item clicks are dispatched by the
 * row's title, and SignApp's hint flag is on from the first resume until destroy.
 */
package com.altetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.belrefen.constant.UmentEventName;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.util.network.INetEventListener;
import com.altetra.adapter.TaskCenterAdapter;
import com.altetra.base.BaseActivity;
import com.altetra.base.EventCenter;
import com.altetra.bean.FiveItemPrepareResponse;
import com.altetra.bean.TaskBean;
import com.altetra.request.IntegralTotalRequest;
import com.altetra.request.RequestGetEvents;
import com.altetra.widget.SignApp;
import com.altetra.widget.SignDialogUtil;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * description：任务中心
 */
public class TaskCenterActivity extends BaseActivity implements View.OnClickListener, TaskCenterAdapter.OnShareListener, INetEventListener, SignDialogUtil.SignCallback {

    private RecyclerView mRecyclerView;
    private TaskCenterAdapter adapter;
    /**
     * Index 0 holds the header row (itemType 0), and the task rows (itemType 1) follow in
     * stringArr order.
     */
    private List<TaskBean> lists = new ArrayList<>();
    /**
     * Parallel arrays of equal length: the title at index i matches the subtitle at index i.
     */
    String[] stringArr, stringContentArr;
    /**
     * Filled by the status request; isSignIn blocks a repeat sign-in, and the profile task opens
     * only while either complete flag is false.
     */
    boolean isSignIn, isComplete1, isComplete2;

    private RelativeLayout rootView;
    /**
     * The cached banner entry named "邀请好友". It is null when the cache is empty or has no such
     * entry, and it then removes the invite task.
     */
    private FiveItemPrepareResponse.Result result;
    private IntegralTotalRequest mIntegralTotalRequest;
    private RequestGetEvents mRequestGetEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_center);

        initView();
        // Must run before initViewAction, whose loop reads stringArr and stringContentArr.
        initData();
        initViewAction();
        requestTotalScore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SignApp.getSignSingle().setHintSign(true);
        // Status is requested again on each resume, so tasks finished on other screens show as
        // completed on return.
        requestGetEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SignApp.getSignSingle().setHintSign(false);
    }

    private void initView() {
        rootView = (RelativeLayout) findViewById(R.id.activity_task_center_root);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_task);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TaskCenterAdapter(this);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 任务预处理信息
     */
    private void initData() {
        FiveItemPrepareResponse fiveItem = (FiveItemPrepareResponse) GdwxApplication.getInstance().mACache.getAsObject("home_banner_top");
        if (null != fiveItem) {
            if (fiveItem.result != null) {
                // The first entry with a matching name wins and the loop stops.
                for (int i = 0; i < fiveItem.result.size(); i++) {
                    String name = fiveItem.result.get(i).Name;
                    if (name != null) {
                        if (name.equals("邀请好友")) {
                            result = fiveItem.result.get(i);
                            break;
                        }
                    }
                }
            }
        }

        if (result == null) {
            // Five tasks without the invite entry, and six with it, the invite being last.
            stringArr = new String[]{"签到", "评论文章", "观看直播", "分享", "完善个人信息"};
            stringContentArr = new String[]{"连续签到有额外惊喜", "优质的评论还有额外惊喜",
                    "学习是第一生产力", "分享签到、直播和文章", "因为了解，所以懂得"};
        } else {
            stringArr = new String[]{"签到", "评论文章", "观看直播", "分享", "完善个人信息", "邀请好友"};
            stringContentArr = new String[]{"连续签到有额外惊喜", "优质的评论还有额外惊喜",
                    "学习是第一生产力", "分享签到、直播和文章", "因为了解，所以懂得", "邀请好友免费领课赚积分"};
        }
    }

    /**
     * 添加view监听事件
     */
    private void initViewAction() {
        addOnClickListeners(this, R.id.activity_task_back, R.id.activity_task_right);

        TaskBean mTaskBean = new TaskBean();
        mTaskBean.itemType = 0;
        // A placeholder score of "0" shows until the total score request answers.
        mTaskBean.score = "0";
        lists.add(mTaskBean);

        for (int i = 0; i < stringArr.length; i++) {
            TaskBean mTaskBean1 = new TaskBean();
            // The first task, sign-in, is marked type 1 when SignApp reports today as already
            // signed.
            if (i == 0 && SignApp.getSignSingle().isTodaySign()) {
                mTaskBean1.type = 1;
            }
            mTaskBean1.itemType = 1;
            mTaskBean1.content = stringContentArr[i];
            mTaskBean1.title = stringArr[i];
            lists.add(mTaskBean1);
        }
        adapter.setData(lists);
    }

    @Override
    protected boolean isBindEventBusHere() {
        // The activity is not registered on EventBus; it only posts to it.
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.activity_task_back:
                finish();
                break;
            case R.id.activity_task_right:
                Intent intent = new Intent(TaskCenterActivity.this,
                        IntegralExplanationActivity.class);
                intent.putExtra("explanation_title", "任务说明");
                intent.putExtra("explanation_url", "file:///android_asset/h5/task_integar.html");
                startActivity(intent);
                break;
        }
    }

    /**
     * 请求总积分
     */
    private void requestTotalScore() {
        // Id 0 routes the response to the first case of onTaskBack.
        mIntegralTotalRequest = new IntegralTotalRequest(this, (short) 0, this);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, mIntegralTotalRequest, this);
    }

    /**
     * 任务完成状态
     */
    private void requestGetEvent() {
        // Id 1 routes the response to the second case of onTaskBack.
        mRequestGetEvent = new RequestGetEvents(this, (short) 1, this, 1);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, mRequestGetEvent, this);
    }

    /**
     * 本页面http数据请求完成后的回调
     *
     * @param id
     */
    @Override
    public void onTaskBack(short id) {
        switch (id) {
            case 0:
                if (mIntegralTotalRequest != null && mIntegralTotalRequest.isAvailable()) {
                    TaskBean mTaskBean = new TaskBean();
                    mTaskBean.itemType = 0;
                    mTaskBean.score = mIntegralTotalRequest.totalScore + "";
                    // Replacing index 0 keeps repeated score responses from adding header rows;
                    // for example, a totalScore of 120 becomes the header score "120".
                    if (lists.size() > 0) {
                        lists.set(0, mTaskBean);
                    } else {
                        lists.add(mTaskBean);
                    }
                    adapter.setData(lists);
                }
                break;
            case 1:
                if (mRequestGetEvent != null && mRequestGetEvent.isAvailable()) {
                    // The flags are kept for onItemClick and also handed to the adapter.
                    isSignIn = mRequestGetEvent.isSignIn;
                    isComplete1 = mRequestGetEvent.isComplete1;
                    isComplete2 = mRequestGetEvent.isComplete2;
                    adapter.setTaskComplete(isSignIn, isComplete1, isComplete2);
                }
                break;
        }
    }

    @Override
    public void shoppingMall(TaskBean data) {
    }

    @Override
    public void earn(TaskBean data) {
    }

    @Override
    public void onItemClick(TaskBean data) {
        if (data == null)
            return;
        // The titles come from stringArr, so these case labels must match those strings exactly.
        switch (data.title) {
            case "签到":
                if (!isSignIn) {
                    // Passing this as the SignCallback means signStatusReset runs after the
                    // sign-in state changes.
                    SignApp.getSignSingle().signGo(this, rootView, 1, this);
                }
                break;
            case "评论文章":
            case "分享":
                // Comment and share both post the two home navigation events, then close this
                // screen.
                EventBus.getDefault().post(new EventCenter<>("GO_HOME_ONE"));
                EventBus.getDefault().post(new EventCenter<>("go_home"));
                finish();
                break;
            case "观看直播":
                startActivity(new Intent(TaskCenterActivity.this, LiveActivity.class));
                break;
            case "完善个人信息":
                if (isComplete1 && isComplete2) {
                } else {
                    UmentEventName.onEvent(TaskCenterActivity.this, "xinwanshangerenziliao");
                    startActivity(new Intent(TaskCenterActivity.this, PersonalDataActivity.class));
                }
                break;
            case "邀请好友":
                // The invite row exists only when result was found, so this check passes whenever
                // the row is shown.
                if (result != null) {
                    UmentEventName.onEvent(TaskCenterActivity.this, "xinyaoqinghaoyou");
                    WebInfo webinfo = new WebInfo();
                    webinfo.title = result.Name;
                    webinfo.url = result.Address;
                    webinfo.type = 0;
                    // The page info is handed over through the static WebControl.info before the
                    // web screen starts.
                    WebControl.info = webinfo;
                    WebViewActivity.startMe(TaskCenterActivity.this, WebViewActivity.FM_ID_X5_WEB);
                }
                break;
        }
    }

    /**
     * 签到状态变化后刷新总积分
     **/
    @Override
    public void signStatusReset() {
        // Only the score is refreshed here; completion flags update on the next resume.
        requestTotalScore();
    }
}
