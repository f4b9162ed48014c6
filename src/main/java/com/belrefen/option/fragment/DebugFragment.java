/*
 * Debug screen that stores a server choice under the debug preference and can restart the app.
 * onInit checks the radio button for the stored value, which defaults to 2. onCheckedChanged
 * writes 0, 1 or 2 back as the user switches. The restart button schedules the welcome screen and
 * exits the app.
 */
package com.belrefen.option.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.WelcomeActivity;

/**
 * 测试的服务器地址
 * 
 */
public class DebugFragment extends AbsTitledFragment implements
		RadioGroup.OnCheckedChangeListener {

	@Override
	protected int getBody() {
		return R.layout.fm_debug;
	}

	@Override
	public void onInit() {
		initTitleAndBack(R.string.debug, null);

		root.findViewById(R.id.btn_restart_app).setOnClickListener(this);

		RadioGroup gp = (RadioGroup) root.findViewById(R.id.rb_choose_url);
		gp.setOnCheckedChangeListener(this);
		// The listener is attached before this check, so setChecked below fires onCheckedChanged
		// and rewrites the value just read; a missing key stores 2. A value outside 0 to 2 checks
		// no button.
		int debug = SharderManager.getSharedPreInt(getActivity(), "debug",
				2);
		RadioButton btn = null;
		switch (debug) {
		case 0:
			btn = (RadioButton) root.findViewById(R.id.rb_url_formal);
			btn.setChecked(true);
			break;
		case 1:
			btn = (RadioButton) root.findViewById(R.id.rb_url_yun);
			btn.setChecked(true);
			break;
		case 2:
			btn = (RadioButton) root.findViewById(R.id.rb_url_new_test);
			btn.setChecked(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClose() {
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_restart_app:
			intent = new Intent();
			intent.setClass(getActivity(), WelcomeActivity.class);
			// Uses request code 0 and targets the welcome activity; the alarm fires this intent to
			// relaunch the app after the process exits.
			PendingIntent restartIntent = PendingIntent.getActivity(getActivity()
							.getApplicationContext(), 0,
					intent, Intent.FLAG_ACTIVITY_NEW_TASK);

			// 退出程序
			AlarmManager mgr = (AlarmManager) getActivity().getSystemService(
					Context.ALARM_SERVICE);
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500,
					restartIntent); // 0.5秒后重启应用
			// exit runs right after the alarm is set, so the 500 ms delay is the gap before the
			// relaunch.
			GdwxApplication.getInstance().exit();
			break;
		default:
			break;
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
		// Reads the group's current selection rather than checkedId; an id that is not one of the
		// three buttons stores nothing.
		int radioButtonId = group.getCheckedRadioButtonId();
		switch (radioButtonId) {
		case R.id.rb_url_formal:
			SharderManager.setSharedPreDataInt(getActivity(), "debug",
					0);
			break;
		case R.id.rb_url_yun:
			SharderManager.setSharedPreDataInt(getActivity(), "debug",
					1);
			break;
		case R.id.rb_url_new_test:
			SharderManager.setSharedPreDataInt(getActivity(), "debug",
					2);
			break;
		default:
			break;
		}
	}
}
