/*
 * Holds one old class-hour download record as a plain mutable object, with three constructors and
 * a getter and setter per field and no logic of its own.
 */
package com.belrefen.db.greendao;

/**
 * An old class-hour download row. MigrationData reads the rows for one studentId and then deletes
 * those rows only.
 */
public class DClassHour {

    private String name;
    /**
     * Migration turns this into the new record's id and the file name it matches in the xutils
     * table; a null id cannot be parsed, so it must be set.
     */
    private Long id;
    private String vid;
    private Boolean isSelected;
    private Long sectionId;
    /**
     * Looked up as a UserDownload course id, and a missing entry is created with type 0.
     */
    private Long courseId;
    private Long seriesId;
    private String localUrl;
    private Integer dState;
    private Integer missionType;
    /**
     * The migration query compares this for equality with the current student id, so a row whose
     * studentId is null is never selected.
     */
    private String studentId;
    /**
     * Becomes the new record's sourceId and, with vid, the input of Const.setPlayId; when it is
     * empty and encryptType is 0, the new enType becomes -1.
     */
    private String json;

    /**
     * Copied as the new record's key.
     */
    private String encrypt;
    /**
     * Boxed, so it may be null, while migration passes it into an int parameter.
     */
    private Integer encryptType;

    /**
     * Leaves every field null, including id and encryptType, which migration needs.
     */
    public DClassHour() {
    }

    public DClassHour(Long id) {
        this.id = id;
    }

    /**
     * Assigns each argument to the field of the same name; several Long arguments sit side by
     * side, so a swapped pair still compiles.
     */
    public DClassHour(String name, Long id, String vid, Boolean isSelected, Long sectionId, Long courseId, Long seriesId, String localUrl, Integer dState, Integer missionType, String studentId, String json, String encrypt, Integer encryptType) {
        this.name = name;
        this.id = id;
        this.vid = vid;
        this.isSelected = isSelected;
        this.sectionId = sectionId;
        this.courseId = courseId;
        this.seriesId = seriesId;
        this.localUrl = localUrl;
        this.dState = dState;
        this.missionType = missionType;
        this.studentId = studentId;
        this.json = json;
        this.encrypt = encrypt;
        this.encryptType = encryptType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Long getSectionId() {
        return sectionId;
    }

    public void setSectionId(Long sectionId) {
        this.sectionId = sectionId;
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

    public Integer getMissionType() {
        return missionType;
    }

    public void setMissionType(Integer missionType) {
        this.missionType = missionType;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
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

    /**
     * Returns the boxed value, null if it was never set.
     */
    public Integer getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(Integer encryptType) {
        this.encryptType = encryptType;
    }
}
