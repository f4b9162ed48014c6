// Stand-in (plain) for the Tencent QQ connect SDK.
package com.tencent.connect.auth;

public class QQToken {

    public QQToken(String appId) {
    }
}
