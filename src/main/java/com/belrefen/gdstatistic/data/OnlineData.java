/*
 * Wraps one online-event record: the base info, the event type, the online-specific extension, a
 * free-form JSON string and a version string. Fastjson maps it using the annotated keys or the
 * default property names. isValid gates the whole record on the nested parts.
 */
package com.belrefen.gdstatistic.data;

import com.alibaba.fastjson.annotation.JSONField;

public class OnlineData {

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
    private OnlineSpecial special;

    /**
     * 扩展Json
     */
    private String extendJson;

    /**
     * 版本号
     */
    private String versions;

    /**
     * Both flags keep this computed flag out of the JSON. The catch turns a NumberFormatException
     * from BaseInfo.isValid into a plain false, so a malformed student id marks the record invalid
     * rather than failing the caller.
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
     * No annotation here, so fastjson uses the default property name "versions"; type and special
     * below work the same way.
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

    public OnlineSpecial getSpecial() {
        return special;
    }

    public void setSpecial(OnlineSpecial special) {
        this.special = special;
    }
}
