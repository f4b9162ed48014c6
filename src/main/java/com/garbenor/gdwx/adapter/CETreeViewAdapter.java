/*
 * Drives the outer level of a two-level list of collection or wrong-question nodes. Each outer
 * group has exactly one child: a freshly built nested ExpandableListView whose
 * CEItemTreeViewAdapter shows that node's sublist. The nested list's height is ItemHeight times
 * its visible rows, and ItemHeight is measured from the first group row bound. Listeners on each
 * nested list resize it, keep only one inner group open, update the static selected value and
 * record the open inner group in expandedInner, so a rebuilt nested list can reopen it.
 * onGroupCollapsed clears that record.
 */
package com.garbenor.gdwx.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.gdwx.model.CollectionAndErrorExercises;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

public class CETreeViewAdapter extends BaseExpandableListAdapter{

	// 自定义的树节点类，根节点可以包含多个子节点
	private List<CollectionAndErrorExercises> TreeNodes = new ArrayList<CollectionAndErrorExercises>();

	/**
	 * Left indent in pixels for each nested list.
	 */
	public final static int PaddingLeft = 40;
	private Context parentContext;
	private OnClickListener clickEvent;
	/**
	 * "2" selects collection wording and counts, and anything else selects wrong-question wording;
	 * it is also passed to each nested adapter.
	 */
	private String mflag;
	/**
	 * Pixel height of one row, measured once in getGroupView; until then it is 0 and a nested list
	 * built from it gets zero height.
	 */
	public int ItemHeight = 0;
	// Open inner group for each outer group, so a rebuilt nested list can be reopened.
	private final SparseIntArray expandedInner = new SparseIntArray();

	public CETreeViewAdapter(Context context,List<CollectionAndErrorExercises> list,OnClickListener clickEvent,String flag) {
		this.parentContext = context;
		this.TreeNodes = list;
		this.clickEvent = clickEvent;
		this.mflag = flag;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return TreeNodes.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each outer group has exactly one child, the nested list holding all of its inner nodes.
		return 1;
	}

	// 获取一个可以展示子节点的容器
	public ExpandableListView getExpandableListView(int count) {
		// The height covers count rows: with ItemHeight 120 and 3 inner groups it is 360 pixels.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, ItemHeight
				* count);
		ExpandableListView superTreeView = new ExpandableListView(parentContext);
		superTreeView.setLayoutParams(lp);
		superTreeView.setVerticalScrollBarEnabled(false);
		// A null indicator also removes the expand arrow from the nested rows.
		superTreeView.setGroupIndicator(null);
		// 取消指示器，不取消会影响子节点点击事件
		superTreeView.setDivider(null);
		superTreeView.setSelector(new ColorDrawable(
				android.R.color.transparent));
		superTreeView.setCacheColorHint(0);

		return superTreeView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// 返回一个Treeview,展示子节点的变化
		final CollectionAndErrorExercises treeNode = (CollectionAndErrorExercises) this
				.getGroup(groupPosition);
		final int count = treeNode.getList().size();
		// A new nested list and adapter are built on every call and convertView is ignored. The
		// open inner group is kept in expandedInner and reopened below.
		final ExpandableListView treeView = getExpandableListView(count);
		final CEItemTreeViewAdapter treeViewAdapter = new CEItemTreeViewAdapter(
				parentContext, treeNode,clickEvent,mflag,groupPosition);
		treeView.setAdapter(treeViewAdapter);
		// Captured because the listener parameters below reuse the name groupPosition for the
		// inner index.
		final int outerPosition = groupPosition;

