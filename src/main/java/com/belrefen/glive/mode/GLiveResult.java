/*
 * Serializable holder for a live-course response: a status code, message, info text and an untyped
 * result payload.
 */
package com.belrefen.glive.mode;

import java.io.Serializable;

/**
 * 直播 返回结果
 */
public class GLiveResult implements Serializable {

    private static final long serialVersionUID = 1L;
    public String message;
    public int status;
    public String info;
    public Object result;

}
