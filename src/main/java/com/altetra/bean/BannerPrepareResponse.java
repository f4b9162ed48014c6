/*
 * Carries a uid, status fields and a list of Result rows describing named, ordered entries with
 * image and address text.
 */
package com.altetra.bean;

import java.io.Serializable;

public class BannerPrepareResponse implements Serializable {
    public String uid;
    public int status;//客户端和服务器端交互状态（0:1:2）
    public int http_code;//接口反馈状态
    public String info;//状态描述信息
    public java.util.List<Result> result;

    public class Result implements Serializable{
        public int ID;
        public int ProjectID;
        public String Name;
        public String Category;
        public String Image;
        public String Detail;
        public String CustomAddress;
        /**
         * DisplaySequence is an int ordering value, and nothing in this class sorts by it.
         */
        public int DisplaySequence;
        public String CreateTime;
        public String UpdateTime;
    }
}
