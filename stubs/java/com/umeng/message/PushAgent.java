// Stand-in (plain) for the Umeng push SDK: no push channel; registering gives the device a token, handed to the
// registration callback and kept for getRegistrationId, as the push service does.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;
    private String deviceToken = "";

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        if (deviceToken.isEmpty()) {
            deviceToken = (java.util.UUID.randomUUID().toString() + java.util.UUID.randomUUID()).replace("-", "").substring(0, 44);
        }
        if (callback != null) {
            callback.onSuccess(deviceToken);
        }
    }

    public void enable() {
    }

    public void onAppStart() {
    }

    public String getRegistrationId() {
        return deviceToken;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
    }
}
