/*
 * Formats and shifts dates with Calendar and SimpleDateFormat in the default locale; each call
 * creates a new formatter.
 */
package com.altetra.widget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期工具，日期串为 yyyy-MM-dd
 */
public final class TimeUtils {

	private static final String YMD = "yyyy-MM-dd";

	/** 当前时间按 format 格式化 */
	public static String getCurrentWithFormate(String format) {
		// The pattern is applied to the current time, for example "HH:mm" gives the hour and
		// minute now.
		return new SimpleDateFormat(format, Locale.getDefault()).format(Calendar.getInstance().getTime());
	}

	/** 今天往前 days 天的日期 */
	public static String getBeforeCurentYMDTimes(int days) {
		Calendar c = Calendar.getInstance();
		// Calendar carries over month and year boundaries; a negative days value moves the date
		// forward.
		c.add(Calendar.DAY_OF_MONTH, -days);
		return new SimpleDateFormat(YMD, Locale.getDefault()).format(c.getTime());
	}

	/** target 的前一天；target 不是 yyyy-MM-dd 开头时原样返回 */
	public static String getBeforeFromTarget(String target) {
		SimpleDateFormat format = new SimpleDateFormat(YMD, Locale.getDefault());
		try {
			Calendar c = Calendar.getInstance();
			// parse reads from the start and ignores any trailing text, so a time part after the
			// date is dropped from the result.
			c.setTime(format.parse(target));
			c.add(Calendar.DAY_OF_MONTH, -1);
			return format.format(c.getTime());
		} catch (Exception e) {
			// On a null or unparseable target, the input is returned unchanged.
			return target;
		}
	}
}
