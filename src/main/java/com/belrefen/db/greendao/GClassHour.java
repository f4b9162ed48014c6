/*
 * Holds one GClassHour record as boxed values with getters and setters and no logic of its own;
 * any field may be null for an unset value, and the three Long ids refer to a section, course and
 * series by number only.
 */
package com.belrefen.db.greendao;

public class GClassHour {

    private String name;
    private Long id;
    private String vid;
    private Boolean isSelected;
    private Long sectionId;
    private Long courseId;
    private Long seriesId;
    private String localUrl;
    private Integer dState;
    private Integer missionType;

    public GClassHour() {
    }

    /**
     * Sets only the id; every other field stays null until a setter fills it.
     */
    public GClassHour(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field order, so name comes before id; sectionId, courseId and seriesId are
     * three Longs side by side, so passing them out of order still compiles but stores the wrong
     * ids.
     */
    public GClassHour(String name, Long id, String vid, Boolean isSelected, Long sectionId, Long courseId, Long seriesId, String localUrl, Integer dState, Integer missionType) {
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

    /**
     * Returns the boxed value, so unboxing it in a boolean test throws NullPointerException when
     * no value was set.
     */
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

}
