/*
 * Binds the inner level of a two-level list for one outer node: groups are the node's list, and
 * children are each group's own list. Group rows and child rows inflate the same layout. Both
 * buttons share one click listener and carry their node as a tag, so the listener can tell which
 * node was pressed. The flag picks collection wording or wrong-question wording. Group rows read
 * the static CETreeViewAdapter.selected to choose the point icon.
 */
package com.garbenor.gdwx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.gdwx.model.CollectionAndErrorExercises;
import com.garbenor.gdwx3.R;

public class CEItemTreeViewAdapter extends BaseExpandableListAdapter{
	
	//自定义的树节点类，根节点可以包含多个子节点
	private CollectionAndErrorExercises treeNode = null;
	
	/**
	 * Left indent in pixels that setPadding applies to child rows.
	 */
	public final static int PaddingLeft = 40;
	private Context parentContext;
	/**
	 * Shared by both buttons of every row; the node comes from the button's tag.
	 */
	private OnClickListener clickEvent;
	/**
	 * "2" selects the collection texts and counts, and any other value selects the wrong-question
	 * ones; it must not be null, because equals is called on it.
	 */
	private String mflag;
	
	public CEItemTreeViewAdapter(Context context, CollectionAndErrorExercises elementAdapter,OnClickListener clickEvent,String flag,int position){
		this.parentContext = context;
		this.treeNode = elementAdapter;
		this.clickEvent = clickEvent;
		this.mflag = flag;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Walks two levels: first the group from the node's list, then the child from that group's
		// list.
		return treeNode.getList().get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, matching getGroupId below.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return treeNode.getList().get(groupPosition).getList().size();
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView==null) {
			viewHolder = new ViewHolder();
			// Child rows reuse the group layout; only the hidden icons and the padding set later
			// tell them apart.
			convertView = LayoutInflater.from(parentContext).inflate(R.layout.item_my_exercise_group, null);
			viewHolder.mTitleText = (TextView)convertView.findViewById(R.id.mTextViewTitle);
			viewHolder.mTextViewQuestionTotal = (TextView)convertView.findViewById(R.id.mTextViewQuestionTotal);
			viewHolder.mBtnCheckError = (Button)convertView.findViewById(R.id.mBtnCheck);
			viewHolder.mBtnCheckError.setOnClickListener(clickEvent);
			viewHolder.mBtnFifteen = (Button)convertView.findViewById(R.id.mBtnFifteen);
			viewHolder.mBtnFifteen.setOnClickListener(clickEvent);
			viewHolder.mImageViewPoint = (ImageView)convertView.findViewById(R.id.mImageViewPoint);
			// Child rows never show the point icon or the end line, since neither is set visible
			// later in this method.
			viewHolder.mImageViewPoint.setVisibility(View.INVISIBLE);
			viewHolder.mImgEndLine = (ImageView) convertView.findViewById(R.id.imgEndLine);
			viewHolder.mImgEndLine.setVisibility(View.INVISIBLE);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		CollectionAndErrorExercises c = treeNode.getList()
				.get(groupPosition).getList().get(childPosition);
		// Tags are reset on every bind, because a recycled row may now stand for a different node.
		viewHolder.mBtnFifteen.setTag(c);
		viewHolder.mBtnCheckError.setTag(c);
		viewHolder.mTitleText.setText(c.getmTitle());
		if (mflag.equals("2")) {
			viewHolder.mBtnCheckError.setText("查看收藏");
			viewHolder.mBtnFifteen.setText("抽15道收藏");
			viewHolder.mTextViewQuestionTotal.setText("共"+ c.getmCollectionTotal()+"道收藏");
		}else {
			viewHolder.mBtnCheckError.setText("查看错题");
			viewHolder.mBtnFifteen.setText("抽15道错题");
			viewHolder.mTextViewQuestionTotal.setText("共"+ c.getmWrongTotal()+"道错题");
		}
		// Only child rows get this indent, so they sit to the right of their group row.
		convertView.setPadding(PaddingLeft, 0, 0, 0);
		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return treeNode.getList().get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return treeNode.getList().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView==null) {
			// 根节点也算子节点，只不过是第一层子节点，所以操作可以类同一般子节点
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parentContext).inflate(R.layout.item_my_exercise_group, null);
			viewHolder.mTitleText = (TextView)convertView.findViewById(R.id.mTextViewTitle);
			viewHolder.mTextViewQuestionTotal = (TextView)convertView.findViewById(R.id.mTextViewQuestionTotal);
			viewHolder.mBtnCheckError = (Button)convertView.findViewById(R.id.mBtnCheck);
			viewHolder.mBtnCheckError.setOnClickListener(clickEvent);
			viewHolder.mBtnFifteen = (Button)convertView.findViewById(R.id.mBtnFifteen);
			viewHolder.mBtnFifteen.setOnClickListener(clickEvent);
			viewHolder.mImgEndLine = (ImageView) convertView.findViewById(R.id.imgEndLine);
			viewHolder.mImgEndLine.setVisibility(View.INVISIBLE);
			viewHolder.mImageViewPoint = (ImageView) convertView.findViewById(R.id.mImageViewPoint);
			viewHolder.mItemView = convertView.findViewById(R.id.layoutView);
			// Measures the row with unspecified size specs, at 0 and 0, when it is first inflated.
			viewHolder.mItemView.measure(0, 0);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// A group with no children shows no point; otherwise it shows the horizontal point when
		// its index equals CETreeViewAdapter.selected and the plain point otherwise.
		if (getChildrenCount(groupPosition)==0) {
			viewHolder.mImageViewPoint.setVisibility(View.INVISIBLE);
		}else {
			// selected is one static value, so it is compared with this index in every inner list
			// at once.
			if (CETreeViewAdapter.selected==groupPosition) {
				viewHolder.mImageViewPoint.setBackgroundResource(R.drawable.point_horizontal);
				viewHolder.mImageViewPoint.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mImageViewPoint.setBackgroundResource(R.drawable.point);
				viewHolder.mImageViewPoint.setVisibility(View.VISIBLE);
			}
		}
		// Tags and texts are bound after the icon so that a recycled row gets all of its fields
		// replaced.
		CollectionAndErrorExercises c = treeNode.getList().get(groupPosition);
		viewHolder.mBtnFifteen.setTag(c);
		viewHolder.mBtnCheckError.setTag(c);
		viewHolder.mTitleText.setText(c.getmTitle());
		if (mflag.equals("2")) {
			viewHolder.mBtnCheckError.setText("查看收藏");
			viewHolder.mBtnFifteen.setText("抽15道收藏");
			viewHolder.mTextViewQuestionTotal.setText("共"+ c.getmCollectionTotal()+"道收藏");
		}else {
			viewHolder.mBtnCheckError.setText("查看错题");
			viewHolder.mBtnFifteen.setText("抽15道错题");
			viewHolder.mTextViewQuestionTotal.setText("共"+ c.getmWrongTotal()+"道错题");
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
	
	/**
	 * Shared by group and child rows; mItemView is only filled for group rows.
	 */
	private class ViewHolder{
		private TextView mTitleText;
		private Button mBtnCheckError;
		private Button mBtnFifteen;
		private TextView mTextViewQuestionTotal;
		private ImageView mImageViewPoint;
		private ImageView mImgEndLine;
		private View mItemView;
	}

}
