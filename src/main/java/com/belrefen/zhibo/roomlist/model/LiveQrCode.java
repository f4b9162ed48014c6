/*
 * Gson target for a QR-code response; result is used only when status is 0.
 */
package com.belrefen.zhibo.roomlist.model;

import java.io.Serializable;

public class LiveQrCode implements Serializable {
    public int status;

    public int http_code;
    public String message;
    public String info;
    public String result;

}
