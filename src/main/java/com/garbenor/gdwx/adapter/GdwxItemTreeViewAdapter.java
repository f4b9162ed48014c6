/*
 * Feeds an animated expandable list with a course's chapters as groups and each chapter's lessons
 * (the ClassHour list from getChList) as children. Both view methods inflate a layout once, keep
 * its views in a ViewHolder stored as the row's tag, and reuse that holder on later calls. The
 * showCbox flag decides whether lesson rows show a checkbox, so it is set before the list redraws.
 * Each checkbox's tag holds its ClassHour so a click handler can reach the lesson. Lessons with a
 * set, non-zero download state get a different checkbox image, and their rows are inflated fresh
 * instead of reused.
 */
package com.garbenor.gdwx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.Section;
import com.belrefen.util.ui.listview.AnimatedExpandableListView;
import com.garbenor.gdwx3.R;

import java.util.List;

//课程目录的章节树型适配器：章为组，课时为子项
public class GdwxItemTreeViewAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
	/** When true, every lesson row shows the download checkbox. */
	private boolean showCbox = false;
	private Context context;
	/**
	 * Held by reference, not copied, so later edits to the caller's list show once the list
	 * redraws.
	 */
	private List<Section> sections;

	public GdwxItemTreeViewAdapter(Context context, List<Section> datas) {
		this.context = context;
		this.sections = datas;
	}

	/**
	 * 控制checkbox在adapter中的显示
	 * @param state	默认为false，不显示
	 */
	public void showCbox(boolean state) {
		showCbox = state;
	}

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
		// Child ids are unique only within a group: the first lesson of every chapter has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_section, parent, false);
			vh = new ViewHolder();
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_mycourse_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		String name = sections.get(groupPosition).getName();
		// A null or empty chapter name falls back to the placeholder text.
		vh.tvName.setText(name == null || name.equals("") ? "暂无名称" : name);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolder vh;
		// 复选框图标已被替换为"已下载"的行不复用，重新加载以恢复默认图标
		if (convertView == null || ((ViewHolder) convertView.getTag()).buyIcon) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_task_system_class, parent, false);
			vh = new ViewHolder();
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_task_name);
			vh.cb = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ClassHour ch = sections.get(groupPosition).getChList().get(childPosition);
		// 试听课程加后缀并显示为绿色
		if (ch.isTrialLesson()) {
			vh.tvName.setText(ch.getName() + "(试听课程)");
			vh.tvName.setTextColor(context.getResources().getColor(R.color.green));
		} else {
			vh.tvName.setText(ch.getName());
			vh.tvName.setTextColor(context.getResources().getColor(R.color.gray));
		}
		if (showCbox) {
			vh.cb.setVisibility(View.VISIBLE);
			// 已下载或下载中的课时不能再选
			if (ch.getDState() != null && ch.getDState() != 0) {
				vh.cb.setButtonDrawable(R.drawable.checkbox_is_buy);
				// Marks the row so the reuse check in getRealChildView inflates a new row next
				// time instead of keeping the replaced drawable.
				vh.buyIcon = true;
				vh.cb.setChecked(false);
			} else {
				// The selection flag may be null; Boolean.TRUE.equals treats null as unchecked.
				vh.cb.setChecked(Boolean.TRUE.equals(ch.getIsSelected()));
			}
		} else {
			// The checkbox's tag is still set below, so a hidden box still carries its lesson.
			vh.cb.setVisibility(View.GONE);
		}
		//将classHour对象与checkbox绑定，通过checkbox的tag可以访问classHour对象。
		vh.cb.setTag(ch);
		return convertView;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		return sections.get(groupPosition).getChList().size();
	}

	public class ViewHolder {
		public TextView tvName;
		public CheckBox cb;
		/**
		 * True once this row's checkbox drawable was replaced; such a row is never handed back for
		 * reuse.
		 */
		public boolean buyIcon;
	}
}
