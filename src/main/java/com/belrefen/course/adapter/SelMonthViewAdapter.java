/*
 * Pages a ViewPager through 38 consecutive months starting with the current one, one calendar view
 * per page, and keeps one picked day. The constructor fills the flat values array with a four-int
 * record per page (year, month, picked day) before attaching itself to the pager, so pages built
 * later can read their month. A tap on a page, or a call to setPickTime or setPickDate, sets the
 * pick; getPickTime and getPickDate read it back.
 */
package com.belrefen.course.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.belrefen.account.view.CustCalendarView;
import com.belrefen.util.framework.adapter.AbsPagerAdapter;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.Calendar;

public final class SelMonthViewAdapter extends AbsPagerAdapter implements
		android.view.View.OnClickListener {

	/**
	 * Slot offsets inside each page's four-int record; a page's record starts at position * 4.
	 */
	private static final int VAL_YEAR = 0;
	private static final int VAL_MONTH = 1;
	private static final int VAL_PICK = 2;
	/**
	 * Page that holds the pick, or -1 when nothing is picked; the getters then return 0 or null.
	 */
	private int pickIndex = -1;
	private int year, month;
	private IUIEventListener iuiEventListener;
	/* 年，月，日 */
	private int[] values;

	public SelMonthViewAdapter(ViewPager vp) {
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(System.currentTimeMillis());
		year = ca.get(Calendar.YEAR);
		// 月从0开始
		month = ca.get(Calendar.MONTH) + 1;
		// Four ints per page, so 38 pages give 152 entries.
		int c = getCount() * 4;
		values = new int[c];

		for (int i = 0; i < c; i += 4) {
			values[i + VAL_YEAR] = year;
			values[i + VAL_MONTH] = month;
			// December rolls over to January of the next year: starting from month 11, the first
			// three pages get months 11, 12 and 1.
			if (month < 12) {
				month++;
			} else {
				year++;
				month = 1;
			}
		}
		vp.setAdapter(this);
	}

	public void setUIEventListener(IUIEventListener uiel) {
		iuiEventListener = uiel;
	}

	@Override
	public final void onPageSelected(int position) {
	}

	@Override
	public final int getCount() {
		return 38;
	}

	@SuppressLint("InflateParams")
	@Override
	protected final View getView(Context c, View v, int position) {
		if (v == null) {
			v = LayoutInflater.from(c).inflate(R.layout.acct_page_month, null);
		}
		int os = position << 2;
		CustCalendarView cal = (CustCalendarView) v;
		// The low bits of the id carry the page index so onClick can recover it with a 0xFFFF
		// mask; page 5 gets id 0xFF0005.
		cal.setId(0xFF0000 | position);
		cal.init(values[os + VAL_YEAR], values[os + VAL_MONTH]);
		cal.setOnClickListener(this);
		return v;
	}

	@Override
	@SensorsDataInstrumented
	public final void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// Recovers the page index from the view id; index 5 becomes record offset 20 after the
		// shift.
		int p = 0xFFFF & v.getId();
		pickIndex = p;
		p <<= 2;
		CustCalendarView cal = (CustCalendarView) v;
		values[p + VAL_PICK] = cal.getPickDate();
		updatePages();
		if (iuiEventListener != null) {
			iuiEventListener.update((short) 0);
		}
	}

	public final int setPickTime(long us) {
		us *= 1000;
		// The argument is scaled by 1000 into milliseconds; a time at or before now returns -1 and
		// leaves the existing pick untouched.
		if (us <= System.currentTimeMillis()) {
			return -1;
		}
		Calendar ca = Calendar.getInstance();
		ca.clear();
		ca.setTimeInMillis(us);
		int y = ca.get(Calendar.YEAR);
		int m = ca.get(Calendar.MONTH) + 1;
		int d = ca.get(Calendar.DAY_OF_MONTH);
		return setPickDate(y, m, d);
	}

	public final int setPickDate(int y, int m, int d) {
		// The pick is cleared first, so a year and month outside the 38-page window leaves nothing
		// picked and returns -1. The day is stored without range checks.
		pickIndex = -1;
		int temp;
		for (int i = 0; i < values.length; i += 4) {
			temp = values[i + VAL_YEAR];
			if (y != temp) {
				continue;
			}
			temp = values[i + VAL_MONTH];
			if (m != temp) {
				continue;
			}
			pickIndex = i >> 2;
			values[i + VAL_PICK] = d;
		}
		return pickIndex >= 0 ? pickIndex : -1;
	}

	public final long getPickTime() {
		if (pickIndex >= 0) {
			int position = pickIndex << 2;
			Calendar ca = Calendar.getInstance();
			ca.clear();
			// clear() zeroes the time fields, so the result is local midnight of the picked day;
			// the month goes back to zero-based.
			ca.set(values[position + VAL_YEAR], values[position + VAL_MONTH]
					- 1, values[position + VAL_PICK]);
			return ca.getTimeInMillis();
		}
		return 0;
	}

	public final String getPickDate() {
		String date = null;
		if (pickIndex >= 0) {
			int position = pickIndex << 2;
			// Months and days are not zero-padded.
			date = values[position + VAL_YEAR] + "-"
					+ values[position + VAL_MONTH] + "-"
					+ values[position + VAL_PICK];
		}
		return date;
	}

	public final void updatePages() {
		int position = pickIndex << 2;
		CustCalendarView pv;
		for (int i = 0; i < views.length; i++) {
			if (views[i] != null) {
				pv = (CustCalendarView) views[i];
				pv.setPickDate(values[position + VAL_YEAR],
						values[position + VAL_MONTH], values[position
								+ VAL_PICK]);
				// Each cached page redraws after a one-second delay.
				pv.postInvalidateDelayed(1000L);
			}
		}
	}

}
