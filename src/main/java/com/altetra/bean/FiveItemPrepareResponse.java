/*
 * Carries a uid, status fields and a list of Result items; FindHeaderResponse also reuses Result
 * for its activity list.
 */
package com.altetra.bean;

import java.io.Serializable;

public class FiveItemPrepareResponse implements Serializable {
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
        public String Address;//相应五项功能点击后跳转地址（如果CustomAddress 不为空，优先调用改地址） //要做成跳app内的界面的特殊标示 当前为 新闻，精选，分类 专属bs://xxx 想做成可点击的
        public String Icon;
        public String CustomAddress;//用户自定义地址  //要做成跳To webView 兼容
        /**
         * FrontVisible and DisplaySequence are ints, and nothing in this class filters or sorts by
         * either of them.
         */
        public int FrontVisible;
        public int DisplaySequence;
        public String CreateTime;
        public String UpdateTime;
    }
}
