/*
 * Binds each ClassHour to an ep_item_video row, casting the inflated view to EPVideoItem. setState
 * gets true only for the row whose position equals the static
 * AbsEpPreFragment.currentVideoPostion.
 */
package com.belrefen.course.adapter;

import android.view.View;

import com.belrefen.course.model.ClassHour;
import com.belrefen.course.view.EPVideoItem;
import com.belrefen.ep.fragment.AbsEpPreFragment;
import com.belrefen.util.framework.adapter.AbsListAdapter;
import com.garbenor.gdwx3.R;

public class EPVideoAdapter extends AbsListAdapter<ClassHour> {

	@Override
	protected int getLayout(int position) {
		return R.layout.ep_item_video;
	}

	@Override
	protected void setData(View v, int position) {
		EPVideoItem item = (EPVideoItem) v;
		item.setData(mDataLists.get(position), position);
		// Reads shared static state, so a row shows a change of current video only when it is
		// bound again.
		item.setState(AbsEpPreFragment.currentVideoPostion == position);

	}

}
