/*
 * Formats timestamps as strings in the default locale and time zone, using a new SimpleDateFormat
 * on each call, so no formatter is shared between threads. The inputs come in two units.
 * formatDate, formatYearMouthDate and formatMouthDate take milliseconds; the other methods that
 * take a time take seconds and multiply by 1000. Passing the wrong unit shifts the result badly:
 * seconds given as milliseconds land in early 1970. The class name clashes with
 * java.util.Calendar, so a file using both must qualify one.
 */
package com.belrefen.tiku.util.pub;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class Calendar {

  
    public static final String getLocalSystemDate() {
        long timemillis = System.currentTimeMillis();
        return formatDate(timemillis);
    }
    
    @SuppressLint("SimpleDateFormat")
    public static final String formatDate(long timemillis) {
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	Date date = new Date(timemillis);
        String str = sdf.format(date);
        return str;
    }

    @SuppressLint("SimpleDateFormat")
	public static final String formatMonthDate(long timemillis) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd   HH:mm");
		Date date = new Date(timemillis * 1000);
		String str = sdf.format(date);
		return str;
	}

    @SuppressLint("SimpleDateFormat")
	public static final String formatDateMonth(long timemillis) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
		Date date = new Date(timemillis * 1000);
		String str = sdf.format(date);
		return str;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static final String formatDateHour(long timemillis) {
		// Takes seconds. Only the hour and minute appear, so the same time on different days gives
		// the same text.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date date = new Date(timemillis * 1000);
		String str = sdf.format(date);
		return str;
	}

	/**
	 * 当前年月日
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static final String formatCurrentYearMouthDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		String str = sdf.format(date);
		return str;
	}

	@SuppressLint("SimpleDateFormat")
	public static final String formatYearMouthDate(long time) {
		// Takes milliseconds, with the date parts separated by dots.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		Date date = new Date(time);
		String str = sdf.format(date);
		return str;
	}
	
	
	
	@SuppressLint("SimpleDateFormat")
	public static final String formatYearMouthDayDate(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		// Takes seconds, with the Chinese year, month and day markers.
		Date date = new Date(time * 1000);
		String str = sdf.format(date);
		return str;
	}
	
	
	@SuppressLint("SimpleDateFormat")
	public static final String formatDayDate(long time) {
		// Takes seconds and gives only the day of the month.
		SimpleDateFormat sdf = new SimpleDateFormat("dd日");
		Date date = new Date(time * 1000);
		String str = sdf.format(date);
		return str;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static final String formatYearMouthDayDate(long time, String format) {
		// Takes seconds, with a pattern chosen by the caller. An invalid pattern makes the
		// SimpleDateFormat constructor throw IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = new Date(time * 1000);
		String str = sdf.format(date);
		return str;
	}
	
	
	/**
	 * Takes milliseconds, unlike formatDayDate above.
	 */
	public static final String formatMouthDate(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
		Date date = new Date(time);
		String str = sdf.format(date);
		return str;
	}

}
