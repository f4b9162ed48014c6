/*
 * Lists subjects by name and marks the one whose id equals the id given at construction. That
 * subject is shown in blue with a visible choose label, and all others are gray with the label
 * hidden. The chosen id is fixed when the adapter is built and is not changed afterwards.
 */
package com.garbenor.gdwx.adapter;

import com.belrefen.util.ui.adapter.SetBaseAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrefen.course.model.Subject;
import com.garbenor.gdwx3.R;

/**
 * 科目列表适配器类
 */

public class SubjectListAdapter extends SetBaseAdapter<Subject> {
	private Context mContext;
	private String subjectId;

	public SubjectListAdapter(Context c,String chooseSubjectId) {
		this.mContext = c;
		this.subjectId = chooseSubjectId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with a null parent means the layout's root layout attributes are not
			// applied to the row.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.subject_list_item, null);
			viewHolder.subjectName = ((TextView) convertView.findViewById(R.id.subjectName));
			viewHolder.chooseTextView = ((TextView) convertView.findViewById(R.id.chooseTextView));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Subject subject = getItem(position);
		viewHolder.subjectName.setText(subject.getSubjectName());

		// The match is by id, not by position, so reordering the data keeps the mark on the same
		// subject. Both branches set color and label visibility because a recycled row may have
		// been the chosen one.
		if (subject.getSubjectId().equals(subjectId)) {
			viewHolder.subjectName.setTextColor(mContext.getResources().getColor(R.color.button_normal_blue));
			viewHolder.chooseTextView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.subjectName.setTextColor(mContext.getResources().getColor(R.color.gray));
			viewHolder.chooseTextView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Public so a row's tag can be read as this holder outside the adapter.
	 */
	public class ViewHolder {
		public TextView subjectName;
		public TextView chooseTextView;
	}

}
