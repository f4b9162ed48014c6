/*
 * Shared constants: string keys that name refresh, navigation and request events, plus integer
 * codes for profile fields and for point-earning task events. Members of an interface are
 * implicitly public static final.
 */
package com.altetra.base;

public interface EventTag
{

    String HOME_LIST_REFRESH = "HOME_LIST_REFRESH";//公告,推荐位列表
    String HOME_LIST_REFRESH_STOP = "HOME_LIST_REFRESH_STOP";//公告,推荐位列表
    String HOME_LIST_REFRESH_STOP_F = "HOME_LIST_REFRESH_STOP_F";//公告列表是否显示
    String HOME_LIST_REFRESH_STOP_F_A = "HOME_LIST_REFRESH_STOP_F_A";//公告滚动

    String HOME_REFRESH_STOP_COMMEND = "HOME_REFRESH_STOP_COMMEND";//停止刷新

    String FIND_REFRESH = "FIND_REFRESH";//发现刷新

    String HOME_RECOMMEND_LOAD = "HOME_RECOMMEND_LOAD";//加载

    String REQUEST_DATA_RECOMMEND = "REQUEST_DATA_RECOMMEND";//请求数据

    String HOME_SHOW_HEAD_NOTI_CHILD_FRAGMENT = "HOME_SHOW_HEAD_NOTI_CHILD_FRAGMENT";
    String INFO_TAG_FINISH = "INFO_TAG_FINISH";//完成标签列表关闭


    /**
     * Two constants declared in one statement.
     */
    String request_success = "request_success",
            request_failure = "request_failure";
    String person_info_success = "person_info_success";
    String INTEREST_TAG_SET_SECCESS = "INTEREST_TAG_SET_SECCESS";

    String home_refresh = "home_refresh";

    /**
     * Profile field codes; the values do not follow declaration order, since POSITION_NAME is 600
     * and COMPANY_NAME is 500.
     */
    int NICK_NAME = 100;
    int SCHOOL_NAME = 200;
    int MAJOR_NAME = 300;
    int OCCUPATION_NAME = 400;
    int POSITION_NAME = 600;
    int COMPANY_NAME = 500;


    /**
     * Task event codes from 22 to 40; 34–36 and 39 are not assigned here.
     */
    int eventsignin = 22;//签到
    int eventlearn = 23;//学习
    int eventcomment = 24;//评论
    int eventarticle = 25;//文章阅读
    int eventsharearticle = 26;//分享文章
    int eventliving = 27;//直播
    int eventshareliving = 28;//分享直播
    int eventprofile = 29;//完善教育基本背景
    int eventeduprofile = 30;//完善求学背景
    int eventcareerprofile = 31;//完善职业背景
    int eventweichatprofile = 32;//完善微信账号
    int eventsharecourse = 33;//分享课程
    int eventlearingtc = 37;//学习老师的课程和核心理论
    int eventwatchvideo = 38;//老师音视频
    int eventaccuracyrate = 40;

    String notifaiction_hide = "notifaiction_hide";
    String notifaiction_show = "notifaiction_show";

    /**
     * GO_HOME and LOGIN_SUCCESS have lowercase values that differ from their names, so compare
     * against the constants rather than the constant names.
     */
    String GO_HOME = "go_home";
    String GO_HOME_ONE = "GO_HOME_ONE";
    String LOGIN_SUCCESS = "login_success";
}
