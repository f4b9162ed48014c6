package com.altetra.bean;

import java.io.Serializable;

public class FindExamBean implements Serializable {
    /**
     * ID and ProjectID are ints here, whereas FindTeacherListResponse.Result keeps both as
     * Strings.
     */
    public int ID;
    public int ProjectID;
    public String Image;// 考试信息显示图片的 url 为空时前端默认显示图片
    public String ExamDate;//考试时间
    public int LeftTime;//距离考试时间的剩余天数 小的正数为距离时间的天数； 负数为考试的日期距离当前日期的天数
    public String CreateTime;
    public String UpdateTime;
}
