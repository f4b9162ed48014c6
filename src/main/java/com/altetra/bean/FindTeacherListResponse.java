/*
 * Carries a uid, status fields and a list of Result rows, one per teacher. Every value in a row,
 * ids and order included, is held as a String.
 */
package com.altetra.bean;

import java.io.Serializable;

public class FindTeacherListResponse implements Serializable {
    public java.util.List<Result> result;
    public int status;//客户端和服务器端交互状态（0:1:2）
    public int http_code;//接口反馈状态
    public String uid;
    public String info;//状态描述信息

    public class Result implements Serializable{
        public String ID;
        public String ProjectID;
        public String Name;
        public String BriefIntroduction;
        public String Detail;
        public String SmallAvatar;
        public String BigAvatar;
        /**
         * DisplaySequence is text, so numeric ordering requires parsing it first.
         */
        public String DisplaySequence;
        public String CreateTime;
        public String UpdateTime;
    }
}
