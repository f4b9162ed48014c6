/*
 * Carries a uid, status fields and a Result pairing systagid with a list of Returnstruct tag rows.
 */
package com.altetra.bean;

import java.io.Serializable;

public class InterestTagResponse implements Serializable{
    public Result result;
    public int status;//客户端和服务器端交互状态（0:1:2）
    public int http_code;//接口反馈状态
    public String uid;
    public String info;//状态描述信息

    public class Result  implements Serializable{
        public String systagid;
        public java.util.List<Returnstruct> returnstruct;
    }
}
