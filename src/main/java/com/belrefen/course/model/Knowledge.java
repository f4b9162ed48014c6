/*
 * Holds one knowledge point and a public isChecked flag for selection, which mirrors the status
 * field. The two are not kept in step automatically: mapping copies status into isChecked, and
 * applyCheck copies isChecked back into status.
 */
package com.belrefen.course.model;

/**
 * 消灭知识点 Model
 */
public final class Knowledge {
    private long knowledge_id;
    private String title;
    private long important;
    private long difficulty;
    private long sortid;
    private long regdate;
    private long modifydate;
    private long status;
    private long isdel;
    public boolean isChecked;

    public long getKnowledge_id() {
        return knowledge_id;
    }
    public void setKnowledge_id(long knowledge_id) {
        this.knowledge_id = knowledge_id;
    }
    public final String getTitle() {
        return title == null ? null : title;
    }
    public void setTitle(String title) {
        // Trims surrounding whitespace before storing the title.
        this.title = title.trim();
    }
    public long getImportant() {
        return important;
    }
    public void setImportant(long important) {
        this.important = important;
    }
    public long getDifficulty() {
        return difficulty;
    }
    public void setDifficulty(long difficulty) {
        this.difficulty = difficulty;
    }
    public long getSortid() {
        return sortid;
    }
    public void setSortid(long sortid) {
        this.sortid = sortid;
    }
    public long getRegdate() {
        return regdate;
    }
    public void setRegdate(long regdate) {
        this.regdate = regdate;
    }
    public long getModifydate() {
        return modifydate;
    }
    public void setModifydate(long modifydate) {
        this.modifydate = modifydate;
    }
    public long getStatus() {
        return status;
    }
    public void setStatus(long status) {
        this.status = status;
    }
    public long getIsdel() {
        return isdel;
    }
    public void setIsdel(long isdel) {
        this.isdel = isdel;
    }

    /**
     * 当 isChecked = true 设置为1 反之设置为0
     */
    public final void applyCheck(){
        // Writes only 1 or 0, so any other status value is replaced.
        status = isChecked ? 1 : 0;
    }

    /**
     * 当 status=1 isChecked设置为true 反之设置为false
     */
    public final void mapping(){
        // Only a status of exactly 1 checks the item; 0, 2 or any other value leaves it unchecked.
        isChecked = status == 1;
    }
}
