/*
 * Shows a list of meetings sorted by start time under a row of tabs, where each tab selects one
 * group of meetings from a map supplied by the caller. The views are looked up on the first layout
 * pass, so data set earlier is only stored, and onInit shows it. Tabs are keyed either by section
 * numbers (setTags) or by months (setMonthTags), and isShowMonth decides which key onTabSelected
 * builds. Every refresh clears the adapter, sorts the shared meetings list in place and hands it
 * back to the adapter.
 */
package com.belrefen.glive.view;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.glive.mode.GliveMeeting;
import com.belrefen.util.DateUtil;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.GliveWebViewActivity;

import belrefen.common.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class GliveHomeListView extends LinearLayout implements AdapterView.OnItemClickListener, TabLayout.OnTabSelectedListener {

    /**
     * Set by onInit so that the one-time view lookup runs only on the first layout pass.
     */
    private boolean inInit = false;
    private ListView courseListView;
    private GenListviewAdapter courseAdapter;
    /**
     * Holds the meetings on screen. setData keeps the caller's list by reference, so sorting and
     * tab selection change that same list object.
     */
    private List<GliveMeeting> meetings = new ArrayList<>();
    private TabLayout tagTablayout;
    private List<String> tagList = new ArrayList<>();
    /**
     * Month timestamps behind the month tabs, matched to tagList by position. setMonthTags fills
     * it only while it is empty, so later calls keep the first set of months.
     */
    private List<Long> tagMonthList = new ArrayList<>();

    /**
     * Groups of meetings keyed either by section number text or by formatted year-month, depending
     * on isShowMonth.
     */
    private Map<String, List<GliveMeeting>> datasMap;

    /**
     * Section numbers matched to the tabs by position: tab i shows the group whose key is
     * String.valueOf(tabIndexList.get(i)).
     */
    private List<Integer> tabIndexList = new ArrayList<>();
    private boolean isShowMonth = false;//是否按照月份显示

    public GliveHomeListView(Context context) {
        super(context);
    }

    public GliveHomeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GliveHomeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // onLayout runs many times, and the flag limits onInit to the first pass, when the child
        // views already exist.
        if (!inInit) {
            onInit();
        }
    }

    void onInit() {
        inInit = true;
        // The inflated children must contain a ListView with this id and a TabLayout with
        // tag_tabLayout. A missing ListView fails on the next call.
        courseListView = (ListView) findViewById(R.id.gen_empty_data_container);
        courseListView.setDivider(null);
        courseListView.setVerticalScrollBarEnabled(false);
        courseListView.setOnItemClickListener(this);
        courseAdapter = new GenListviewAdapter(com.garbenor.gdwx3.R.layout.glive_ke_item);
        courseListView.setAdapter(courseAdapter);

        //对课排序
        sort();
        // Meetings passed to setData before this point were only stored, so they are sorted and
        // shown here.
        courseAdapter.replaceAll(meetings);

        tagTablayout = (TabLayout) this.findViewById(com.garbenor.gdwx3.R.id.tag_tabLayout);
        initTab();
    }

    private void initTab() {
        if (tagTablayout != null) {
            if (tagTablayout.getTabCount() > 0) {
                // Clearing first lets setTags or setMonthTags call initTab again without
                // duplicating tabs.
                tagTablayout.removeAllTabs();
            }

            for (int i = 0; i < tagList.size(); i++) {
                // After removeAllTabs the count equals i on each pass, so the loop adds one tab
                // per label.
                if (tagTablayout.getTabCount() < tagList.size()) {
                    tagTablayout.addTab(tagTablayout.newTab().setText(tagList.get(i)));
                }
            }
            // The listener is set after the tabs are added, so adding them does not trigger list
            // refreshes. The first tab is then loaded explicitly below.
            tagTablayout.setOnTabSelectedListener(this);
            if (tagTablayout.getTabCount() > 0) {
                if (tagTablayout.getTabAt(0) != null) {
                    // Called directly so that the group for tab 0 is loaded whether or not
                    // select() reports a new selection. With no tabs, the list keeps its current
                    // content.
                    onTabSelected(tagTablayout.getTabAt(0));
                    tagTablayout.getTabAt(0).select();
                }
            }
        }
    }

    /**
     * 对课排序
     */
    public void sort() {
        if (meetings != null) {
            // Sorts in ascending order of start time. Equal times compare as 0, so
            // Collections.sort, which is stable, keeps their incoming order.
            Collections.sort(meetings, new Comparator<GliveMeeting>() {
                @Override
                public int compare(GliveMeeting lhs, GliveMeeting rhs) {
                    if (lhs.getStartTime() == rhs.getStartTime()) {
                        return 0;
                    }
                    return lhs.getStartTime() > rhs.getStartTime() ? 1 : -1;
                }
            });
        }
    }

    /**
     * 设置刷新数据
     *
     * @param meetings 要显示的数据
     */
    public void setData(List<GliveMeeting> meetings) {
        // While month tabs are active the call is ignored, and tab selection alone drives the
        // list.
        if (!isShowMonth) {
            this.meetings = meetings;
            // Before onInit the adapter is null, so the list is only stored here and onInit shows
            // it later.
            if (courseAdapter != null && meetings != null) {
                courseAdapter.clean();
                sort();
                courseAdapter.replaceAll(meetings);
            }
        }
    }

    /**
     * 设置选项卡标题
     *
     * @param tags      Tab列表
     * @param indexList 课程像对应的课节号
     */
    public void setTags(List<String> tags, List<Integer> indexList, Map<String, List<GliveMeeting>> dataMap) {
        // Replaces the keys and groups for section mode and rebuilds the tabs, which loads the
        // first section at once.
        this.datasMap = dataMap;
        tagList = tags;
        tabIndexList = indexList;
        isShowMonth = false;
        initTab();
    }

    /**
     * 设置课程列表显示方式
     */
    public void setMonthTags(List<Long> tags, Map<String, List<GliveMeeting>> dataMap, boolean isShowMonth) {
        // Only the first non-empty set of months is kept. Later calls reuse it together with the
        // new dataMap.
        if (tagMonthList.size() <= 0) {
            tagMonthList.addAll(tags);
        }

        if (tagList != null) {
            tagList.clear();
        }
        // Each label takes the last two characters of the formatted month, padded with two spaces
        // on each side, so a value ending in 03 becomes "  03月  ".
        if (tagList.size() <= 0) {
            for (int i = 0; i < tagMonthList.size(); i++) {
                String date = DateUtil.formatYearMouth(tagMonthList.get(i));
                tagList.add("  " + date.substring(date.length() - 2, date.length()) + "月" + "  ");
            }
        }

        // Set before initTab so that the first-tab load uses the month keys.
        this.isShowMonth = isShowMonth;
        this.datasMap = dataMap;
        initTab();
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        // The item comes from the adapter, which holds the rows in the same sorted order as the
        // list.
        GliveMeeting meeting = (GliveMeeting) courseAdapter.getItem(position);
        Intent it = new Intent();
        it.putExtra("OBJECT", meeting);
        // The class id is stored on the shared FaqControl before the activity starts, and the
        // meeting itself travels as the OBJECT extra.
        FaqControl.getFaqCtrl().gliveClassId = meeting.getClassId();
        GliveWebViewActivity.startMe(getContext(), (short) 1, it);
    }

    @Override
    @SensorsDataInstrumented
    public void onTabSelected(TabLayout.Tab tab) {
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
        // The position indexes tagMonthList or tabIndexList, which must line up with the tabs
        // built from tagList.
        int index = tab.getPosition();
        if (isShowMonth) {
            //按照月份显示课程请求
            if (tagMonthList != null && tagMonthList.size() > 0) {
                if (meetings != null) {
                    meetings.clear();
                } else {
                    meetings = new ArrayList<>();
                }

                // For example, with months [m0, m1], selecting tab 1 formats m1 and copies every
                // group whose key equals that text. With no match the list ends up empty.
                String tagkey = DateUtil.formatYearMouth(tagMonthList.get(index));
                if (datasMap != null) {
                    for (Map.Entry<String, List<GliveMeeting>> entry : datasMap.entrySet()) {
                        String dateKey = entry.getKey();
                        if (tagkey.equals(dateKey)) {
                            meetings.addAll(entry.getValue());
                        }
                    }
                }
            }
        } else {//按照课节显示课程
            if (tabIndexList != null && tabIndexList.size() > 0) {
                // For example, tabIndexList [1, 3, 5] and tab 2 give the key "5".
                String section = String.valueOf(tabIndexList.get(index));

                // Without a map, the previous meetings stay in place.
                if (datasMap != null) {
                    if (meetings != null) {
                        meetings.clear();
                    } else {
                        meetings = new ArrayList<>();
                    }
                    for (Map.Entry<String, List<GliveMeeting>> entry : datasMap.entrySet()) {
                        String sectionKey = entry.getKey();
                        if (section.equals(sectionKey)) {
                            meetings.addAll(entry.getValue());
                        }
                    }
                }
            }
        }

        // Same refresh as setData: clear the adapter, sort in place, and hand the list back.
        if (courseAdapter != null && meetings != null) {
            courseAdapter.clean();
            sort();
            courseAdapter.replaceAll(meetings);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
