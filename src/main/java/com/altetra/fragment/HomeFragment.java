package com.altetra.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.AbsPortalFragment;
import com.belrefen.utils.GdwxUtils;
import com.altetra.adapter.ArticleAdapter;
import com.altetra.base.EventCenter;
import com.altetra.bean.HomeBeanChild;
import com.altetra.bean.HomeData;
import com.altetra.bean.HomeTab;
import com.altetra.request.HomeBannerPrepareRequest;
import com.altetra.request.HomeFindRequest;
import com.altetra.request.HomeFiveItemPrepareRequest;
import com.altetra.widget.DataUtils;
import com.altetra.widget.FindBanner;
import com.altetra.widget.FindProjectViewpager;
import com.altetra.widget.HomeTitleView;
import com.altetra.widget.MySwipeRefreshLayout;
import com.calsario.util.ShenceUtil;
import com.fendarel.interceptor.FragmentInterceptor;
import com.news.message.MessageActivity;
import com.news.message.MsgController;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.router.Router;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页 (tab 0): the title bar with the unread-message badge, then banners, the menu items and the
 * article feed, refreshed by pulling down or by tapping the home tab again.
 */
public class HomeFragment extends AbsPortalFragment implements INetEventListener,
        FindBanner.OnPageClickListener, FindProjectViewpager.OnPageItemClickListener,
        AdapterView.OnItemClickListener {

    /** Net code of MsgController's unread count; the home requests use their own. */
    private static final short REQ_UNREAD = 0;
    private static final short REQ_BANNER = 1;
    private static final short REQ_MENU = 2;
    private static final short REQ_ARTICLES = 3;

    private HomeTitleView mTitleView;
    private MySwipeRefreshLayout mRefreshLayout;
    private FindBanner mBanner;
    private FindProjectViewpager mMenu;
    private ArticleAdapter mArticleAdapter;
    private List<HomeData> mArticles = new ArrayList<>();

    private HomeBannerPrepareRequest mBannerReq;
    private HomeFiveItemPrepareRequest mMenuReq;
    private HomeFindRequest mArticleReq;
    /** Article requests started and not yet answered; only the last answer is read. */
    private int mArticlesPending;
    /**
     * True while a refresh asked for by the user runs; when its articles are back, MainActivity
     * is told how many are new.
     */
    private boolean isRefreshing;

    @Override
    protected int getBody() {
        return R.layout.fragment_home;
    }

    @Override
    public void onInit() {
        EventBus.getDefault().register(this);
        mTitleView = root.findViewById(R.id.home_title);
        mTitleView.changeState(true);
        mTitleView.setOnClick(this);
        mRefreshLayout = root.findViewById(R.id.home_refresh);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        ListView listView = root.findViewById(R.id.home_list);
        View header = LayoutInflater.from(mActivity).inflate(R.layout.home_header, listView, false);
        mBanner = header.findViewById(R.id.home_banner);
        mMenu = header.findViewById(R.id.home_menu);
        listView.addHeaderView(header);
        mArticleAdapter = new ArticleAdapter();
        listView.setAdapter(mArticleAdapter);
        listView.setOnItemClickListener(this);

        // The cached articles show until the first answer comes.
        List<HomeData> cached = DataUtils.getFindData();
        if (cached != null) {
            showArticles(cached);
        }
        loadData();
    }

    /** Banners and menu show from their cache at once; all three requests bring them up to date. */
    private void loadData() {
        mBannerReq = new HomeBannerPrepareRequest(this, REQ_BANNER);
        mMenuReq = new HomeFiveItemPrepareRequest(this, REQ_MENU);
        mArticleReq = new HomeFindRequest(this, REQ_ARTICLES, mActivity, Customer.me().getStudentId(),
                SharderManager.getSharedPreData(null, "gdssid", ""));
        showBanner();
        showMenu();
        mBannerReq.start();
        mMenuReq.start();
        // start() answers nothing when offline, so only a request that is sent is counted.
        if (HomeFindRequest.isConnected()) {
            mArticlesPending++;
        }
        mArticleReq.start();
    }

    private void refresh() {
        isRefreshing = true;
        // MainActivity shows its progress in place of the home tab icon until HOME_LIST_REFRESH_STOP_F.
        EventBus.getDefault().post(new EventCenter<>("HOME_LIST_REFRESH"));
        loadData();
    }

    private void showBanner() {
        List<HomeBeanChild> banners = mBannerReq.getBannerData();
        mBanner.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
        if (!banners.isEmpty()) {
            mBanner.setData(banners, this);
        }
    }

    /** The menu items come in pages of five. */
    private void showMenu() {
        List<HomeTab> pages = mMenuReq.getTabData();
        mMenu.setVisibility(pages.isEmpty() ? View.GONE : View.VISIBLE);
        if (!pages.isEmpty()) {
            mMenu.setData(pages, this);
        }
    }

    private void showArticles(List<HomeData> list) {
        mArticles = list;
        mArticleAdapter.setData(mArticles);
    }

    @Override
    public void onTaskBack(short which) {
        switch (which) {
            case REQ_UNREAD:
                mTitleView.rightMessage(MsgController.getInstance().getUnreadMsgNum());
                break;
            case REQ_BANNER:
                showBanner();
                break;
            case REQ_MENU:
                showMenu();
                break;
            case REQ_ARTICLES:
                if (--mArticlesPending > 0) {
                    break;
                }
                List<HomeData> list = mArticleReq.getFindData();
                if (isRefreshing) {
                    isRefreshing = false;
                    Set<String> shown = new HashSet<>();
                    for (HomeData data : mArticles) {
                        shown.add(data.id);
                    }
                    int fresh = 0;
                    for (HomeData data : list) {
                        if (!shown.contains(data.id)) {
                            fresh++;
                        }
                    }
                    // The count of new articles, as text; "0" shows "已经是最新数据了".
                    EventBus.getDefault().post(new EventCenter<String>("HOME_LIST_REFRESH_STOP_F", "" + fresh));
                }
                // An empty or failed answer keeps the articles shown.
                if (!list.isEmpty()) {
                    showArticles(list);
                }
                mRefreshLayout.setRefreshing(false);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            // 再次点击首页 tab
            case "home_refresh":
                mRefreshLayout.setRefreshing(true);
                refresh();
                break;
            // 切换到其他 tab: the running refresh is no longer reported
            case "HOME_LIST_REFRESH_STOP":
                isRefreshing = false;
                mRefreshLayout.setRefreshing(false);
                break;
            case "login_success":
                loadData();
                break;
        }
    }

    @Override
    public void toResume() {
        // the notices counted too: back from a log-in they are the new user's
        MsgController.getInstance().updateUnreadMsg(this);
        MsgController.getInstance().updateSysMsg(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position counts the header too, so the article is taken from the list view.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof HomeData) {
            HomeData article = (HomeData) item;
            ShenceUtil.AppArticleClick(article.id, article.title);
            Router.build("/gd/articles/detail")
                    .withString("id", article.id)
                    .navigation(mActivity);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        if (view.getId() == R.id.home_title_rl_right_fl) {
            if (Customer.me().isLogin()) {
                GdwxUtils.startActivity(mActivity, new Intent(mActivity, MessageActivity.class));
            } else {
                LoginActivity.startLogin(mActivity);
            }
        }
    }

    //点击轮播图
    @Override
    public void onPageClick(HomeBeanChild bannerBean) {
        route(bannerBean.CustomAddress);
    }

    @Override
    public void onPageSelected(int position) {
    }

    //菜单项
    @Override
    public void onPageItemClick(HomeBeanChild bannerBean) {
        route(bannerBean.CustomAddress);
    }

    @Override
    public void onTabOther(int position) {
    }

    @Override
    public void onTabPageSelected(int position) {
    }

    private void route(String address) {
        // Items without an address open nothing.
        if (!TextUtils.isEmpty(address)) {
            Router.build(address, new FragmentInterceptor()).navigation(mActivity);
        }
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
