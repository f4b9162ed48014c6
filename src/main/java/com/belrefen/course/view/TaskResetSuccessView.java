/*
 * Confirmation panel that shows a start and end time and closes itself by sending event 1. This
 * happens either when the outer view is tapped or 20 seconds after setData. The view itself is the
 * Runnable posted for the delayed close, and onClose removes it so no event arrives after closing.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belrefen.tiku.view.AbsRelativeLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class TaskResetSuccessView extends AbsRelativeLayout implements View.OnClickListener, Runnable {

	private TextView tvStartTime, tvEndTime;
	/**
	 * Delay in milliseconds before run sends the automatic close; 20000 ms is 20 seconds.
	 */
	private final long SLEEPTIME = 20000L;

	public TaskResetSuccessView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) findViewById(R.id.tv_end_time);
		// Taps on ll_success reach onClick but match no branch, so they send nothing; only
		// taskSuccessView closes the panel.
		findViewById(R.id.ll_success).setOnClickListener(this);
		findViewById(R.id.taskSuccessView).setOnClickListener(this);
	}

	@Override
	protected void onSetData(Object data) {

	}

	@Override
	protected void onClose() {
		removeCallbacks(this);
	}

	public void setData(String start, String end) {
		Resources res = getResources();
		tvStartTime.setText(String.format(res.getString(R.string.task_start_time), start));
		tvEndTime.setText(String.format(res.getString(R.string.task_end_time), end));
		// Each call removes the earlier callback before posting a new one, so only the latest
		// delay sends event 1.
		removeCallbacks(this);
		postDelayed(this, SLEEPTIME);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		if (v.getId() == R.id.taskSuccessView) {
			if (mUIEventListener != null) {
				// event 1: close
				mUIEventListener.update((short) 1);
			}
		}
	}

	@Override
	public void run() {
		if (mUIEventListener != null) {
			mUIEventListener.update((short) 1);
		}
	}

}
