package com.belrefen.glive;

/**
 * 课程环节的类型，GliveMeeting.getType() 由 type 码得出
 */
public enum MeetingType {
    //直播
    KE_TYPE_ZHIBO,
    //考试
    KE_TYPE_EXAM,
    //面授
    KE_TYPE_FACE_TEACH,
    //录播
    KE_TYPE_RCE_PLAY
}
