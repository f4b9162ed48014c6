/*
 * One day's entry in a schedule view: the weekday name, a day timestamp and code, a selection
 * flag, a raw text field and the list of that day's meetings. Meetings are appended one at a time
 * with addData and read back through the same list that getMeetings exposes.
 */
package com.belrefen.glive.mode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <b>每日要显示的课程和课程状态;</b>
 */
public class GliveDayData implements Serializable {
    private String keJson;
    /**
     * 星期
     */
    private String weekDayName;
    private long todayTime;
    private int todayCode;
    /**
     * Created eagerly, so addData and getMeetings work on a new instance without a null check.
     */
    private List<GliveMeeting> meetings = new ArrayList<GliveMeeting>();//当天的课程
    private boolean isSelected;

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
     * The argument is stored unchanged as todayCode; nothing here checks it against todayTime.
     */
    public void setTodayCode(int dateIndex) {
        this.todayCode = dateIndex;
    }

    /**
     * Appends without checking for duplicates, so adding the same meeting twice lists it twice.
     */
    public void addData(GliveMeeting data) {
        meetings.add(data);
    }

    /**
     * Returns the backing list; changes made by callers alter this day's meetings directly.
     */
    public List<GliveMeeting> getMeetings() {
        return meetings;
    }
}
