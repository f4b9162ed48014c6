// Stand-in (plain) for the Umeng analytics SDK.
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void setChannel(String channel) {
    }
}
