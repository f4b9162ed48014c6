/*
 * Serves a fixed four-page pager for resetting a study plan. Each page's view is built on first
 * request from the static TaskCourseControl.resetData and cached in absLayouts. Pages the pager
 * removes stay cached, so later requests re-add the same view without reading the data again. Each
 * newly built page gets the shared IUIEventListener.
 */
package com.belrefen.course.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.tiku.view.AbsRelativeLayout;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

public class ResetPlanAdapter extends PagerAdapter {

    /**
     * Sets both the page count and the size of the cache array.
     */
    private final int COUNT = 4;

    /**
     * Indexed by position; an entry stays null until that page is first instantiated.
     */
    public View[] absLayouts;
    private Context context;
    private IUIEventListener iuiEventListener;

    public ResetPlanAdapter(Context context, IUIEventListener iuiEventListener) {
        super();
        this.absLayouts = new View[COUNT];
        this.context = context;
        this.iuiEventListener = iuiEventListener;
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the cached entry is kept for reuse.
        container.removeView(absLayouts[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached view is re-added as it is, so changes to resetData after its creation do not
        // reach it; e.g. page 1 keeps whichever layout taskType chose the first time.
        View mLayout = absLayouts[position];
        if (mLayout == null) {
            AbsRelativeLayout reLayout;
            switch (position) {
                case 0:
                    absLayouts[position] = View.inflate(context, R.layout.task_view_days, null);

                    reLayout = (AbsRelativeLayout) absLayouts[position];
                    // Page 0 gets a list of a short 11 followed by the task model array, or null
                    // when that array is null or empty.
                    String[] mList3 = TaskCourseControl.resetData.getTaskModel();
                    if (mList3 == null || mList3.length == 0) {
                        reLayout.setData(null, position);
                    } else {
                        List<Object> mList2 = new ArrayList<Object>();
                        mList2.add((short) 11);
                        mList2.add(mList3);
                        reLayout.setData(mList2, position);
                    }
                    break;
                case 1:
                    // Page 1 depends on taskType: 1 gives the days layout with a short 10 and the
                    // exam times, and any other value gives the start-time layout with no data.
                    if (TaskCourseControl.resetData.getTaskType() == 1) {// 考试日
                        absLayouts[position] = View.inflate(context, R.layout.task_view_days, null);

                        reLayout = (AbsRelativeLayout) absLayouts[position];
                        long[] mList1 = TaskCourseControl.resetData.getExamTime();
                        if (mList1 == null || mList1.length == 0) {
                            reLayout.setData(null, position);
                        } else {
                            List<Object> mList = new ArrayList<Object>();
                            mList.add((short) 10);
                            mList.add(mList1);
                            reLayout.setData(mList, position);
                        }
                    } else {
                        absLayouts[position] = View.inflate(context, R.layout.task_view_start_time, null);
                        reLayout = (AbsRelativeLayout) absLayouts[position];
                        reLayout.setData(null, position);
                    }
                    break;
                case 2:
                    absLayouts[position] = View.inflate(context, R.layout.task_view_select_week, null);
                    reLayout = (AbsRelativeLayout) absLayouts[position];
                    reLayout.setData(null, position);
                    break;

                default:
                    // Every position from 3 up would get the success layout; getCount limits that
                    // to position 3.
                    absLayouts[position] = View.inflate(context, R.layout.task_view_success, null);
                    reLayout = (AbsRelativeLayout) absLayouts[position];
                    reLayout.setData(null, position);
                    break;
            }

            reLayout.setUIEventListener(iuiEventListener);
            container.addView(reLayout);
            return reLayout;
        } else {
            container.addView(mLayout);
            return mLayout;
        }

    }

}
