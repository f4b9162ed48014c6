// Stand-in (plain) for ShareSDK (Mob): no platform client is present here, so nothing is shared or signed in.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME, 22);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
