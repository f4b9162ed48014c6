/*
 * Carries a page of replies: Result holds a string totalCount and a list of Ab entries with
 * author, ids, like data, time and content.
 */
package com.altetra.bean;

import java.io.Serializable;
import java.util.List;

public class ReplyResponse implements Serializable {
    public Result result;
    public int status;//客户端和服务器端交互状态（0:1:2）
    public int http_code;//接口反馈状态
    public String info;//状态描述信息

    public class Result implements Serializable{
        public String totalCount;
        public List<Ab> list;

        public class Ab implements Serializable {
            public String Nickname;
            public String Avatar;

            public int Pid;
            public int Aid;
            /**
             * ParentId and IsFirst are separate ints, and nothing here derives one from the other.
             */
            public int ParentId;//'上级评论id'
            public int Student_id;
            public int IsFirst;//是否是一级评论
            public int Liked_num;
            public int IsLiked;//0:没点赞 1：点赞
            public String Time;
            public String Content;

        }
    }
}
