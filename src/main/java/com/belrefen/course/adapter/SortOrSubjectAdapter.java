/*
 * Binds Subject items to rows that show a name and an icon, and highlights one selected row. The
 * icon comes from the subject set when type is 1 and from the sort set when type is 2, and is not
 * set for any other type; setPosition moves the highlight and redraws the list.
 */
package com.belrefen.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.belrefen.course.model.Subject;
import com.belrefen.util.ui.adapter.SetBaseAdapter;
import com.garbenor.gdwx3.R;

public class SortOrSubjectAdapter extends SetBaseAdapter<Subject> {

	/**
	 * Icons cycle by row index: with seven icons, row 8 reuses the icon of row 1.
	 */
	private int[] ic_group_subject = new int[] { R.drawable.ke_ic_subject0,
			R.drawable.ke_ic_subject1, R.drawable.ke_ic_subject2,
			R.drawable.ke_ic_subject3, R.drawable.ke_ic_subject4,
			R.drawable.ke_ic_subject5, R.drawable.ke_ic_subject6, };

	private int[] ic_group_sort = new int[] { R.drawable.ke_ic_sort0, R.drawable.ke_ic_sort1, R.drawable.ke_ic_sort2,
			R.drawable.ke_ic_sort3, };

	private Context context;
	private int type;
	private int position;

	public SortOrSubjectAdapter(Context context, int type) {
		super();
		this.context = context;
		this.type = type;
		// The first row starts out selected.
		this.position = 0;
	}

	class ViewHolder {
		CheckedTextView tv;
		ImageView iv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_all_course_sort_subject, parent, false);
			vHolder = new ViewHolder();
			convertView.setTag(vHolder);
			vHolder.tv = (CheckedTextView) convertView.findViewById(R.id.tv_subject_name);
			vHolder.iv = (ImageView) convertView.findViewById(R.id.iv_subject);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		Subject bean = getItem(position);
		// Appending an empty string turns a null name into the text "null" instead of throwing.
		vHolder.tv.setText(bean.getSubjectName() + "");

		if (type == 1) {
			vHolder.iv.setImageResource(ic_group_subject[position % ic_group_subject.length]);
		} else if (type == 2) {
			vHolder.iv.setImageResource(ic_group_sort[position % ic_group_sort.length]);
		}

		// Both branches set the checked state and the background, because a recycled row may still
		// show the other state.
		if (this.position == position) {
			vHolder.tv.setChecked(true);
			convertView.setBackgroundResource(R.drawable.bg_gray_check);
		} else {
			vHolder.tv.setChecked(false);
			convertView.setBackgroundResource(R.drawable.sel_bg_item_gray);
		}
		return convertView;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
		notifyDataSetChanged();
	}

}
