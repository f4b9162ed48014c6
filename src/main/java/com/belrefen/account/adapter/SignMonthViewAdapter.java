/*
 * Pager adapter over thirteen month pages, running from twelve months back to the current month,
 * each drawn by a SignsCalendarView. values keeps four ints per page, with slots 0 to 2 holding
 * year, 1-based month and picked day. pickIndex names the page holding the selection, or -1 when
 * there is none. Taps and setPickDate/setPickTime change that state, updatePages pushes it to
 * every live view, and getPickTime/getPickDate read it back.
 */
package com.belrefen.account.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.belrefen.account.model.SignInfo;
import com.belrefen.account.view.SignsCalendarView;
import com.belrefen.util.framework.adapter.AbsPagerAdapter;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.Calendar;
import java.util.Map;

/*
 * 月份视图适配器
 */
public final class SignMonthViewAdapter extends AbsPagerAdapter implements
		ViewPager.OnClickListener {

	private static final int VAL_YEAR = 0, VAL_MONTH = 1, VAL_PICK = 2;
	/*
	 * 0为年，1为月，2为选择的天
	 */
	private int[] values;
	private int year;
	private int month;
	private int pickIndex = -1;
	private Map<String, SignInfo> signInfoMap;
	private IUIEventListener iuiEventListener;

	public void setUIEventListener(IUIEventListener iUIEventListener) {
		iuiEventListener = iUIEventListener;
	}

	public SignMonthViewAdapter(ViewPager pager,
			Map<String, SignInfo> signInfoMap) {
		this.signInfoMap = signInfoMap;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// Starts one year back: if now is month 3 of year Y, page 0 is month 3 of Y-1 and page 12
		// is month 3 of Y. The loop leaves year and month one month past the last page.
		year = cal.get(Calendar.YEAR) - 1;
		// 月份从0开始，转为从1开始
		month = cal.get(Calendar.MONTH) + 1;
		int len = getCount() * 4;
		values = new int[len];
		for (int i = 0; i < len; i += 4) {
			values[i + VAL_YEAR] = year;
			values[i + VAL_MONTH] = month;
			if (month < 12) {
				month++;
			} else {
				month = 1;
				year++;
			}
		}
		pager.addOnPageChangeListener(this);
		pager.setAdapter(this);
		// 第12页为当前月份
		pager.setCurrentItem(12, false);
	}

	@Override
	public final void onPageSelected(int position) {

	}

	@Override
	public final int getCount() {
		return 13;
	}

	@SuppressLint("InflateParams")
	@Override
	protected final View getView(Context context, View view, int position) {
		if (null == view) {
			view = LayoutInflater.from(context).inflate(
					R.layout.sign_page_month, null);
		}
		position = position << 2;
		SignsCalendarView month = ((SignsCalendarView) view);
		// Tags the view with 0xff0000 plus its page index, which onClick recovers with & 0xffff;
		// for example, page 5 gives 0xff0005, which maps back to 5.
		month.setId(0xff0000 | (position >> 2));
		month.init(values[position + VAL_YEAR],
				values[position + VAL_MONTH], signInfoMap);
		if (pickIndex < 0) {
			// 由于没人点击，所以我们的picktime为0
			month.setPickDate(0,0,0);
		} else {
			int _pi = pickIndex << 2;
			month.setPickDate(values[_pi + VAL_YEAR],
					values[_pi + VAL_MONTH], values[_pi + VAL_PICK]);
		}
		month.setOnClickListener(this);
		return view;
	}

	@SensorsDataInstrumented
	@Override
	public final void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// The page index comes from the tag set in getView; the tapped view's picked day goes into
		// that page's slot 2.
		pickIndex = v.getId() & 0x0000ffff;
		values[(pickIndex) * 4 + VAL_PICK] = ((SignsCalendarView) v)
				.getPickDate();
		updatePages();// 更新所有的视图
		if (null != iuiEventListener) {
			iuiEventListener.update((short) 0);
		}
	}

	/**
	 * js is in seconds and is scaled to milliseconds; only a moment later than now is applied,
	 * otherwise -1 returns and the current pick is untouched. Because the last page is the
	 * construction month, only a later day of that month can match.
	 */
	public final int setPickTime(long js) {
		int val = -1;
		if ((js *= 1000) > System.currentTimeMillis()) {
			Calendar cal = Calendar.getInstance();
			cal.clear();
			cal.setTimeInMillis(js);
			int y = cal.get(Calendar.YEAR);
			int m = cal.get(Calendar.MONTH) + 1;
			int d = cal.get(Calendar.DAY_OF_MONTH);
			val = setPickDate(y, m, d);
		}
		return val;
	}

	/**
	 * Clears pickIndex first, so a year and month outside the thirteen pages leaves no pick and
	 * returns -1; a match returns its page index.
	 */
	public final int setPickDate(int y, int m, int d) {
		pickIndex = -1;
		int val = -1;
		for (int i = 0; i < values.length; i += 4) {
			if (y == values[i + VAL_YEAR] && m == values[i + VAL_MONTH]) {
				pickIndex = i / 4;
				values[i + VAL_PICK] = d;
			}
		}
		if (pickIndex >= 0) {
			val = pickIndex;
		}
		return val;
	}

	public final long getPickTime() {
		long js = 0;
		if (pickIndex >= 0) {
			int pi = (pickIndex << 2);
			Calendar cal = Calendar.getInstance();
			cal.clear();
			// Calendar months are 0-based, hence the -1; after clear() the result is local
			// midnight of the picked day, and it stays 0 when nothing is picked.
			cal.set(values[pi + VAL_YEAR],
					values[pi + VAL_MONTH] - 1, values[pi + VAL_PICK]);
			js = cal.getTimeInMillis();
		}
		return js;
	}

	public final String getPickDate() {
		String date = null;
		if (pickIndex >= 0) {
			int pi = (pickIndex << 2);
			// Numbers are not zero-padded, so month 3 and day 7 end in -3-7; null means no pick.
			date = values[pi + VAL_YEAR] + "-"
					+ values[pi + VAL_MONTH] + "-"
					+ values[pi + VAL_PICK];
		}
		return date;
	}

	public final void updatePages() {
		SignsCalendarView month = null;
		// Expects pickIndex >= 0, as onClick sets it before calling here; pi is the first slot of
		// that page in values.
		int pi = (pickIndex << 2);
		for (int i = 0; i < views.length; i++) {
			if (null != views[i]) {
				month = (SignsCalendarView) views[i];
				month.setPickDate(values[pi + VAL_YEAR],
						values[pi + VAL_MONTH], values[pi + VAL_PICK]);
				month.postInvalidateDelayed(1000);
			}
		}
	}

	public void setSignInfoMap(Map<String, SignInfo> signInfoMap) {
		this.signInfoMap = signInfoMap;
		notifyDataSetChanged();
	}

}
