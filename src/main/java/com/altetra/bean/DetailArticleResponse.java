package com.altetra.bean;

import java.io.Serializable;

public class DetailArticleResponse implements Serializable {
    public Result result;
    public int status;//客户端和服务器端交互状态（0:1:2）
    public int http_code;//接口反馈状态
    public String info;//状态描述信息

    public class Result implements Serializable {
        public int is_liked; // 点赞信息 0：没赞 1：赞
        public int article_id;// 文章的id
        public int click_num; // 点击量
        /**
         * Changing is_liked locally leaves like_num unchanged, so update both together to keep the
         * shown count consistent.
         */
        public int like_num;// 点赞数量
        public int comment_num;//  评论数量
        public String title; // 文章标题
        public String description;// 描述
        public String column_name;// 栏目名称
        public String litpic;// 大图
        public String arcurl;// 文章地址

        public int is_favorite;
        public String share_url;
        public int dede_aid;
    }
}
