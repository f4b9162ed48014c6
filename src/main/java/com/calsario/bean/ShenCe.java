/*
 * Serializable holder for event fields, all public. Each constructor fills a different subset;
 * fields it skips stay null, or 0 for eventCode.
 */
package com.calsario.bean;

import java.io.Serializable;

public class ShenCe implements Serializable {
    public String channel;
    public String methodName;
    public String itemId;
    public String itemName;
    public String appPageType;
    public int eventCode;
    /**
     * Written by no constructor here, so it stays null unless a caller assigns it directly.
     */
    public String likeObject; // 点赞对象
    public String commentObject; // 评论对象

    /**
     * Leaves channel, appPageType and eventCode unset.
     */
    public ShenCe(String itemId, String itemName, String methodName) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.methodName = methodName;
    }

    public ShenCe(String itemId, String itemName, String channel, String methodName) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.channel = channel;
        this.methodName = methodName;
    }

    /**
     * The only constructor that sets appPageType and eventCode.
     */
    public ShenCe(String itemId, String itemName, String methodName,String appPageType,int eventCode) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.methodName = methodName;
        this.appPageType=appPageType;
        this.eventCode=eventCode;
    }

}
