/*
 * Carries status fields and one Result in which every value, ids, url fields, times and flags
 * included, is a String.
 */
package com.altetra.bean;

import java.io.Serializable;

public class SignImgResponse implements Serializable {
    public Result result;
    public int status;//客户端和服务器端交互状态（0:1:2）
    public int http_code;//接口反馈状态
    public String info;//状态描述信息

    public class Result implements Serializable{
        public String id;
        public String posid;
        public String platform;
        public String bgurl;
        public String qrurl;
        /**
         * begintime and endtime are text, so parse them before any date comparison.
         */
        public String begintime;
        public String endtime;
        public String rule;
        public String qrauto;
        public String createdtime;
        public String updatedtime;
    }
}
