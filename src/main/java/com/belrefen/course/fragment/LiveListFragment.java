/*
 * Shows the user's live classes in two tabs, all classes and playbacks, each with its own list,
 * adapter, empty-view controller, refresh layout, request and page counter. onInit builds both
 * lists and starts page 1 of each. Choosing a tab flips the ViewFlipper and records the tab in
 * initLoadIndex, which onRefresh uses to pick the list. A top pull reloads page 1 and a bottom
 * pull asks for the next page; onTaskBack routes each reply by request id to parseZb, which
 * replaces or appends items. Tapping an item opens its detail screen.
 */
package com.belrefen.course.fragment;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.Global;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.util.ui.swiperefresh.EmptyViewController;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.activity.LiveDetailsActivity;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.belrefen.zhibo.roomlist.request.MineZhiboReq;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.lang.reflect.Field;

public class LiveListFragment extends AbsTitledFragment implements
        TabLayout.OnTabSelectedListener, SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, INetEventListener {

    /**
     * Request ids handed to MineZhiboReq and passed back to onTaskBack to tell the two lists'
     * replies apart.
     */
    public static final short REQ_MINE_ALL_ZHIBO = 0x01;
    public static final short REQ_MINE_PLAY_BACK_ZHIBO = 0x02;

    private final int DEFAULT_DISTANCE = 114;

    /**
     * 默认 全部直播课
     */
    public int initLoadIndex = 0;

    private ViewFlipper mFlipper;

    private EmptyViewController mAllZbController;
    private SwipeRefreshLayout mAllZbRefreshLayout;
    private ListView allZbListView;
    private GenListviewAdapter allAdapter;
    private EmptyViewController mZhiboController;
    private SwipeRefreshLayout mZhiboRefreshLayout;
    private ListView playbackzhiboListView;
    private GenListviewAdapter playBackAdapter;

    private MineZhiboReq mAllZhiboReq;
    /**
     * Page of the all list last requested; it starts at 1 because parseZb treats page 1 as a fresh
     * load and higher pages as appends.
     */
    private int allZhiboIndex = 1;

    private MineZhiboReq mPlayBackZhiboReq;
    private int playBackZhiboIndex = 1;

    @Override
    protected int getBody() {
        return R.layout.fm_mine_live_list;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onInit() {
        initTitleAndBack(0, getResources().getString(R.string.mine_live));
        mFlipper = (ViewFlipper) root.findViewById(R.id.flipper_market);

        //全部
        mAllZbController = new EmptyViewController();
        mAllZbController.initListView(root.findViewById(R.id.all_zhibo_container));
        mAllZbRefreshLayout = mAllZbController.getRefreshLayout();
        mAllZbRefreshLayout.setRefreshAndStopDistance(DEFAULT_DISTANCE);
        mAllZbRefreshLayout.setOnRefreshListener(this);
        // BOTH lets the user pull from the top and from the bottom; onRefresh gets the direction
        // and chooses reload or next page.
        mAllZbRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);

        allZbListView = mAllZbController.getListView();
        allZbListView.setVerticalScrollBarEnabled(false);
        allZbListView.setOnItemClickListener(this);
        allAdapter = new GenListviewAdapter(R.layout.mine_item_zhibo);
        allZbListView.setAdapter(allAdapter);
        mAllZbController.setEmptyImageResource(R.drawable.iv_ke_list_empty);
        mAllZbController.setmEmptyTextView(R.string.no_zb);
        mAllZbController.showEmpty(false);

        //回放
        mZhiboController = new EmptyViewController();
        mZhiboController.initListView(root.findViewById(R.id.playback_zhibo_container));
        mZhiboRefreshLayout = mZhiboController.getRefreshLayout();
        mZhiboRefreshLayout.setRefreshAndStopDistance(DEFAULT_DISTANCE);
        mZhiboRefreshLayout.setOnRefreshListener(this);
        mZhiboRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);
        mZhiboController.setEmptyImageResource(R.drawable.iv_ke_list_empty);
        mZhiboController.setmEmptyTextView(R.string.no_zb);
        mZhiboController.showEmpty(false);
        playbackzhiboListView = mZhiboController.getListView();
        playbackzhiboListView.setOnItemClickListener(this);
        playBackAdapter = new GenListviewAdapter(R.layout.mine_item_zhibo);
        playbackzhiboListView.setAdapter(playBackAdapter);
        //侦听
        TabLayout tabLayout = (TabLayout) root.findViewById(R.id.tabLayout);
        tabLayout.setOnTabSelectedListener(this);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.mine_zb_all)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.mine_zb_playback)));


        reflex(tabLayout);

        getAllZbData(allZhiboIndex);
        getPlayBackZbData(playBackZhiboIndex);
    }

    private final void getAllZbData(int pagenum) {
        // The page is stored before the request starts because onTaskBack and parseZb read
        // allZhiboIndex, not the request, to know which page came back.
        allZhiboIndex = pagenum;
        mAllZhiboReq = new MineZhiboReq(this, mActivity, pagenum, false, REQ_MINE_ALL_ZHIBO);
        mAllZhiboReq.start();
    }

    private final void getPlayBackZbData(int pagenum) {
        playBackZhiboIndex = pagenum;
        // Differs from getAllZbData only in passing true instead of false and in its request id.
        mPlayBackZhiboReq = new MineZhiboReq(this, mActivity, pagenum, true, REQ_MINE_PLAY_BACK_ZHIBO);
        mPlayBackZhiboReq.start();
    }


    @Override
    @SensorsDataInstrumented
    public void onTabSelected(TabLayout.Tab tab) {
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
        // Position 0 is the all tab and 1 the playback tab, matching the order of the addTab calls
        // in onInit.
        initLoadIndex = tab.getPosition();
        if (tab.getPosition() == 0) {
            mFlipper.setDisplayedChild(0);
        } else {
            mFlipper.setDisplayedChild(1);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public void reflex(final TabLayout tabLayout) {
        //了解源码,得知 线的宽度是根据 tabView的宽度来设置的
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    float density = getResources().getDisplayMetrics().density;
                    // Converts 50 dp to pixels; with density 2.0, for example, each side of a tab
                    // gets 100 px.
                    int dp50 = (int) (50 * density);

                    Field mTextViewField;

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性  tab的字数不固定一定用反射取mTextView
                        mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        //因为我想要的效果是   字多宽线就多宽，所以测量mTextView的宽度
                        int width = mTextView.getWidth();
                        if (width == 0) {
                            // A zero width means the text is not laid out yet; measure(0, 0)
                            // passes unspecified specs, so the measured width is the text's
                            // natural width.
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距为50dp  注意这里不能使用Padding 因为源码中线的宽度是根据 tabView的宽度来设置的
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // The tab width is set to the text width so the indicator line, which
                        // follows the tab view's width, is as wide as the text. The spacing goes
                        // into margins because padding would widen the tab and the line.
                        params.width = width;
                        params.leftMargin = dp50;
                        params.rightMargin = dp50;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRefresh(SwipeRefreshLayout view,
                          SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
        // A top pull always returns the visible list to page 1 and resets its counter.
        if (direction == SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP) {
            if (initLoadIndex == 0) {
                mAllZbRefreshLayout.showRefresh(mActivity);
                getAllZbData(1);
            } else {
                getPlayBackZbData(1);
                mZhiboRefreshLayout.showRefresh(mActivity);
            }
        } else {
            if (initLoadIndex == 0) {
                // The counter is raised before the request; onTaskBack lowers it again when the
                // load fails.
                getAllZbData(++allZhiboIndex);
                mAllZbRefreshLayout.showRefresh(mActivity);
            } else {
                getPlayBackZbData(++playBackZhiboIndex);
                mZhiboRefreshLayout.showRefresh(mActivity);
            }
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        Zhibo zhibo = (Zhibo) parent.getItemAtPosition(position);
        // The chosen class is stored in the shared ZhiboController look instance before the detail
        // screen opens, because startActivity is given only the activity.
        ZhiboController.getLookInstance().setLookZb(zhibo);
        LiveDetailsActivity.startActivity(mActivity);
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onTaskBack(short reqId) {
        // Both spinners stop on any reply, whichever request it belongs to.
        mAllZbRefreshLayout.setRefreshing(false);
        mZhiboRefreshLayout.setRefreshing(false);

        switch (reqId) {
            case REQ_MINE_ALL_ZHIBO:
                parseZb(mAllZhiboReq, allAdapter, allZhiboIndex, mAllZbController);
                // parseZb has already used the raised counter; on failure it is lowered so the
                // next bottom pull asks for the same page. For example, a failed page 3 leaves the
                // counter at 2, and the next pull requests 3 again. A counter of 1 is never
                // lowered.
                if (mAllZhiboReq != null && !mAllZhiboReq.isAvailable() && allZhiboIndex > 1) {
                    allZhiboIndex--;
                }
                break;

            case REQ_MINE_PLAY_BACK_ZHIBO:
                parseZb(mPlayBackZhiboReq, playBackAdapter, playBackZhiboIndex, mZhiboController);
                if (mPlayBackZhiboReq != null && !mPlayBackZhiboReq.isAvailable() && playBackZhiboIndex > 1) {
                    playBackZhiboIndex--;
                }
                break;


            default:
                break;
        }
    }

    private void parseZb(MineZhiboReq zbReq, GenListviewAdapter listAdapter, int pageNum, EmptyViewController controller) {
        // The empty view is hidden first and shown again only for an empty first page, a link
        // failure or a missing request.
        controller.showEmpty(false);
        if (zbReq != null) {
            if (zbReq.isAvailable()) {
                if (zbReq.list != null) {
                    // Pages after the first are appended to the current items. Page 1 clears the
                    // adapter and then replaces its contents, or shows the empty view when the
                    // list has no items. A null list leaves the adapter as it is.
                    if (pageNum > 1) {
                        listAdapter.addAllItem(zbReq.list);
                        listAdapter.notifyDataSetChanged();
                    } else {
                        listAdapter.clean();
                        if (zbReq.list.size() > 0) {
                            listAdapter.replaceAll(zbReq.list);
                        } else {
                            controller.showEmpty(true);
                        }
                    }
                }
            } else if (zbReq.isLinkFail()) {
                controller.showEmpty(true);
            } else {
                // Failures other than a link failure are passed to Global.dealRequest together
                // with the request.
                Global.dealRequest(mActivity, zbReq);
            }
        } else {
            controller.showEmpty(true);
        }

    }
}
