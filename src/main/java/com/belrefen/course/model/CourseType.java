package com.belrefen.course.model;

/**
 * 课程分类
 */
public enum CourseType {
    // 点播课
    TYPE_KE,
    // 直播课
    TYPE_ZHIBO,
    // 继承中心课程
    TYPE_EP,
    TYPE_GLIVE,
    // 精品课程
    TYPE_ELITE,
    // SAAS客户课程 只能看,不能买
    TYPE_SAAS,
    // 新版继承中心视频
    TYPE_EP2
}
