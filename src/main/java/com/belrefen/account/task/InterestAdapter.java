package com.belrefen.account.task;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.belrefen.course.model.Project;
import com.garbenor.gdwx3.R;

import java.util.List;

/**
 * One checkable row per project; a row is checked while its id is in the shared choose list,
 * which the fragment changes on tap.
 */
public class InterestAdapter extends BaseAdapter {

	private Context context;
	private List<Project> projectList;
	private List<String> chooseList;

	public InterestAdapter(Context context, List<Project> projectList, List<String> chooseList) {
		this.context = context;
		this.projectList = projectList;
		this.chooseList = chooseList;
	}

	@Override
	public int getCount() {
		return projectList == null ? 0 : projectList.size();
	}

	@Override
	public Object getItem(int position) {
		return projectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckBox cb = (CheckBox) convertView;
		if (cb == null) {
			cb = new CheckBox(context);
			cb.setId(R.id.iv_check);
			// The row handles the tap, so the box itself takes no focus or clicks.
			cb.setFocusable(false);
			cb.setClickable(false);
			cb.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		Project p = projectList.get(position);
		cb.setText(p.getName());
		cb.setChecked(chooseList.contains(p.getStringID()));
		return cb;
	}
}
