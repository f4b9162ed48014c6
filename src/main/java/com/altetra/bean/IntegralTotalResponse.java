/*
 * Carries a uid, status fields and one Result holding ids, an integer total and three time
 * strings.
 */
package com.altetra.bean;

import java.io.Serializable;

public class IntegralTotalResponse implements Serializable {
    public Result result;
    public int status;//客户端和服务器端交互状态（0:1:2）
    public int http_code;//接口反馈状态
    public String uid;
    public String info;//状态描述信息

    public class Result implements Serializable{
        public int id;
        /**
         * Times are Strings, and this class does not fix their format.
         */
        public String statistictime;
        public int studentid;
        public String updatetime;
        public int total;
        public String createtime;
    }
}
