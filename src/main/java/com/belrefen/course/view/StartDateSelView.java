/*
 * Hosts a month pager for picking a start date and reports cancel, previous and next as event
 * codes 1, 3 and 2. onSetData builds the SelMonthViewAdapter once and registers this view as its
 * listener, so each adapter update copies the picked date string into date. The next-button path
 * reads the adapter, so onSetData must run before that button is tapped.
 */
package com.belrefen.course.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.belrefen.constant.AppConfig;
import com.belrefen.course.adapter.SelMonthViewAdapter;
import com.belrefen.tiku.view.AbsRelativeLayout;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StartDateSelView extends AbsRelativeLayout implements IUIEventListener, View.OnClickListener {

	private ViewPager pager;
	public String date;
	private SelMonthViewAdapter adapter;

	public StartDateSelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		pager = (ViewPager) findViewById(R.id.gen_viewpager);
		findViewById(R.id.img_cancel).setOnClickListener(this);
		findViewById(R.id.btn_day_pre).setOnClickListener(this);
		findViewById(R.id.btn_day_next).setOnClickListener(this);
	}

	@Override
	protected void onSetData(Object data) {
		// The null check keeps repeated onSetData calls from building a second adapter on the same
		// pager.
		if (adapter == null) {
			adapter = new SelMonthViewAdapter(pager);
			adapter.setUIEventListener(this);
		}
	}

	@Override
	protected void onClose() {

	}

	@Override
	public void update(short eventType) {
		if (adapter != null) {
			date = adapter.getPickDate();
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// events: 1 = cancel, 2 = next, 3 = previous
		switch (v.getId()) {
		case R.id.img_cancel:
			mUIEventListener.update((short) 1);
			break;
		case R.id.btn_day_pre:
			mUIEventListener.update((short) 3);
			break;
		case R.id.btn_day_next:
			if (AppConfig.IS_DEBUGMODE) {
				System.err.println("adapter.getPickTime() = "
						+ adapter.getPickTime());
			}
			// A pick time of 0 is treated as no date chosen.
			if (adapter.getPickTime() == 0) {
				Toast.makeText(mContext,
						getResources().getString(R.string.task_toast_not_select), Toast.LENGTH_SHORT)
						.show();
			} else {
				// Formatting now as yyyy-MM-dd and parsing it back yields local midnight today, so
				// a date picked for today passes and only earlier days are rejected. If parsing
				// fails, currentTime stays 0 and any nonzero pick passes.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date d = new Date(System.currentTimeMillis());
				String s = sdf.format(d);
				Date md = null;
				try {
					md = sdf.parse(s);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				long currentTime = 0;
				if (md != null) {
					currentTime = md.getTime();
				}
				if (adapter.getPickTime() < currentTime) {
					Toast.makeText(getContext(), getResources().getString(R.string.task_toast_date),
							Toast.LENGTH_SHORT).show();
				} else {
					mUIEventListener.update((short) 2);
				}
			}
			break;
		default:
			break;
		}
	}

}
