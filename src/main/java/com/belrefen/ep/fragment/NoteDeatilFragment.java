/*
 * Shows one note handed over through EpControl: its title, its content with HTML stripped, and its
 * last modification time. The note must be stored in EpControl before this screen opens, and
 * onClose clears it again so it is not reused.
 */
package com.belrefen.ep.fragment;

import android.view.View;
import android.widget.TextView;

import com.belrefen.ep.adapter.EpControl;
import com.belrefen.ep.model.Notes;
import com.belrefen.util.SystemUtils;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.text.SimpleDateFormat;

public class NoteDeatilFragment extends AbsTitledFragment {
	@Override
	protected int getBody() {
		return R.layout.fm_ep_note_deatil;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onClose() {
		EpControl.me().setNotes(null);
	}

	@Override
	public void onInit() {
		Notes notes = EpControl.me().getNotes();
		
		initTitleAndBack(0, getResources().getString(R.string.ep_all_notes_deatil));
		
		TextView tvTitle = (TextView) root.findViewById(R.id.tv_title);
		TextView tvContent = (TextView) root.findViewById(R.id.tv_content);
		TextView tvTime = (TextView) root.findViewById(R.id.tv_time);
		tvTitle.setText(notes.getTitle());
		tvContent.setText(SystemUtils.filterHtml(notes.getContent()));
		// The stored time is in seconds, hence the multiplication by 1000; 0 means no time was
		// recorded, and a fallback text is shown instead.
		long time = notes.getModifyTime();
		if (time != 0) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
			String dateStr = simpleDateFormat.format(time * 1000);
			tvTime.setText(getString(R.string.ep_add_note_time, dateStr));
		} else {
			tvTime.setText(R.string.ep_add_note_no_time);
		}
	}
}
