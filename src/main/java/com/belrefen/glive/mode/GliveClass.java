/*
 * Course entry for a schedule: id, name, total and finished meeting counts, next meeting time, a
 * today flag and a running flag, all reached through plain getters and setters.
 */
package com.belrefen.glive.mode;

import java.io.Serializable;

/**
 * <b>类课表;</b>
 */
public class GliveClass implements Serializable {

    private long courseId;
    /**
     * Stored as a number rather than a boolean; isRun() reads it as a flag and getIsRun() returns
     * the raw value.
     */
    private long isRun;
    private String name;
    private int numberOfMeeting;
    private long nextTime;
    private int numberOfFinishedMeeting;
    private int isToday;

    public int getIsToday() {
        return isToday;
    }

    public void setIsToday(int isToday) {
        this.isToday = isToday;
    }

    public int getNumberOfFinishedMeeting() {
        return numberOfFinishedMeeting;
    }

    public void setNumberOfFinishedMeeting(int numberOfFinishedMeeting) {
        this.numberOfFinishedMeeting = numberOfFinishedMeeting;
    }

    public int getNumberOfMeeting() {
        return numberOfMeeting;
    }

    public void setNumberOfMeeting(int numberOfMeeting) {
        this.numberOfMeeting = numberOfMeeting;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }


    public long getNextTime() {
        return nextTime;
    }

    public void setNextTime(long nextTime) {
        this.nextTime = nextTime;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * True only for exactly 1; 0, 2 or a negative value all read as not running.
     */
    public boolean isRun() {
        return isRun == 1;
    }

    public long getIsRun() {
        return isRun;
    }

    /**
     * Named setRun rather than setIsRun, so it pairs with getIsRun only by field, not by name.
     */
    public void setRun(long run) {
        isRun = run;
    }
}
