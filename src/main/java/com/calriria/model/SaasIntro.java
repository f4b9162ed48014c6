/*
 * Plain mutable bean for one intro row; isTeacher tells which kind of row it is, and every field
 * stays null or false until set.
 */
package com.calriria.model;

/**
 * One item of the SaaS course intro list: a titled text, or the teacher card.
 */
public class SaasIntro {
    private String title;
    private String content;
    private String teacherName;
    private boolean isTeacher;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public boolean isTeacher() {
        return isTeacher;
    }

    /**
     * Pairs with isTeacher() as the getter; both use the isTeacher field.
     */
    public void setTeacher(boolean teacher) {
        isTeacher = teacher;
    }
}
