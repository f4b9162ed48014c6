/*
 * Carries a uid, status fields and a Result that gathers advert entries, exam schedules and
 * activity items, the last typed as FiveItemPrepareResponse.Result.
 */
package com.altetra.bean;

import java.io.Serializable;
import java.util.List;

public class FindHeaderResponse implements Serializable {
    public Result result;
    public int status;//客户端和服务器端交互状态（0:1:2）
    public int http_code;//接口反馈状态
    public String uid;
    public String info;//状态描述信息

    public class Result implements Serializable {
        public List<HomeBeanChild> advertise;//滚动广告
        public List<FindExamBean> examschedulers;//考试信息
        public List<FiveItemPrepareResponse.Result> activity;//五项功能
    }
}