		treeView.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Leaves at most one inner group open, the one just expanded.
				for (int i = 0; i < count; i++) {
					// 如果要求二级仍然只能展开一个
					if (groupPosition != i) {
						treeView.collapseGroup(i);// 关闭其他分组
					}
				}
				// The height grows by the open group's children, assuming they share the group row
				// height: 3 inner groups and 4 children give ItemHeight times 7.
				int subcount = treeNode.getList().get(groupPosition).getList().size();
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,
				ItemHeight * (count + subcount));
				treeView.setLayoutParams(lp);
				// The collapseGroup calls in the loop above run the collapse listener, which
				// resets the height, sets selected to -1 and may clear the record, so these two
				// writes must come after the loop.
				selected = groupPosition;
				// Recorded per outer position so that the next rebuild of this nested list opens
				// the same inner group.
				expandedInner.put(outerPosition, groupPosition);
			}
		});

		treeView.setOnGroupCollapseListener(new OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				// Back to one row per inner group, since at most one was open.
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,
				ItemHeight * count);
				treeView.setLayoutParams(lp);
				// Read by CEItemTreeViewAdapter.getGroupView; -1 matches no index, so every row
				// gets the plain point.
				selected = -1;
				// The listener also runs for groups that were not open, so the record is dropped
				// only when the collapsed group is the recorded one.
				if (expandedInner.get(outerPosition, -1) == groupPosition) {
					expandedInner.delete(outerPosition);
				}
			}
		});

		// Listeners are attached before this, so expandGroup resizes the list and sets selected as
		// a user tap would; the range check skips a record left over from a longer sublist.
		int open = expandedInner.get(outerPosition, -1);
		if (open >= 0 && open < count) {
			treeView.expandGroup(open);
		}

		// 这是新增二级节点的缩进
		treeView.setPadding(PaddingLeft, 0, 0, 0);

		return treeView;
	}

	/**
	 * Called by the list when an outer group closes, so its nested list is rebuilt later with
	 * nothing recorded.
	 */
	@Override
	public void onGroupCollapsed(int groupPosition) {
		// A collapsed outer group opens again with all inner groups closed.
		expandedInner.delete(groupPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return TreeNodes.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return TreeNodes.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// 根节点也算子节点，只不过是第一层子节点，所以操作可以类同一般子节点
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parentContext).inflate(
					R.layout.item_my_exercise_group, null);
			viewHolder.mTitleText = (TextView) convertView
					.findViewById(R.id.mTextViewTitle);
			viewHolder.mTextViewQuestionTotal = (TextView) convertView
					.findViewById(R.id.mTextViewQuestionTotal);
			viewHolder.mBtnCheckError = (Button) convertView
					.findViewById(R.id.mBtnCheck);
			viewHolder.mBtnCheckError.setOnClickListener(clickEvent);
			viewHolder.mBtnFifteen = (Button) convertView
					.findViewById(R.id.mBtnFifteen);
			viewHolder.mBtnFifteen.setOnClickListener(clickEvent);
			viewHolder.mImageViewPoint = (ImageView) convertView
					.findViewById(R.id.mImageViewPoint);
			viewHolder.mItemView = convertView.findViewById(R.id.layoutView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Measured only once, with unspecified size specs; every nested list then uses this height
		// for all of its rows.
		if (ItemHeight == 0) {
			// 测量一下，计算高度
			viewHolder.mItemView.measure(0, 0);
			ItemHeight = viewHolder.mItemView.getMeasuredHeight();
		}
		// An outer node with an empty sublist shows no point icon.
		if (TreeNodes.get(groupPosition).getList().size() == 0) {
			viewHolder.mImageViewPoint.setVisibility(View.INVISIBLE);
		} else {
			// Compared against the outer group index to choose the horizontal or plain point.
			if (selected_no == groupPosition) {
				viewHolder.mImageViewPoint
						.setBackgroundResource(R.drawable.point_horizontal);
				viewHolder.mImageViewPoint.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mImageViewPoint
						.setBackgroundResource(R.drawable.point);
				viewHolder.mImageViewPoint.setVisibility(View.VISIBLE);
			}
		}
		// Each button is tagged with its outer node so that the shared listener knows which node
		// was pressed.
		CollectionAndErrorExercises c = TreeNodes.get(groupPosition);
		viewHolder.mBtnFifteen.setTag(c);
		viewHolder.mBtnCheckError.setTag(c);
		viewHolder.mTitleText.setText(c.getmTitle());
		if (mflag.equals("2")) {
			viewHolder.mBtnCheckError.setText("查看收藏");
			viewHolder.mBtnFifteen.setText("抽15道收藏");
			viewHolder.mTextViewQuestionTotal.setText("共"
					+ c.getmCollectionTotal() + "道收藏");
		} else {
			viewHolder.mBtnCheckError.setText("查看错题");
			viewHolder.mBtnFifteen.setText("抽15道错题");
			viewHolder.mTextViewQuestionTotal.setText("共"
					+ c.getmWrongTotal() + "道错题");
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// 当前选中的根节点以及子节点
	public static int selected = -1;
	/**
	 * Both fields are static, so they are shared by every adapter instance, and -1 means none;
	 * selected is written by the nested lists' listeners and read by CEItemTreeViewAdapter.
	 */
	public static int selected_no = -1;

	/**
	 * Caches the row's views; mItemView is kept for measuring ItemHeight.
	 */
	private class ViewHolder {
		private TextView mTitleText;
		private Button mBtnCheckError;
		private Button mBtnFifteen;
		private TextView mTextViewQuestionTotal;
		private ImageView mImageViewPoint;
		private View mItemView;
	}

}
