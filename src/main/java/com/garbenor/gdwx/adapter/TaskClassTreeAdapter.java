/*
 * Binds a list of sections, each holding class-hour children, to an animated expandable list for
 * the task centre's class tree. Group rows show the section name with an up or down arrow matching
 * the expanded state. Child rows show the class hour's name and a type icon chosen by mission
 * type. For mission type 1, and only when enabled through showCbox, a child row also shows a
 * checkbox reflecting download or selection state. Both row kinds share one ViewHolder type stored
 * as the view tag, and the adapter keeps the given sections list by reference.
 */
package com.garbenor.gdwx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.Section;
import com.belrefen.util.ui.listview.AnimatedExpandableListView;
import com.garbenor.gdwx3.R;

import java.util.List;

//任务中心页面的班级树型适配器
public class TaskClassTreeAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter  {
	/**
	 * Read only while binding child rows, so a change reaches only rows bound after it.
	 */
	private boolean showCbox = false;		//默认不显示checkbox
	private Context context;
	private List<Section> sections;
	/**
	 * Indexed by mission type in getRealChildView: 0 for types 1 and 5, 1 for types 2 and 3, 2 for
	 * type 4.
	 */
	private int [] icons = {R.drawable.img_vedio_prepare,R.drawable.img_question_test,R.drawable.img_check};
	
	public TaskClassTreeAdapter(Context context,List<Section> datas) {
		this.context = context;
		this.sections = datas;
	}
	
	/**
	 * 控制checkbox在adapter中的显示
	 * @param state	默认为false，不显示
	 */
	public void showCbox(boolean state){
		showCbox = state;
	}
	
	public boolean getShoBox(){return showCbox;}
	
	@Override
	public int getGroupCount() {
		return sections.size();
	}
	@Override
	public Object getGroup(int groupPosition) {
		return sections.get(groupPosition);
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return sections.get(groupPosition).getChList().get(childPosition);
	}
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are the class hour's own id rather than its position, while group ids are just
		// the position; hasStableIds reports these as stable.
		return sections.get(groupPosition).getChList().get(childPosition).getId();
	}
	@Override
	public boolean hasStableIds() {
		return true;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final ViewHolder vHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_task_system_class_title,parent,false);
			vHolder = new ViewHolder();
			vHolder.titleTv = (TextView) convertView.findViewById(R.id.task_titleId);
			vHolder.upIv = (ImageView) convertView.findViewById(R.id.task_upId);
			vHolder.downIv = (ImageView) convertView.findViewById(R.id.task_downId);
			convertView.setTag(vHolder);
		}else{
			vHolder =  (ViewHolder) convertView.getTag();
		}
		
		Section section = sections.get(groupPosition);
		vHolder.titleTv.setText(section.getName());
		
		// Exactly one of the two arrows is visible, up when expanded and down when collapsed; both
		// are set every time because a recycled row keeps its last visibility.
		if(isExpanded){
			vHolder.upIv.setVisibility(View.VISIBLE);
			vHolder.downIv.setVisibility(View.GONE);
		}else{
			vHolder.upIv.setVisibility(View.GONE);
			vHolder.downIv.setVisibility(View.VISIBLE);
		}
		
		
		return convertView;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	@Override
	public View getRealChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// 复选框图标已被替换为"已下载"的行不复用，重新加载以恢复默认图标
		if(convertView == null || ((ViewHolder) convertView.getTag()).buyIcon){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_task_system_class,parent,false);
			viewHolder = new ViewHolder();
			viewHolder.tvTaskName = (TextView) convertView.findViewById(R.id.tv_task_name);
			viewHolder.curIv = (ImageView) convertView.findViewById(R.id.l_cur_imgId);
			viewHolder.typeIv = (ImageView) convertView.findViewById(R.id.l_cur_type_imgId);
			viewHolder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ClassHour classHour = sections.get(groupPosition).getChList().get(childPosition);
		// Hidden first so that every mission type other than 1 ends up without a checkbox,
		// whatever the recycled row last showed.
		viewHolder.cb.setVisibility(View.GONE);
		switch (classHour.getMissionType()) {
		case 1:
			viewHolder.typeIv.setImageResource(icons[0]);
			if(showCbox){
				viewHolder.cb.setVisibility(View.VISIBLE);
				//按钮显示样式设置
				if(classHour.getDState() != 0){
	    			viewHolder.cb.setButtonDrawable(R.drawable.checkbox_is_buy);
	    			viewHolder.buyIcon = true;
	    			viewHolder.cb.setChecked(false);
	    		}else{
	    			if(classHour.getIsSelected()){
	    				viewHolder.cb.setChecked(true);
	    			}else{
	    				viewHolder.cb.setChecked(false);
	    			}
	    		}
			}
			else{
				viewHolder.cb.setVisibility(View.GONE);
			}
			break;
		case 2:
			viewHolder.typeIv.setImageResource(icons[1]);
			break;
		case 3:
			viewHolder.typeIv.setImageResource(icons[1]);
			break;
		case 4:
			viewHolder.typeIv.setImageResource(icons[2]);
			break;
		case 5:
			viewHolder.typeIv.setImageResource(icons[0]);
			break;
		// Unknown mission types set no icon, so a recycled row keeps whichever icon it showed
		// before.
		default:
			break;
		}
		
		//将classHour对象与checkbox绑定，通过checkbox的tag可以访问classHour对象。
		viewHolder.cb.setTag(classHour);
		
		// A trial lesson gets the suffix and green text, any other the plain name in gray. Both text
		// and colour are set on every path because rows are recycled.
		if(classHour.isTrialLesson()){		//是否试听课程
			viewHolder.tvTaskName.setText(classHour.getName() + "(试听课程)");
			viewHolder.tvTaskName.setTextColor(context.getResources().getColor(R.color.green));
		}else{
			viewHolder.tvTaskName.setText(classHour.getName());
			viewHolder.tvTaskName.setTextColor(context.getResources().getColor(R.color.gray));
		}
		
		
		return convertView;
	}
	@Override
	public int getRealChildrenCount(int groupPosition) {
		return sections.get(groupPosition).getChList().size();
	}
	
	/**
	 * Group rows fill only titleTv, upIv and downIv, and child rows fill the rest; buyIcon is set
	 * only on child rows and, once true, stays true for that holder.
	 */
	public class ViewHolder{
		public TextView titleTv;
		public ImageView upIv,downIv;
		
		public ImageView curIv,typeIv;
		public TextView tvTaskName;
		public CheckBox cb;
		public boolean buyIcon;
	}
	
}
