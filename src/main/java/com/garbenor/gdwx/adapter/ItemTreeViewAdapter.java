/*
 * Shows a two-level checkbox tree for one PointNode: groups are its mNodeList entries and children
 * are each group's own mNodeList. Views read selection flags from treeNode, but the click handlers
 * write into the static ChoosePointNodeActivity.listPointNode entry at position, so the rows only
 * show the change when that entry is the node this adapter was given. Clicking a child sets its
 * flag, sets the group flag to the AND of its children, then sets the top node's bSelected to the
 * AND of all groups. Clicking a group sets it and all its children, then recomputes bSelected.
 * Every handler then refreshes this adapter and the static mKnowledgeAdapter, and stores the group
 * index in TreeViewAdapter.selected, which getGroupView reads to pick the point icon.
 */
package com.garbenor.gdwx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.gdwx.activity.ChoosePointNodeActivity;
import com.garbenor.gdwx.model.Node;
import com.garbenor.gdwx.model.PointNode;
import com.garbenor.gdwx3.R;

public class ItemTreeViewAdapter extends BaseExpandableListAdapter {

	private Context parentContext = null;
	private PointNode treeNode = null;
	/**
	 * Index into ChoosePointNodeActivity.listPointNode that the click handlers write to; the -1
	 * default is always replaced by the constructor.
	 */
	private int position = -1;

