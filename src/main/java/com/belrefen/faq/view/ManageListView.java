/*
 * Shows a pull-to-refresh list of FAQ questions and turns each load result into list, empty-view
 * or toast updates. init must run first, because every other method uses the views and adapter it
 * sets up. Before a load, the caller sets isLoadMore to choose between appending a page and
 * replacing the list. The result is then passed to one of the two updateList overloads. On
 * failure, failLoadMore moves the public pageNum back by one when a page was being appended.
 * Tapping a row hands the question to the shared FaqControl holder and opens the detail screen.
 */
package com.belrefen.faq.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.db.shared.SharderManager;
import com.belrefen.faq.adapter.AllMyFaqAdapter;
import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.faq.model.Faq;
import com.belrefen.faq.task.AllAskTask;
import com.belrefen.faq.task.MyFaqTask;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.ui.swiperefresh.EmptyViewController;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.FAQActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

import java.util.List;

/**
 * 类描述 ：帮助管理——所有提问页面
 */
public class ManageListView extends RelativeLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * 所有帮助管理adapter
     */
    private AllMyFaqAdapter adapter;
    /**
     * Comes from the EmptyViewController, not from this layout's own XML.
     */
    private ListView list;
    /**
     * Starts at 1 and is public; within this class it only changes when failLoadMore decrements it
     * after a failed load-more.
     */
    public int pageNum = 1;

    private SwipeRefreshLayout mCourseRefreshLayout;
    private EmptyViewController mCourseController;
    private TextView tvTop;
    /**
     * Decides whether results are appended or replace the list, and whether an error shows a toast
     * or the full-screen empty or offline view. It keeps its value until setIsLoadMore is called
     * again.
     */
    private boolean isLoadMore;

    public ManageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses findViewById, so it must run after the children are inflated. Refreshing starts as
     * top-only and switches to both directions after the first non-empty result in updateList.
     */
    public final void init(String tag, SwipeRefreshLayout.OnRefreshListener mOnRefreshListener) {
        tvTop = (TextView) findViewById(R.id.tv_top);
        tvTop.setOnClickListener(this);
        mCourseController = new EmptyViewController();
        mCourseController.initListView(findViewById(R.id.faq_container));
        mCourseRefreshLayout = mCourseController.getRefreshLayout();
        mCourseRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mCourseRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);
        list = mCourseController.getListView();
        list.setOnItemClickListener(this);
        adapter = new AllMyFaqAdapter(getContext(),tag);
        list.setAdapter(adapter);
    }

    /**
     * A null or empty list is ignored, so the rows already shown stay on screen instead of being
     * cleared.
     */
    public void setData(List<Faq> faqs) {
        if (faqs != null && faqs.size() > 0) {
            adapter.replaceAll(faqs);
        }
    }

    public void addData(List<Faq> faqs) {
        if (faqs != null && faqs.size() > 0) {
            adapter.addAllItem(faqs);
        }
    }

    /**
     * True while the adapter holds no rows.
     */
    public boolean isRefreshLayout() {
        return adapter.getCount() <= 0;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void startRefresh(Activity mActivity) {
        mCourseRefreshLayout.showRefresh(mActivity);
    }

    public void stopRefresh() {
        mCourseRefreshLayout.setRefreshing(false);
    }

    /**
     * @Description 所有提问
     */
    public void updateList(Faq faq, AllAskTask allTask) {
        // Stops the spinner before any status is handled, so every branch below leaves it stopped.
        mCourseRefreshLayout.setRefreshing(false);
        switch (faq.getStatus()) {
            case 7:// 网络
                if (!isLoadMore) {
                    mCourseController.showNotNetwork();
                } else {
                    GdwxUtils.getToastManger(getContext()).show(faq.getRet() + "");
                }
                failLoadMore();
                break;
            case 100:
                // With rows: hide the empty view, append or replace, and allow refreshing from
                // both ends.
                if (allTask != null && allTask.faqList != null && allTask.faqList.size() > 0) {
                    mCourseController.show(false);
                    if (isLoadMore) {
                        addData(allTask.faqList);
                    } else {
                        setData(allTask.faqList);
                    }
                    mCourseRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);
                } else {
                    // With no rows, the page is rolled back, and the empty placeholder appears
                    // only on a first load; a failed load-more keeps the existing rows visible.
                    failLoadMore();
                    if (!isLoadMore) {
                        mCourseController.showEmpty(R.string.text_empty_req_no_data);
                        mCourseController.setEmptyImage(R.drawable.iv_ke_list_empty);
                    }
                }
                break;
            case 104:
                // Rolls the page back before sending the user to login.
                failLoadMore();
                LoginActivity.startLogin(getContext());
                break;
            case 106:
                if (!isLoadMore) {
                    mCourseController.showEmpty(R.string.text_empty_req_no_data);
                    mCourseController.setEmptyImage(R.drawable.iv_ke_list_empty);
                } else {
                    GdwxUtils.getToastManger(getContext()).show(faq.getRet() + "");
                }
                failLoadMore();
                break;
            case 107:
                // Example: a load-more requested with pageNum 3 that gets this status shows the
                // no-more-data toast and leaves pageNum at 2.
                GdwxUtils.getToastManger(getContext()).show(getContext().getString(R.string.hint_no_more_data));
                failLoadMore();
                break;
            default:
                // Any other status shows faq.getRet() as a toast.
                failLoadMore();
                GdwxUtils.getToastManger(getContext()).show(faq.getRet() + "");
                break;
        }
    }

    /**
     * @Description 我的提问
     */
    public void updateList(Faq faq, MyFaqTask allTask) {
        // Follows the same mapping as the overload above, with these differences: the spinner is
        // not stopped here, and the case 7 and 107 branches do not roll back pageNum. Status 104
        // falls to the default branch, and the empty view is shown without an image.
        switch (faq.getStatus()) {
            case 7:// 网络
                if (!isLoadMore) {
                    mCourseController.showNotNetwork();
                } else {
                    GdwxUtils.getToastManger(getContext()).show(faq.getRet() + "");
                }
                break;
            case 100:
                if (allTask != null && allTask.faqList != null && allTask.faqList.size() > 0) {
                    mCourseController.show(false);
                    if (isLoadMore) {
                        addData(allTask.faqList);
                    } else {
                        setData(allTask.faqList);
                    }
                    mCourseRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.BOTH);
                } else {
                    failLoadMore();
                }
                break;
            case 106:
                if (!isLoadMore) {
                    mCourseController.showEmpty(R.string.text_empty_req_no_data);
                } else {
                    GdwxUtils.getToastManger(getContext()).show(faq.getRet() + "");
                }
                failLoadMore();
                break;
            case 107:
                GdwxUtils.getToastManger(getContext()).show(getContext().getString(R.string.hint_no_more_data));
                break;
            default:
                failLoadMore();
                GdwxUtils.getToastManger(getContext()).show(faq.getRet() + "");
                break;
        }
    }

    /**
     * Runs only for load-more, because a first load never advanced past page 1.
     */
    private void failLoadMore() {
        if (isLoadMore) {
            --pageNum;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.tv_top:
                // Tapping the top label scrolls the list back to its first row.
                list.smoothScrollToPosition(0);
                break;
            default:
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        Faq faq = (Faq) parent.getAdapter().getItem(position);
        Intent intent = new Intent();
        //提问减一
        if (faq.getIsLook() == 0) {
            int num = SharderManager.getSharedPreInt(getContext(),
                    "faq_num", 0);
            if (num > 0) {
                num--;
                SharderManager.setSharedPreDataInt(getContext(), "faq_num", num);
            }
        }
        FaqControl faqctrl = FaqControl.getFaqCtrl();
        faqctrl.faq = new Faq();
        intent.putExtra("TO", FAQActivity.FM_FAQ_DETAIL);
        // The clicked question goes through the FaqControl holder; the intent carries only the
        // FM_FAQ_DETAIL target under "TO".
        FaqControl.getFaqCtrl().faq = faq;
        GdwxUtils.startAty(getContext(), FAQActivity.class, intent);
    }

}
