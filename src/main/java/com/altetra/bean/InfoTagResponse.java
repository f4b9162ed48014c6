/*
 * Carries status fields and a list of Result entries, each pairing a SysTagID with a list of
 * TagsIn tags.
 */
package com.altetra.bean;

import java.io.Serializable;

public class InfoTagResponse implements Serializable {

    public int status;//客户端和服务器端交互状态（0:1:2）
    public int http_code;//接口反馈状态
    public String info;//状态描述信息
    public java.util.List<Result> result;

    public class Result implements Serializable{
        public String SysTagID;
        public java.util.List<TagsIn> Tags;
    }
}
