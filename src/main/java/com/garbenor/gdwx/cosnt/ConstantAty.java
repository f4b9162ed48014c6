/*
 * String keys that choose which account flow a screen opens: phone binding, phone change or
 * registration.
 */
package com.garbenor.gdwx.cosnt;

public class ConstantAty {

    /**
     * 跳转到 忘记密码页面（绑定手机号专用）
     */
    public static String BIND_PHONE = "bindPhone";


    /**
     * 跳转到找回密码页面（不是绑定手机号）
     */
    public static  String MODIFY_PHONE = "modifyMobile";

    /**
     * 注册
     */
    public static  String REGIST = "regist";
}
