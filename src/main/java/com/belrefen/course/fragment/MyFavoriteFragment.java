/*
 * Shows the user's favourite courses in a pull-to-refresh list. The base refresh fragment calls
 * refreshReq, which cancels any running MyFavoriteListReq and starts a new one with this fragment
 * as listener. onTaskBack then copies the result into datas and the adapter, or shows an empty
 * view, a no-network view or a toast. Whether a refresh is needed is decided by BackgroundManager
 * under key 13, the same key onInit resets.
 */
package com.belrefen.course.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.request.MyFavoriteListReq;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.Global;
import com.belrefen.util.framework.view.AbsRefreshFragmentCopy;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

final public class MyFavoriteFragment extends AbsRefreshFragmentCopy
        implements INetEventListener, AdapterView.OnItemClickListener {

    private MyFavoriteListReq req;
    /**
     * Local copy of the last successful list; item clicks index into it, and it decides between a
     * toast and the no-network view.
     */
    private List<CourseInfo> datas;

    private ListView mListView;
    private GenListviewAdapter mCourseAdapter;

    @Override
    protected int getBody() {
        return R.layout.ke_fm_minelist;
    }

    @Override
    public void onInit() {
        super.onInit();
        BackgroundManager.getInstance().resetTime(13, false);

        datas = new ArrayList<>();

        // Pull-to-refresh is enabled only from the top edge.
        mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
        mListView = mController.getListView();
        mListView.setOnItemClickListener(this);
        mCourseAdapter = new GenListviewAdapter(R.layout.ke_item_market);
        mListView.setAdapter(mCourseAdapter);

    }

    @Override
    protected boolean canRefreshView() {
        return BackgroundManager.getInstance().needRefresh(13);
    }

    /**
     * On success, a non-empty list replaces datas and the adapter contents, and an empty list
     * clears both and shows the empty message. A link failure shows a toast when rows are already
     * shown and the no-network view otherwise; other failures go to Global.dealRequest. req is set
     * to null at the end, so later closeTasks calls have nothing to cancel.
     */
    @Override
    public final void onTaskBack(short id) {
        mRefreshLayout.setRefreshing(false);

        if (req != null && req.isAvailable()) {
            if (req.courseList.size() > 0) {
                mController.show(false);
                datas.clear();
                datas.addAll(req.courseList);
                mCourseAdapter.replaceAll(datas);
            } else {
                datas.clear();
                mCourseAdapter.replaceAll(datas);
                mController.showEmpty(R.string.text_empty_course_collect);
            }
        } else {
            if (req.isLinkFail()) {
                if (datas.size() > 0) {
                    GdwxUtils.getToastManger(mActivity).show(mActivity.getResources().getString(R.string.net_work_troubles));
                } else {
                    mController.showNotNetwork();
                }
            } else {
                Global.dealRequest(mActivity, req);
            }
        }

        req = null;
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
        SensorsDataAutoTrackHelper.trackListView(parent, v, position);
        mRefreshLayout.setRefreshing(false);
        // A pending load is cancelled before navigating. The size check skips positions past the
        // end of datas, for example a tap at position 3 when only 3 rows remain.
        Utils.closeTasks(req);

        if (datas.size() > position) {
            CourseCenterControl.mine().startCourseSummary(mActivity,
                    datas.get(position));
        }
    }

    @Override
    protected void refreshReq() {
        Utils.closeTasks(req);
        // Any earlier request is closed first, so only one load runs and onTaskBack reads the
        // request just started.
        req = new MyFavoriteListReq(this, (short) 0);
        req.start();
    }

    @Override
    public void onClose() {
        super.onClose();
        Utils.closeTasks(req);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
