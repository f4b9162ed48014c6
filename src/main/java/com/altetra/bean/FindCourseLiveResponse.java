/*
 * Carries status fields, a message and one Result holding a list of Zhibo live entries and a list
 * of FindCourseBean courses.
 */
package com.altetra.bean;

import com.belrefen.zhibo.roomlist.model.Zhibo;

import java.io.Serializable;
import java.util.List;

public class FindCourseLiveResponse implements Serializable {
    public Result result;
    public int status;//客户端和服务器端交互状态（0:1:2）
    public int http_code;//接口反馈状态
    public String info;//状态描述信息
    public String message;

    public class Result implements Serializable {
        public List<Zhibo> liveList;
        public List<FindCourseBean> courseList;

    }


}
