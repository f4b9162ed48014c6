/*
 * Feeds a two-level chapter tree to an ExpandableListView: each top-level Chapter is a group, and
 * its getSons() list supplies that group's children. replace swaps the whole list and notifies the
 * view. Group rows and child rows both inflate tk_item_chapter as a ChapterItemView, receive the
 * current event listener, and get their chapter with its index within its own level. Ids are plain
 * positions and are declared unstable.
 */
package com.belrefen.tiku.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.view.ChapterItemView;
import com.belrefen.util.ui.adapter.IUIEventExamListener;

import java.util.ArrayList;
import java.util.List;

public class ChapterAdapter extends BaseExpandableListAdapter {

    /**
     * Only changed in place by replace and never reassigned, so it is never null.
     */
    private List<Chapter> chapters = new ArrayList<Chapter>();

    /**
     * Created lazily from the first parent's context and reused for every later row.
     */
    private LayoutInflater mInflater;

    private IUIEventExamListener mEventListener;

    /**
     * Takes effect on each row when it is next bound, because every bind pushes the current
     * listener into the view.
     */
    public void setUIEventListener(IUIEventExamListener uiEventListener) {
        mEventListener = uiEventListener;
    }

    /**
     * Copies the elements, so later changes to the caller's list only show after another replace.
     * A null argument just empties the adapter.
     */
    public void replace(List<Chapter> chs) {
        this.chapters.clear();
        if (chs != null) {
            this.chapters.addAll(chs);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int childrenCount = 0;
        // A chapter whose sons list is null counts as having no children.
        if (chapters != null) {
            Chapter item = chapters.get(groupPosition);
            List<Chapter> sons = item.getSons();
            childrenCount = sons == null ? 0 : sons.size();
        }
        return childrenCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters == null ? null : chapters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Chapter item = null;
        if (chapters != null) {
            Chapter parent = chapters.get(groupPosition);
            List<Chapter> sons = parent.getSons();
            item = sons == null ? null : sons.get(childPosition);
        }
        return item;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            view = mInflater.inflate(R.layout.tk_item_chapter, parent, false);
        }
        // The cast relies on the layout root being a ChapterItemView. A convertView recycled from
        // a child row also fits, because both kinds of row use the same layout.
        ChapterItemView itemView = (ChapterItemView) view;

        itemView.setUIEventListener(mEventListener);

        Chapter item = chapters.get(groupPosition);
        itemView.setData(item, groupPosition);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(parent.getContext());
            }
            view = mInflater.inflate(R.layout.tk_item_chapter, parent, false);
        }
        ChapterItemView childView = (ChapterItemView) view;

        childView.setUIEventListener(mEventListener);

        Chapter item = (Chapter) getChild(groupPosition, childPosition);
        // The index passed is the position within the parent's sons. For example, the third son of
        // any group gets 2, not a flat list position.
        childView.setData(item, childPosition);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
