/*
 * Builds a tabbed directory: a PagerSlidingTab5_0 strip over a ViewPager, with one
 * ExpandableListView page per TabMode. Each page owns its own GenExListviewAdapter, stored in
 * adapterList at the page's index. A flat ParentMode list is held, and refDatas loads the entries
 * whose getIndex equals a page into that page's adapter. Clicks, page changes and adapter row
 * updates go to the SlidingTabListener if one is set. initViews must come before the data methods,
 * and replaceAllData before refDatas. A group click reads its ParentMode straight from the list's
 * adapter, so unlike EpDirSlidingTabView it does not search parentModes.
 */
package com.belrefen.util.ui.EpTabView;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.belrefen.constant.AppConfig;
import com.belrefen.ep.view.EpDirParentItem;
import com.belrefen.ep.view.PagerSlidingTab5_0;
import com.belrefen.util.MyLog;
import com.belrefen.util.ui.adapter.GenExListviewAdapter;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EpMarketDirSlidingTabView extends LinearLayout implements
        ViewPager.OnPageChangeListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, IViewEventListener {

    private LayoutInflater mInflater;
    private PagerSlidingTab5_0 pagerSlidingTab;

    private List<TabMode> datas;
    private List<View> vList;
    private List<GenExListviewAdapter> adapterList = new ArrayList<GenExListviewAdapter>();
    private SlidingTabListener slidingTabListener;

    private boolean isInit = false;

    /**
     * Null until replaceAllData; refDatas dereferences it without checking.
     */
    private List<ParentMode> parentModes;

    public EpMarketDirSlidingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public boolean isInit() {
        return isInit;
    }

    public final void setTabViewListener(SlidingTabListener slidingTabListener) {
        this.slidingTabListener = slidingTabListener;
    }


    /**
     * @param datas 初始化ui
     */
    public final void initViews(List<TabMode> datas) {
        this.datas = datas;
        isInit = true;
        // Pages are built only on the first call. Later calls replace datas, but the page count
        // and adapters stay as they are.
        if (mInflater == null) {
            // The context must be an Activity or this cast throws.
            mInflater = ((Activity) getContext()).getLayoutInflater();
            vList = new ArrayList<View>();
            for (int i = 0; i < datas.size(); i++) {
                LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.fm_ep_dir_list, null);
                ExpandableListView exListView = (ExpandableListView) view.findViewById(R.id.epListView);
                exListView.setOnGroupClickListener(this);
                exListView.setOnChildClickListener(this);
                // Removes ExpandableListView's default expand arrow from each group row.
                exListView.setGroupIndicator(null);

                vList.add(view);
                // Keeps adapterList aligned index-for-index with vList, so adapterList.get(page)
                // is that page's adapter.
                if (adapterList.size() < datas.size()) {
                    GenExListviewAdapter exListAdapter = initAdapter();
                    adapterList.add(exListAdapter);
                    exListView.setAdapter(exListAdapter);
                }
            }
            // Both views are looked up among this layout's children, so they must be declared in
            // its XML.
            ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
            this.pagerSlidingTab = (PagerSlidingTab5_0) findViewById(R.id.pagerSlidingTab);
            pagerSlidingTab.setDatas(datas);
            AwesomePagerAdapter awesAdapter = new AwesomePagerAdapter();
            viewPager.setAdapter(awesAdapter);
            pagerSlidingTab.setViewPager(viewPager);
            pagerSlidingTab.setOnPageChangeListener(this);
        }
    }


    private GenExListviewAdapter initAdapter() {
        GenExListviewAdapter exListAdapter = new GenExListviewAdapter(R.layout.item_ep_dir_parent, R.layout.item_ep_dir_child);
        exListAdapter.setViewEventListener(this);
        return exListAdapter;
    }


    /**
     * Merges every map value into one list. Tab placement then comes from each ParentMode's own
     * index, not from the map key.
     */
    public void replaceMapData(int page, Map<Integer, List<ParentMode>> parentModes) {
        List<ParentMode> temp = new ArrayList<ParentMode>();
        for (Integer tab : parentModes.keySet()) {
            temp.addAll(parentModes.get(tab));
        }
        replaceAllData(page, temp);
    }

    /**
     * @param parentModes 刷新数据
     */
    public void replaceAllData(int page, List<ParentMode> parentModes) {
        this.parentModes = parentModes;
        refDatas(page);
    }

    /**
     * @param page 刷新某个tab的数据
     */
    public void refDatas(int page) {
        // Throws IndexOutOfBoundsException if page falls outside the built pages.
        GenExListviewAdapter exListAdapter = adapterList.get(page);
        // An empty list leaves the adapter's current groups in place.
        if (parentModes.size() > 0) {
            List<ParentMode> pas = new ArrayList<ParentMode>();
            for (int i = 0; i < parentModes.size(); i++) {
                // For example, with [A(0), B(1), C(0)] and page 1, only B is loaded.
                if (parentModes.get(i).getIndex() == page) {
                    pas.add(parentModes.get(i));
                }
            }
            exListAdapter.replaceAll(pas);
            exListAdapter.notifyDataSetChanged();
        } else {
            if (AppConfig.IS_DEBUGMODE)
                MyLog.e("-----------------------------------------seriesList.size() == 0 ");
        }

    }


    public int getAdapterSize(int page) {
        return adapterList.get(page).getGroupCount();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        if (slidingTabListener != null) {
            slidingTabListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    @SensorsDataInstrumented
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
        boolean baseVis = false;
        if (slidingTabListener != null) {
            baseVis = slidingTabListener.onChildClick(groupPosition, childPosition);
        }
        return baseVis;
    }

    @Override
    @SensorsDataInstrumented
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
        // Converts the group position to a packed position, then to a flat list position, and asks
        // the list for that item. For a group, ExpandableListView returns the adapter's group
        // object, so the ParentMode comes from the page's own adapter.
        Object itemData = parent.getItemAtPosition(parent.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition)));
        // If the group object is not a ParentMode, no toggle happens, but the listener is still
        // called below.
        if (itemData instanceof ParentMode) {
            ParentMode parentMode = (ParentMode) itemData;
            parentMode.setPointDown(!parentMode.isPointDown());
            // The instanceof check also rules out a null v, so there is no cast failure here.
            if (v instanceof EpDirParentItem) {
                EpDirParentItem viewItem = (EpDirParentItem) v;
                viewItem.setData(parentMode, groupPosition);
            }
        }
        boolean baseVis = false;
        if (slidingTabListener != null) {
            // Returning true consumes the click and stops the list's own expand and collapse; with
            // no listener set, false is returned.
            baseVis = slidingTabListener.onGroupClick(parent, groupPosition);
        }
        return baseVis;
    }

    /**
     * Hands the ViewPager the fixed views from vList. Pages are added at index 0 and removed by
     * reference, and each view is its own key.
     */
    private class AwesomePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return vList.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(vList.get(position), 0);
            return vList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Uses the default POSITION_UNCHANGED, so pages are never re-created after
            // notifyDataSetChanged.
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return datas.get(position).getTitle();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(vList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }


    /**
     * Called by the adapters through the listener set in initAdapter, then passed on unchanged.
     */
    @Override
    public void onUpdate(View convertView, int position) {
        if (slidingTabListener != null) {
            slidingTabListener.update(convertView, position);
        }
    }

    public void clear() {
        isInit = false;
    }
}
