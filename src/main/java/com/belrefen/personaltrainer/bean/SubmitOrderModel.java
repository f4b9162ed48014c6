/*
 * Parsed reply to submitting a booking. data is typed Object, so Gson accepts any JSON shape under
 * that key.
 */
package com.belrefen.personaltrainer.bean;

import java.io.Serializable;

public class SubmitOrderModel implements Serializable {
    public int status_code;
    public String message;
    public Object data;

    public class SubmitOrder implements Serializable {

    }
}
