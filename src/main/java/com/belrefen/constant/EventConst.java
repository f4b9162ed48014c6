/*
 * Holds string event names for closing the current page and for switching to, or refreshing, the
 * weex tab page.
 */
package com.belrefen.constant;

public class EventConst {

    //关闭本页面
    public static final String CLOSE_SELF= "1";
    //切换Tab到weex页面
    public static final String CHANGE_TAB_2_WEEXPAGE= "CHANGE_PAGE_WEEX";
    //切换Tab到weex页面时，弹出template页面
    public static final String CHANGE_TAG_REFRESH_WEEXPAGE= "CHANGE_TAG_REFRESH_WEEXPAGE";
}
