/*
 * Carries an event's type and name, which fastjson maps to the keys event_type and event_name.
 */
package com.belrefen.gdstatistic.data;

import com.alibaba.fastjson.annotation.JSONField;

public class TypeInfo {
    /**
     * 事件类型
     */
    private String eventType;
    /**
     * 事件名称
     */
    private String eventName;

    @JSONField(name = "event_name")
    public String getEventName() {
        return eventName;
    }

    @JSONField(name = "event_name")
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    @JSONField(name = "event_type")
    public String getEventType() {
        return eventType;
    }

    @JSONField(name = "event_type")
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
}
