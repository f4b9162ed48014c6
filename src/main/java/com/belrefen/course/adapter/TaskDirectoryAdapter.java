/*
 * Fills each task row by passing the whole data list and the row position to its TaskListItem
 * view.
 */
package com.belrefen.course.adapter;

import android.view.View;

import com.belrefen.course.model.ClassHour;
import com.belrefen.course.view.TaskListItem;
import com.belrefen.util.framework.adapter.AbsListAdapter;
import com.garbenor.gdwx3.R;

public class TaskDirectoryAdapter extends AbsListAdapter<ClassHour> {

	@Override
	protected int getLayout(int position) {
		return R.layout.task_item_list;
	}

	@Override
	protected void setData(View v, int position) {
		TaskListItem item = (TaskListItem) v;
		item.setData(mDataLists, position);
	}

}
