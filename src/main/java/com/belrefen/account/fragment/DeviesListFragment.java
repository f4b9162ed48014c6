/*
 * Lists the account's devices from AccountControl, lets the user pick one, and asks the server to
 * unbind the pick. onItemClick marks exactly one DeviceInfos as selected and keeps it in
 * deviceInfo. The unbind button sends DevicesInfoReq with that device's id and shows a wait
 * dialog. onTaskBack closes the dialog and, on resultCode 1, shows a mask popup for two seconds
 * before finishing the activity.
 */
package com.belrefen.account.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belrefen.account.adapter.AccountControl;
import com.belrefen.account.model.DeviceInfos;
import com.belrefen.account.task.DevicesInfoReq;
import com.belrefen.ep.adapter.MaskPopManager;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;

public class DeviesListFragment extends AbsTitledFragment implements AdapterView.OnItemClickListener,INetEventListener{
	
	/**
	 * Request tag for the unbind call, checked in onTaskBack.
	 */
	public static final short UNLOCK_DEVICE  = 1 ;//解除设备
	private List<DeviceInfos> deviceInfosList ;
	private GenListviewAdapter adapter ;
	private DeviceInfos deviceInfo ;
	private DevicesInfoReq devicesInfoReq;
	private MaskPopManager popManager ;
	
	@Override
	protected int getBody() {
		return R.layout.account_fm_devices ;
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {	
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.btn_jiechu:
			// A missing selection or a device id of 0 only shows a toast; no request is sent.
			if(deviceInfo == null || deviceInfo.getDeviceId() == 0){
				toast(R.string.account_devices_none) ;
			}else{
				devicesInfoReq = new DevicesInfoReq(this, UNLOCK_DEVICE, getActivity(), deviceInfo.getDeviceId());
				devicesInfoReq.start();
				GdwxUtils.getMyDialog(getActivity()).show();
			}
			break;
		}
	}

	@Override
	public void onInit() {
		deviceInfosList = AccountControl.me().getDeviceInfosList() ;	
		// With no devices the fragment asks to finish itself.
		if(deviceInfosList == null || deviceInfosList.size() <= 0){
			finishSelf();
		}
		initTitleAndBack(0, getResources().getString(R.string.account_devices));
		ListView lv = (ListView) root.findViewById(R.id.lv_devices);
		root.findViewById(R.id.btn_jiechu).setOnClickListener(this);
		adapter = new GenListviewAdapter(R.layout.device_item);
		adapter.addAllItem(deviceInfosList);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		popManager = new MaskPopManager(getActivity(), (short) 8, false, false);
	}

	@Override
	public void onClose() {
		if(devicesInfoReq!=null){
			devicesInfoReq.cancel();
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_choosed);
		iv.setVisibility(View.VISIBLE);
		// Clears the flag on every device before setting it on the tapped one, so the redraw shows
		// a single selected row.
		for (int i = 0; i < deviceInfosList.size(); i++) {
			DeviceInfos deviceinfo = deviceInfosList.get(i);
			deviceinfo.isSelected = false;
		}
		deviceInfo = (DeviceInfos) adapter.getItem(position);
		deviceInfo.isSelected = true;
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onTaskBack(short tag) {
		GdwxUtils.getMyDialog(mActivity).dismiss();
		switch (tag) {
		case UNLOCK_DEVICE:
			if(devicesInfoReq!=null && devicesInfoReq.resultCode == 1){
				popManager.showPop(root);
				// The popup stays for 2000 ms, then it is dismissed and the whole activity closes.
				root.postDelayed(new Runnable() {
					@Override
					public void run() {
						popManager.dismiss() ;
						mActivity.finish();				
					}
				}, 2000) ;
			}
			break;

		default:
			break;
		}
		
	}
	@Override
	public boolean canBack() {
		// While the success popup shows, pressing back also finishes this fragment before the base
		// class decides.
		if(popManager!=null && popManager.isShowing()){
			finishSelf();
		}
		return super.canBack();
	}

}
