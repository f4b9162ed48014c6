/*
 * Tree node for knowledge entries that can be filled from two JSON libraries. The constructor
 * takes a fastjson object and swallows parse failures. The public parse takes an org.json object
 * and lets JSONException reach the caller. Both recurse through "children" to build nested nodes
 * of the same type and wrap "resource" in a SaasResource. paerentSection is never set by either
 * parse.
 */
package com.calriria.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrefen.constant.AppConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SaasKonwledge implements Serializable {
    /**
     * Progress codes 0, 1 and 2 for the progress field, which parse copies from JSON as is.
     */
    public static final int KNOWLEDGE_PROGRESS_NOT_START = 0;
    public static final int KNOWLEDGE_PROGRESS_DOWN = 1;
    public static final int KNOWLEDGE_PROGRESS_START = 2;
    private long id;
    private long course_syllabus_id;
    private String name;
    private long right;
    private long left;
    private int depth;
    private long parent_id;
    private long item_id;
    private long resource_id;
    private int progress;
    private SaasResource resource;
    private List<SaasKonwledge> children;
    private boolean selected;
    private boolean isDisplay;
    private boolean downloaded;
    private boolean is_audition;
    /**
     * Link to the owning section, assigned only through setPaerentSection.
     */
    private SaasSection paerentSection;

    public SaasKonwledge() {

    }

    /**
     * A failed parse is swallowed here, so every child built in the fastjson recursion is still
     * added to its parent's list, even if only partly filled. A null array element gives a child
     * with all defaults.
     */
    public SaasKonwledge(JSONObject jsonObject) {
        try {
            parse(jsonObject);
        } catch (Exception e) {
            if (AppConfig.IS_DEBUGMODE) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null object throws. Numeric fields read 0 when absent or null.
     */
    private void parse(JSONObject secObj) throws JSONException {
        setId(secObj.getLongValue("id"));
        setName(secObj.getString("name"));
        setCourse_syllabus_id(secObj.getLongValue("course_syllabus_id"));
        setRight(secObj.getLongValue("rgt"));
        setLeft(secObj.getLongValue("lft"));
        setDepth(secObj.getIntValue("depth"));
        setParent_id(secObj.getLongValue("parent_id"));
        // item_id and resource_id keep 0 when their keys are absent.
        if (secObj.containsKey("item_id")) {
            setItem_id(secObj.getLongValue("item_id"));
        }
        if (secObj.containsKey("resource_id")) {
            setResource_id(secObj.getLongValue("resource_id"));
        }
        setProgress(secObj.getIntValue("progress"));
        // A resource is only built when the value is a non-null object, so an explicit null leaves
        // resource null.
        if (secObj.getJSONObject("resource") != null) {
            SaasResource resource = new SaasResource(secObj.getJSONObject("resource"));
            setResource(resource);
        }
        JSONArray knowledgesArray = secObj.getJSONArray("children");
        // An absent or empty "children" leaves the list null. Each element is parsed recursively
        // through the swallowing constructor.
        if (knowledgesArray != null && knowledgesArray.size() > 0) {
            List<SaasKonwledge> konwledges = new ArrayList<>();
            for (int i = 0; i < knowledgesArray.size(); i++) {
                JSONObject knowledgeObj = knowledgesArray.getJSONObject(i);
                SaasKonwledge knowledge = new SaasKonwledge(knowledgeObj);
                konwledges.add(knowledge);
            }
            setChildren(konwledges);
        }
        if (secObj.containsKey("audition")) {
            // Only the integer 1 maps to true. For example, 0 or 2 give false, and an absent key
            // leaves false.
            setIs_audition(secObj.getIntValue("audition") == 1);
        }
    }

    /**
     * org.json variant. Every scalar is optional, and lft, rgt, depth and progress are not read
     * here, so they keep 0. "children" is optional, and the list stays null when it is absent.
     */
    public void parse(org.json.JSONObject secObj) throws JSONException {
        // getLong and getString throw JSONException when a present value has the wrong type. This
        // method does not catch it, so the caller's parse stops at that key.
        if (secObj.has("id")) {
            setId(secObj.getLong("id"));
        }
        if (secObj.has("name")) {
            setName(secObj.getString("name"));
        }
        if (secObj.has("course_syllabus_id")) {
            setCourse_syllabus_id(secObj.getLong("course_syllabus_id"));
        }
        if (secObj.has("parent_id")) {
            setParent_id(secObj.getLong("parent_id"));
        }
        if (secObj.has("item_id")) {
            setItem_id(secObj.getLong("item_id"));
        }
        if (secObj.has("resource_id")) {
            setResource_id(secObj.getLong("resource_id"));
        }
        if (secObj.has("resource")) {
            // getJSONObject throws when "resource" exists but is not an object, and that exception
            // propagates like the others.
            if (secObj.getJSONObject("resource") != null) {
                SaasResource resource = new SaasResource();
                resource.parseObj(secObj.getJSONObject("resource"));
                setResource(resource);
            }
        }
        org.json.JSONArray knowledgesArray = secObj.optJSONArray("children");
        // Unlike the fastjson path, a child that fails to parse throws out through the parent, so
        // the whole tree's parse stops and no partial list is set.
        if (knowledgesArray != null && knowledgesArray.length() > 0) {
            List<SaasKonwledge> konwledges = new ArrayList<>();
            for (int i = 0; i < knowledgesArray.length(); i++) {
                org.json.JSONObject knowledgeObj = knowledgesArray.getJSONObject(i);
                SaasKonwledge knowledge = new SaasKonwledge();
                // Recursion uses the same org.json rules, so a child without "children" is a leaf.
                knowledge.parse(knowledgeObj);
                konwledges.add(knowledge);
            }
            setChildren(konwledges);
        }
        if (secObj.has("audition")) {
            // optInt gives 0 for a value that is not a number, so such an "audition" reads false.
            setIs_audition(secObj.optInt("audition") == 1);
        }
    }

    public SaasSection getPaerentSection() {
        return paerentSection;
    }

    public void setPaerentSection(SaasSection paerentSection) {
        this.paerentSection = paerentSection;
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

    public long getItem_id() {
        return item_id;
    }

    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }

    public long getResource_id() {
        return resource_id;
    }

    public void setResource_id(long resource_id) {
        this.resource_id = resource_id;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public SaasResource getResource() {
        return resource;
    }

    public void setResource(SaasResource resource) {
        this.resource = resource;
    }

    public List<SaasKonwledge> getChildren() {
        return children;
    }

    public void setChildren(List<SaasKonwledge> children) {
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

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isIs_audition() {
        return is_audition;
    }

    public void setIs_audition(boolean is_audition) {
        this.is_audition = is_audition;
    }
}
