/*
 * Holds one old live-room download record as a plain mutable object, with three constructors and a
 * getter and setter per field and no logic of its own.
 */
package com.belrefen.db.greendao;

/**
 * An old live-room download row. MigrationData reads the rows for one studentId and then deletes
 * those rows only.
 */
public class DZhibo {

    /**
     * Looked up as a UserDownload course id, and a missing entry is created with type 2; it is not
     * the new record's id.
     */
    private Long roomId;
    private String vid;
    /**
     * Converted to text to become the new record's id and the xutils file name to match, so it
     * must be set; null would give the unparsable text "null".
     */
    private Integer seriesId;
    private String roomName;
    private String seriesName;
    private String imgUrl;
    /**
     * Compared for equality with the current student id, so a null studentId never matches.
     */
    private String studentId;
    private String localUrl;
    private Integer dState;
    /**
     * Becomes the new record's sourceId and, with vid, the input of Const.setPlayId; when it is
     * empty and encryptType is 0, the new enType becomes -1.
     */
    private String json;

    /**
     * Copied as the new record's key.
     */
    private String encrypt;
    private Integer from;
    private Integer encryptType;

    public DZhibo() {
    }

    /**
     * Unlike the other one-argument constructors, this one sets vid and leaves roomId null.
     */
    public DZhibo(String vid) {
        this.vid = vid;
    }

    /**
     * Assigns each argument to the field of the same name in declaration order.
     */
    public DZhibo(Long roomId, String vid, Integer seriesId, String roomName, String seriesName, String imgUrl, String studentId, String localUrl, Integer dState, String json, String encrypt, Integer from, Integer encryptType) {
        this.roomId = roomId;
        this.vid = vid;
        this.seriesId = seriesId;
        this.roomName = roomName;
        this.seriesName = seriesName;
        this.imgUrl = imgUrl;
        this.studentId = studentId;
        this.localUrl = localUrl;
        this.dState = dState;
        this.json = json;
        this.encrypt = encrypt;
        this.from = from;
        this.encryptType = encryptType;
    }

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public Integer getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(Integer seriesId) {
        this.seriesId = seriesId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public Integer getDState() {
        return dState;
    }

    public void setDState(Integer dState) {
        this.dState = dState;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public Integer getFrom() {
        return from;
    }

    public void setFrom(Integer from) {
        this.from = from;
    }

    /**
     * Returns the boxed value, which is null if it was never set, while migration needs an int.
     */
    public Integer getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(Integer encryptType) {
        this.encryptType = encryptType;
    }
}
