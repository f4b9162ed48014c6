/*
 * Feeds an animated expandable list from a list of ParentMode groups, each holding its own
 * ChildMode list. Group and child rows are inflated from the two layouts given to the constructor
 * and reused when recycled. The inflated views must implement iGenListItem, since each one is cast
 * and handed its model and position through setData. replaceAll swaps in the whole group list and
 * asks the list to redraw.
 */
package com.belrefen.util.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrefen.util.framework.adapter.iGenListItem;
import com.belrefen.util.ui.EpTabView.ChildMode;
import com.belrefen.util.ui.EpTabView.ParentMode;
import com.belrefen.util.ui.listview.AnimatedExpandableListView;

import java.util.List;

/**
 * adapter of expendlist
 */
public class GenExListviewAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	
	/**
	 * May be null until replaceAll; getGroupCount then reports zero, so the other lookups are not
	 * reached.
	 */
	private List<ParentMode> parentList;

	/** 重用用地getView中设定了事件回写 */
	private IViewEventListener callback;
	
	/**适配器将用在{@link AnimatedExpandableListView.AnimatedExpandableListAdapter#getRealChildView}*/
	private int parentLayout;
	private int chlidLayout;
	
	public GenExListviewAdapter(int parentLayout,int chlidLayout) {
		this.parentLayout = parentLayout;
		this.chlidLayout = chlidLayout;
	}


	public final void setViewEventListener(IViewEventListener l) {
		callback = l;
	}

	/**
	 * 替换新的数据
	 */
	public final void replaceAll(List<ParentMode> maps){
		this.parentList = maps;
		notifyDataSetChanged();
	}
	
	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(chlidLayout, parent,
					false);
		}
		// A layout whose root view does not implement iGenListItem fails on this cast.
		iGenListItem gl = (iGenListItem) convertView;
		gl.setData(getChild(groupPosition, childPosition), childPosition);
		// The callback is set only when one exists, so a recycled row keeps whatever callback it
		// had before.
		if (callback != null)
			gl.setViewCallback(callback);
		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(parentLayout, parent, false);
		}
		iGenListItem gl = (iGenListItem) convertView;
		gl.setData(getGroup(groupPosition), groupPosition);
		if (callback != null)
			gl.setViewCallback(callback);
		return convertView;
	}

	@Override
	public int getGroupCount() {
		return parentList == null ? 0 : parentList.size();
	}

	@Override
	public ParentMode getGroup(int groupPosition) {
		return parentList.get(groupPosition);
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// Asks the base class for the child count of a group; a group whose child list is null
		// would fail here.
		return getGroup(groupPosition).getChildModes().size();
	}

	@Override
	public ChildMode getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).getChildModes().get(childPosition);
	}

	/**
	 * Ids are plain positions, and hasStableIds returns false to match.
	 */
	@Override
	public long getGroupId(int GroupId) {
		return GroupId;
	}

	@Override
	public long getChildId(int GroupId, int ChildId) {
		return ChildId;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


}
