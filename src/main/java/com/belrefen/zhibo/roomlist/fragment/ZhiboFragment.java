/*
 * Lists the live sessions of the controller's current project in two tabs, live and playback,
 * switched by a checkbox. Each tab has its own backing list, adapter and page counter, but at most
 * one FindLiveListRequest is held in zbReq at a time. Refresh resets the active tab's page to 1,
 * and load-more raises it before the request. onTaskBack then merges the results into that tab's
 * list. When a later page fails or comes back empty, rollbackPage undoes the raise; switching tabs
 * cancels the pending request and undoes it too.
 */
package com.belrefen.zhibo.roomlist.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.belrefen.course.model.Project;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.framework.view.AbsRefreshFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.altetra.request.FindLiveListRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

public final class ZhiboFragment extends AbsRefreshFragment implements INetEventListener, AdapterView.OnItemClickListener {

    private ListView mZhiboListView;
    private ZhiboController control;
    private GenListviewAdapter zhiboAdapter;
    private GenListviewAdapter zhiboBackAdapter;
    private FindLiveListRequest zbReq;
    private List<Zhibo> zhiboListNormal;
    private List<Zhibo> zhiboListPlayBack;
    /**
     * Sent as the playback argument of the request: "1" for the playback tab, "2" for the live
     * tab.
     */
    private final String PLAY_BACK_YES = "1";
    private final String PLAY_BACK_NO = "2";
    private CheckBox mCheckBox;
    public final int ZHIBO_CONTEXT = 0x02;
    public static boolean isChooseProject = false;
    private boolean isPlayBack = false;
    /**
     * Page counters start at 1; page 1 replaces a tab's list and higher pages append to it.
     */
    private int pageNumNormalPage = 1;
    private int pageNumPlayBackPage = 1;
    private String projectId;

