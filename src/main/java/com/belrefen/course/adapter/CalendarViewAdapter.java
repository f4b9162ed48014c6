/*
 * Feeds a ViewPager 38 month pages, starting from the current month one year back. values stores
 * four ints per page (year, month, picked day, and a fourth slot never written). The constructor
 * fills that table, restores the pick from TaskCourseControl.selDate, installs itself as adapter
 * and opens the picked page or page 12. getView binds each CustCalendarView to its month and the
 * single picked date. onClick records a tap, refreshes pages, writes selDate and notifies the
 * listener.
 */
package com.belrefen.course.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.belrefen.account.view.CustCalendarView;
import com.belrefen.constant.AppConfig;
import com.belrefen.course.model.Section;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.adapter.AbsPagerAdapter;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 自定义日历控件的使用类，提供了一些辅助方法
 */
public final class CalendarViewAdapter extends AbsPagerAdapter implements
		View.OnClickListener {

	/**
	 * Offsets within each page's group of four ints in values.
	 */
	private static final int VAL_YEAR = 0, VAL_MONTH = 1, VAL_PICK = 2;
	private ViewPager pager;
	private int[] values;
	/**
	 * Page index holding the picked day, or -1 when nothing is picked.
	 */
	private int pickIndex = -1;
	private IUIEventListener iuiEventListener;
	private List<Section> sections;

	/**
	 * 构造器
	 * 
	 * @param pager
	 *            用来显示日历控件的ViewPager容器
	 */
	@SuppressLint("SimpleDateFormat")
	public CalendarViewAdapter(ViewPager pager, List<Section> sections, IUIEventListener l) {
		this.pager = pager;
		this.iuiEventListener = l;
		this.sections = sections;

		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(System.currentTimeMillis());
		// count is 38 pages times 4 ints, i.e. 152 slots.
		int y = ca.get(Calendar.YEAR), m = ca.get(Calendar.MONTH) + 1, count = getCount() * 4;

		long pickTime = 0;
		if(!TextUtil.isEmpty(TaskCourseControl.selDate)){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date mDate = null;
			try {
				mDate = sdf.parse(TaskCourseControl.selDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(mDate!=null){
				pickTime  = mDate.getTime();
			}
		}
		
		// An empty or unparsable selDate leaves pickTime 0, the epoch date, which matches no page,
		// so pickIndex stays -1.
		ca.setTimeInMillis(pickTime);
		int pickY = ca.get(Calendar.YEAR), pickM = ca.get(Calendar.MONTH) + 1, pickD = ca
				.get(Calendar.DATE);

		if (AppConfig.IS_DEBUGMODE) {
			System.err.println("Calendar :: pickYear" + pickY + " ## " + pickM
					+ " ## " + pickD);
		}

		values = new int[count];
		// If the current month is March of year Y, page 0 is March of Y-1, page 12 is March of Y
		// and page 37 is April of Y+2.
		for (int i = 0; i < count; i += 4) {
			values[i + VAL_YEAR] = y - 1;
			values[i + VAL_MONTH] = m;
			if (y - 1 == pickY && m == pickM) {
				values[i + VAL_PICK] = pickD;
				pickIndex = i >> 2;
			}
			if (m < 12) {
				m++;
			} else {
				y++;
				m = 1;
			}
		}
		if (AppConfig.IS_DEBUGMODE) {
			System.err.println("Calendar :: pickIndex = " + pickIndex);
		}

		pager.setAdapter(this);
		// Only a pick above page 0 is opened; otherwise page 12, the current month, is shown.
		if (pickIndex > 0) {
			pager.setCurrentItem(pickIndex);
		} else {
			pager.setCurrentItem(12);
		}
	}

	@Override
	public final void onPageSelected(int arg0) {

	}

	@Override
	public final int getCount() {

		return 38;
	}

	@SuppressLint("InflateParams")
	@Override
	protected final View getView(Context ctx, View page, int position) {
		if (page == null) {
			page = LayoutInflater.from(ctx).inflate(R.layout.acct_page_month,
					null);
		}

		int os = position << 2;
		CustCalendarView calendar = (CustCalendarView) page;
		// Encodes the page position in the low 16 bits, e.g. position 5 gives 0xff0005, which
		// onClick decodes with & 0xffff.
		calendar.setId(0xff << 16 | position);
		calendar.init(values[os + VAL_YEAR], values[os + VAL_MONTH], sections);
		if (pickIndex < 0) {
			// 不需要选择日期，讲pickItem都置为0，日历控件重绘时则无有效选择
			calendar.setPickDate(0, 0, 0);
		} else {
			// Every page gets the same picked year, month and day, not only the page that holds
			// it.
			os = pickIndex << 2;
			calendar.setPickDate(values[os + VAL_YEAR],
					values[os + VAL_MONTH], values[os + VAL_PICK]);
		}
		calendar.setOnClickListener(this);

		return page;
	}

	@Override
	@SensorsDataInstrumented
	public final void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);

		// Recovers the page position that getView stored in the view id.
		pickIndex = v.getId() & 0xffff;
		values[(pickIndex << 2) + VAL_PICK] = ((CustCalendarView) v)
				.getPickDate();
		updatePages();
		TaskCourseControl.isRefreshData = true;
		TaskCourseControl.selDate = getPickDate();
		iuiEventListener.update((short) 0);
	}

	/**
	 * 选择日期
	 * 
	 * @param ts
	 *            10位时间戳标准
	 * @return pickIndex
	 */
	public final int setPickTime(long ts) {

		// Converts seconds to milliseconds; a time not in the future returns -1 and leaves the
		// current pick unchanged.
		ts *= 1000;
		final long cur = System.currentTimeMillis();
		if (ts > cur) {
			Calendar ca = Calendar.getInstance();
			ca.clear();
			ca.setTimeInMillis(ts);
			int y = ca.get(Calendar.YEAR), m = ca.get(Calendar.MONTH) + 1, d = ca
					.get(Calendar.DATE);

			return setPickDate(y, m, d);
		}

		return -1;
	}

	/**
	 * @return pickIndex
	 */
	public final int setPickDate(int y, int m, int d) {

		// Resets the pick first, so a month outside the 38 pages clears the selection; each month
		// occurs once, so at most one page matches.
		pickIndex = -1;
		for (int i = 0; i < values.length; i += 4) {
			if ((y == values[i + VAL_YEAR]) && (m == values[i + VAL_MONTH])) {
				pickIndex = i >> 2;
				values[i + VAL_PICK] = d;
			}
		}

		return pickIndex >= 0 ? pickIndex : -1;
	}

	/**
	 * 返回当前选择日期时间戳
	 * 
	 * @return ts
	 */
	public final long getPickTime() {

		long ts = 0;
		if (pickIndex >= 0) {

			final int os = pickIndex << 2;
			Calendar ca = Calendar.getInstance();
			ca.clear();
			// Calendar months are zero-based, hence the -1.
			ca.set(values[os + VAL_YEAR], values[os + VAL_MONTH] - 1,
					values[os + VAL_PICK]);
			ts = ca.getTimeInMillis();
		}
		return ts;
	}

	/**
	 * 返回当前选择日期字符串，格式YYYY-MM-DD
	 * 
	 * @return String
	 */
	public final String getPickDate() {

		String date = null;
		if (pickIndex >= 0) {

			final int os = pickIndex << 2;
			StringBuilder buff = new StringBuilder();

			buff.append(values[os + VAL_YEAR]);
			int val = values[os + VAL_MONTH];
			buff.append('-');
			// Pads to two digits, e.g. month 3 and day 7 give "Y-03-07".
			if (val < 10) {
				buff.append(0);
			}
			buff.append(val);
			val = values[os + VAL_PICK];
			buff.append('-');
			if (val < 10) {
				buff.append(0);
			}
			buff.append(val);
			date = buff.toString();
		}

		return date;
	}

	public final void updatePages() {

		// Requires pickIndex >= 0, as after onClick; views holds the pages created so far, and
		// each is redrawn after 1000 ms.
		final int os = pickIndex << 2;
		CustCalendarView calendar;
		for (int i = 0; i < views.length; i++) {
			if (views[i] != null) {
				calendar = (CustCalendarView) views[i];
				calendar.setPickDate(values[os + VAL_YEAR],
						values[os + VAL_MONTH], values[os + VAL_PICK]);
				calendar.postInvalidateDelayed(1000);
			}
		}
	}
}
