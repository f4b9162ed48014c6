/*
 * Shows sections as expandable groups and their class hours as children. A group row shows the
 * section name and an expand or collapse arrow. A child row shows either a study-state icon or a
 * selection checkbox, chosen from the download flag, the type code and the class hour's own state.
 * With type 5 only trial lessons get the usual treatment, and the others show a not-playable icon.
 * ViewHolder exposes cb and ch publicly, so code holding a row can reach its checkbox and class
 * hour.
 */
package com.belrefen.course.adapter;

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

/**
 * 时间表
 * 
 */
public class TimeTableAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	protected Context context;
	protected List<Section> sections;
	protected boolean isDownload;
	protected short type;

	public TimeTableAdapter(Context context, List<Section> sections, short type) {
		this.context = context;
		this.sections = sections;
		this.type = type;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return sections.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition != 0 ? sections.get(groupPosition).getChList().get(childPosition).getId() : -1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return sections.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return sections.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are plain positions, matching hasStableIds returning false.
		return groupPosition;
	}

	/**
	 * Only sets the flag; the list has to be refreshed elsewhere before rows show the new mode.
	 */
	public void isDownload(boolean hasDownload) {
		isDownload = hasDownload;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ke_item_timetable_title, parent, false);
			holder.chapterNameTv = (TextView) convertView.findViewById(R.id.tv_ke_chapter_name);
			holder.expandStateIv = (ImageView) convertView.findViewById(R.id.iv_expandState);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Section c = sections.get(groupPosition);
		holder.chapterNameTv.setText(c.getName());
		if (isExpanded) {
			holder.expandStateIv.setImageResource(R.drawable.ke_ic_expand);
		} else {
			holder.expandStateIv.setImageResource(R.drawable.ke_ic_collapse);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ke_item_timetable_child, parent, false);
			holder.classHourNameTv = (TextView) convertView.findViewById(R.id.tv_classhour);
			holder.downloadTv = (TextView) convertView.findViewById(R.id.tv_download);
			holder.studyStateIv = (ImageView) convertView.findViewById(R.id.iv_study_state);
			holder.divider = convertView.findViewById(R.id.divider);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The divider is hidden under the last class hour of a section.
		if (isLastChild) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		ClassHour classHour = null;
		if (sections.get(groupPosition).getChList().size() >= childPosition) {
			classHour = sections.get(groupPosition).getChList().get(childPosition);
			holder.ch = classHour;
		}
		holder.classHourNameTv.setText(classHour.getName());

		// In download mode, type 5 offers checkboxes only for trial lessons; every other type
		// offers them for all class hours.
		if (isDownload) {
			if (type == 5) {
				if (classHour.isTrialLesson()) {
					setCbVsb(classHour, holder);
				} else {
					holder.cb.setVisibility(View.GONE);
					holder.studyStateIv.setVisibility(View.VISIBLE);
					holder.studyStateIv.setImageResource(R.drawable.ke_ic_detail_dont_play);
				}
			} else {
				setCbVsb(classHour, holder);
			}
		} else {
			// Outside download mode the checkbox is hidden and the icon shows study state: 0 not
			// begun, 1 studying, 2 finished. Any other value leaves whatever image the recycled
			// row already had.
			holder.cb.setVisibility(View.GONE);
			holder.studyStateIv.setVisibility(View.VISIBLE);
			int state = classHour.getStudyState();
			// With type 5, trial lessons show the audition icon whatever their study state.
			if (type == 5) {
				if (classHour.isTrialLesson()) {
					holder.studyStateIv.setImageResource(R.drawable.ke_ic_detail_audition);
				} else {
					holder.studyStateIv.setImageResource(R.drawable.ke_ic_detail_dont_play);
				}
			} else {
				switch (state) {
				case 0:
					holder.studyStateIv.setImageResource(R.drawable.ke_ic_study_not_begin);
					break;
				case 1:
					holder.studyStateIv.setImageResource(R.drawable.ke_ic_studying);
					break;
				case 2:
					holder.studyStateIv.setImageResource(R.drawable.ke_ic_study_finish);
					break;
				}
			}

		}
		return convertView;
	}

	/**
	 * Hides the state icon while keeping its space. When getDState() is not -1 the box is checked
	 * and made invisible. Otherwise it mirrors getIsSelected() and stays visible only when
	 * getMission() is 1; any other mission value removes it from the layout.
	 */
	protected final void setCbVsb(ClassHour classHour, ViewHolder holder) {
		holder.cb.setVisibility(View.VISIBLE);
		holder.studyStateIv.setVisibility(View.INVISIBLE);
		if (classHour.getDState() != -1) {
			holder.cb.setChecked(true);
			holder.cb.setVisibility(View.INVISIBLE);
		} else {
			holder.cb.setVisibility(View.VISIBLE);
			if (classHour.getIsSelected()) {
				holder.cb.setChecked(true);
			} else {
				holder.cb.setChecked(false);
			}
			switch (classHour.getMission()) {
			case 1:
				holder.cb.setVisibility(View.VISIBLE);
				break;
			default:
				holder.cb.setVisibility(View.GONE);
				break;
			}
		}
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// A null class-hour list counts as zero children.
		return sections.get(groupPosition).getChList() == null ? 0 : sections.get(groupPosition).getChList().size();
	}

	/**
	 * One holder class serves both group and child rows, and each layout fills only its own
	 * fields.
	 */
	public class ViewHolder {
		TextView chapterNameTv;
		TextView downloadTv;
		TextView classHourNameTv;
		ImageView expandStateIv;
		ImageView studyStateIv;
		TextView tvType;
		View divider;
		public CheckBox cb;
		public ClassHour ch;
	}

}
