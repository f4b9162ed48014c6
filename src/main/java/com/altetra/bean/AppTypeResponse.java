/*
 * Carries a uid, status fields and one nested Result holding timing and paging values.
 */
package com.altetra.bean;

import java.io.Serializable;

public class AppTypeResponse implements Serializable {
    public String uid;
    public int status;//客户端和服务器端交互状态（0:1:2）
    public int http_code;//接口反馈状态
    public String info;//状态描述信息
    public Result result;

    /**
     * An inner class, not a static one, so every Result instance holds a link to its enclosing
     * response.
     */
    public class Result implements Serializable{
        public String updatedtime;
        public int pageno;
        public String pagecn;
        public int timestamp;
    }
}
