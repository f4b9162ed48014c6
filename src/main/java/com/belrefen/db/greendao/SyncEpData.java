/*
 * Holds one SyncEpData record: an id, a user id string, course, part, section and chapter ids, an
 * integer type, a modifydate number and a data string. It has getters and setters and no logic.
 */
package com.belrefen.db.greendao;

public class SyncEpData {
    private Long id;
    private String userId;
    private Long courseId;
    private Long part_id;
    private Long section_id;
    private Long chapter_id;
    private Integer type;
    private Long modifydate;
    private String data;

    public SyncEpData() {
    }

    public SyncEpData(Long id) {
        this.id = id;
    }

    /**
     * Takes fields in declaration order; courseId, part_id, section_id and chapter_id are adjacent
     * Longs, and modifydate is also a Long, so misplacing any of them still compiles but stores
     * wrong values.
     */
    public SyncEpData(Long id, String userId, Long courseId, Long part_id, Long section_id, Long chapter_id, Integer type, Long modifydate, String data) {
        this.id = id;
        this.userId = userId;
        this.courseId = courseId;
        this.part_id = part_id;
        this.section_id = section_id;
        this.chapter_id = chapter_id;
        this.type = type;
        this.modifydate = modifydate;
        this.data = data;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getCourseId() {
        return courseId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    /**
     * Getter and setter names keep the underscore of their fields, as in getPart_id and
     * setSection_id, so callers must use those exact names.
     */
    public Long getPart_id() {
        return part_id;
    }

    public void setPart_id(Long part_id) {
        this.part_id = part_id;
    }

    public Long getSection_id() {
        return section_id;
    }

    public void setSection_id(Long section_id) {
        this.section_id = section_id;
    }

    public Long getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(Long chapter_id) {
        this.chapter_id = chapter_id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * modifydate is kept as a raw Long with no conversion here; null means the value is unset.
     */
    public Long getModifydate() {
        return modifydate;
    }

    public void setModifydate(Long modifydate) {
        this.modifydate = modifydate;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
