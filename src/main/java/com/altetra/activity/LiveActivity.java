/*
 * Shows a scrolling, pull-to-refresh list of live sessions and opens the detail screen for a
 * tapped item. LiveRequest delivers lists through several listener callbacks, and each of them
 * funnels into requestSuccess. The shared flags isRequest, isLoad and canLoadMore decide whether a
 * batch replaces or extends the list and whether scrolling to the end may fetch another page.
 * Failures arrive as an EventBus event that shows an error image in place of the list.
 */
package com.altetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belrefen.util.NetUtil;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.activity.LiveDetailsActivity;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.altetra.adapter.LiveCenterAdapter;
import com.altetra.base.BaseActivity;
import com.altetra.base.EventCenter;
import com.altetra.bean.LiveBean;
import com.altetra.request.LiveRequest;
import com.altetra.widget.Constance;
import com.altetra.widget.LogUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/gd/lives")
public class LiveActivity extends BaseActivity implements LiveCenterAdapter.OnShareListener,LiveRequest.DataHomeListener,View.OnClickListener {

   private LiveCenterAdapter adapter;

   private RecyclerView mRecyclerView;
   private SwipeRefreshLayout mSwipeRefreshLayout;
   private LinearLayoutManager linearLayoutManager;
   /**
    * isRequest false means the next batch clears the list first. isLoad records whether the last
    * callback allowed more pages, and canLoadMore stops the scroll listener from firing again
    * until new data arrives.
    */
   private boolean isLoad,isRequest, canLoadMore;
    private int lastVisibleItem;
    private List<LiveBean> lists=new ArrayList<>();
    ImageView activity_live_right;

    private LiveRequest mLiveRequest;

    ImageView empty_image,catch_image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        // initView must run first because initData attaches the adapter to the RecyclerView that
        // initView looks up.
        initView();
        initData();

