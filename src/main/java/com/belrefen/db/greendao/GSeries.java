package com.belrefen.db.greendao;

/**
 * A series (chapter group) of a course as stored in the GSERIES table; course.model.Series
 * extends it with its sections.
 */
public class GSeries {

    private Long id;
    private String name;
    private Long courseId;

    public GSeries() {
    }

    public GSeries(Long id) {
        this.id = id;
    }

    public GSeries(Long id, String name, Long courseId) {
        this.id = id;
        this.name = name;
        this.courseId = courseId;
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

}
