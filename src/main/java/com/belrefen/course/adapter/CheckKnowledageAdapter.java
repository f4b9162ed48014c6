/*
 * Shows a checkbox list with one entry per Knowledge; toggling a box writes isChecked back to its
 * item. The row position is stored in the checkbox hint, so the single shared listener can find
 * the item.
 */
package com.belrefen.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.belrefen.course.model.Knowledge;
import com.belrefen.util.ui.adapter.SetBaseAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class CheckKnowledageAdapter extends SetBaseAdapter<Knowledge> implements
		CompoundButton.OnCheckedChangeListener {
	private Context context;

	public CheckKnowledageAdapter(Context context) {
		// The application context is kept for inflating rows.
		this.context = context.getApplicationContext();
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_check_knowledage, null);
		}
		CheckBox cb = (CheckBox) view.findViewById(R.id.knowledage_checkId);
		cb.setOnCheckedChangeListener(this);
		// The hint carries the position that onCheckedChanged parses back into an index.
		cb.setHint(String.valueOf(position));
		Knowledge knowledage = getItem(position);
		cb.setText(knowledage.getTitle());
		// The listener is already attached, so rebinding a recycled row fires onCheckedChanged for
		// the new position, which only writes the item's own value back.
		cb.setChecked(knowledage.isChecked);
		return view;
	}

	@Override
	@SensorsDataInstrumented
	public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
		SensorsDataAutoTrackHelper.trackViewOnClick(view);

		int pos = Integer.parseInt(view.getHint().toString());
		Knowledge info = getItem(pos);
		info.isChecked = isChecked;
	}
}
