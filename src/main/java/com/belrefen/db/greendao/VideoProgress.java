/*
 * Entity for one row of VideoProgressDao's table: a key, the vid string and an Integer progress.
 * All three are nullable, so absent column values stay null.
 */
package com.belrefen.db.greendao;

/**
 * The play position (milliseconds) saved for one class hour id or video id.
 */
public class VideoProgress {

    private Long id;
    private String vid;
    private Integer progress;

    public VideoProgress() {
    }

    public VideoProgress(Long id) {
        this.id = id;
    }

    /**
     * The argument order is the column order 0 to 2 that VideoProgressDao.readEntity reads.
     */
    public VideoProgress(Long id, String vid, Integer progress) {
        this.id = id;
        this.vid = vid;
        this.progress = progress;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

}
