/*
 * Plain data holder for the app name and app id attached to online statistics, mapped by fastjson
 * to the JSON keys app_name and app_id.
 */
package com.belrefen.gdstatistic.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 在线统计的扩展信息: which app the online records come from.
 */
public class OnlineSpecial {

    /**
     * APP名称
     */
    private String appName;
    /**
     * APPid
     */
    private String appId;

    /**
     * The annotation sits on both the getter and the setter, so the snake_case key is used both
     * when writing and when reading JSON.
     */
    @JSONField(name = "app_name")
    public String getAppName() {
        return appName;
    }

    @JSONField(name = "app_name")
    public void setAppName(String appName) {
        this.appName = appName;
    }

    @JSONField(name = "app_id")
    public String getAppId() {
        return appId;
    }

    @JSONField(name = "app_id")
    public void setAppId(String appId) {
        this.appId = appId;
    }
}
