/*
 * Shows a titled page whose body text is read from the "about" asset file, and closes itself when
 * the top-left title button is clicked.
 */
package com.belrefen.option.fragment;

import android.view.View;
import android.widget.TextView;

import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.pub.FileIO;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

/**
 * 关于页面
 * 
 */
public final class AboutGdwxFragment extends AbsTitledFragment {

	@Override
	protected final int getBody() {
		return R.layout.opt_fm_appabout;
	}

	@Override
	public final void onInit() {
		initTitleAndBack(R.string.about_gdwx, null);
		final TextView tv_about = (TextView) root.findViewById(R.id.tv_about);
		// A null result means the asset could not be read, and the text the layout gives tv_about
		// is kept.
		final String text = FileIO.loadTextFromAssets(getActivity(), "about");
		if (text != null) {
			tv_about.setText(text);
		}
	}

	@Override
	public final void onClose() {
	}

	@Override
	@SensorsDataInstrumented
	public final void onClick(View v) {
		// Each click is reported to the analytics helper before it is dispatched.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.btn_topl_img:
			finishSelf();
			break;
		}
	}

}
