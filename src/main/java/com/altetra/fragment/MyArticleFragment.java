/*
 * Lists the articles the current student has collected, page by page, with pull-to-refresh and
 * load-more. refreshReq restarts at page 1 and loadMoreReq asks for the next page; both replace
 * the single in-flight req, and onTaskBack clears or appends to datas accordingly. Scrolling down
 * is enabled only after a page of at least ten items, and a failed page is rolled back so the next
 * load-more asks for it again. Tapping an item opens its detail route once until the next resume;
 * key 31 of BackgroundManager decides when a refresh is due.
 */
package com.altetra.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.account.model.Customer;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.framework.view.AbsRefreshFragmentCopy;
import com.belrefen.util.network.INetEventListener;
import com.altetra.adapter.MyArticleAdapter;
import com.altetra.bean.ArticleListResponse;
import com.altetra.request.ArticleCollectListReq;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.router.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyArticleFragment extends AbsRefreshFragmentCopy implements INetEventListener, AdapterView.OnItemClickListener {
    private ListView mListView;
    private MyArticleAdapter mArticleAdapter;

    /**
     * Request id that onTaskBack switches on; it is the only id this fragment issues.
     */
    private final short REQ_GET_ARTICLE_COLLECT = 0x01;
    private ArticleCollectListReq req;
    /**
     * Guards against opening two detail pages from rapid taps; reset to true on every resume.
     */
    boolean showArticle = true;
    /**
     * One-based page of the last request; onTaskBack compares it with 1 to choose between
     * replacing and appending.
     */
    int page = 1;
    private List<ArticleListResponse.Article> datas;

    @Override
    protected int getBody() {
        return R.layout.ke_fm_minelist;
    }

    /**
     * Resets timer key 31, starts with only top pull enabled until a full page proves more may
     * exist, and attaches the adapter to the controller's list.
     */
    @Override
    public void onInit() {
        super.onInit();
        BackgroundManager.getInstance().resetTime(31, false);
        datas = new ArrayList<>();
        mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
        mListView = mController.getListView();
        mListView.setOnItemClickListener(this);
        mArticleAdapter = new MyArticleAdapter();
        mListView.setAdapter(mArticleAdapter);

    }

    /**
     * Refresh on return depends only on BackgroundManager's state for key 31.
     */
    @Override
    protected boolean canRefreshView() {
        return BackgroundManager.getInstance().needRefresh(31);
    }

    @Override
    public void onResume() {
        super.onResume();
        showArticle = true;
    }

    /**
     * Stops any refresh and closes the pending request before navigating, so a late reply does not
     * touch the list while the detail page is open.
     */
    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, itemView, position);
        mRefreshLayout.setRefreshing(false);
        Utils.closeTasks(req);
        // Ignores positions past the loaded data, e.g. footer rows.
        if (datas.size() > position) {
            BackgroundManager.getInstance().resetTime(31, false);
            if (showArticle) {
                showArticle = false;
                Router.build("/gd/articles/detail").withString("id", datas.get(position).ArticleId + "").navigation(mActivity);
            }
        }
    }

    /**
     * Closes the previous request and restarts at page 1; the reply then clears datas.
     */
    @Override
    protected void refreshReq() {
        Utils.closeTasks(req);
        page = 1;
        String studentId = Customer.me().getStudentId();
        req = new ArticleCollectListReq(this, REQ_GET_ARTICLE_COLLECT, getContext(), studentId, page);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, req, mActivity);
    }

    /**
     * Advances page before the request; onTaskBack undoes this if the request fails.
     */
    @Override
    protected void loadMoreReq() {
        Utils.closeTasks(req);
        page++;
        String studentId = Customer.me().getStudentId();
        req = new ArticleCollectListReq(this, REQ_GET_ARTICLE_COLLECT, getContext(), studentId, page);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, req, mActivity);
    }

    /**
     * Stops the spinner on every reply, then merges data: e.g. a first page of 10 enables
     * load-more, a later page of 7 turns it off.
     */
    @Override
    public final void onTaskBack(short which) {
        mRefreshLayout.setRefreshing(false);

        switch (which) {
            case REQ_GET_ARTICLE_COLLECT:
                if (req != null && req.isAvailable()) {
                    if (req.getDatas() != null && req.getDatas().size() > 0) {
                        if (req.getDatas().size() < 10) {
                            mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
                        } else {
                            mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);
                        }
                        // Only page 1 clears old rows, so pull-to-refresh replaces and load-more
                        // appends.
                        if (page == 1) {
                            datas.clear();
                        }
                        datas.addAll(req.getDatas());
                        mController.show(false);
                    } else {
                        // An empty later page leaves the list as it is; only an empty first page
                        // shows the empty message.
                        if (page == 1) {
                            mController.showEmpty(R.string.text_empty_article_collect);
                        }
                    }
                    mArticleAdapter.setList(datas);
                } else {
                    mToastManager.show(mActivity.getResources().getString(R.string.net_work_troubles));
                    // On failure at page 3, page returns to 2 so the next load-more requests 3
                    // again; page 1 is never decremented.
                    if (page > 1) {
                        page--;
                    }
                }
                // Dropping the reference after handling means the next refresh or click has no
                // finished request left to close.
                req = null;
                break;
        }

    }

    /**
     * Closes any pending collect request when the fragment closes.
     */
    @Override
    public void onClose() {
        super.onClose();
        Utils.closeTasks(req);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
