/*
 * Holds report figures as strings, filled in three groups from separate JSON objects.
 * parseProgress reads progress, done, skip and undo; parseStatistics reads the gray, red and green
 * values with rightRate; parseItems reads examreform, ignorant, righttype and rightrate. Each
 * parse method touches only its own four fields, so one report can be built by calling them on
 * different objects in any order.
 */
package com.belrefen.ep.model;

import org.json.JSONObject;

/**
 * 报告信息
 */
public class StudyReport {

    /**
     * Every field stays null until its parse method or setter runs.
     */
    private String progress;
    private String done;
    private String skip;
    private String undo;
    private String gray;
    private String red;
    private String green;
    /**
     * rightRate, filled by parseStatistics, and rightrate, filled by parseItems, are separate
     * fields read from differently cased keys.
     */
    private String rightRate;
    private String examreform;
    private String ignorant;
    private String righttype;
    private String rightrate;

    /**
     * Each call overwrites all four fields; a missing key becomes an empty string through
     * optString, replacing any earlier value.
     */
    public void parseProgress(JSONObject jsonObject) {
        setProgress(jsonObject.optString("progress"));
        setDone(jsonObject.optString("done"));
        setSkip(jsonObject.optString("skip"));
        setUndo(jsonObject.optString("undo"));
    }

    /**
     * Like parseProgress, this sets all four of its fields on every call, using empty strings for
     * missing keys.
     */
    public void parseStatistics(JSONObject jsonObject) {
        setGray(jsonObject.optString("gray"));
        setRed(jsonObject.optString("red"));
        setGreen(jsonObject.optString("green"));
        setRightRate(jsonObject.optString("rightRate"));
    }

    /**
     * Reads the item-level figures and likewise writes an empty string for each key that is
     * absent.
     */
    public void parseItems(JSONObject jsonObject) {
        setExamreform(jsonObject.optString("examreform"));
        setIgnorant(jsonObject.optString("ignorant"));
        setRighttype(jsonObject.optString("righttype"));
        setRightrate(jsonObject.optString("rightrate"));
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getDone() {
        return done;
    }

    public void setDone(String done) {
        this.done = done;
    }

    public String getSkip() {
        return skip;
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }

    public String getUndo() {
        return undo;
    }

    public void setUndo(String undo) {
        this.undo = undo;
    }

    public String getGray() {
        return gray;
    }

    public void setGray(String gray) {
        this.gray = gray;
    }

    public String getRed() {
        return red;
    }

    public void setRed(String red) {
        this.red = red;
    }

    public String getGreen() {
        return green;
    }

    public void setGreen(String green) {
        this.green = green;
    }

    public String getRightRate() {
        return rightRate;
    }

    public void setRightRate(String rightRate) {
        this.rightRate = rightRate;
    }

    public String getExamreform() {
        return examreform;
    }

    public void setExamreform(String examreform) {
        this.examreform = examreform;
    }

    public String getIgnorant() {
        return ignorant;
    }

    public void setIgnorant(String ignorant) {
        this.ignorant = ignorant;
    }

    public String getRighttype() {
        return righttype;
    }

    public void setRighttype(String righttype) {
        this.righttype = righttype;
    }

    public String getRightrate() {
        return rightrate;
    }

    public void setRightrate(String rightrate) {
        this.rightrate = rightrate;
    }
}
