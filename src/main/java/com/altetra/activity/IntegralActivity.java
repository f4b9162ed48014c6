/*
 * Shows the user's points page: a header row with the total score, then dated groups of score
 * entries in a RecyclerView, with pull-to-refresh and load-more on scroll. Two requests feed it
 * through onTaskBack: which 0 carries the total and which 1 carries a page of entries. Both
 * replies write into the shared lists, whose index 0 is always the header row. The startData,
 * endData, isRefresh and isLoad fields carry paging state between the scroll listener, the refresh
 * listener and the replies. The toolbar and the adapter callbacks open IntegralExplanationActivity
 * or TaskCenterActivity.
 */
package com.altetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belrefen.util.network.INetEventListener;
import com.altetra.adapter.IntegralAdapter;
import com.altetra.base.BaseActivity;
import com.altetra.base.EventCenter;
import com.altetra.bean.IntegralBean;
import com.altetra.bean.IntegralCenterResponse;
import com.altetra.request.IntegralCenterRequest;
import com.altetra.request.IntegralTotalRequest;
import com.altetra.utils.IntegralTestData;
import com.altetra.widget.Constance;
import com.altetra.widget.LogUtil;
import com.altetra.widget.TimeUtils;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:我的积分
 */
public class IntegralActivity extends BaseActivity implements View.OnClickListener, IntegralAdapter.OnShareListener, INetEventListener {
    /**
     * Holds the same lists instance that is handed to the adapter, so rows added here are what the
     * adapter shows after setData.
     */
    private IntegralAdapter adapter;
    private RecyclerView mRecyclerView;
    /**
     * Row model for the adapter: element 0 is the header (itemType 0), then date rows and entry
     * rows (itemType 1) in reply order.
     */
    private List<IntegralBean> lists = new ArrayList<>();
    /**
     * Holds only the current header row, so a refresh can clear lists and put the header back in
     * front of the new page.
     */
    private List<IntegralBean> listCopys = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private IntegralCenterRequest mIntegralCenterRequest;
    private IntegralTotalRequest mIntegralTotalRequest;
    private TextView emptyText;
    /**
     * Date string sent as the time of the next page request; each non-empty page reply moves it
     * on.
     */
    private String startData;
    /**
     * Counter that grows by 15 per non-empty page; it is not sent in the request itself.
     */
    private int endData;
    /**
     * Stays false until the first page reply, so a total-score reply arriving earlier only updates
     * lists and does not push it to the adapter.
     */
    private boolean isListSuccess;
    /**
     * isRefresh makes the next page reply replace the rows instead of appending; isLoad records
     * whether the last page had rows and gates scroll loading.
     */
    private boolean isRefresh, isLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        initView();
        initViewAction();
        // The first page starts from today's date with the counter at 5.
        startData = TimeUtils.getCurrentWithFormate("yyyy-MM-dd");
        endData = 5;
        LogUtil.e("startData = ", startData);
        LogUtil.e("startDataBefore = ", TimeUtils.getBeforeCurentYMDTimes(28));
        // Both requests are sent together and may reply in either order; initViewAction has
        // already put a header in slot 0, so either order keeps the header first.
        requestTotalScore();
        requestListData(startData, endData);
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addOnScrollListener(new RvScrollListener());
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        addOnClickListeners(this, R.id.activity_integral_back, R.id.activity_integral_right);
        emptyText = (TextView) findViewById(R.id.activity_integral_empty_text);
    }

    private void initViewAction() {
        adapter = new IntegralAdapter(this, lists);
        mRecyclerView.setAdapter(adapter);
        // Constance.colors is passed as the spinner's color resources.
        mSwipeRefreshLayout.setColorSchemeResources(Constance.colors);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Marks the next page reply as a replacement of the rows, so the list restarts
                // from today instead of growing.
                isRefresh = true;
                requestTotalScore();
                requestListData(TimeUtils.getCurrentWithFormate("yyyy-MM-dd"), endData);
                // The spinner is hidden after 2000 ms whether or not either reply has come back.
                mSwipeRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        //初始数据
        listCopys.clear();
        // Placeholder header with score "0", so onTaskBack can always replace slot 0 and list rows
        // are appended after it.
        IntegralBean mIntegralBean = new IntegralBean();
        mIntegralBean.itemType = 0;
        mIntegralBean.score = "0";
        if (lists.size() > 0) {
            lists.set(0, mIntegralBean);
        } else {
            lists.add(mIntegralBean);
        }
        listCopys.add(mIntegralBean);
        if (isListSuccess) {
            adapter.setData(lists);
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    private void requestTotalScore() {
        // The short 0 tags this request, so its reply is handled by case 0 of onTaskBack.
        mIntegralTotalRequest = new IntegralTotalRequest(this, (short) 0, this);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, mIntegralTotalRequest, this);
    }

    private void requestListData(String time, int page) {
        // The page argument is only stored in endData; the request itself gets the date and a
        // fixed 15.
        endData = page;
        mIntegralCenterRequest = new IntegralCenterRequest(this, (short) 1, this, time, 15);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, mIntegralCenterRequest, this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.activity_integral_back:
                finish();
                break;
            case R.id.activity_integral_right:
                //积分说明
                Intent intent = new Intent(this, IntegralExplanationActivity.class);
                // IntegralExplanationActivity reads these two extras for its title and the page to
                // load, here a bundled asset page.
                intent.putExtra("explanation_title", "积分说明");
                intent.putExtra("explanation_url", "file:///android_asset/h5/integral_ep.html");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void shoppingMall(IntegralBean mIntegralBean) {
        //积分商城
        Intent intent = new Intent(this, IntegralExplanationActivity.class);
        // No URL extra is passed; that activity sees this title and fetches the mall URL itself.
        intent.putExtra("explanation_title", "积分商城");
        startActivity(intent);
    }

    @Override
    public void earn(IntegralBean mIntegralBean) {
        //如何赚积分
        startActivity(new Intent(this, TaskCenterActivity.class));
    }

    @Override
    public void onTaskBack(short which) {
        switch (which) {
            case 0:
                if (mIntegralTotalRequest != null && mIntegralTotalRequest.isAvailable()) {
                    //总积分
                    listCopys.clear();
                    IntegralBean mIntegralBean = new IntegralBean();
                    mIntegralBean.itemType = 0;
                    // Replaces the header in slot 0 with the total from the reply, and keeps
                    // listCopys pointing at that same header for later refreshes.
                    mIntegralBean.score = mIntegralTotalRequest.totalScore + "";
                    if (lists.size() > 0) {
                        lists.set(0, mIntegralBean);
                    } else {
                        lists.add(mIntegralBean);
                    }
                    listCopys.add(mIntegralBean);
                    if (isListSuccess) {
                        adapter.setData(lists);
                    }
                }
                break;
            case 1:
                if (mIntegralCenterRequest != null && mIntegralCenterRequest.isAvailable()) {
                    //获取积分数据
                    startData = TimeUtils.getBeforeCurentYMDTimes(endData + 1);
                    isListSuccess = true;
                    if (mIntegralCenterRequest.mIntegralCenterResponse != null && mIntegralCenterRequest.mIntegralCenterResponse.result != null
                            && mIntegralCenterRequest.mIntegralCenterResponse.result.list != null && mIntegralCenterRequest.mIntegralCenterResponse.result.list.size() > 0) {
                        // On refresh the old rows are cleared and the adapter notified before the
                        // saved header is put back, so new rows follow only the header.
                        if (isRefresh) {
                            lists.clear();
                            adapter.notifyDataSetChanged();
                            lists.addAll(listCopys);
                        }
                        isLoad = true;
                        // Adds 15 to the counter, for example 5 becomes 20 after the first
                        // non-empty page.
                        for (int i = 0; i < 15; i++) {
                            endData++;
                        }
                        for (int i = 0; i < mIntegralCenterRequest.mIntegralCenterResponse.result.list.size(); i++) {
                            IntegralCenterResponse.Result.Fly fly = mIntegralCenterRequest.mIntegralCenterResponse.result.list.get(i);
                            if (fly != null) {
                                // Each group first adds a date row (type 1), then one entry row
                                // (type 2) per non-null data item.
                                IntegralBean mIntegralBean = new IntegralBean();
                                mIntegralBean.itemType = 1;
                                mIntegralBean.type = 1;
                                mIntegralBean.time = fly.time;
                                lists.add(mIntegralBean);
                                if (fly.data != null && fly.data.size() > 0) {
                                    for (int j = 0; j < fly.data.size(); j++) {
                                        IntegralCenterResponse.Result.Fly.Data data = fly.data.get(j);
                                        if (data != null) {
                                            IntegralBean mIntegralBean1 = new IntegralBean();
                                            mIntegralBean1.itemType = 1;
                                            mIntegralBean1.type = 2;
                                            // Uses a readable label from IntegralTestData's map
                                            // when it has a non-empty one for the title, otherwise
                                            // the raw title.
                                            if (!TextUtils.isEmpty(IntegralTestData.getMap().get(data.title))) {
                                                mIntegralBean1.content = IntegralTestData.getMap().get(data.title);
                                            } else {
                                                mIntegralBean1.content = data.title;
                                            }
                                            mIntegralBean1.score = data.score + "";
                                            mIntegralBean1.id = data.id + "";
                                            lists.add(mIntegralBean1);
                                        }
                                    }
                                }
                            }
                            // The time of the last group, run through
                            // TimeUtils.getBeforeFromTarget, becomes the start date of the next
                            // scroll-triggered request.
                            if (i == mIntegralCenterRequest.mIntegralCenterResponse.result.list.size() - 1) {
                                //最后一条返回时间
                                LogUtil.e("日期 = ", TimeUtils.getBeforeFromTarget(fly.time));
                                startData = TimeUtils.getBeforeFromTarget(fly.time);
                            }
                        }
                        adapter.setData(lists);
                    } else {
                        // An empty page stops further scroll loading until a later reply brings
                        // rows again.
                        isLoad = false;

                    }
                    try {
                        // Footer views are reached through public adapter fields, so any exception
                        // here is logged and the reply is still handled. Once a page comes back
                        // empty with more than 12 rows, the footer switches to the end-of-list text.
                        if (!isLoad && lists.size() > 12) {
                            adapter.loadProgress.setVisibility(View.GONE);
                            adapter.loadText.setVisibility(View.VISIBLE);
                            adapter.loadText.setText("人家是有底线的");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e("异常 = ", e);
                    }
                    // A size of 1 means only the header is present, so the empty-state text is
                    // shown.
                    if (lists.size() > 1) {
                        emptyText.setVisibility(View.GONE);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            // Closes this screen when a GO_HOME_ONE event is posted.
            case "GO_HOME_ONE":
                finish();
                break;
        }
    }

    /**
     * 滑动监听
     */
    private class RvScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Records the last visible position while scrolling, so the idle check below can tell
            // whether the end of the list is on screen.
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Acts only when scrolling has stopped and the last adapter item is visible.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                // With fewer than 15 rows no further page is asked for; the size is only logged.
                if (lists != null && lists.size() >= 15) {
                    if (isLoad) {
                        try {
                            adapter.loadProgress.setVisibility(View.VISIBLE);
                            adapter.loadText.setVisibility(View.VISIBLE);
                            adapter.loadText.setText("正在加载");
                            LogUtil.e("显示底部加载");
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e("异常 = ", e);
                        }
                        // Clears the refresh flag so the reply to this request appends to the
                        // existing rows.
                        isRefresh = false;
                        requestListData(startData, endData);
                    }
                } else {
                    LogUtil.e("集合大小 = ", lists.size());
                }

            }

        }
    }

    /**
     * Last visible adapter position, updated by RvScrollListener.onScrolled.
     */
    private int lastVisibleItem;
}
