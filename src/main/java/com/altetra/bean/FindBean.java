package com.altetra.bean;

import com.belrefen.zhibo.roomlist.model.Zhibo;

import java.io.Serializable;
import java.util.List;

/**
 * Each instance fills only the fields for its itemType and the rest stay null, so check itemType
 * before reading them.
 */
public class FindBean implements Serializable {

    public String titleName;
    public boolean isRight;//是否Right
    public int allType;//type 0 视频课lish 1直播课list
    public int itemType;//itemType 0 顶部滚动    itemType 1.分类型 itemType 2 视频课程  itemType 3 直播课列表  4 名师列表 5分享
    public List<HomeBeanChild> bannerList;
    public List<HomeTab> functionList;

    public FindTeacherListResponse.Result teacher;//当前bean 为 老师时 才有数据
    public FindExamBean examschedulersBean;//当前bean 为 考试信息时 才有数据
    public List<FindTeacherListResponse.Result> listTeachers;//四个老师一组
    public List<FindCourseBean> listcourses;//2个课程一组
    public FindCourseBean courseListBean;//当前bean 为 课程列表时 才有数据
    public Zhibo liveListBean;//当前bean 为 直播列表时 才有数据
    public List<Zhibo> listLives;//两个直播 一组

}
