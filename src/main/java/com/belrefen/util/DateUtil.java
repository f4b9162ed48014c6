/*
 * Static helpers that turn epoch timestamps into formatted strings and back with SimpleDateFormat
 * in the device's default time zone, plus day counts and a cached start-of-today value. The
 * formatDate overloads and formatDate2Long work in milliseconds, while the other format methods
 * take seconds and multiply by 1000. Each call builds its own SimpleDateFormat, so no formatter is
 * shared between threads. Only getTodayTime keeps state, in two static fields that act as a
 * five-minute cache.
 */
package com.belrefen.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Suppresses the lint warning for SimpleDateFormat built without an explicit Locale; the default
 * locale is used.
 */
@SuppressLint("SimpleDateFormat")
public final class DateUtil {

    /**
     * Time of the last todayTime computation in ms; both fields start at 0, so the first
     * getTodayTime call computes.
     */
    private static long markTime;
    private static long todayTime;

    /**
     * 获取当前的系统时间
     */
    public static final String getLocalSystemDate() {
        long date = System.currentTimeMillis();
        return formatDate(date);
    }

    public final static String formatDate(long time) {

        String timeType = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat format = new SimpleDateFormat(timeType);
        Date date = new Date(time);
        return format.format(date);
    }


    public final static String formatDate(long time, String type) {

        // A null or empty type falls back to yyyy-MM-dd HH:mm:ss.
        String timeType = TextUtils.isEmpty(type) ? "yyyy-MM-dd HH:mm:ss" : type;
        SimpleDateFormat format = new SimpleDateFormat(timeType);
        Date date = new Date(time);
        return format.format(date);
    }

    public final static String formatDate(String time, String type) {

        // An all-digit string is taken as epoch ms, so "60000" formats one minute after the epoch
        // in local time.
        if (!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
            return formatDate(Long.valueOf(time), type);
        }
        SimpleDateFormat format = new SimpleDateFormat(TextUtils.isEmpty(type) ? "yyyy-MM-dd HH:mm:ss" : type);
        String datevalue = time;
        // Other text is parsed with the same pattern and reformatted; if parsing fails the input
        // comes back unchanged.
        try {
            Date date = format.parse(time);
            datevalue = format.format(date);
        } catch (ParseException e) {

        }

        return datevalue;
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss to epoch ms and returns 0 when the text does not match.
     */
    public final static long formatDate2Long(String date) {

        String timeType = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat format = new SimpleDateFormat(timeType);
        long datevalue = 0;
        try {
            Date date2 = format.parse(date);
            datevalue = date2.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return datevalue;
    }

    public final static String formatYearMouthDate(long time) {
        String timeType = "yyyy-MM-dd HH:mm";
        SimpleDateFormat format = new SimpleDateFormat(timeType);
        // The input is seconds: 86400 becomes 86,400,000 ms, one day after the epoch.
        Date date = new Date(time * 1000);
        return format.format(date);
    }


    public final static String formatYearMouth(long time) {
        String timeType = "yyyy-MM";
        SimpleDateFormat format = new SimpleDateFormat(timeType);
        Date date = new Date(time * 1000);
        return format.format(date);
    }

    public final static String formatMonthDate(long time) {
        // The three spaces between date and time appear in the output.
        String timeType = "MM-dd   HH:mm";
        SimpleDateFormat format = new SimpleDateFormat(timeType);
        Date date = new Date(time * 1000);
        return format.format(date);
    }

    public final static String formatDateMonth(long time) {
        String timeType = "MM月dd日 HH:mm ";
        SimpleDateFormat format = new SimpleDateFormat(timeType);
        Date date = new Date(time * 1000);
        return format.format(date);
    }

    public final static String formatYueRi(long time) {
        String timeType = "MM月dd日 ";
        SimpleDateFormat format = new SimpleDateFormat(timeType);
        Date date = new Date(time * 1000);
        return format.format(date);
    }

    public final static String formatDateHour(long time) {
        String timeType = "HH:mm ";
        SimpleDateFormat format = new SimpleDateFormat(timeType);
        Date date = new Date(time * 1000);
        return format.format(date);
    }

    public final static String formatMonthAndDayDate(long time) {
        String timeType = "MM-dd ";
        SimpleDateFormat format = new SimpleDateFormat(timeType);
        Date date = new Date(time * 1000);
        return format.format(date);

    }

    public final static String formatCurrentYearMouthDate() {
        // hh is the 12-hour clock hour (01 to 12), and the pattern has no AM/PM marker.
        String timeType = "yyyy年MM月dd日 hh:mm:ss";
        SimpleDateFormat format = new SimpleDateFormat(timeType);
        Date date = new Date(System.currentTimeMillis());
        return format.format(date);
    }

    public final static String formatYearMouthDay(long time) {
        String timeType = "yyyy年MM月dd日";
        SimpleDateFormat format = new SimpleDateFormat(timeType);
        Date date = new Date(time * 1000);
        return format.format(date);
    }

    /**
     * 转换为"yyyy-MM-dd"
     */
    public final static String formatToYearMouthDay(long time) {
        String timeType = "yyyy-MM-dd";
        SimpleDateFormat format = new SimpleDateFormat(timeType);
        Date date = new Date(time * 1000);
        return format.format(date);
    }

    /**
     * 转换为"yyyy.MM.dd"
     */
    public final static String formatToYearMouthDay2(long time) {
        String timeType = "yyyy.MM.dd";
        SimpleDateFormat format = new SimpleDateFormat(timeType);
        Date date = new Date(time * 1000);
        return format.format(date);
    }

    /**
     * deadline is epoch ms; whole days left are truncated, so 36 hours ahead gives 1, and 0 once
     * the deadline is reached.
     */
    public final static int countDay(long deadline) {
        long l = System.currentTimeMillis();
        if (l >= deadline) {
            return 0;
        }
        return (int) ((deadline - l) / (24 * 60 * 60 * 1000));
    }

    /**
     * 根据@timepot计算与today过了多少天
     */
    public final static int calcDays(long timepot) {
        // timepot is in seconds; whole hours left are split into days, and 8 or more leftover
        // hours add one: 40 hours is 1 day plus 16, giving 2; 30 hours gives 1; a past or current
        // time gives 0.
        int num = 0;
        long today = System.currentTimeMillis() / 1000;
        if (timepot > today) {
            int mins = (int) (timepot - today) / 60 / 60;
            num = mins / 24;
            if (mins % 24 >= 8) {
                num++;
            }
        }
        return num;
    }


    /**
     * 返回当前天的00:00时间毫秒数
     */
    public final static long getTodayTime() {
        // Recomputes at most once every five minutes and returns the cached value in between, so
        // just after midnight it can still return the previous day's start for up to five minutes.
        long now = System.currentTimeMillis();
        if (now - markTime > 1000 * 60 * 5) {// 五分钟的计算
            markTime = now;
            // Formatting now as yyyy-MM-dd and parsing it back drops the time of day, giving local
            // midnight in ms; if parsing fails, now is used.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String date = sdf.format(new Date(now));
            Date md = null;
            try {
                md = sdf.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            todayTime = null != md ? md.getTime() : now;
        }
        return todayTime;
    }

}