        if (!NetUtil.checkNetWork(GdwxApplication.getInstance())) {
            empty_image.setVisibility(View.VISIBLE);
            empty_image.setImageResource(R.mipmap.web_no_net);
        }
      // Created after initView, so the refresh listener registered there checks it for null.
      mLiveRequest=new LiveRequest(this);
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            //请求成功回调
            case "request_success":
                break;
            //请求失败回调
            case "request_failure":
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // The list is covered by the failure image, and tapping that image retries through
                // onClick.
                empty_image.setVisibility(View.VISIBLE);
                empty_image.setImageResource(R.mipmap.web_fail);
                break;
        }
    }

    private void initData() {
        adapter=new LiveCenterAdapter(this,lists);
        mRecyclerView.setAdapter(adapter);

    }
    private void initView() {
        catch_image = findViewById(R.id.catch_image);
        empty_image = findViewById(R.id.empty_image);
        addOnClickListeners(this, R.id.activity_integral_back, R.id.activity_integral_title_rl, R.id.activity_live_right_rl,R.id.empty_image);
        activity_live_right = findViewById(R.id.activity_live_right);

        Glide.with(this).load(R.drawable.live_right).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(activity_live_right);

        mRecyclerView = findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addOnScrollListener(new RvScrollListener());
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(Constance.colors);
        // Posted so the spinner is set once the layout is attached; calling setRefreshing directly
        // in onCreate may not show it.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting isRequest makes the first batch of the new round replace the old list
                // instead of appending to it.
                isRequest=false;
                if(mLiveRequest!=null){
                    mLiveRequest.request();
                }
            }
        });
    }

    @Override
    public void shoppingMall(LiveBean mIntegralBean) {
        if(mIntegralBean!=null) {
            Zhibo zb = new Zhibo();
            zb.id = mIntegralBean.id;
            zb.projectId = mIntegralBean.projectID;
            // Only type 2 items carry their own title; every other type gets the fixed "live
            // details" title.
            if (mIntegralBean.type == 2) {
                zb.title = mIntegralBean.title;
            } else{
                zb.title = "直播详情";
            }
            zb.imgUrl = mIntegralBean.imageUrl;
            // The session is stored on the controller before the details screen is started.
            ZhiboController.getLookInstance().setLookZb(zb);
            LiveDetailsActivity.startActivity(this);
        }
    }
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.activity_integral_title_rl:
                // Tapping the title bar scrolls the list back to its first item.
                smoothMoveToPosition(mRecyclerView, 0);
                break;
            case R.id.activity_integral_back:
                finish();
                break;
            case R.id.empty_image:
                // Same as a pull-to-refresh: the list will be replaced, not extended.
                isRequest=false;
                if(mLiveRequest!=null){
                    mLiveRequest.request();
                }
                break;
            case R.id.activity_live_right_rl:
                startActivity(new Intent(this,ProjectActivity.class));
                break;
        }
    }

    @Override
    public void onDataTopTopListener(List<LiveBean> bannerList) {
        requestSuccess(bannerList);

    }

    @Override
    public void onDataTopListener(List<LiveBean> bannerList) {
        requestSuccess(bannerList);

    }

    @Override
    public void onDataSpecialListener(List<LiveBean> bannerList) {
        // Hides the catch image once this callback has delivered its list.
        requestSuccess(bannerList);
        catch_image.setVisibility(View.GONE);
    }

    @Override
    public void onDataCallBackListener(List<LiveBean> bannerList, boolean isBottom) {
        // When isBottom is true, the batch is appended and paging stays allowed. Otherwise nothing
        // is added, paging stops, and the footer shows an end-of-list message. Either way the
        // refresh spinner is stopped.
        if (isBottom) {
            isLoad = true;
            requestSuccess(bannerList);

        } else {
            isLoad = false;
            try {
                // Errors from touching the adapter's footer views are logged so they cannot crash
                // the callback.
                adapter.loadProgress.setVisibility(View.GONE);
                adapter.loadText.setVisibility(View.VISIBLE);
                adapter.loadText.setText("人家是有底线的");
            } catch (Exception e) {
                LogUtil.e("异常 = ", e);
            }
        }
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void requestSuccess(List<LiveBean> bannerList) {
        // Only the first batch after a reset clears the list. Later batches in the same round,
        // from the other callbacks or from later pages, are appended.
        if(!isRequest){
            lists.clear();
        }
        isRequest=true;
        empty_image.setVisibility(View.GONE);
        lists.addAll(bannerList);
        adapter.setData(lists);
        // Re-arms the scroll listener so that reaching the end can request the next page.
        canLoadMore = true;

    }
    private class RvScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Cached here because onScrollStateChanged only learns the new state, not the
            // positions.
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        }

        /**
         * 当前RecyclerView滑到什么位置的回调，这里是滑到最后一个并加载更多
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Paging triggers only when scrolling stops with the last adapter item visible. For
            // example, with 11 items, position 10 gives 10 + 1 == 11. It also needs at least 5
            // items, canLoadMore set, and no refresh running.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1 == adapter.getItemCount())) {
                if (lists != null && lists.size() >= 5) {
                    if (canLoadMore && !mSwipeRefreshLayout.isRefreshing()) {
                        // Cleared even when isLoad is false, so no further page is tried until a
                        // requestSuccess sets it again.
                        canLoadMore = false;
                        if (isLoad) {
                            try {
                                adapter.loadProgress.setVisibility(View.VISIBLE);
                                adapter.loadText.setVisibility(View.VISIBLE);
                                adapter.loadText.setText("加载中...");
                            } catch (Exception e) {
                                LogUtil.e("异常 = ", e);
                            }
                            // The pre-increment advances page before it is passed, so the request
                            // asks for the page after the last one loaded.
                            mLiveRequest.requestCallBack(++mLiveRequest.page);

                        }
                    }
                }
            }
        }
    }

}
