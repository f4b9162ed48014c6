/*
 * Wraps one video-event record: the base info, the event type, the video-specific extension, a
 * free-form JSON string and a version string. It has the same layout and validity rule as
 * OnlineData, differing only in the type of special. isValid returns true only when every nested
 * part is present and the base info passes its own check.
 */
package com.belrefen.gdstatistic.data;

import com.alibaba.fastjson.annotation.JSONField;

public class VideoData {

    /**
     * 基础信息
     */
    private BaseInfo baseInfo;

    /**
     * 类型
     */
    private TypeInfo type;

    /**
     * 扩展信息
     */
    private VideoSpecial special;

    /**
     * 扩展Json
     */
    private String extendJson;

    /**
     * 版本号
     */
    private String versions;

    /**
     * Excluded from JSON. The catch absorbs the NumberFormatException that BaseInfo.isValid throws
     * for a non-numeric student id.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isValid() {
        try {
            return baseInfo != null && baseInfo.isValid() && special != null && type != null;
        } catch (Exception e) {
            return false;
        }
    }

    @JSONField(name = "baseinfo")
    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    @JSONField(name = "baseinfo")
    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    @JSONField(name = "extend_json")
    public String getExtendJson() {
        return extendJson;
    }

    @JSONField(name = "extend_json")
    public void setExtendJson(String extendJson) {
        this.extendJson = extendJson;
    }

    /**
     * Unannotated accessors use fastjson's default names: "versions", "type" and "special".
     */
    public String getVersions() {
        return versions;
    }

    public void setVersions(String versions) {
        this.versions = versions;
    }

    public TypeInfo getType() {
        return type;
    }

    public void setType(TypeInfo type) {
        this.type = type;
    }

    public VideoSpecial getSpecial() {
        return special;
    }

    public void setSpecial(VideoSpecial special) {
        this.special = special;
    }
}
