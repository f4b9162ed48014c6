/*
 * Plain holder for one calendar day, filled by setters and read back by the item view that draws
 * it. The public today field is written directly, while the other fields go through getters and
 * setters. todayCode is an int for comparing days, and the setters store values as given without
 * checking them against each other.
 */
package com.belrefen.util.ui.calendarview;

public class CalendarDayData {
    /**
     * 时间戳
     */
    private long todayTime;
    /**
     * 是否选中
     */
    private boolean isSelected;
    /**
     * 当天课程信息
     */
    private String keJson;
    /**
     * 星期几标识
     */
    private String weekDayName;
    /**
     * 当天标识整型值，提供比较
     */
    private int todayCode;
    /**
     * 日期显示
     */
    private String dayString;
    /**
     * 默认当天标识
     */
    public boolean today;

    public CalendarDayData() {


    }



    public void setDayString(String day) {
        this.dayString = day;
    }

    public String getDayString() {
        return dayString;
    }


    public long getTodayTime() {
        return todayTime;
    }

    public void setTodayTime(long todayTime) {
        this.todayTime = todayTime;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getKeJson() {
        return keJson;
    }

    public void setKeJson(String keJson) {
        this.keJson = keJson;
    }

    public String getWeekDayName() {
        return weekDayName;
    }

    public void setWeekDayName(String weekDayName) {
        this.weekDayName = weekDayName;
    }

    public int getTodayCode() {
        return todayCode;
    }

    /**
     * Stored as given; nothing here ties the code to todayTime, so callers must set both
     * consistently.
     */
    public void setTodayCode(int code) {
        this.todayCode = code;
    }


}
