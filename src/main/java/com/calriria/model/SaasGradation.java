/*
 * Serializable gradation model filled from an org.json object through the constructor. Any parse
 * exception is swallowed and printed only in debug mode. A null object therefore yields an
 * instance with every field at its default. saasChapters and children are not touched by parsing
 * and hold only what callers set.
 */
package com.calriria.model;

import com.belrefen.constant.AppConfig;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SaasGradation implements Serializable {
    private long id;
    private long syllabus_id;
    private String description;
    private long course_id;
    private String name;
    private String syllabus_name;
    private int type;
    private List<SaasChapter> saasChapters;
    private List<SaasChapter> children;

    public SaasGradation() {

    }

    /**
     * Takes org.json's JSONObject, unlike the fastjson constructors in the chapter and knowledge
     * models.
     */
    public SaasGradation(JSONObject jsonObject) {
        try {
            parse(jsonObject);
        } catch (Exception e) {
            if (AppConfig.IS_DEBUGMODE) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Missing keys do not throw: optLong gives 0 and optString gives "". For example, an object
     * with only "id": 7 yields id 7, names and description "", and ids 0.
     */
    private void parse(JSONObject grdObj) throws JSONException {
        setSyllabus_id(grdObj.optLong("syllabus_id"));
        setDescription(grdObj.optString("description"));
        setId(grdObj.optLong("id"));
        setCourse_id(grdObj.optLong("course_id"));
        setName(grdObj.optString("name"));
        // syllabus_name stays null and type stays 0 when the key is absent, unlike name and
        // description, which become "".
        if (grdObj.has("syllabus_name")) {
            setSyllabus_name(grdObj.optString("syllabus_name"));
        }
        if (grdObj.has("type")) {
            setType(grdObj.optInt("type"));
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSyllabus_id() {
        return syllabus_id;
    }

    public void setSyllabus_id(long syllabus_id) {
        this.syllabus_id = syllabus_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCourse_id() {
        return course_id;
    }

    public void setCourse_id(long course_id) {
        this.course_id = course_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSyllabus_name() {
        return syllabus_name;
    }

    public void setSyllabus_name(String syllabus_name) {
        this.syllabus_name = syllabus_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<SaasChapter> getSaasChapters() {
        return saasChapters;
    }

    public void setSaasChapters(List<SaasChapter> saasChapters) {
        this.saasChapters = saasChapters;
    }

    public List<SaasChapter> getChildren() {
        return children;
    }

    public void setChildren(List<SaasChapter> children) {
        this.children = children;
    }
}
