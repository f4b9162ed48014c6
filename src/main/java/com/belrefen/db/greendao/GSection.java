/*
 * Plain holder for one GSECTION row: an id key plus a name and the ids of its course and series,
 * each boxed so it can be null. GSectionDao builds it with the four-argument constructor when
 * reading rows and fills it through setters when refreshing.
 */
package com.belrefen.db.greendao;

/**
 * A section of a series as stored in the GSECTION table; course.model.Section extends it with
 * its class hours.
 */
public class GSection {

    /**
     * Stays null until the row is inserted; GSectionDao.updateKeyAfterInsert then stores the row
     * id SQLite assigned.
     */
    private Long id;
    private String name;
    private Long courseId;
    private Long seriesId;

    public GSection() {
    }

    public GSection(Long id) {
        this.id = id;
    }

    public GSection(Long id, String name, Long courseId, Long seriesId) {
        this.id = id;
        this.name = name;
        this.courseId = courseId;
        this.seriesId = seriesId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getCourseId() {
        return courseId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public Long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(Long seriesId) {
        this.seriesId = seriesId;
    }

}
