/*
 * Shows a three-level tree of point nodes as a group list in which each group has a single child
 * row, itself a freshly built ExpandableListView over that group's sub-nodes. The nested list's
 * height is ItemHeight times the number of visible rows, and ItemHeight is measured from the first
 * group view bound. Which nested row is open lives in the static field selected, so it is shared
 * by all instances. Selection is written to the static ChoosePointNodeActivity.listPointNode,
 * which must line up index for index with this adapter's list. It cascades through two levels of
 * sub-nodes, then updates the activity's select-all box and redraws.
 */
package com.garbenor.gdwx.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.gdwx.activity.ChoosePointNodeActivity;
import com.garbenor.gdwx.model.PointNode;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends BaseExpandableListAdapter{
    /**
     * 内部缩进
     */
    public static final int PaddingLeft = 40;
    
    /**
     * 菜单数据集
     */
    private List<PointNode> TreeNodes = new ArrayList<PointNode>();
    
    private Context parentContext;
    
    /**
     * 被选择的组索引
     */
    public static int selected = -1;
    
    /**
     * Pixel height of one group row, 0 until the first getGroupView measures it; until then every
     * nested list is sized to 0.
     */
    public int ItemHeight = 0;
    
    /**
     * 选中的空位
     */
    public static int selected_no = -1;
    
    /**
     * 菜单项目适配器
     * @param context
     * @param al 菜单数据集
     */
    public TreeViewAdapter(Context context,List<PointNode> al){
        TreeNodes = al;
        parentContext = context;
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return TreeNodes.get(groupPosition).getmNodeList().get(childPosition);
    }
    
    @Override
    public int getChildrenCount(int groupPosition) {
    	// Always one child: the group's whole set of sub-nodes is drawn inside the single nested
    	// list built by getChildView.
    	return 1;
    }
    
    /**
     * 获取一个横向的菜单集合
     * @param nChildSize 子项数量
     * @return 
     */
    public ExpandableListView getExpandableListView(int nChildSize){
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        // Sized for collapsed rows only, e.g. 3 sub-nodes at an ItemHeight of 80 give 240 pixels.
        lp.height = ItemHeight * nChildSize;
        ExpandableListView superTreeView = new ExpandableListView(parentContext);
        superTreeView.setLayoutParams(lp);
        superTreeView.setVerticalScrollBarEnabled(false); //不显示滚动条     
        superTreeView.setGroupIndicator(null); //不显示左侧图标
        superTreeView.setDivider(null);
        superTreeView.setSelector(new ColorDrawable(android.R.color.transparent));  
        superTreeView.setCacheColorHint(0);  
        return superTreeView;
    }
    
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        final PointNode treeNode = (PointNode) getGroup(groupPosition); 
        
        final int count = treeNode.getmNodeList().size();
        // A new nested list and adapter are built on every call with no convertView reuse, so any
        // open-row state has to come back from the static field.
        final ExpandableListView treeView = getExpandableListView(count); //横向的二级树形
        
        ItemTreeViewAdapter treeViewAdapter = new ItemTreeViewAdapter(parentContext,treeNode,groupPosition);
        treeView.setAdapter(treeViewAdapter);

        treeView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapsing the others keeps at most one nested row open, which the height sum
                // below relies on.
                for(int i=0; i<count;i++){
                    if(groupPosition!=i){
                        treeView.collapseGroup(i);
                    }
                }
                
                // Height grows to cover the open row's own children: 3 rows plus 4 children under
                // the opened one make 7 rows, 560 pixels at 80 each.
                int nSize = count;
                int nChildCount = treeNode.getmNodeList().get(groupPosition).getmNodeList().size();
                nSize += nChildCount;
                
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
                lp.height = ItemHeight * nSize;
                treeView.setLayoutParams(lp);
                selected = groupPosition;  
            }
        });
        
      //设置收缩监听
        treeView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
          @Override
          public void onGroupCollapse(int groupPosition) {
              
              AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
              // Back to the collapsed height of count rows, and selected is reset so rebuilt lists
              // open nothing.
              lp.height = ItemHeight * count;
              treeView.setLayoutParams(lp);
              selected = -1;  
          }
      });
        
        treeView.setPadding(PaddingLeft, 0, 0, 0);
        // Because selected is shared, the same position is expanded in every group's list that
        // gets rebuilt.
        if(selected!=-1)
            treeView.expandGroup(selected);
        return treeView;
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
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    
    private class ViewHolder {
        private View view;
        private TextView nameView;
        private TextView numberView;
        private ImageView mImageViewPoint;
        private View rl;
    }
    
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
       final ViewHolder viewHolder;
        if (convertView == null) {
          viewHolder = new ViewHolder();
          convertView = LayoutInflater.from(parentContext).inflate(R.layout.section_item, null);
          viewHolder.view = (LinearLayout) convertView.findViewById(R.id.view);
          viewHolder.nameView = (TextView) convertView.findViewById(R.id.chapterName);
          viewHolder.numberView = (TextView) convertView.findViewById(R.id.questionTotal);
          viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
          viewHolder.mImageViewPoint = (ImageView) convertView.findViewById(R.id.mImageViewPoint);
          convertView.setTag(viewHolder);
        }else {
          viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Looked up on each bind rather than kept in the holder.
        CheckBox mCheckBox = (CheckBox) convertView.findViewById(R.id.sectionCheckBox);
        PointNode p = TreeNodes.get(groupPosition);
        viewHolder.nameView.setText(p.getmTitle());
        viewHolder.numberView.setText(p.getmFinshQuestionsTotal() + "/" + TreeNodes.get(groupPosition).getmKnowledgeTotal()); 
        // Checkbox state comes from the activity's static list at the same position, not from
        // TreeNodes.
        boolean flag = ChoosePointNodeActivity.listPointNode.get(groupPosition).bSelected;
        mCheckBox.setChecked(flag);
        
        // The row click applies the opposite of this tag, toggling the selection.
        viewHolder.rl.setTag(flag);
        
        viewHolder.rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Clicking the row applies the opposite of its stored state, then runs the same
				// cascade as the checkbox listener below.
				boolean flag = !(Boolean) view.getTag();
				
				ChoosePointNodeActivity.listPointNode.get(groupPosition).bSelected = flag;
				int nSize = ChoosePointNodeActivity.listPointNode.get(groupPosition).getmNodeList().size();
				for(int i = 0 ; i < nSize ; i++)
				{
					ChoosePointNodeActivity.listPointNode.get(groupPosition).getmNodeList().get(i).bmNodeSecleted = flag;
					int subitemsize = ChoosePointNodeActivity.listPointNode.get(groupPosition).getmNodeList().get(i).getmNodeList().size();
					for(int j = 0; j < subitemsize; j++)
					{
						ChoosePointNodeActivity.listPointNode.get(groupPosition).getmNodeList().get(i).getmNodeList().get(j).bmNodeSecleted = flag;
					}
				}
				
				 // Select-all is recomputed as the AND of every group's flag, so it is checked
				 // only when all groups are; an empty list leaves it checked.
				 flag = true;
				int size = ChoosePointNodeActivity.listPointNode.size();
				
				for(int i = 0; i < size; i++)
				{
					flag &= ChoosePointNodeActivity.listPointNode.get(i).bSelected;
				}
				
				ChoosePointNodeActivity.selectAll.setChecked(flag);
				
				notifyDataSetChanged();
			}
		});
        
        mCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The box has already toggled itself when this runs, so its new state is the value
				// to cascade.
				boolean flag = ((CheckBox) v).isChecked();
				
				ChoosePointNodeActivity.listPointNode.get(groupPosition).bSelected = flag;
				int nSize = ChoosePointNodeActivity.listPointNode.get(groupPosition).getmNodeList().size();
				for(int i = 0 ; i < nSize ; i++)
				{
					ChoosePointNodeActivity.listPointNode.get(groupPosition).getmNodeList().get(i).bmNodeSecleted = flag;
					int subitemsize = ChoosePointNodeActivity.listPointNode.get(groupPosition).getmNodeList().get(i).getmNodeList().size();
					for(int j = 0; j < subitemsize; j++)
					{
						ChoosePointNodeActivity.listPointNode.get(groupPosition).getmNodeList().get(i).getmNodeList().get(j).bmNodeSecleted = flag;
					}
				}
				
				 flag = true;
				int size = ChoosePointNodeActivity.listPointNode.size();
				
				for(int i = 0; i < size; i++)
				{
					flag &= ChoosePointNodeActivity.listPointNode.get(i).bSelected;
				}
				
				ChoosePointNodeActivity.selectAll.setChecked(flag);
				
				notifyDataSetChanged();
			}
		});
       
        // Groups with no sub-nodes hide the point image but keep its space in the layout.
        if(TreeNodes.get(groupPosition).getmNodeList().size() == 0)
        {
        	viewHolder.mImageViewPoint.setVisibility(View.INVISIBLE);
        } else {
        	if(selected_no == groupPosition){
        		
        		viewHolder.mImageViewPoint.setBackgroundResource(R.drawable.point_horizontal);
        		viewHolder.mImageViewPoint.setVisibility(View.VISIBLE);
        		
        	} else {
        		viewHolder.mImageViewPoint.setBackgroundResource(R.drawable.point);
        		viewHolder.mImageViewPoint.setVisibility(View.VISIBLE);
        	}
        }
        
        if(ItemHeight == 0){
            // measure(0, 0) passes unspecified specs, giving the row's natural height; it is
            // measured once and reused for all nested lists.
            viewHolder.view.measure(0, 0);
            ItemHeight = viewHolder.view.getMeasuredHeight();
        }
        return convertView;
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
