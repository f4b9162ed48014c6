/*
 * Carries a uid, status fields and a Result holding a list of Fly groups; each group pairs a time
 * string with a list of Data entries carrying an id, a title and an integer score.
 */
package com.altetra.bean;

import java.io.Serializable;

public class IntegralCenterResponse implements Serializable {
    public String uid;
    public int status;//客户端和服务器端交互状态（0:1:2）
    public int http_code;//接口反馈状态
    public String info;//状态描述信息
    public Result result;

    public class Result implements Serializable{

        public java.util.List<Fly> list;

        public class Fly implements Serializable{
            public String time;
            public java.util.List<Data> data;

            public class Data implements Serializable{
                public int id;
                public String title;
                public int score;

            }
        }
    }
}
