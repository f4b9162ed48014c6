/*
 * Carries status fields, a message and a Result describing one item with a title, an introduction,
 * two url fields and a Live_List of entries.
 */
package com.altetra.bean;

import java.io.Serializable;

public class SpecialDetailResponse implements Serializable {
    public Result result;
    public int status;//客户端和服务器端交互状态（0:1:2）
    public int http_code;//接口反馈状态
    public String info;//状态描述信息

    public String message;

    public class Result implements Serializable{
        public String id;
        /**
         * live_ids is a single String kept alongside the Live_List list, and nothing here keeps
         * the two in agreement.
         */
        public String live_ids;
        public String title;
        public String introduction;
        public String bannaurl;
        public String backgroundurl;
        public java.util.List<Live_List> Live_List;

        public class Live_List  implements Serializable {
            public String id;
            public String pic;
            public String title;
            public String reservation;
            public String project_id;
        }
    }
}
