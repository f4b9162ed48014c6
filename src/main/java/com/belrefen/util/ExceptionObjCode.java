/*
 * Fixed integer codes, one per screen or utility, passed along with error messages; LocationUtil
 * sends its own to GdwxUtils.getMessage.
 */
package com.belrefen.util;

public class ExceptionObjCode {

    public static final int GliveOriginalFragment = 1000;
    public static final int MeetingViewPageItem = 1001;
    public static final int LocationUtil = 1002;
    public static final int ZhiboDetailsFragment = 1003;
    public static final int MyPrivateOrderFragment2 = 1004;
    public static final int GliveEmptyView = 1006;
    public static final int MyPrivateOrderRcordFragment2 = 1005;


}