	public ItemTreeViewAdapter(Context context, PointNode treenode, int positon) {
		this.parentContext = context;
		this.treeNode = treenode;
		this.position = positon;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return treeNode.getmNodeList().get(groupPosition).getmNodeList()
				.get(childPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reads from treeNode, not from the static list, so the structure shown is that of the
		// node given to the constructor.
		return treeNode.getmNodeList().get(groupPosition).getmNodeList().size();
	}

	// 子项
	@Override
	public View getChildView(final int groupPosition,
			final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// 下级文章列表
		View view = LayoutInflater.from(parentContext).inflate(
				R.layout.section_subitem, null);
		// A new section_subitem view is inflated for every child, and convertView is not reused.
		TextView nameView = (TextView) view.findViewById(R.id.chapterName);
		TextView numberView = (TextView) view.findViewById(R.id.questionTotal);
		// 选中的背景图
		final RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
		// 选择框
		final CheckBox mCheckBox = (CheckBox) view
				.findViewById(R.id.sectionCheckBox);
		// 赋值
		Node node = treeNode.getmNodeList().get(groupPosition).getmNodeList()
				.get(childPosition);
		nameView.setText(node.getmTitle());
		// Shows finished questions over the knowledge total, for example "3/10".
		numberView.setText(node.getmFinshQuestionsTotal() + "/"
				+ node.getmKnowledgeTotal());
		// The tag keeps the selection state as it was when the row was bound; the row click
		// listener reads it back from the tag and toggles it.
		final boolean flag = node.bmNodeSecleted;
		mCheckBox.setChecked(flag);
		rl.setTag(flag);
		// 整行的监听
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is not changed after the click; notifyDataSetChanged below rebinds the
				// row, and the new view gets a tag holding the new flag.
				boolean isChecked = !(Boolean) v.getTag();

				// Writes to the shared static tree, which other screens and mKnowledgeAdapter also
				// read.
				ChoosePointNodeActivity.listPointNode.get(position).getmNodeList()
						.get(groupPosition).getmNodeList().get(childPosition).bmNodeSecleted = isChecked;

				// 遍历设置父亲
				boolean flag = true;// 子项是否都选中
				int size = ChoosePointNodeActivity.listPointNode.get(position)
						.getmNodeList().get(groupPosition).getmNodeList()
						.size();
				// Non-short-circuit & over all siblings; for example children true, true, false
				// leave the group false, and the group is true only when every child is true.
				for (int i = 0; i < size; i++) {
					flag = flag
							& ChoosePointNodeActivity.listPointNode.get(position)
									.getmNodeList().get(groupPosition)
									.getmNodeList().get(i).bmNodeSecleted;
				}
				ChoosePointNodeActivity.listPointNode.get(position).getmNodeList()
						.get(groupPosition).bmNodeSecleted = flag;

				// 遍历对比所有二级是否选中，设置父亲的是否选中
				boolean allflag = true;
				int count = 	ChoosePointNodeActivity.listPointNode.get(position).getmNodeList().size();
						
				// The top-level node becomes selected only if every group flag is true after the
				// update above.
				for (int j = 0; j < count; j++) {
					allflag = allflag
							& ChoosePointNodeActivity.listPointNode.get(position)
									.getmNodeList().get(j).bmNodeSecleted;
				}
				ChoosePointNodeActivity.listPointNode.get(position).bSelected = allflag;
				// Both adapters are refreshed because the same flags drive this tree and the
				// knowledge list.
				notifyDataSetChanged();
				ChoosePointNodeActivity.mKnowledgeAdapter.notifyDataSetChanged();
				
				// Makes the clicked group's point icon change when getGroupView runs during the
				// refresh.
				TreeViewAdapter.selected = groupPosition;//记录当前一级点击的位置,数据同步
			}
		});
		// 选择框的监听
		mCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// CheckBox toggles itself before calling this listener, so isChecked() already
				// gives the new state; the steps that follow are the same as in the row listener.
				ChoosePointNodeActivity.listPointNode.get(position).getmNodeList()
						.get(groupPosition).getmNodeList().get(childPosition).bmNodeSecleted = mCheckBox
						.isChecked();
				// 遍历设置父亲
				boolean flag = true;// 子项是否都选中
				int size = ChoosePointNodeActivity.listPointNode.get(position)
						.getmNodeList().get(groupPosition).getmNodeList()
						.size();
				for (int i = 0; i < size; i++) {
					flag = flag
							& ChoosePointNodeActivity.listPointNode.get(position)
									.getmNodeList().get(groupPosition)
									.getmNodeList().get(i).bmNodeSecleted;
				}
				ChoosePointNodeActivity.listPointNode.get(position).getmNodeList()
						.get(groupPosition).bmNodeSecleted = flag;

				// 遍历对比所有二级是否选中，设置父亲的是否选中
				boolean allflag = true;
				int count = 	ChoosePointNodeActivity.listPointNode.get(position).getmNodeList().size();
						
				for (int j = 0; j < count; j++) {
					allflag = allflag
							& ChoosePointNodeActivity.listPointNode.get(position)
									.getmNodeList().get(j).bmNodeSecleted;
				}
				ChoosePointNodeActivity.listPointNode.get(position).bSelected = allflag;
				notifyDataSetChanged();
				ChoosePointNodeActivity.mKnowledgeAdapter.notifyDataSetChanged();
				
				TreeViewAdapter.selected = groupPosition;//记录当前一级点击的位置,数据同步

			}
		});

		return view;
	}

	// 父项
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group rows, like child rows, are inflated fresh on every call.
		View view = LayoutInflater.from(parentContext).inflate(
				R.layout.section_item, null);
		TextView nameView = (TextView) view.findViewById(R.id.chapterName);
		TextView numberView = (TextView) view.findViewById(R.id.questionTotal);
		// 选中的背景图
		final RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
		// 选择框
		final CheckBox mCheckBox = (CheckBox) view
				.findViewById(R.id.sectionCheckBox);
		// 小点
		ImageView mImageViewPoint = (ImageView) view
				.findViewById(R.id.mImageViewPoint);
		Node node = treeNode.getmNodeList().get(groupPosition);
		// 选中的值设置
		final boolean flag = node.bmNodeSecleted;
		mCheckBox.setChecked(flag);
		rl.setTag(flag);

		nameView.setText(node.getmTitle());
		numberView.setText(node.getmFinshQuestionsTotal() + "/"
				+ node.getmKnowledgeTotal());

		// 整行的监听
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles from the flag that was saved in the tag when the row was bound.
				boolean isChecked = !(Boolean) v.getTag();

				ChoosePointNodeActivity.listPointNode.get(position).getmNodeList()
						.get(groupPosition).bmNodeSecleted = isChecked;

				// 点击父亲，设置子项
				int subsize = ChoosePointNodeActivity.listPointNode.get(position)
						.getmNodeList().get(groupPosition).getmNodeList()
						.size();
				// Selecting or clearing a group applies the same value to all of its children, so
				// the group flag and its children agree afterwards.
				for (int i = 0; i < subsize; i++) {
					ChoosePointNodeActivity.listPointNode.get(position).getmNodeList()
							.get(groupPosition).getmNodeList().get(i).bmNodeSecleted = isChecked;
				}

				// 遍历对比所有二级是否选中，设置父亲的是否选中
				boolean flag = true;
				int size = ChoosePointNodeActivity.listPointNode.get(position)
						.getmNodeList().size();
				// Only group flags are ANDed here; the children need no check because the loop
				// above just made them equal to their group.
				for (int j = 0; j < size; j++) {
					flag = flag
							& ChoosePointNodeActivity.listPointNode.get(position)
									.getmNodeList().get(j).bmNodeSecleted;
				}

				ChoosePointNodeActivity.listPointNode.get(position).bSelected = flag;
				notifyDataSetChanged();
				ChoosePointNodeActivity.mKnowledgeAdapter.notifyDataSetChanged();
				
					TreeViewAdapter.selected = groupPosition;//记录当前一级点击的位置,数据同步
				
				
				
			}
		});
		// 选择框的监听
		mCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same cascade as the row listener, but it takes the new state from the toggled
				// checkbox.
				ChoosePointNodeActivity.listPointNode.get(position).getmNodeList()
						.get(groupPosition).bmNodeSecleted = mCheckBox.isChecked();

				// 点击父亲，设置子项
				int subsize = ChoosePointNodeActivity.listPointNode.get(position)
						.getmNodeList().get(groupPosition).getmNodeList()
						.size();
				for (int i = 0; i < subsize; i++) {
					ChoosePointNodeActivity.listPointNode.get(position).getmNodeList()
							.get(groupPosition).getmNodeList().get(i).bmNodeSecleted = mCheckBox
							.isChecked();
				}

				// 遍历对比所有二级是否选中，设置父亲的是否选中
				boolean flag = true;
				int size = ChoosePointNodeActivity.listPointNode.get(position)
						.getmNodeList().size();
				for (int j = 0; j < size; j++) {
					flag = flag
							& ChoosePointNodeActivity.listPointNode.get(position)
									.getmNodeList().get(j).bmNodeSecleted;
				}
				ChoosePointNodeActivity.listPointNode.get(position).bSelected = flag;
				notifyDataSetChanged();
				ChoosePointNodeActivity.mKnowledgeAdapter.notifyDataSetChanged();
				
				TreeViewAdapter.selected = groupPosition;//记录当前一级点击的位置,数据同步
			}
		});

		// 有无下级的关联:1.隐藏 2.显示加减号图标
		if (getChildrenCount(groupPosition) == 0) {
			// INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned with
			// groups that have children.
			mImageViewPoint.setVisibility(View.INVISIBLE);
		} else {
			// Only the group last stored in TreeViewAdapter.selected gets the point_horizontal
			// drawable; other groups that have children get point.
			if (TreeViewAdapter.selected == groupPosition) {
				mImageViewPoint.setBackgroundResource(R.drawable.point_horizontal);
				mImageViewPoint.setVisibility(View.VISIBLE);
			} else {
				mImageViewPoint.setBackgroundResource(R.drawable.point);
				mImageViewPoint.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return treeNode.getmNodeList().get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return treeNode.getmNodeList().size();
	}// End GetGroupCount

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

}
