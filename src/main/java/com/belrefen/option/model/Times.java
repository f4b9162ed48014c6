/*
 * Holds one bookable time slot with its seat counts and two UI flags, filled from a fastjson
 * object by parse or through setters. parse sets only keys that are present, so missing keys keep
 * earlier values. hasBookedToday and isSelected are never read from JSON and change only through
 * their setters. The three seat counts are stored as given, not derived from one another.
 */
package com.belrefen.option.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 预约时间段
 *
 */
public class Times {

    /**
     * id
     */
    private int id;

    /**
     * 开始时间
     */
    private long startTime;

    /**
     * 结束时间
     */
    private long endTime;
    
    
    /**
     * 时间段
     */
    private String timeRange;
    
    
    /**
     * 总座位数
     */
    private int seats;
    
    /**
     * 已使用座位数
     */
    private int usedSeats;
    
    /**
     * 剩余座位数
     */
    private int leftSeats;
    
    
    
    
    /**
     * 今天是否已经预约过该时间段
     */
    private boolean hasBookedToday;

    
    /**
     * 是否在界面上通过点击被选中过  (界面显示的时候)
     */
    private boolean isSelected;
    
    

    public Times() {

    }


	

	public boolean isSelected() {
		return isSelected;
	}




	/**
	 * UI-only state; parse leaves it alone, so re-parsing a slot keeps its selection.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}




	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getTimeRange() {
		return timeRange;
	}

	public void setTimeRange(String timeRange) {
		this.timeRange = timeRange;
	}

	public int getSeats() {
		return seats;
	}

	public void setSeats(int seats) {
		this.seats = seats;
	}

	public int getUsedSeats() {
		return usedSeats;
	}

	public void setUsedSeats(int usedSeats) {
		this.usedSeats = usedSeats;
	}

	public int getLeftSeats() {
		return leftSeats;
	}

	public void setLeftSeats(int leftSeats) {
		this.leftSeats = leftSeats;
	}

	public boolean isHasBookedToday() {
		return hasBookedToday;
	}

	public void setHasBookedToday(boolean hasBookedToday) {
		this.hasBookedToday = hasBookedToday;
	}



	/**
	 * 解析json对象
	 */
	public void parse(JSONObject timesObj) {

		
		// containsKey decides whether a field is touched at all; fastjson's getIntValue and
		// getLongValue then convert the stored value, giving 0 for a key mapped to null.
		if (timesObj.containsKey("id")) {
			setId(timesObj.getIntValue("id"));
		} 
		
		if (timesObj.containsKey("start_time")) {
			setStartTime(timesObj.getLongValue("start_time"));
		} 
		
		if (timesObj.containsKey("end_time")) {
			setEndTime(timesObj.getLongValue("end_time"));
		} 
		
		if (timesObj.containsKey("time_range")) {
			setTimeRange(timesObj.getString("time_range"));
		} 
		
		// Seat counts are independent. With seats 10, used_seats 3 and no left_seats, leftSeats
		// keeps its prior value (0 on a fresh object), not 7.
		if (timesObj.containsKey("seats")) {
			setSeats(timesObj.getIntValue("seats"));
		} 
		
		if (timesObj.containsKey("used_seats")) {
			setUsedSeats(timesObj.getIntValue("used_seats"));
        }

		if (timesObj.containsKey("left_seats")) {
			setLeftSeats(timesObj.getIntValue("left_seats"));
        }
	}

	

}
