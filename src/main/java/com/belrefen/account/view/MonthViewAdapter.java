/*
 * Supplies 38 month pages to a ViewPager, starting at the current month, and keeps a single picked
 * date across all of them. values holds four ints per page (year, 1-based month, picked day) and
 * is filled once in the constructor. getView sets up a CustCalendarView for a page and reapplies
 * the picked date. A tap stores the page's day, redraws every cached page and notifies the
 * listener. setPickTime and setPickDate choose a date from outside, and getPickTime and
 * getPickDate read it back.
 */
package com.belrefen.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.belrefen.util.framework.adapter.AbsPagerAdapter;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.Calendar;

public final class MonthViewAdapter extends AbsPagerAdapter implements View.OnClickListener {

	private int year;
	private int month;
	/**
	 * -1 means nothing is picked; otherwise this is the page index whose VAL_PICK slot holds the
	 * day.
	 */
	private int pickIndex = -1;
	private int values[];
	private final static int VAL_YEAR = 0;
	private final static int VAL_MONTH = 1;
	private final static int VAL_PICK = 2;

	private IUIEventListener iuiEventListener;

	public MonthViewAdapter(ViewPager pager) {
		super();

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;

		int count = getCount() * 4, i = 0;
		values = new int[count];

		// After month 12 the month wraps to 1 and the year advances, e.g. starting at 11 gives 11,
		// 12, then 1 of the next year.
		for (; i < count; i += 4) {
			values[i + VAL_YEAR] = year;
			values[i + VAL_MONTH] = month;
			/**** 向后推移 一个月 */
			if (month < 12) {
				month++;
			} else {
				year++;
				month = 1;
			}
		}
		pager.setAdapter(this);
	}

	public void setUIEventListener(IUIEventListener iuiEventListener) {
		this.iuiEventListener = iuiEventListener;
	}

	@Override
	public final int getCount() {
		return 38;
	}

	@SuppressLint("InflateParams")
	@Override
	protected final View getView(Context context, View convertView, int position) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.acct_page_month, null);
		}
		int os = position << 2;// 一个 position有4个字段
		CustCalendarView monthView = (CustCalendarView) convertView;
		// The page index sits in the low bits so onClick can recover it with & 0xffff; all 38
		// indexes fit.
		monthView.setId(0x00ff0000 | position);

		// init clears the view's own pick, so the shared pick is reapplied; with none picked,
		// zeros clear it.
		monthView.init(values[os + VAL_YEAR], values[os + VAL_MONTH]);
		if (pickIndex < 0) {
			monthView.setPickDate(0, 0, 0);
		} else {
			os = pickIndex << 2;
			monthView.setPickDate(values[os + VAL_YEAR], values[os + VAL_MONTH], values[os + VAL_PICK]);
		}
		monthView.setOnClickListener(this);

		return convertView;
	}

	@Override
	public final void onPageSelected(int position) {
	}

	@Override
	@SensorsDataInstrumented
	public final void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		pickIndex = (v.getId() & 0xffff);
		// The day comes from the tapped view, which stored it before calling performClick.
		values[(pickIndex << 2) + VAL_PICK] = ((CustCalendarView) v).getPickDate();
		updatePages();// 更新所有页面的绘制
		if (iuiEventListener != null) {
			iuiEventListener.update((short) 0);
		}
	}

	/**
	 * 选择一个时间, 如果时间不正确, 或者没有, 返回-1
	 * 
	 * @param time 秒数
	 * @return 所选月份的页码, 如果不在当前时间之后或者没有对应月份, 返回-1
	 */
	public final int setPickTime(final long time) {
		int val = -1;
		/***** 如果这个时间比当前大 */
		if ((time * 1000) > System.currentTimeMillis()) {
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.setTimeInMillis(time * 1000L);
			int y = calendar.get(Calendar.YEAR);
			int m = calendar.get(Calendar.MONTH) + 1;
			int d = calendar.get(Calendar.DAY_OF_MONTH);
			val = setPickDate(y, m, d);
		}
		return val;
	}

	public final int setPickDate(final int year, final int month, final int day) {
		int k = 0;
		pickIndex = -1;
		// Scans every page; each year and month appears once, so at most one page matches, and
		// pickIndex stays -1 if none does.
		for (; k < values.length; k += 4) {
			if (year == values[k + VAL_YEAR] && month == values[k + VAL_MONTH]) {
				pickIndex = k / 4;
				values[k + VAL_PICK] = day;
			}
		}
		return pickIndex >= 0 ? pickIndex : -1;
	}

	public final long getPickTime() {
		long time = 0;
		if (pickIndex >= 0) {
			int os = pickIndex << 2;
			Calendar date = Calendar.getInstance();
			date.clear();
			date.set(values[os + VAL_YEAR], values[os + VAL_MONTH] - 1, values[os + VAL_PICK]);
			// The cleared Calendar yields local midnight in milliseconds; the result is 0 when
			// nothing is picked.
			time = date.getTimeInMillis();
		}
		return time;
	}

	public final String getPickDate() {
		String date = null;
		if (pickIndex >= 0) {
			int os = pickIndex << 2;
			// No zero padding: month 3, day 5 produce a string ending in -3-5.
			date = values[os + VAL_YEAR] + "-" + values[os + VAL_MONTH] + "-" + values[os + VAL_PICK];
		}
		return date;
	}
	
	/**
	 * 更新所有的页面上的点击
	 */
	public final void updatePages() {
		int os = pickIndex << 2;
		for (int i = 0; i < views.length; i++) {
			if (null != views[i]) {
				CustCalendarView iv = (CustCalendarView) views[i];
				iv.setPickDate(values[os + VAL_YEAR], values[os + VAL_MONTH], values[os + VAL_PICK]);
				// Each view is redrawn again one second later, on top of the invalidate that
				// setPickDate already posts.
				iv.postInvalidateDelayed(1000);
			}
		}
	}
}
