/*
 * Shows a series picker above an expandable list of the picked series' sections, with every group
 * opened. Each tab is its own inflated layout holding a RadioButton, so the RadioGroup cannot keep
 * only one checked. updateData does that by hand, unchecking the button kept in currRbindex and
 * checking the new one. setData builds the tabs once and reloads the list on each call, onClick
 * switches series, and both go through updateData, which also picks the adapter by type.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.belrefen.course.adapter.KeDetialTimeTableAdapter;
import com.belrefen.course.adapter.TimeTableAdapter;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;

public class KeMarketDirGroup extends RelativeLayout implements ExpandableListView.OnGroupClickListener,
        View.OnClickListener {

    /**
     * 16 selects TimeTableAdapter in updateData; any other value selects KeDetialTimeTableAdapter.
     */
    public short type = 16;

    private RadioGroup rg_tab_group;
    private HorizontalScrollView hScrollView;
    private List<Section> sectionList;
    private TimeTableAdapter mAdapter;
    private ExpandableListView exlistView;

    boolean isInit = false;
    /**
     * Holds the checked RadioButton itself, not an index; null until setData has built at least
     * one tab.
     */
    private RadioButton currRbindex;
    /**
     * Index of the checked series, kept across setData calls so a reload stays on the same series.
     */
    private int currIndex = 0;
    private IUIEventListener uiLisn;
    private List<Series> listSeries;
    public CourseInfo obj;
    public int position;

    public KeMarketDirGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(short type) {
        this.type = type;
    }

    public final void init(ExpandableListView.OnChildClickListener lisn, IUIEventListener uiLisn) {
        if (!isInit) {
            this.uiLisn = uiLisn;

            // 得到动态添加标题titlebar的大按钮RadioGroup容器
            rg_tab_group = (RadioGroup) findViewById(R.id.rg_tab_group);
            hScrollView = (HorizontalScrollView) findViewById(R.id.hs_titleBar);
            rg_tab_group.removeAllViews();
            //获取exlistiew
            exlistView = (ExpandableListView) findViewById(R.id.exlistView);
            //exlistView 点击listener
            exlistView.setOnChildClickListener(lisn);
            //exlistView 组点击的监听
            exlistView.setOnGroupClickListener(this);
            //exlistView 设置不让系统的箭头显示
            exlistView.setGroupIndicator(null);
        }
    }

    public final void setData(List<Series> listSeries) {
        this.listSeries = listSeries;
        if (!isInit) {
            for (int i = 0; listSeries != null && i < listSeries.size(); i++) {

                View view = LayoutInflater.from(getContext()).inflate(R.layout.ke_market_dir_series_title, null);
                // The tag carries the series index for onClick; the click listener sits on the
                // whole inflated view, not only on the button.
                view.setTag(i);
                RadioButton button = (RadioButton) view.findViewById(R.id.radioButton);
                view.setOnClickListener(this);
                // The first series starts checked and becomes the current button, so the reload at
                // the end of setData shows it.
                if (i == 0) {
                    button.setChecked(true);
                    currRbindex = button;
                } else {
                    button.setChecked(false);
                }

                String name = listSeries.get(i).getName();
                button.setText("" + name);
                rg_tab_group.addView(view);
            }
            isInit = true;
        }
        // Hides the tab strip for a null, empty or single-series list.
        if (listSeries == null || listSeries.size() <= 1) {
            hScrollView.setVisibility(GONE);
        }
        // Runs on every call and reloads the sections of the checked series.
        if (currRbindex != null && listSeries != null && currIndex < listSeries.size()) {
            updateData(currIndex, currRbindex);
        }
    }

    public List<Section> getSectionList() {
        return sectionList;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        int i = (Integer) view.getTag();
        RadioButton button = (RadioButton) view.findViewById(R.id.radioButton);
        // Compares labels, so a tap on the current tab, or on any tab with the same name, changes
        // nothing.
        if (!currRbindex.getText().equals(button.getText())) {
            updateData(i, button);
        }
    }

    private void updateData(int i, RadioButton button) {
        currRbindex.setChecked(false);
        button.setChecked(true);
        currRbindex = button;
        currIndex = i;
        sectionList = listSeries.get(i).getSectionList();
        // The field is typed TimeTableAdapter, so KeDetialTimeTableAdapter is one of its subtypes.
        if(type==16){
            mAdapter = new TimeTableAdapter(getContext(), sectionList, type);
        }else {
            mAdapter = new KeDetialTimeTableAdapter(getContext(), sectionList, type);
        }
        exlistView.setAdapter(mAdapter);
        // Expanding has to follow setAdapter, because the groups belong to the adapter just set;
        // every section opens at once.
        for (int j = 0; j < sectionList.size(); j++) {
            exlistView.expandGroup(j);
        }
        if (uiLisn != null)
            uiLisn.update((short) 0);
    }

    @Override
    @SensorsDataInstrumented
    public boolean onGroupClick(ExpandableListView parent, View view, int groupIndex, long id) {
        SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, view, groupIndex);

        // Toggles by hand and returns true to consume the click, so the list's default handling
        // does not toggle the group again.
        if (exlistView.isGroupExpanded(groupIndex)) {
            exlistView.collapseGroup(groupIndex);
        } else {
            exlistView.expandGroup(groupIndex);
        }

        return true;
    }
}
