/*
 * Shared keys for push setup and routing: SDK credentials, the extra keys that carry target ids,
 * and the values of the t field that PushHandler matches to pick a destination page.
 */
package com.garbenor.gdwx3.push;

public interface PushConstants {

    /**
     * Umeng
     **/
    String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";

    /**
     * 小米相关
     **/
    String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    String XIAOMI_KEY = "YOUR_XIAOMI_APP_KEY";


    String KEY_COURSE_ID = "courseId";
    String KEY_LIVE_ID = "liveId";
    String KEY_ARTICAL_ID = "articleId";

    /**
     * 直播
     */
    String ZHIBO_DETAIL = "4";
    /**
     * 资讯
     */
    String ARTICAL_DETAIL = "5";
    /**
     * 签到
     */
    String SIGNIN = "6";
    /**
     * 课程详情
     */
    String COURSE_DETAIL = "7";

}
