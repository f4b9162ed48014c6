/*
 * Plain record of one study-state entry: the ids of the course, series and section it belongs to,
 * a status code, a change time and the student's id, under a row id key. StudyStateDao builds it
 * with the seven-argument constructor when reading rows and fills it through setters when
 * refreshing; every field is boxed so a NULL column reads back as null.
 */
package com.belrefen.db.greendao;

/**
 * The study state of one class hour (id) that waits to be synced to the server: status 1 started,
 * 2 done; modifydate is the time of the change in milliseconds.
 */
public class StudyState {

    /**
     * Stays null until the row is inserted; the DAO then stores SQLite's row id here.
     */
    private Long id;
    private Long courseId;
    private Long seriesId;
    private Long sectionId;
    private Integer status;
    private Long modifydate;
    /**
     * Unlike the numeric ids, the student id is text.
     */
    private String studentId;

    public StudyState() {
    }

    public StudyState(Long id) {
        this.id = id;
    }

    public StudyState(Long id, Long courseId, Long seriesId, Long sectionId, Integer status, Long modifydate, String studentId) {
        this.id = id;
        this.courseId = courseId;
        this.seriesId = seriesId;
        this.sectionId = sectionId;
        this.status = status;
        this.modifydate = modifydate;
        this.studentId = studentId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Long getSectionId() {
        return sectionId;
    }

    public void setSectionId(Long sectionId) {
        this.sectionId = sectionId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getModifydate() {
        return modifydate;
    }

    public void setModifydate(Long modifydate) {
        this.modifydate = modifydate;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

}
