/*
 * Holds one UMessage, set at construction and exposed only through its getter.
 */
package com.garbenor.gdwx3.push;

import com.umeng.message.entity.UMessage;

public class ThirdPushEvent {

    private UMessage mThirdPushMessage;

    public ThirdPushEvent(UMessage message) {
        this.mThirdPushMessage = message;
    }

    public UMessage getThirdPushMessage() {
        return mThirdPushMessage;
    }
}
