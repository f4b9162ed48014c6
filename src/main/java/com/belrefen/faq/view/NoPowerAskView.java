/*
 * Shows a list of recommended courses with a fixed header view and fetches the data with a
 * RecommondTask. Only the one-argument constructor inflates the layout, builds the list and starts
 * the task. The two-argument constructor only stores the context. Results come back through
 * onTaskBack. A pull-to-refresh does not reload anything; it only hides the spinner.
 */
package com.belrefen.faq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrefen.faq.adapter.NoPowerAskAdapter;
import com.belrefen.faq.task.RecommondTask;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.belrefen.util.ui.swiperefresh.EmptyViewController;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

public class NoPowerAskView extends RelativeLayout implements INetEventListener, SwipeRefreshLayout.OnRefreshListener {

    private RecommondTask task;
    private ListView lv_rec_course;
    private NoPowerAskAdapter adapter;
    private View view;
    private IUIEventListener lis;

    private SwipeRefreshLayout mRefreshLayout;
    private EmptyViewController mController;
    private Context context;
    public NoPowerAskView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Does not call initView, so the list, adapter and task stay null.
     */
    public NoPowerAskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.gp_faq_listview,
                this, true);

        mController = new EmptyViewController();
        mController.initListView(this);
        mRefreshLayout = mController.getRefreshLayout();
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
        lv_rec_course = mController.getListView();

        // Inflated with a null parent and added as a list header, so it scrolls with the rows.
        view = LayoutInflater.from(context).inflate(R.layout.gp_no_power_ask, null);
        lv_rec_course.addHeaderView(view);
        adapter = new NoPowerAskAdapter(getContext());
        lv_rec_course.setAdapter(adapter);
        // Passes this view as the listener, so the task reports back through onTaskBack.
        task = new RecommondTask(this, context);
        task.start();
    }

    @Override
    public void onTaskBack(short status) {
        // Dismisses the dialog for every status before checking the result.
        CustDialogActivity.dimissDialog();
        switch (status) {
            case 65:
                if (task != null && task.courseList != null && task.courseList.size() > 0) {

                    adapter.replaceAll(task.courseList);
                    // The listener is told once, with code 68, and then cleared, so a later
                    // successful result does not notify it again.
                    if (lis != null) {
                        lis.update((short) 68);
                        lis = null;
                    }
                }
                break;

            default:
                break;
        }
    }

    public void setListener(IUIEventListener lis) {
        this.lis = lis;
    }

    @Override
    public void onRefresh(SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout.SwipeRefreshLayoutDirection direction) {
        // Only stops the spinner; no new request is made.
        swipeRefreshLayout.setRefreshing(false);
    }
}
