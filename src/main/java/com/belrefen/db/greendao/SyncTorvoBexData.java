/*
 * Plain entity that SyncTorvoBexDataDao reads and writes, one object per table row. Every field is
 * a nullable wrapper, so a column with no value stays null instead of becoming 0.
 */
package com.belrefen.db.greendao;

/**
 * A study progress record of a downloaded course item that waits to be synced to the server.
 */
public class SyncTorvoBexData {

    /**
     * Primary key. It is null before the first insert, and then the DAO's updateKeyAfterInsert
     * fills it with the new row id.
     */
    private Long id;
    private String userId;
    private Long course_id;
    private Long cs_item_id;
    private String status;

    public SyncTorvoBexData() {
    }

    public SyncTorvoBexData(Long id) {
        this.id = id;
    }

    /**
     * The argument order is the column order 0 to 4 that SyncTorvoBexDataDao.readEntity passes in,
     * so the two must change together.
     */
    public SyncTorvoBexData(Long id, String userId, Long course_id, Long cs_item_id, String status) {
        this.id = id;
        this.userId = userId;
        this.course_id = course_id;
        this.cs_item_id = cs_item_id;
        this.status = status;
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

    public Long getCourse_id() {
        return course_id;
    }

    public void setCourse_id(Long course_id) {
        this.course_id = course_id;
    }

    public Long getCs_item_id() {
        return cs_item_id;
    }

    public void setCs_item_id(Long cs_item_id) {
        this.cs_item_id = cs_item_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
