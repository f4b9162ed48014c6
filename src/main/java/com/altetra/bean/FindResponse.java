package com.altetra.bean;

import java.io.Serializable;

public class FindResponse implements Serializable {
    /**
     * Unlike ArticleListResponse, the items sit directly in result with no totalCount beside them.
     */
    public java.util.List<Result> result;
    public int status;//客户端和服务器端交互状态（0:1:2）
    public int http_code;//接口反馈状态
    public String info;//状态描述信息

    public class Result implements Serializable{
        public String title;
        public String time;
        public int article_id;// 内容id
        public int dede_aid;
        public String description;//内容
        public int like_num; // 点赞数量
        public int click_num; // 点击行
        public int comment_num;// 评论数量
        public int atype; // 0: 有图，1：没图 3：专题'
        public String litpic;//大图
        /**
         * Being an int, an absent value reads as 0, the same as a real zero.
         */
        public int atype_time;// 如果atype == 1的时候才存在这个值，这个为准备考试 时间，小于-20 或者大于60都没有用 原有的
        public String column_name; // 栏目名称
        public String arcurl;//url
        public String share_url;
    }
}
