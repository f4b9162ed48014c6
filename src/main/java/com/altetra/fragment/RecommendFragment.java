/*
 * Shows a vertical list of recommended items and keeps one backing list, `lists`, in step with
 * `HomeAdapterPrepare_re`. Data comes from a `ListRequest` that calls back through the
 * `DataHomeListener` methods. The `isRequest` flag decides whether the first batch after a
 * (re)load replaces the list or is appended to it. When `NetUtil` reports no network, the screen
 * shows whatever `getFindData()` returns instead of requesting. Scrolling to the bottom and
 * EventBus events start refreshes and further pages. A click opens the detail screen with request
 * code 8, and its result updates that row's click count.
 */
package com.altetra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.base.BaseFragment;
import com.belrefen.util.NetUtil;
import com.altetra.adapter.HomeAdapterPrepare_re;
import com.altetra.base.EventCenter;
import com.altetra.bean.Recommend;
import com.altetra.db.RecommendDAO;
import com.altetra.request.ListRequest;
import com.calsario.util.ShenceUtil;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.router.Router;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendFragment extends BaseFragment implements HomeAdapterPrepare_re.OnHomeListener, ListRequest.DataHomeListener {

    private RecyclerView mRecyclerView;
    private  HomeAdapterPrepare_re mHomeAdapter;
    /**
     * The one list handed to the adapter by every `setData` call; each callback clears it or
     * appends to it in place.
     */
    private List<Recommend> lists = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    /**
     * Written by `onScrolled` and read by `onScrollStateChanged`, so it holds the position from
     * the last scroll step before the list settled.
     */
    private int lastVisibleItem;

    public ListRequest mListRequest;


    /**
     * False means the next data callback starts a fresh list. The refresh and login events set it
     * to false, and the first callback sets it to true, so later callbacks in the same round
     * append. For example, after HOME_LIST_REFRESH, `onDataTopTopListener` clears and adds 3
     * items, and a following `onDataTopListener` adds 5 more, for 8.
     */
    private boolean isRequest=false;

    @Override
    protected View initLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_recommend , container , false);
    }

    @Override
    protected void initView() {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addOnScrollListener(new RvScrollListener());
    }

    @Override
    public void onDataTopTopListener(List<Recommend> bannerList) {
        if (!isRequest) {
            lists.clear();
        }
        isRequest = true;

        // `addAll` runs with no null check, so `bannerList` must not be null here.
        lists.addAll(bannerList);
        mHomeAdapter.setData(lists);
    }

    @Override
    public void onDataTopListener(List<Recommend> bannerList) {
        if (!isRequest) {
            lists.clear();
        }
        // The flag is set before the empty check, so an empty batch still ends the fresh-start
        // phase.
        isRequest = true;
        // The append and the adapter update are skipped for a null or empty batch.
        if (bannerList != null && bannerList.size() > 0) {
            lists.addAll(bannerList);
            mHomeAdapter.setData(lists);
        }
    }

    @Override
    public void onDataBottomListener(List<Recommend> bannerList, int type) {
        // Type 2 delivers a page of items. Type 1 only updates the adapter's footer views.
        switch (type){
            case 2:
                if (!isRequest) {
                    // A page that arrives after a scroll load has `isRefresh` false, so it is
                    // appended even while `isRequest` is still false. Only a refresh page replaces
                    // the list.
                    if (mListRequest.isRefresh) {
                        lists.clear();
                    }
                }
                isRequest = true;
                lists.addAll(bannerList);
                mHomeAdapter.setData(lists);
                break;
            case 1:
                if (mHomeAdapter != null && mHomeAdapter.loadText != null) {

                    // The footer text appears only when there are more than 5 items. With 6 it
                    // shows, and with 5 the text is hidden.
                    if (lists.size() > 5) {
                        mHomeAdapter.loadText.setVisibility(View.VISIBLE);
                        mHomeAdapter.loadText.setText("人家是有底线的~");
                    } else {
                        mHomeAdapter.loadText.setVisibility(View.GONE);
                    }

                    if (mHomeAdapter != null && mHomeAdapter.loadProgress != null) {
                        mHomeAdapter.loadProgress.setVisibility(View.GONE);
                    }
                }

                break;

        }


    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The request, its DAO and the adapter must all exist before `request()` or
        // `getFindData()` runs, because the callbacks use `mHomeAdapter`. `initView` must already
        // have set `mRecyclerView`.
        mListRequest = new ListRequest(this);
        mListRequest.mRecommendDAO = RecommendDAO.getInstance(GdwxApplication.getInstance());
        mHomeAdapter = new HomeAdapterPrepare_re(this);
        mRecyclerView.setAdapter(mHomeAdapter);
        lists.clear();
        // Without a network connection, the list is filled from `getFindData()` and no request is
        // sent.
        if (!NetUtil.checkNetWork(GdwxApplication.getInstance())) {
            lists.addAll(mListRequest.getFindData());
            mHomeAdapter.setData(lists);
        } else {
            mListRequest.request();
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter event) {
        switch (event.getEventCode()) {
            case "HOME_SHOW_HEAD_NOTI_CHILD_FRAGMENT":
                // `mRecyclerView` is null until `initView` has run, so events that arrive before
                // that skip the scroll.
                if (mRecyclerView != null) {
                    mRecyclerView.setFocusable(false);
                    mRecyclerView.scrollToPosition(0);
                }
                break;
            case "HOME_LIST_REFRESH":
                if (mRecyclerView != null) {
                    mRecyclerView.setFocusable(false);
                    mRecyclerView.scrollToPosition(0);
                }
                // Resetting `isRefresh`, `isRequest` and `startNum` together makes the first
                // response to this request replace the list rather than extend it.
                mListRequest.isRefresh = true;
                isRequest = false;
                mListRequest. startNum = 0;
                mListRequest.request();
                break;
            case "login_success":
                // 登录成功，发接口
                isRequest = false;
                mListRequest.request();
                break;
            case "request_failure":
                mListRequest.getFindData();
                // Replaces the list contents with `getFindData()`'s result after a request
                // failure.
                lists.clear();
                lists.addAll(mListRequest.getFindData());
                mHomeAdapter.setData(lists);
                break;

            case "HOME_REFRESH_STOP_COMMEND":
                // The pre-increment stores the new page number in `mListRequest.page` before the
                // call. If `page` is 1, page 2 is requested and `page` stays at 2.
                mListRequest.requestFindList("recommend", "load", ++mListRequest.page);
                break;

        }
    }


    /**
     * 详情list滑动
     */
    private class RvScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Fires only when scrolling has stopped with the last adapter item visible. With 10
            // items, `lastVisibleItem` must be 9.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mHomeAdapter
                    .getItemCount()) {
                // Lists with fewer than 4 items never trigger loading more.
                if (lists != null && lists.size() >= 4) {
                    //底部加载更多
                    if (mListRequest.isLoad) {
                        // `isLoad` is cleared before loading, so further idle events at the bottom
                        // do nothing while it stays false.
                        mListRequest.isLoad = false;
                        // The try block keeps a failure in setting the footer views, such as a
                        // null view, from stopping the load that follows.
                        try {
                            mHomeAdapter.loadProgress.setVisibility(View.VISIBLE);
                            mHomeAdapter.loadText.setVisibility(View.VISIBLE);
                            mHomeAdapter.loadText.setText("正在加载...");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // With `isRefresh` false, the type 2 callback for this load appends
                        // instead of clearing.
                        mListRequest.isRefresh = false;
                        mListRequest.isLoadinng = true;

                        // The load starts 200 ms later by posting HOME_RECOMMEND_LOAD on EventBus.
                        // This fragment's own handler has no case for that code.
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new EventCenter("HOME_RECOMMEND_LOAD"));
                            }
                        }, 200);

                    }
                }

            }
        }
    }

    @Override
    public void goFindDetail(Recommend homeBean, int position) {
        // Records the click, then opens the detail screen with the row position and request code
        // 8, which `onActivityResult` matches on.
        ShenceUtil.AppArticleClick(homeBean.id, homeBean.title);
        Router.build("/gd/articles/detail")
                .withString("id", homeBean.id)
                .withInt("position_f", position)
                .navigation(getActivity(),8);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 2 for request code 8 is handled, and in that case `data` must not
        // be null.
        if (resultCode == 2 && requestCode==8){
            int position_f = data.getIntExtra("position_f", 0);
            int click_num = data.getIntExtra("click_num", 0);
            // `position_f` defaults to 0. The bounds check skips the update if the list has shrunk
            // since the click.
            if (position_f < lists.size()) {
                Recommend homeData = lists.get(position_f);
                // The click count is stored as a string, for example 12 becomes "12", and the
                // whole adapter is redrawn.
                homeData.num = "" + click_num;
                mHomeAdapter.notifyDataSetChanged();
            }
        }
    }
}
