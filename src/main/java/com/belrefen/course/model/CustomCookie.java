/*
 * Implements the Apache HttpClient Cookie interface for a single session cookie carrying only a
 * name and a value. setCookie pulls the PHPSESSID value out of a raw cookie string; every other
 * attribute returns null, 0 or false, so the cookie never expires and has no domain or path.
 */
package com.belrefen.course.model;

import com.belrefen.constant.AppConfig;

import java.util.Date;

import org.apache.http.cookie.Cookie;

/**
 * 自定义的cookie
 */
public class CustomCookie implements Cookie {

    private String value;
    private String name;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getComment() {
        return null;
    }

    public String getCommentURL() {
        return null;
    }

    @Override
    public String getDomain() {
        return null;
    }

    @Override
    public Date getExpiryDate() {
        return null;
    }

    @Override
    public String getPath() {
        return null;
    }

    public int[] getPorts() {
        return null;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public boolean isExpired(Date date) {
        return false;
    }

    public boolean isPersistent() {
        return false;
    }

    @Override
    public boolean isSecure() {
        return false;
    }

    /**
     * name becomes PHPSESSID even when the string lacks it, and value then keeps its previous
     * content. The value runs from just after "PHPSESSID=" to the next semicolon or the end, so
     * "a=1; PHPSESSID=abc; path=/" gives "abc".
     */
    public void setCookie(String cookieStr) {
        name = "PHPSESSID";
        int start = cookieStr.indexOf(name);
        if (start < 0) {
            return;
        }
        String startStr = name + "=";
        int end = cookieStr.indexOf(";", start);

        if (end < 0) {
            end = cookieStr.length();
        }

        value = cookieStr.substring(start + startStr.length(), end);

        if (AppConfig.IS_DEBUGMODE) {
            System.err.println("setCookie :: " + cookieStr);
            System.err.println("setCookie :: " + name + "  ###  " + value);
        }
    }
}
