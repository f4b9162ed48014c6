// Stand-in (plain) for ShareSDK (Mob): no platform client is present here, so nothing is shared or signed in.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME, 23);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
