/*
 * Feeds an expandable list in which each group is one ExamHistory and its children are that
 * paper's History records. Group and child rows are inflated from their layouts on first use and
 * reused after that. Each bind goes through setData together with the shared event listener.
 * Counts and items are read from the held list on every call.
 */
package com.belrefen.tiku.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.ExamHistory;
import com.belrefen.tiku.view.ExamHistoryChildItemView;
import com.belrefen.tiku.view.ExamHistoryGroupItemView;
import com.belrefen.util.ui.adapter.IUIEventExamListener;

import java.util.List;

/**
 * 做题历史：试卷为组，每次作答记录为子项。持有调用方的列表，列表变化后调用 notifyDataSetChanged。
 */
public class NewExamHistoryAdapter extends BaseExpandableListAdapter {

    /**
     * Held by reference and never copied. Null gives zero groups, but the child and view methods
     * assume the list is set.
     */
    private List<ExamHistory> histories;

    /**
     * Created lazily from the first parent's context, because the constructor gets no Context.
     */
    private LayoutInflater mInflater;

    private IUIEventExamListener mEventListener;

    public NewExamHistoryAdapter(List<ExamHistory> histories) {
        this.histories = histories;
    }

    public void setUIEventListener(IUIEventExamListener uiEventListener) {
        mEventListener = uiEventListener;
    }

    @Override
    public int getGroupCount() {
        return histories == null ? 0 : histories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Never null: ExamHistory creates its list up front and has no setter that replaces it.
        return histories.get(groupPosition).getHistories().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return histories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return histories.get(groupPosition).getHistories().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions and repeat across groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift when the list changes, so they are not reported as
        // stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            view = mInflater.inflate(R.layout.tk_item_exam_history_group, parent, false);
        }
        // The root of the group layout must be an ExamHistoryGroupItemView, or this cast throws.
        ExamHistoryGroupItemView itemView = (ExamHistoryGroupItemView) view;
        // Listener and data are set on every bind, so a recycled row never keeps the state of an
        // earlier group.
        itemView.setUIEventListener(mEventListener);
        itemView.setData(histories.get(groupPosition), groupPosition);
        return view;
    }

    /**
     * The child row is bound to the whole ExamHistory, with the child index as its position.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            view = mInflater.inflate(R.layout.tk_item_exam_history_child, parent, false);
        }
        ExamHistoryChildItemView childView = (ExamHistoryChildItemView) view;
        childView.setUIEventListener(mEventListener);
        childView.setData(histories.get(groupPosition), childPosition);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
