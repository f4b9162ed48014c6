// Stand-in (plain) for ShareSDK (Mob): no platform client is present here, so nothing is shared or signed in.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone() {
        super(NAME, 6);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
