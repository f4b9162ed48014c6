package com.altetra.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveBean implements Serializable {
    //listInfo
    public String title;
    public String content;
    public String imageUrl;
    public int type;//type 判断是 课程（1）  老师（2） 公开课(0) 时选课数字   ProjectID（2）公开课  recommendId（1）课程选课  type 为 2时，content为
    public int itemType;//itemType 为 0时为listInfo布局 为 1时 公开课 2老师布局
    public String projectID;
    /**
     * The number is a String, so parse it before counting.
     */
    public String number;

    //列表
    public List<LiveBean> listLives = new ArrayList<>();
    //公开课
    public String id;

    //老师
    public String headTeacherImage;
    public List<LiveBean> listSpecials = new ArrayList<>();
    public List<LiveBean> listBacks = new ArrayList<>();

    public String time;//同 content
}
