/*
 * Holds one row of GDOWNLOAD_INFO. GDownloadInfoDao fills it through the full constructor or the
 * setters, and reads it back through the getters.
 */
package com.belrefen.db.greendao;

/**
 * One downloaded or queued video: the class hour or live id, the play id (vid), the encryption
 * type and key, and the xUtils HttpHandler.State value of the download.
 */
public class GDownloadInfo {

    /**
     * Null until the row is inserted; GDownloadInfoDao then sets it to the rowid SQLite assigned.
     */
    private Long id;
    private String vid;
    private String name;
    private String sourceId;
    private String key;
    /**
     * Boxed types let each column keep NULL: a null field is never bound, and a NULL column is
     * read back as null rather than 0.
     */
    private Integer enType;
    private Integer state;
    private String downloadUrl;
    private String fileSavePath;

    /**
     * The no-argument form leaves every field null.
     */
    public GDownloadInfo() {
    }

    public GDownloadInfo(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the column order of GDOWNLOAD_INFO, which
     * GDownloadInfoDao.readEntity relies on when it passes cursor values by position.
     */
    public GDownloadInfo(Long id, String vid, String name, String sourceId, String key, Integer enType, Integer state, String downloadUrl, String fileSavePath) {
        this.id = id;
        this.vid = vid;
        this.name = name;
        this.sourceId = sourceId;
        this.key = key;
        this.enType = enType;
        this.state = state;
        this.downloadUrl = downloadUrl;
        this.fileSavePath = fileSavePath;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getEnType() {
        return enType;
    }

    public void setEnType(Integer enType) {
        this.enType = enType;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

}
