/*
 * Hosts a horizontal strip of tabs, one per series, above an expandable list that shows the chosen
 * series' sections through a TimeTableAdapter. init must run first to find the views and attach
 * listeners. setData then builds the tabs once and checks one, which goes through onCheckedChanged
 * to set the adapter. Tab ids, currRbindex and currGroupIndex tie tab clicks, group clicks and
 * updateState together, so updateState can rebuild the list for the current tab and scroll back to
 * the last touched group.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.belrefen.course.adapter.TimeTableAdapter;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.util.Global;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;

public class KeDirGroup extends RelativeLayout implements RadioGroup.OnCheckedChangeListener,
        ExpandableListView.OnGroupClickListener {

    /**
     * 点击的是第几组
     */
    private int currGroupIndex = 0;

    /**
     * Passed to each TimeTableAdapter this class creates; a change only takes effect when the next
     * tab check builds a new adapter.
     */
    public short type = 16;

    private RadioGroup rg_tab_group;
    private HorizontalScrollView hScrollView;
    private List<Section> sectionList;
    private TimeTableAdapter mAdapter;
    private ExpandableListView exlistView;

    /**
     * Set only at the end of setData's first run; until then init may run again and setData would
     * build the tabs again.
     */
    boolean isInit = false;
    /**
     * Index of the current tab within rg_tab_group, set by onCheckedChanged from the checked id.
     */
    private int currRbindex;
    private IUIEventListener uiLisn;
    private List<Series> listSeries;
    public CourseInfo obj;
    public int position;

    public void setType(short type) {
        this.type = type;
    }

    public KeDirGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs its body only while isInit is false, that is before setData's first run; it clears any
     * tabs already in the layout so setData can add its own.
     */
    public final void init(ExpandableListView.OnChildClickListener lisn, IUIEventListener uiLisn) {
        if (!isInit) {
            this.uiLisn = uiLisn;

            // 得到动态添加标题titlebar的大按钮RadioGroup容器
            rg_tab_group = (RadioGroup) findViewById(R.id.rg_tab_group);
            hScrollView = (HorizontalScrollView) findViewById(R.id.hs_titleBar);
            rg_tab_group.removeAllViews();
            // 获取exlistiew
            exlistView = (ExpandableListView) findViewById(R.id.exlistView);
            // exlistView 点击listener
            exlistView.setOnChildClickListener(lisn);
            // exlistView 组点击的监听
            exlistView.setOnGroupClickListener(this);
            // exlistView 设置不让系统的箭头显示
            exlistView.setGroupIndicator(null);
        }
    }

    public final void setData(List<Series> listSeries) {

        this.listSeries = listSeries;

        // Tabs are built only on the first call; later calls just swap listSeries, which
        // onCheckedChanged reads, without changing the tab labels.
        if (!isInit) {
            for (int i = 0; listSeries != null && i < listSeries.size(); i++) {
                RadioButton rb = new RadioButton(getContext());
                rb.setWidth((int) (110 * Global.DeviceScale));
                rb.setTextSize(10);
                rb.setButtonDrawable(R.drawable.transparent);
                rb.setBackgroundResource(R.drawable.ke_oval_timetable);
                rb.setLines(2);
                rb.setMaxLines(2);
                rb.setEllipsize(TextUtils.TruncateAt.END);
                rb.setGravity(Gravity.CENTER);
                rb.setTextColor(getContext().getResources().getColorStateList(R.drawable.ke_sel_text_green2white));
                rb.setPadding((int) (15 * Global.DeviceScale), 0, (int) (15 * Global.DeviceScale), 0);

                // Ids are the series index plus a fixed offset that onCheckedChanged subtracts
                // again: series 2 gets id 16643 and maps back to index 2.
                rb.setId(i + 16641);
                String name = listSeries.get(i).getName();
                rb.setText("" + name);
                rg_tab_group.addView(rb);
            }
            // The listener is attached before the button below is checked, so that check fires
            // onCheckedChanged and loads the series into the list.
            rg_tab_group.setOnCheckedChangeListener(this);

            for (int i = 0; i < rg_tab_group.getChildCount(); i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);

                RadioButton r = (RadioButton) rg_tab_group.getChildAt(i);

                // A 30 px right margin spaces the tabs; these params replace the ones addView gave
                // each button.
                lp.setMargins(0, 0, 30, 0);
                r.setLayoutParams(lp);
            }
            rg_tab_group.requestLayout();

            // getChildAt returns null when no tabs were added, so an empty series list skips the
            // initial selection.
            RadioButton rb = (RadioButton) rg_tab_group.getChildAt(currRbindex);
            if (rb != null) {
                rb.setChecked(true);
            }
            currRbindex = 0;
            isInit = true;
        }
        // With one series or fewer the tab strip is hidden, since there is nothing to choose
        // between.
        if (listSeries.size() <= 1) {
            hScrollView.setVisibility(GONE);
        }
    }

    /**
     * Re-runs onCheckedChanged for the current tab, which builds a new adapter over fresh data,
     * then scrolls to the group last clicked; does nothing before init.
     */
    public final void updateState() {

        if (rg_tab_group != null && exlistView != null) {

            RadioButton rb = (RadioButton) rg_tab_group.getChildAt(currRbindex);

            onCheckedChanged(rg_tab_group, rb.getId());

            // Scrolls to flat position currGroupIndex + 1 with zero offset and zero duration:
            // after a click on group 3 it scrolls to position 4. Group 0 skips the scroll.
            if (currGroupIndex > 0) {
                exlistView.smoothScrollToPositionFromTop(currGroupIndex + 1, 0, 0);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);

        // Undoes the offset from setData; the bounds check below skips ids whose index lies past
        // the end of listSeries.
        int index = checkedId - 16641;
        currRbindex = index;
        if (listSeries.size() > index) {
            sectionList = listSeries.get(index).getSectionList();
            // A new adapter per tab switch; setAdapter replaces the old one, so group expansion is
            // not carried over.
            mAdapter = new TimeTableAdapter(getContext(), sectionList, type);
            exlistView.setAdapter(mAdapter);
            // Tells the listener, with code 0, that the list content changed.
            if (uiLisn != null)
                uiLisn.update((short) 0);
        }
    }

    public List<Section> getSectionList() {
        return sectionList;
    }

    /**
     * Does nothing until a tab has loaded an adapter.
     */
    public final void setIsShowDownloadView(boolean isDownload) {
        if (mAdapter != null) {
            mAdapter.isDownload(isDownload);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setEmptyView() {
        EmptyView.setEmptyView(exlistView, getContext(), getContext().getString(R.string.my_ke_list_no_course), null, null);
    }

    @Override
    @SensorsDataInstrumented
    public boolean onGroupClick(ExpandableListView parent, View view, int groupIndex, long id) {
        SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, view, groupIndex);

        // Kept for updateState, which scrolls back to this group after a rebuild.
        currGroupIndex = groupIndex;
        if (exlistView.isGroupExpanded(groupIndex)) {
            exlistView.collapseGroup(groupIndex);
        } else {
            exlistView.expandGroup(groupIndex);
        }

        // Returning true consumes the click, so the list's own handling does not toggle the group
        // a second time after the toggle above.
        return true;
    }

    /**
     * A tab must have been checked first, since mAdapter is only assigned in onCheckedChanged.
     */
    public final void notifyAdapter() {
        mAdapter.notifyDataSetChanged();
    }
}
