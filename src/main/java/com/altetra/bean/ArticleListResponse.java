/*
 * Carries a page of articles: a Result holding a total count and a list of Article rows, alongside
 * the status fields.
 */
package com.altetra.bean;

import java.io.Serializable;

public class ArticleListResponse implements Serializable {
    public Result result;
    public int status;//客户端和服务器端交互状态（0:1:2）
    public int http_code;//接口反馈状态
    public String info;//状态描述信息

    public class Result implements Serializable {
        /**
         * totalCount is a String, so callers must parse it before doing any arithmetic with it.
         */
        public String totalCount;
        public java.util.List<Article> list;
    }

    public class Article implements Serializable {
        public int ArticleId;
        public int Atype;
        public int Click;
        public String Litpic;
        public String Title;
        public String ColumnName;
        public String AtypeTime;
    }

}
