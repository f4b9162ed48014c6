/*
 * Screen showing a QR code with one button, wired to onClick in onInit. If the app with the
 * package named in the check is installed, the button copies a name string to the clipboard and
 * launches that app's start screen. Otherwise it shows a share-failed toast.
 */
package com.belrefen.option.fragment;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class QRCodeFragment extends AbsTitledFragment {

	@Override
	protected int getBody() {
		return R.layout.fm_qr_code;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.weixin_code_btn:
			// Copying the name first lets the user paste it once the other app opens.
			if (Utils.isAppInstalled(mActivity, "com.tencent.mm")) {
				ClipboardManager cmb = (ClipboardManager) getActivity()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// 将文本内容放到系统剪贴板里。
				cmb.setText(getString(R.string.gen_gdwx_weixin_name));
				Intent intent = new Intent();
				ComponentName cmp = new ComponentName("com.tencent.mm",
						"com.tencent.mm.ui.LauncherUI");
				// MAIN with LAUNCHER and NEW_TASK opens the app at its start screen, as a
				// home-screen tap would, in its own task.
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(cmp);
				startActivityForResult(intent, 0);
			} else {
				toast(R.string.text_share_failed_weixin);
			}
			break;
		}
	}

	@Override
	public void onInit() {
		initTitleAndBack(0, getResources().getString(R.string.subscribe_my_qr_code));
		root.findViewById(R.id.weixin_code_btn).setOnClickListener(this);
	}

	@Override
	public void onClose() {

	}

}
