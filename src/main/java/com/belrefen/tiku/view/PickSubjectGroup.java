/*
 * An overlay panel that lists subjects and forwards picks. The first show(true) builds the list
 * adapter over Global.tkProjects, registers this panel for item events and starts a project list
 * request; later shows only refresh the adapter. An item event from a view with id gp_subject
 * makes the panel perform its own click and is then passed on to the callback set through
 * setViewCallback.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belrefen.course.request.ProjectListReq;
import com.belrefen.tiku.R;
import com.belrefen.util.Global;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.util.ui.adapter.IViewEventListener;

public final class PickSubjectGroup extends LinearLayout implements
		IViewEventListener {

	private GenListviewAdapter subAdapter;
	private boolean isInit = false;
	private IViewEventListener callback;

	public PickSubjectGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.color.gen_view_mask);
	}

	@Override
	public final void onUpdate(View view, int code) {

		// Events from views with any other id are dropped and not forwarded.
		if (view.getId() == R.id.gp_subject) {
			performClick();
			if (callback != null) {
				callback.onUpdate(view, code);
			}
		}
	}

	public final void init() {
		if (!isInit) {
			// isInit is set after either branch, so the lookup, the adapter and the request happen
			// only on the first call.
			ListView pickListView = (ListView) findViewById(com.garbenor.gdwx3.R.id.pickListView);
			subAdapter = new GenListviewAdapter(com.garbenor.gdwx3.R.layout.tk_item_project);
			pickListView.setAdapter(subAdapter);
			subAdapter.setViewEventListener(this);
			subAdapter.addAllItem(Global.tkProjects);

			ProjectListReq req = new ProjectListReq(null, getContext(),
					(short) 5);
			req.start();
		} else {
			subAdapter.notifyDataSetChanged();
		}
		isInit = true;
	}

	public final void show(boolean toshow) {
		if (toshow) {
			init();
			setVisibility(VISIBLE);
		} else {
			setVisibility(GONE);
		}
	}

	public final void setViewCallback(IViewEventListener c) {
		this.callback = c;
	}
}
