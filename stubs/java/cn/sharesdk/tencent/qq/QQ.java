// Stand-in (plain) for ShareSDK (Mob): no platform client is present here, so nothing is shared or signed in.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ() {
        super(NAME, 24);
    }

    public static class ShareParams extends Platform.ShareParams {
        public String titleUrl;
        public String imageUrl;
    }
}
