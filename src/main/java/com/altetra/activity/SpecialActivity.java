/*
 * Shows a special topic page as a header item followed by its live sessions in a RecyclerView,
 * loaded by the id passed in the "special_id" extra. request sends a SpecialDetailRequest with
 * task code 0. onTaskBack turns the response into LiveBean items, itemType 0 for the header and 1
 * for each live, and hands the list to SpecialAdapter. The window is drawn edge to edge, and the
 * scroll listener shows an opaque title bar once the list has scrolled at least 60 pixels, hiding
 * it again at the top. Pull to refresh sets isRefresh so the next response replaces the list
 * instead of appending to it.
 */
package com.altetra.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.util.NetUtil;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.activity.LiveDetailsActivity;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.altetra.adapter.SpecialAdapter;
import com.altetra.base.BaseActivity;
import com.altetra.base.EventCenter;
import com.altetra.bean.LiveBean;
import com.altetra.request.SpecialDetailRequest;
import com.altetra.widget.CommonUtils;
import com.altetra.widget.Constance;
import com.altetra.widget.LogUtil;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpecialActivity extends BaseActivity implements SpecialAdapter.OnShareListener,INetEventListener{

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private RelativeLayout titleLayout;
    private TextView titleView;
    ImageView empty_image;
    /**
     * True while the title bar is shown by scrolling; it stops the distance check from running
     * again until the list returns to the top.
     */
    private boolean isVisi;

    private String special_id;

    /**
     * Backing list passed to the adapter and rebuilt in onTaskBack; after a load into an empty
     * list, index 0 is the header item.
     */
    private List<LiveBean> lists = new ArrayList<>();

    /**
     * Last visible adapter position, written in onScrolled and read in onScrollStateChanged to
     * detect the bottom of the list.
     */
    private int lastVisibleItem;

    private SpecialAdapter adapter;

    private SpecialDetailRequest mSpecialDetailRequest;
    /**
     * Set by pull to refresh so the next response clears lists first; reset when the end-of-list
     * text is shown.
     */
    private boolean isRefresh;
    private boolean isLoad;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special);
        // fullScreen runs after setContentView because the API 19 path inspects the children of
        // the content view.
        fullScreen();
        // initView comes before initData because initData sets the adapter on the RecyclerView
        // that initView finds.
        initView();
        initData();


        // Being offline at start only shows the no-network image; the request below is still sent.
        if (!NetUtil.checkNetWork(GdwxApplication.getInstance())){
            empty_image.setVisibility(View.VISIBLE);
            empty_image.setImageResource(R.mipmap.web_no_net);
        }

        // getStringExtra returns null when the extra is absent, and that null is passed on to the
        // request unchanged.
        special_id = getIntent().getStringExtra("special_id");
        request(special_id);
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            // Shows the failure image; the click handler set in initView sends the request again
            // when it is tapped.
            case "request_failure":
                empty_image.setVisibility(View.VISIBLE);
                empty_image.setImageResource(R.mipmap.web_fail);
                break;
        }
    }


    private void initData() {
        adapter = new SpecialAdapter(this,lists);
        mRecyclerView.setAdapter(adapter);
        lists.clear();
    }

    private void initView() {
        empty_image = (ImageView)findViewById(R.id.empty_image);
        findViewById(R.id.activity_special_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                finish();
            }
        });
        findViewById(R.id.empty_image).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                request(special_id);
            }
        });
        //获取布局
        titleLayout = (RelativeLayout) findViewById(R.id.activity_special_rl);
        titleView = (TextView) findViewById(R.id.activity_special_title);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addOnScrollListener(new RvScrollListener());
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(Constance.colors);


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks this load as a refresh so onTaskBack clears the old items before adding
                // the new ones.
                isRefresh = true;
                request(special_id);
                // The spinner is stopped after 2000 ms whatever the request's outcome, not when
                // the response arrives.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000L);
            }
        });
    }

    private void request(String special_id) {
        // Each call replaces the stored request, so onTaskBack reads the response of the most
        // recent one.
        mSpecialDetailRequest = new SpecialDetailRequest(this,(short)0,special_id);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(),null,mSpecialDetailRequest, GdwxApplication.getInstance());
    }

    @Override
    public void shoppingMall(LiveBean bean) {
        // Opens live details by storing a Zhibo on the shared ZhiboController look instance before
        // starting LiveDetailsActivity; the title is a fixed label, not the live's own title.
        Zhibo zhibo = new Zhibo();
        zhibo.id = bean.id;
        zhibo.projectId = bean.projectID;
        zhibo.title = "直播详情";
        zhibo.imgUrl = bean.imageUrl;
        ZhiboController.getLookInstance().setLookZb(zhibo);
        LiveDetailsActivity.startActivity(this);
    }

    @Override
    public void earn(LiveBean bean) {

    }

    @Override
    public void onTaskBack(short code) {
        // Only task code 0 is handled, and only when the request reports itself available.
        switch (code) {
            case 0: {
                if (mSpecialDetailRequest != null && mSpecialDetailRequest.isAvailable()){
                    if (mSpecialDetailRequest.specialDetailResponse != null
                            && mSpecialDetailRequest.specialDetailResponse.result != null) {
                        // Without isRefresh set, the new items are appended to whatever lists
                        // already holds.
                        if (isRefresh) {
                            lists.clear();
                        }
                        empty_image.setVisibility(View.GONE);
                        // The header item carries the topic's title, introduction, background
                        // image and id, and is added before the live items.
                        LiveBean liveBean = new LiveBean();
                        liveBean.itemType = 0;
                        liveBean.title = mSpecialDetailRequest.specialDetailResponse.result.title;
                        liveBean.content = mSpecialDetailRequest.specialDetailResponse.result.introduction;
                        liveBean.imageUrl = mSpecialDetailRequest.specialDetailResponse.result.backgroundurl;
                        liveBean.id = mSpecialDetailRequest.specialDetailResponse.result.id;
                        lists.add(liveBean);
                        if (mSpecialDetailRequest.specialDetailResponse.result.Live_List != null
                                && mSpecialDetailRequest.specialDetailResponse.result.Live_List.size() > 0) {
                            for (int i = 0; i < mSpecialDetailRequest.specialDetailResponse.result.Live_List.size(); i++) {
                                LiveBean liveBean1 = new LiveBean();
                                liveBean1.itemType = 1;
                                liveBean1.title = mSpecialDetailRequest.specialDetailResponse.result.Live_List.get(i).title;
                                liveBean1.imageUrl = mSpecialDetailRequest.specialDetailResponse.result.Live_List.get(i).pic;
                                String reservation = mSpecialDetailRequest.specialDetailResponse.result.Live_List.get(i).reservation;
                                // The reader count is set only when reservation is non-empty and
                                // not the text "null"; it is formatted with
                                // CommonUtils.numberWithDelimiter and followed by " 人阅读".
                                // Long.valueOf throws NumberFormatException for other non-numeric
                                // text.
                                if (!TextUtils.isEmpty(reservation) && !"null".equals(reservation) ) {
                                    liveBean1.number = CommonUtils.numberWithDelimiter(Long.valueOf(reservation)) + " 人阅读";
                                }
                                liveBean1.id = mSpecialDetailRequest.specialDetailResponse.result.Live_List.get(i).id;
                                liveBean1.projectID = mSpecialDetailRequest.specialDetailResponse.result.Live_List.get(i).project_id;
                                lists.add(liveBean1);
                            }
                        }
                    }

                    // Runs whenever the request is available, even if the response or its result
                    // was null, in which case the list is handed over unchanged.
                    adapter.setData(lists);
                }
            }
            break;
        }
    }

    @TargetApi(21)
    private class RvScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            // canScrollVertically(-1) is false only at the very top, so the title bar is hidden
            // and the status bar made transparent there.
            if (!recyclerView.canScrollVertically(-1)) {
                isVisi = false;
                titleLayout.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= 21) getWindow().setStatusBarColor(0x00000000);
            }
            // Exceptions from the distance calculation are swallowed, for example when no item is
            // visible and findViewByPosition returns null.
            try {
                if (!isVisi) {
                    int scollYDistance = getScollYDistance();
                    // The threshold is in pixels: with the first item at position 0 and its top at
                    // -60, the distance is 60, which shows the title bar and turns the status bar
                    // black.
                    if (scollYDistance >= 60) {
                        titleLayout.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= 21) getWindow().setStatusBarColor(0xFF000000);
                        isVisi = true;
                    }
                }
            }catch (Exception e){

            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Fires when scrolling stops with the last item visible; with 8 items that means
            // lastVisibleItem is 7.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                // The end-of-list text only appears once lists holds at least 5 items, header
                // included.
                if (lists != null && lists.size() >= 5) {

                    try {
                        // loadText is a view held by the adapter, so any failure to reach it is
                        // caught and logged instead of crashing the scroll callback.
                        adapter.loadText.setVisibility(View.VISIBLE);
                        adapter.loadText.setText("人家是有底线的");
                        LogUtil.e("显示底部加载");
                    }catch (Exception e){
                        e.printStackTrace();
                        LogUtil.e("异常 = ",e);
                    }
                    isRefresh = false;
                }
            }
        }

    }
    /**
     * Estimates the vertical scroll as the first visible position times that item's height minus
     * its top offset; position 2, height 300 and top -120 give 2*300+120 = 720. The estimate
     * assumes every item above has the same height as the first visible one.
     */
    private int getScollYDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    @TargetApi(21)
    @Override
    protected void setStatusBarUpperAPI21() {
        // These flags lay the content out behind the status and navigation bars, which the next
        // lines make transparent.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(option);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
    }

    private void fullScreen(){
        // Below API 19 neither branch runs and the system bars stay as they are.
        if (Build.VERSION.SDK_INT >= 21) { //5.0
            setStatusBarUpperAPI21();
        } else if (Build.VERSION.SDK_INT >= 19) { //4.4
            setStatusBarUpperAPI19();
        }
    }


    @Override
    protected void setStatusBarUpperAPI19() {
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup mContentView = (ViewGroup) this.findViewById(Window.ID_ANDROID_CONTENT);
        // 通过添加一个View填充统计栏高度  清除第一行View
        View statusBarView = mContentView.getChildAt(0);
        // A first child whose height equals the status bar height is treated as a status bar
        // placeholder and removed.
        if (statusBarView != null && statusBarView.getLayoutParams() != null &&
                statusBarView.getLayoutParams().height == getStatusBarHeight()) {
            //移除假闹钟状态栏
            mContentView.removeView(statusBarView);
        }
        // Turning off fitsSystemWindows on the remaining first child lets the layout extend under
        // the translucent status bar.
        if (mContentView.getChildAt(0) != null) {
            ViewCompat.setFitsSystemWindows(mContentView.getChildAt(0), false);
        }
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension; if the lookup fails, the result
        // stays 0.
        int resById = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resById > 0) {
            result = getResources().getDimensionPixelSize(resById);
        }
        return result;
    }

}
