/*
 * Shows the results of the pre-test as a list and closes itself when the start-studying button is
 * pressed. The list items come from the shared EpTikuControl. On close those items are cleared,
 * and the home fragment is marked as having done the pre-test.
 */
package com.belrefen.ep.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.belrefen.ep.adapter.EpTikuControl;
import com.belrefen.ep.model.EpPreReportItem;
import com.belrefen.util.framework.view.AbsGreenTitledFragment;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;

/**
 * 前测结果页面
 */
public class EpStartTestResultFragment extends AbsGreenTitledFragment {

	@Override
	protected int getBody() {
		return R.layout.fm_pre_test_result;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.btn_start_study: // 开始学习
			finishSelf();
			break;
		}

	}

	@Override
	public void onInit() {
		initTitleAndBack(0, getResources().getString(R.string.ep_pre_test_result));
		// Items are read once at init and added to the adapter before it is set on the list.
		List<EpPreReportItem> items = EpTikuControl.me().getItems();
		ListView lvStatus = (ListView) root.findViewById(R.id.lv_status);
		GenListviewAdapter adapter = new GenListviewAdapter(
				R.layout.ep_pre_test_item);
		adapter.addAllItem(items);
		lvStatus.setAdapter(adapter);
		Button btnStart = ((Button) root.findViewById(R.id.btn_start_study));
		btnStart.setOnClickListener(this);
	}

	@Override
	public void onClose() {
		// Clears the shared result items, then sets haveDonePre on the static home fragment
		// reference; that step is skipped when the reference is null.
		EpTikuControl.me().setItems(null);
		if (null != EpHomeFragment.epHomeFragment)
			EpHomeFragment.epHomeFragment.haveDonePre = true;
	}

}
