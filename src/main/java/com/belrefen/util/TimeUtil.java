/*
 * Static helpers that convert between epoch milliseconds, date strings and second counts, and
 * build Chinese labels for the current date. Most methods create a new SimpleDateFormat on each
 * call, using the default time zone. The four public formatters and the year field are shared and
 * set once when the class loads. Today's midnight, from getCurrentTodayStartTime, is the reference
 * point for the relative labels in getDemandTimeFormat(long) and for the day-change test in
 * isNextDay. The second-count helpers handle whole seconds: modulo tests for periodic actions and
 * conversions to and from colon-separated clock text.
 */
package com.belrefen.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	public static SimpleDateFormat m_d=new SimpleDateFormat("MM-dd");
	public static SimpleDateFormat y_m_d=new SimpleDateFormat("yyyy-MM-dd");
	public static  SimpleDateFormat m_d_h_m=new SimpleDateFormat("MM-dd HH:mm");
	public static SimpleDateFormat y_m_d_h_m_s=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * The current year is read once when the class loads, so it keeps that value even if the
	 * process runs past New Year.
	 */
	public static int years=Integer.valueOf(new SimpleDateFormat("yyyy").format(new Date()).toString());
	
	/**
	 * month is Calendar's zero-based index. For example, year 2024 with month 1 (February) gives
	 * 29.
	 */
	public static int getMonthMaxDay(int year,int month){
	     Calendar a = Calendar.getInstance();     
	     a.set(Calendar.YEAR, year);     
	     a.set(Calendar.MONTH, month);     
	     a.set(Calendar.DATE, 1);    
	     // Setting the day to 1 and then rolling it back by one wraps to the last day of the same
	     // month, because roll does not carry into the month field.
	     a.roll(Calendar.DATE, -1);    
	     return a.get(Calendar.DATE);
	    
	}

	/**
	 * Pads 0 to 9 to two digits, so 7 becomes "07". Negative values and values of 10 or more are
	 * returned unchanged.
	 */
	public static String time0(int x){
		return x >= 0 && x < 10 ? "0" + x : "" + x;
	}
	
	/**
	 * 获取系统当前时间
	 * 
	 * @return long
	 * 	<br>获取当前时间是起，到当前时间的时间间隔，毫秒为单位
	 */
	public static long getSystemCurrentTime(){
		return System.currentTimeMillis();
	}
	
	/**
	 * 获取当前系统时间
	 * 
	 * @return String
	 */
	public static String getSystemCurrentTime(String format){
		SimpleDateFormat myFormatter = new SimpleDateFormat(format);
		// DateFormat.format(Object) accepts a Number and treats it as epoch milliseconds, so the
		// long is formatted without first being wrapped in a Date.
		return myFormatter.format(getSystemCurrentTime());
	}
	
	/**
	 * 根据毫秒数获取当前时间的字符窜，格式（yyyy-MM-dd HH:mm:ss）
	 * 
	 * @return String
	 * 	<br>如：2013-08-05 14:05:45
	 */
	public static String timeTransformation(long time) {
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return myFormatter.format(time);
	}
	
	/**
	 * 根据毫秒数获取当前时间的字符窜
	 * 
	 * @return String
	 */
	public static String timeTransformation(long time,String format) {
		SimpleDateFormat myFormatter = new SimpleDateFormat(format);
		return myFormatter.format(time);
	}
	/**
	 * Reverses timeTransformation(long). A string that does not match the pattern throws
	 * ParseException to the caller.
	 */
	public static long timeTransformation(String time) throws ParseException {
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = myFormatter.parse(time);
		return date.getTime();
	}
	
	public static long timeTransformation2(String time) throws ParseException {
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = myFormatter.parse(time);
		return date.getTime();
	}

	public static String dataOne(String time) {
		
		// The parts are separated only by dashes, for example "2020-01-02-03-04-05", and are read
		// in the default time zone.
		SimpleDateFormat sdr=new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
		Date date;
		String times=null;
		try {
			date = sdr.parse(time);
		
			long l=date.getTime();
			times=String.valueOf(l);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the milliseconds as decimal text, or null when parsing fails, because the
		// exception is only printed.
		return times;
	}

	public static long timeTransformation(String time,String format) throws ParseException {
		SimpleDateFormat myFormatter = new SimpleDateFormat(format);
		Date date = myFormatter.parse(time);
		return date.getTime();
	}

	/**
	 * 返回当前时间，格式为 yyyy-MM-dd'T'HH:mm:ss
	 * @return String returnValue
	 */
	public static String getDemandTimeFormat()
	{
		//获取当前的时间的毫秒数
		long timeLong = System.currentTimeMillis();
        //获取当前日期
		String date1 = TimeUtil.timeTransformation(timeLong,"yyyy-MM-dd");
		//获取当前日期的具体时间
		String date2 = TimeUtil.timeTransformation(timeLong,"HH:mm:ss");
		// Both halves come from the same millisecond value, so the date and the time cannot drift
		// apart across a second or day boundary.
		return date1+"T"+date2;
	}
	
	/**
	 * 获取当日零点的毫秒数
	 */
	public static long getCurrentTodayStartTime()
	{
		//获取用户当日的时间
		String time = TimeUtil.getSystemCurrentTime("yyyy-MM-dd");
		String todayStartTimeS =time+ " 00:00:00";
		//获取当日的起始时间
		long todayStartTime = 0;
		try {
			// Formatting today's date and parsing it back with 00:00:00 gives local midnight. If
			// the parse fails, the method returns 0.
			todayStartTime = TimeUtil.timeTransformation(todayStartTimeS,"yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return todayStartTime;
	}
	/**
	 * 得到具体的时间，两天以前的具体日期
	 * @param timeLong
	 * @return
	 */
	public static String getDemandTimeFormat(long timeLong)
	{	
		//获取具体的时间
		String abc = TimeUtil.timeTransformation(timeLong, "HH:mm");

		// Four 12-hour steps back from midnight M mark the edges of the labels. For example, a
		// time at M minus 3 hours lies between YZTime (M minus 12 h) and M, so it becomes the 昨天
		// 下午 label.
		long todayStartTime = getCurrentTodayStartTime();
		//获取前天的时间
		long halfDayLongTime = 1000*60*60*12;
		long YZTime = todayStartTime-halfDayLongTime;
		long YTime = YZTime-halfDayLongTime;
		long QZTime = YTime-halfDayLongTime;
		long QTime = QZTime-halfDayLongTime;
		
		String result = "";
		// Only the 48 hours before midnight get the day and half-day labels. Times after midnight
		// show only the hour and minute. Anything else, including a time exactly at midnight,
		// falls through to the month-day form.
		if(timeLong>QTime && timeLong<todayStartTime)
		{
			if(timeLong < QZTime)
			{
				result = "前天 上午 "+abc;
			}
			else if(timeLong < YTime)
			{
				result = "前天 下午"+abc;
			}
			else if(timeLong < YZTime)
			{
				result = "昨天 上午 "+abc;
			}
			else if(timeLong < todayStartTime)
			{
				result = "昨天 下午 "+abc;
			}
			
		}else if(timeLong>todayStartTime){
			result = abc;
		}else{
			//显示具体的时间
			result = TimeUtil.timeTransformation(timeLong,"MM-dd  HH:mm");
		}
		
		return result;
	}
	
	/**
	 * 根据开始时间和结束时间获取时间间隔的天数
	 * @param startTime1
	 * @param endTime2
	 * @return
	 */
	public static int getDayNum(long startTime1,long endTime2)
    {
        if(startTime1 >= endTime2)
            return 0;
        else
            return (int) (endTime2 / 1000 - startTime1 / 1000) / (60 * 60 * 24);
    }
	
	/**
	 * 获取番茄钟是否可以用了冲刺的总时间是1500
	 * @param totalSecond
	 * @return
	 */
	public static boolean isGetFanqie(int totalSecond){
		// Returns true for any multiple of 1500 seconds, including 0. The two methods below follow
		// the same rule with 60 and 300.
		if(totalSecond%1500==0){
    		return true;
    	}else{
    		return false;
    	}
	}
	public static boolean isWriteStudyTime(int totalSecond){
		if(totalSecond%60==0){
    		return true;
    	}else{
    		return false;
    	}
	}
	public static boolean isSynchStudyTime(int totalSecond){
		if(totalSecond%300==0){
    		return true;
    	}else{
    		return false;
    	}
	}
	/**获取时间，形式是（00）:（00）:(00)
	 * @param totalSecond
	 * @return
	 */
	public static String getHour_Minute_Second(int totalSecond){
		int second,minute,hour;
		second=totalSecond%60;
		minute=totalSecond/60;
		// For example, 3725 seconds gives hour 1, which becomes "01:". The minute is then reduced
		// to 62 % 60 = 2, which becomes "02:", and the seconds give "05". The result is
		// "01:02:05". Under one hour, only minutes and seconds appear, so 59 gives "00:59".
		hour=totalSecond/3600;
		String t = "";
		if(hour>9){
			t = hour+":";
			minute=totalSecond/60%60;
		}else if(hour>0){
			t = "0"+hour+":";
			minute=totalSecond/60%60;
		}
		if(minute>9){
			t+=minute+":";
		}else if(minute>0){
			t +="0"+minute+":";
		}else{
			t += "00:";
		}
		if(second>9){
			t+=second;
		}else if(second>0){
			t +="0"+second+"";
		}else{
			t += "00";
		}
		return t;
	}
	
	/**
	 * 获取学习时间
	 * @param time
	 * @return

	 */
	public static int getStudyTime(String time){
		int studyTime=0;
		// "mm:ss" is read as minutes and seconds, and "hh:mm:ss" as hours, minutes and seconds.
		// For example, "1:02:03" gives 3723. Empty text, text without a colon and other part
		// counts give 0. Non-numeric parts throw NumberFormatException.
		if(!time.equals("")&&time.contains(":")){
			String[] times = time.split("\\:");
				if(times.length==2){
					studyTime = Integer.valueOf(times[0])*60+Integer.valueOf(times[1]);
				}else if(times.length==3){
					studyTime = Integer.valueOf(times[0])*3600+Integer.valueOf(times[1])*60+Integer.valueOf(times[2]);
				}
		}
		return studyTime;
	}

	
	/**
	 * 判断是否进入了下一天
	 * @param currTime
	 * @param lastTime
	 * @return
	 */
	public static boolean isNextDay(long currTime, long lastTime) {
		// A lastTime of 0 means there is no earlier time. The result is true only when today's
		// midnight lies strictly between lastTime and currTime.
		if (lastTime != 0) {
			long todatStartTime = TimeUtil.getCurrentTodayStartTime();
			if (currTime > todatStartTime && todatStartTime > lastTime) {
				return true;
			}
		}
		return false;
	}
	

	@SuppressLint("DefaultLocale")
	public static String generateTime(long time) {
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		// Hours are not wrapped at 24. For example, 3,725,000 ms gives "01:02:05", and 65,000 ms
		// gives "01:05".
		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
				seconds) : String.format("%02d:%02d", minutes, seconds);
	}

	/**
	 * 获取日
	 * @return
	 */
	public static String getDay() {
		return getSystemCurrentTime("dd");
	}

	/**
	 * 获取月
	 * @return
	 */
	public static String getMonth() {
		String month = "";
		// Converts the current two-digit month to the Chinese name for that month.
		switch (Integer.valueOf(getSystemCurrentTime("MM"))) {
		case 1:
			month = "一月";
			break;
		case 2:
			month = "二月";
			break;
		case 3:
			month = "三月";
			break;
		case 4:
			month = "四月";
			break;
		case 5:
			month = "五月";
			break;
		case 6:
			month = "六月";
			break;
		case 7:
			month = "七月";
			break;
		case 8:
			month = "八月";
			break;
		case 9:
			month = "九月";
			break;
		case 10:
			month = "十月";
			break;
		case 11:
			month = "十一月";
			break;
		case 12:
			month = "十二月";
			break;
		}
		return month;
	}

	/**
	 * 获取周几
	 * @return
	 */
	public static String getWeek() {
		String week = "";
		Calendar cal = Calendar.getInstance();
		// Calendar numbers the days from Sunday as 1 to Saturday as 7, so each case maps that
		// number to its weekday name.
		switch (cal.get(Calendar.DAY_OF_WEEK)) {
		case 1:
			week = "星期日";
			break;
		case 2:
			week = "星期一";
			break;
		case 3:
			week = "星期二";
			break;
		case 4:
			week = "星期三";
			break;
		case 5:
			week = "星期四";
			break;
		case 6:
			week = "星期五";
			break;
		case 7:
			week = "星期六";
			break;
		}
		return week;
	}
}
