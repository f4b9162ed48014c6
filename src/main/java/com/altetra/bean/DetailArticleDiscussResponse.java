/*
 * Carries a page of discussion entries. Result holds a string total and a list of Aa comments,
 * each with author, counts and content, plus a nested list of Bb replies that hold only content
 * and nickname.
 */
package com.altetra.bean;

import java.io.Serializable;

public class DetailArticleDiscussResponse implements Serializable {
    public Result result;
    public int status;//客户端和服务器端交互状态（0:1:2）
    public int http_code;//接口反馈状态
    public String info;//状态描述信息
    public String message;//状态描述信息

    public class Result implements Serializable {
        public String totalCount;
        public java.util.List<Aa> list;

        public class Aa implements Serializable {
            public String Nickname;
            public String Avatar;
            public int Pid;
            public int Student_id;
            public int Reply_num;
            /**
             * Reply_num is a separate int, and nothing here ties it to the size of ReplyData.
             */
            public java.util.List<Bb> ReplyData;

            public int Liked_num;
            public int IsLiked;//0:没点赞 1：点赞
            public String Content;
            public String Time;

            public class Bb implements Serializable {
                public String content;
                public String nickname;
            }
        }

    }
}
