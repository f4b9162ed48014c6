package com.belrefen.glive;

/**
 * 课程环节的状态，由开始、结束时间和当前时间得出
 */
public enum MeetingStatus {
    //未开始
    STATUS_NOT_START,
    //进行中
    STATUS_ING,
    //已结束
    STATUS_OVER
}
