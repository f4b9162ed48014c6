/*
 * Serializable holder for a student's class: its id, name, platform data, template id and the ids
 * of the course sessions it contains, with plain getters and setters.
 */
package com.belrefen.glive.mode;

import java.io.Serializable;
import java.util.List;

/**
 * <b>学员所在班级的信息;</b>
 */
public class GliveClassInfo implements Serializable {
    private long id;
    private String name;
    private String platformData;
    private long template;
    /**
     * 班级包含的课程环节id
     */
    private List<Long> meeting;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlatformData() {
        return platformData;
    }

    public void setPlatformData(String platformData) {
        this.platformData = platformData;
    }

    public long getTemplate() {
        return template;
    }

    public void setTemplate(long template) {
        this.template = template;
    }

    /**
     * Returns the stored list itself, which is null until setMeeting is called, so a caller that
     * changes it changes this object.
     */
    public List<Long> getMeeting() {
        return meeting;
    }

    public void setMeeting(List<Long> meeting) {
        this.meeting = meeting;
    }
}
