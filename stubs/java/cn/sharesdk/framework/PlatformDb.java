// Stand-in (plain) for ShareSDK (Mob): no platform client is present here, so nothing is shared or signed in.
// No account is ever authorized, so the stored user fields stay empty.
package cn.sharesdk.framework;

public class PlatformDb {

    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }
}