    @Override
    protected final int getBody() {
        return R.layout.market_fm_zblist;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public final void onInit() {
        super.onInit();
        // The same argument 10 is passed to needRefresh in canRefreshView.
        BackgroundManager.getInstance().resetTime(10, false);
        zhiboListNormal = new ArrayList<>();
        zhiboListPlayBack = new ArrayList<>();
        Project project = ZhiboController.getLookInstance().project;
        projectId = project.getStringID();
        String zbAll = getString(R.string.zb_all_zhibo);
        // The project name is added in parentheses only when non-empty; for a project named "A"
        // the title is zbAll + "(A)".
        String proName = TextUtils.isEmpty(project.getName()) ? "" : "(" + project.getName() + ")";
        initTitleAndBack(0, zbAll + proName);
        mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
        mZhiboListView = mController.getListView();
        mZhiboListView.setOnItemClickListener(this);
        mController.setEmptyImageResource(R.drawable.iv_ke_list_empty);
        mController.setmEmptyTextView(R.string.no_zb);
        zhiboAdapter = new GenListviewAdapter(R.layout.ke_item_market);
        // Two adapters with the same row layout let each tab keep its rows, so switching tabs only
        // swaps the adapter.
        zhiboBackAdapter = new GenListviewAdapter(R.layout.ke_item_market);
        mZhiboListView.setAdapter(zhiboAdapter);
        mCheckBox = (CheckBox) root.findViewById(R.id.cb_switch);
        mCheckBox.setOnClickListener(this);
    }

    @Override
    protected boolean canRefreshView() {
        return BackgroundManager.getInstance().needRefresh(10);
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.btn_topl_img:
                finishSelf();
                break;
            case R.id.tv_project_view:
                ZhiboController.getLookInstance().jumpActivity((byte) 25, mActivity, null);
                break;
            case R.id.cb_switch:
                // isPlayBack still names the tab being left here. So a pending load-more on that
                // tab is undone before the request is cancelled; for example, live page 3 in
                // flight drops back to 2.
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                if (zbReq != null && (isPlayBack ? pageNumPlayBackPage : pageNumNormalPage) > 1) {
                    rollbackPage();
                }
                Utils.closeTasks(zbReq);
                zbReq = null;
                CheckBox cb = (CheckBox) v;
                // The new tab comes from the checkbox state after the click.
                isPlayBack = cb.isChecked();
                if (isPlayBack) {
                    mZhiboListView.setAdapter(zhiboBackAdapter);
                    // An empty tab starts a page-1 load and allows only pull-down. A filled tab
                    // allows both directions, so load-more is possible.
                    if (zhiboBackAdapter.getmListObject().size() == 0) {
                        mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
                        mRefreshLayout.showRefresh(mActivity);
                        refreshReq();
                    } else {
                        mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);
                    }
                    cb.setTextColor(getResources().getColor(R.color.theme_color));
                } else {
                    // The unchecked, live-tab state uses a fixed dark text colour instead of the
                    // theme colour.
                    cb.setTextColor(Color.parseColor("#3f3b44"));
                    mZhiboListView.setAdapter(zhiboAdapter);
                    if (zhiboAdapter.getmListObject().size() == 0) {
                        mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
                        mRefreshLayout.showRefresh(mActivity);
                        refreshReq();
                    } else {
                        mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);
                    }
                }
                break;
        }
    }

    @Override
    public final void onTaskBack(short taskId) {
        switch (taskId) {
            // Task id 1 matches the id passed in downLoadData.
            case 1:
                if (zbReq != null) {
                    // The page is read from the active tab, the same counter downLoadData used for
                    // this request.
                    int page = isPlayBack ? pageNumPlayBackPage : pageNumNormalPage;
                    if (zbReq.isAvailable()) {
                        List<Zhibo> list = zbReq.zhiboList;
                        // Example: page 2 returning 10 items onto a 20-item list gives 30, and the
                        // whole list is handed to replaceAll.
                        if (list != null && list.size() != 0) {
                            mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);
                            mController.show(false);
                            List<Zhibo> dst = isPlayBack ? zhiboListPlayBack : zhiboListNormal;
                            if (page == 1) {
                                dst.clear();
                            }
                            dst.addAll(list);
                            if (isPlayBack) {
                                zhiboBackAdapter.replaceAll(dst);
                            } else {
                                zhiboAdapter.replaceAll(dst);
                            }

                        } else {
                            // An empty page 1 shows the empty view. An empty later page undoes the
                            // raise, so the next load-more asks for the same page again.
                            if (page == 1) {
                                mController.showZhiboEmpty(0);
                            } else {
                                rollbackPage();
                            }
                        }
                    } else if (zbReq.isLinkFail()) {
                        if (page == 1) {
                            mController.showNotNetwork();
                        } else {
                            rollbackPage();
                            toast(R.string.no_net_exception);
                        }
                    } else {
                        if (page == 1) {
                            mController.showZhiboEmpty(0);
                        } else {
                            rollbackPage();
                        }
                        zbReq = null;
                    }
                    // The spinner is stopped for every outcome of a received request.
                    mRefreshLayout.setRefreshing(false);
                }
                // Clearing zbReq marks no request as pending, so a later tab switch does not roll
                // the page back.
                zbReq = null;
                break;
            default:
        }
    }

    /**
     * Undo the page increment of a failed load-more so it can be retried.
     */
    private void rollbackPage() {
        if (isPlayBack) {
            pageNumPlayBackPage--;
        } else {
            pageNumNormalPage--;
        }
    }

    private void downLoadData() {
        // Picks the active tab's page and playback value, cancels any previous request, and starts
        // one that reports task id 1 to onTaskBack.
        int page;
        String playBack;
        if (isPlayBack) {
            page = pageNumPlayBackPage;
            playBack = PLAY_BACK_YES;
        } else {
            page = pageNumNormalPage;
            playBack = PLAY_BACK_NO;
        }
        Utils.closeTasks(zbReq);
        zbReq = new FindLiveListRequest(projectId, page, playBack, this, (short) 1);
        zbReq.start();
    }

    @Override
    protected void refreshReq() {
        // Only the active tab is reset; the other tab keeps its page.
        if (isPlayBack) {
            pageNumPlayBackPage = 1;
        } else {
            pageNumNormalPage = 1;
        }
        downLoadData();
    }

    @Override
    protected void loadMoreReq() {
        super.loadMoreReq();
        // The page is raised before the request; onTaskBack calls rollbackPage when that page
        // fails or is empty.
        if (isPlayBack) {
            pageNumPlayBackPage++;
        } else {
            pageNumNormalPage++;
        }
        downLoadData();
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        Zhibo zb;
        // The position indexes the active tab's own list, the same list last passed to that tab's
        // adapter.
        if (isPlayBack) {
            zb = zhiboListPlayBack.get(position);
        } else {
            zb = zhiboListNormal.get(position);
        }
        if (zb != null) {
            // Jumps with code 26, passing the tapped session.
            ZhiboController.getLookInstance().jumpActivity((byte) 26, mActivity, zb);
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // Cancels any pending list request when the fragment closes.
        Utils.closeTasks(zbReq);
    }
}
