/*
 * Serializable sign-in result: a status code, a message and a nested record naming the classroom,
 * its address, province and city.
 */
package com.belrefen.glive.mode;

import java.io.Serializable;

/**
 * 直播 签到结果返回
 */
public class GLiveSignResult implements Serializable {

    private static final long serialVersionUID = 1L;
    public int status;
    public String message;
    public SignResult result;

    /**
     * Non-static inner class, so each instance needs an enclosing GLiveSignResult.
     */
    public class SignResult implements Serializable {
        private static final long serialVersionUID = 1L;
        public String address;
        public String classroom_id;
        public String classroom_name;
        public String province;
        public String city;
    }
}
