/*
 * Serializable response to a sign-in scan: a status code, a message and a nested Sign record with
 * location, class, schedule and time details.
 */
package com.belrefen.glive.mode;

import java.io.Serializable;

/**
 * 扫码返回实体
 */
public class GLiveSign implements Serializable {

    private static final long serialVersionUID = 1L;
    public int status;
    public String message;
    public Sign result;

    /**
     * Non-static inner class, so every instance is tied to an enclosing GLiveSign; coordinates and
     * times are kept as strings, while the two sign flags are ints.
     */
    public class Sign implements Serializable {
        private static final long serialVersionUID = 1L;
        public String address;
        public String longitude;
        public String latitude;
        public String province;
        public String city;
        public String class_id;
        public String classroom_name;
        public String schedule_id;
        public String start_time;
        public String end_time;
        public String member_id;
        public int is_sign;
        public int member_sign;
    }

}
