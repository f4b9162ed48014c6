/*
 * List row that shows a device's description, with a check mark when that device is selected.
 * onInit looks up the two child views once, and onSetData fills them from a DeviceInfos item.
 */
package com.belrefen.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.account.model.DeviceInfos;
import com.belrefen.util.ui.adapter.GenLinearItem;
import com.garbenor.gdwx3.R;

public class DeviceItem extends GenLinearItem {

	TextView tvName;
	ImageView ivChoosed;

	public DeviceItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		tvName = (TextView) findViewById(R.id.tv_device_name);
		ivChoosed = (ImageView) findViewById(R.id.iv_choosed);
	}

	@Override
	protected void onSetData(Object data) {
		super.onSetData(data);
		DeviceInfos deviceInfos = (DeviceInfos) data;
		tvName.setText(deviceInfos.getDeviceInfo());
		if (deviceInfos.isSelected) {
			// GONE rather than INVISIBLE frees the mark's space in the row.
			ivChoosed.setVisibility(View.VISIBLE);
		} else {
			ivChoosed.setVisibility(View.GONE);
		}
	}

}
