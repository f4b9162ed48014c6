package com.belrefen.db.greendao;

/**
 * Marks a course (or live room) as having downloads of one user; type tells the kind of course.
 */
public class UserDownload {

    private Integer type;
    private String userId;
    private Long courseId;

    public UserDownload() {
    }

    public UserDownload(Integer type, String userId, Long courseId) {
        this.type = type;
        this.userId = userId;
        this.courseId = courseId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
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

}
