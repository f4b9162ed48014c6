/*
 * Shows a list of Series as groups, each with a single child row that holds a whole nested
 * AnimatedExpandableListView of that series' sections, driven by GdwxItemTreeViewAdapter. Because
 * the nested list sits inside another list, getRealChildView gives it an explicit pixel height of
 * ItemHeight times its row count. ItemHeight is measured once from an inflated row and then shared
 * by every nested list this adapter builds. The expand and collapse listeners recompute that
 * height through visibleRows, so the outer row grows and shrinks with the inner list.
 */
package com.garbenor.gdwx.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.util.ui.listview.AnimatedExpandableListView;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;

import java.util.ArrayList;
import java.util.List;

public class GdwxTreeViewAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	/**
	 * Replaced in the constructor by the caller's list reference, so later changes to that list
	 * show up here.
	 */
	private List<Series> list = new ArrayList<Series>();

	/**
	 * Left padding in pixels applied to each nested list so it sits indented under its series.
	 */
	public static final int PaddingLeft = 40;
	
	/**
	 * Stays 0 until the first getRealChildView measures a row; every nested list height is
	 * ItemHeight times a row count, so all lists share one row height.
	 */
	public int ItemHeight = 0;
	
	private Context context;

	public GdwxTreeViewAdapter(Context context, List<Series> lc) {
		this.context = context;
		list = lc;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getSectionList().get(
				childPosition);
	}

	/**
	 * With getRealChildrenCount returning 1, the only child position is 0, so every child id is 0.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// 获取当前分组值的id
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so no listener or text
		// carries over from a recycled row.
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_listview, null);
		// 获取数组里边每个字符串的值且设置
		TextView tv_name = (TextView) view
				.findViewById(R.id.tv_mycourse_name);
		final TextView tv_listen = (TextView) view
				.findViewById(R.id.tv_listen);
		// The second line of the label is a fixed literal and is not taken from the Series.
		tv_name.setText(list.get(groupPosition).getName()+"\n"+"第一讲XXXXX");
		tv_listen.setVisibility(View.VISIBLE);
		// The listen button only shows a toast.
		tv_listen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GdwxUtils.getToastManger(context).show("免费试听");
			}
		});
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// 一级标题下的下拉列表
	public AnimatedExpandableListView getExpandableListView(int count) {
		// 创建LayoutParams参数
		@SuppressWarnings("deprecation")
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, ItemHeight * count);
		// The height passed in is ItemHeight * count, where count is the number of section rows
		// only; for example 5 sections at 60 px give 300 px, with nothing yet expanded.
		AnimatedExpandableListView superTreeView = new AnimatedExpandableListView(
				this.context);// 用Listview来试试
		// 设置Listview的Layout
		superTreeView.setLayoutParams(lp);
		// Scroll bars are turned off because the list is sized to show all its rows rather than
		// scroll.
		superTreeView.setVerticalScrollBarEnabled(false);
		// 点击列表时无背景设置
		superTreeView.setSelector(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
		return superTreeView;

	}

	/**
	 * Each call builds a fresh nested list and a fresh GdwxItemTreeViewAdapter, so the inner
	 * expand state is not kept when the row is rebound.
	 */
	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The layout is inflated only to reach the ll row, which is used to measure the row
		// height.
		LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_listview, null).findViewById(R.id.ll);
		if(ItemHeight==0){
			// measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural height, which
			// becomes the shared ItemHeight.
			ll.measure(0, 0);
			ItemHeight = ll.getMeasuredHeight();
		}
		
		// The cast requires getSectionList to return an ArrayList; any other List type throws
		// ClassCastException here.
		final ArrayList<Section> childlist = (ArrayList<Section>) list.get(
				groupPosition).getSectionList();
		final int count = childlist.size();

		final AnimatedExpandableListView exListViewtreeView = getExpandableListView(count);
		GdwxItemTreeViewAdapter treeViewAdapter = new GdwxItemTreeViewAdapter(
				context, childlist);
		exListViewtreeView.setAdapter(treeViewAdapter);
		
		// Returning true marks the click as handled, so the framework's own expand and collapse do
		// not run on top of the animated ones.
		exListViewtreeView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				if (exListViewtreeView.isGroupExpanded(groupPosition)) {
					exListViewtreeView.collapseGroupWithAnimation(groupPosition);
				} else {
					exListViewtreeView.expandGroupWithAnimation(groupPosition);
				}
				return true;
			}
		});
		
		// For example, 3 sections with section 1 expanded over 4 chapters give 3 + 4 = 7 rows, or
		// 420 px at a 60 px row height.
		exListViewtreeView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				//监听扩展条目
				int rows = visibleRows(exListViewtreeView, childlist);
				//设置listview的layout
				@SuppressWarnings("deprecation")
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, ItemHeight * rows);
				
				exListViewtreeView.setLayoutParams(lp);
			}
		});
		
		exListViewtreeView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			
			@Override
			public void onGroupCollapse(int groupPosition) {
				// This shrinks the list to the section rows plus those of sections still expanded.
				@SuppressWarnings("deprecation")
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, ItemHeight * visibleRows(exListViewtreeView, childlist));
				exListViewtreeView.setLayoutParams(lp);
			}
		});
		
		// Padding is set after the listeners are attached and does not change the height computed
		// above.
		exListViewtreeView.setPadding(PaddingLeft, 0, 0, 0); // 设置下级listview居左边距
		return exListViewtreeView;
	}
	
	/**
	 * Counts one row per section plus the getChList entries of each section the list reports as
	 * expanded; group index i in the list must match index i in sections.
	 */
	private int visibleRows(ExpandableListView lv, List<Section> sections) {
		int rows = sections.size();
		for (int i = 0; i < sections.size(); i++) {
			if (lv.isGroupExpanded(i)) {
				rows += sections.get(i).getChList().size();
			}
		}
		return rows;
	}

	/**
	 * Each series always has exactly one child, the nested list built in getRealChildView.
	 */
	@Override
	public int getRealChildrenCount(int groupPosition) {
		return 1;
	}
}
