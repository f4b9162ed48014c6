/*
 * Serializable chapter node filled from a fastjson object. The constructor runs parse and swallows
 * any exception, printing it only in debug mode. Fields set before the failing key keep their
 * values, and the rest stay at defaults. Nested "children" become SaasSection objects and
 * "resource" becomes a SaasResource. parentGradtion is not filled by parsing and is only set
 * through its setter.
 */
package com.calriria.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrefen.constant.AppConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SaasChapter implements Serializable {
    private long id;
    private long course_syllabus_id;
    private String name;
    /**
     * Read from the JSON key "rgt". left comes from "lft".
     */
    private long right;
    private long left;
    private int depth;
    private long parent_id;
    private int total_resource;
    private int down_resource;
    private int paper_total;
    private int lecture_note_total;
    private int video_total;
    private int progress;
    /**
     * Stays null when the JSON has no "children" or an empty array, so callers must handle null as
     * well as an empty list.
     */
    private List<SaasSection> children;
    private boolean selected;
    /**
     * Parsed from the key "isDispaly", spelled exactly as in parse; a key spelled "isDisplay"
     * would be ignored.
     */
    private boolean isDisplay;
    /**
     * Filled from the JSON key "downloaded".
     */
    private boolean downloader;
    private SaasResource resource;
    /**
     * Never assigned by parse; it holds whatever gradation a caller links through
     * setParentGradtion.
     */
    private SaasGradation parentGradtion;

    public SaasGradation getParentGradtion() {
        return parentGradtion;
    }

    public void setParentGradtion(SaasGradation parentGradtion) {
        this.parentGradtion = parentGradtion;
    }

    public SaasChapter() {
    }

    /**
     * A parse failure never reaches the caller: a half-filled chapter is returned instead of an
     * exception.
     */
    public SaasChapter(JSONObject jsonObject) {
        try {
            parse(jsonObject);
        } catch (Exception e) {
            if (AppConfig.IS_DEBUGMODE) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null object leaves every field at its default. Numeric fields read 0 when absent or null.
     */
    private void parse(JSONObject grdObj) throws JSONException {
        if (grdObj != null) {
            setId(grdObj.getLongValue("id"));
            setName(grdObj.getString("name"));
            setCourse_syllabus_id(grdObj.getLongValue("course_syllabus_id"));
            setRight(grdObj.getLongValue("rgt"));
            setLeft(grdObj.getLongValue("lft"));
            setDepth(grdObj.getIntValue("depth"));
            setParent_id(grdObj.getLongValue("parent_id"));
            setTotal_resource(grdObj.getIntValue("total_resource"));
            setDown_resource(grdObj.getIntValue("down_resource"));
            setPaper_total(grdObj.getIntValue("paper_total"));
            setLecture_note_total(grdObj.getIntValue("lecture_note_total"));
            setVideo_total(grdObj.getIntValue("video_total"));
            setProgress(grdObj.getIntValue("progress"));
            // The three flags are only overwritten when their key is present, so an absent key
            // leaves false.
            if (grdObj.containsKey("selected")) {
                setSelected(grdObj.getBoolean("selected"));
            }
            if (grdObj.containsKey("isDispaly")) {
                setDisplay(grdObj.getBoolean("isDispaly"));
            }
            if (grdObj.containsKey("downloaded")) {
                setDownloader(grdObj.getBoolean("downloaded"));
            }
            // A SaasResource is built whenever the key exists, whatever its value.
            if (grdObj.containsKey("resource")) {
                setResource(new SaasResource(grdObj.getJSONObject("resource")));
            }
            JSONArray chaptersArray = grdObj.getJSONArray("children");
            // Each array element becomes one SaasSection in the same order. For example, a
            // "children" array of three objects gives a list of three sections at indexes 0 to 2.
            if (chaptersArray != null && chaptersArray.size() > 0) {
                List<SaasSection> sections = new ArrayList<>();
                for (int i = 0; i < chaptersArray.size(); i++) {
                    JSONObject sectionObj = chaptersArray.getJSONObject(i);
                    SaasSection section = new SaasSection(sectionObj);
                    sections.add(section);
                }
                setChildren(sections);
            }
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCourse_syllabus_id() {
        return course_syllabus_id;
    }

    public void setCourse_syllabus_id(long course_syllabus_id) {
        this.course_syllabus_id = course_syllabus_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getRight() {
        return right;
    }

    public void setRight(long right) {
        this.right = right;
    }

    public long getLeft() {
        return left;
    }

    public void setLeft(long left) {
        this.left = left;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public long getParent_id() {
        return parent_id;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public int getTotal_resource() {
        return total_resource;
    }

    public void setTotal_resource(int total_resource) {
        this.total_resource = total_resource;
    }

    public int getDown_resource() {
        return down_resource;
    }

    public void setDown_resource(int down_resource) {
        this.down_resource = down_resource;
    }

    public int getPaper_total() {
        return paper_total;
    }

    public void setPaper_total(int paper_total) {
        this.paper_total = paper_total;
    }

    public int getLecture_note_total() {
        return lecture_note_total;
    }

    public void setLecture_note_total(int lecture_note_total) {
        this.lecture_note_total = lecture_note_total;
    }

    public int getVideo_total() {
        return video_total;
    }

    public void setVideo_total(int video_total) {
        this.video_total = video_total;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public List<SaasSection> getChildren() {
        return children;
    }

    public void setChildren(List<SaasSection> children) {
        this.children = children;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDisplay() {
        return isDisplay;
    }

    public void setDisplay(boolean display) {
        isDisplay = display;
    }

    public boolean isDownloader() {
        return downloader;
    }

    public void setDownloader(boolean downloader) {
        this.downloader = downloader;
    }

    public SaasResource getResource() {
        return resource;
    }

    public void setResource(SaasResource resource) {
        this.resource = resource;
    }
}
