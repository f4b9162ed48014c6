/*
 * Holds the endpoint addresses of the app's content, live, integral, profile and tag services as
 * string constants. Each is built by putting URLSet.getBaseCodeUrl() in front of a relative path,
 * grouped by service prefix. Request classes such as RequestUserInfo, SpecialListRequest and
 * SpecialDetailRequest take one of these constants and append their own query string. After the
 * URLs come short request codes whose type matches the short netCode argument those request
 * constructors take and store.
 */
package com.altetra.request;

import com.belrefen.constant.URLSet;

/**
 * Interface fields are implicitly public static final, so every URL is computed once, when the
 * interface is first initialized. A later change in what URLSet.getBaseCodeUrl() returns does not
 * reach these strings. Some constants resolve to the same address. URL_UPDATA_INFO and
 * URL_USER_INFO share a path, as do URL_DATA_GET_STREM_WZ_COLLECT and
 * URL_DATA_GET_STREM_WZ_COLLECTION. URL_DATA_GET_LIVE, URL_DATA_GET_CALLBACK and
 * URL_DATA_GET_PROJECT_LIST also use one path. They are still separate constants, so editing one
 * leaves the others unchanged.
 */
public interface UrlDataStream {

    /**
     * 资讯收藏
     */
    String URL_DATA_GET_STREM_WZ_COLLECT = URLSet.getBaseCodeUrl() + "uranus/gaodunapp/article/operatefavorite";

    /**
     * 资讯收藏列表
     */
    String URL_DATA_GET_STREM_WZ_COLLECT_LIST = URLSet.getBaseCodeUrl() + "uranus/gaodunapp/article/favoritelist";

    /**
     * 资讯详情
     */
    String URL_DATA_GET_STREM_WZ_DETAIL = URLSet.getBaseCodeUrl() + "uranus/gaodunapp/article/detail";

    /**
     * 资讯评论列表
     */
    String URL_DATA_GET_STREM_WZ_DISCUSS_LIST = URLSet.getBaseCodeUrl() + "uranus/gaodunapp/comment/getallbyaid";

    /**
     * 点赞接口
     */
    String URL_DATA_GET_STREM_WZ_FABULOU = URLSet.getBaseCodeUrl() + "uranus/gaodunapp/post/operateliked";
    /**
     * 评论文章
     */
    String URL_DATA_GET_STREM_WZ_ADD = URLSet.getBaseCodeUrl() + "uranus/gaodunapp/comment/add";
    /**
     * 回复评论（回复评论列表的评论）
     */
    String URL_DATA_GET_STREM_WZ_ADD_REPLY = URLSet.getBaseCodeUrl() + "uranus/gaodunapp/post/add";
    /**
     * 收藏
     */
    String URL_DATA_GET_STREM_WZ_COLLECTION = URLSet.getBaseCodeUrl() + "uranus/gaodunapp/article/operatefavorite";
    /**
     * 文章点赞
     */
    String URL_DATA_GET_STREM_ARTICLE_FABULOU = URLSet.getBaseCodeUrl() + "uranus/gaodunapp/article/operateliked";
    /**
     * 评论回复列表
     */
    String URL_DATA_GET_STREM_ARTICLE_REPLY_LIST = URLSet.getBaseCodeUrl() + "uranus/gaodunapp/post/getallbycid";
    /**
     * 首页轮播图
     */
    String URL_DATA_GET_STREM_HOME_BANNER = URLSet.getBaseCodeUrl() + "uranus/gaodunapp/homepage/toplist";

    /**
     * 直播添加小助手
     */
    String URL_DATA_GET_LIVE_QRCODE = URLSet.getBaseCodeUrl() + "uranus/gaodunapp/zhibo/getwxcode";

    /**
     * 首页发现内容
     */
    String URL_DATA_GET_STREM_HOME_FIND = URLSet.getBaseCodeUrl() + "skr/api/v1/infoflow/getitems";

    /**
     * 首页发现头部
     */
    String URL_DATA_GET_STREM_HOME_FIND_TOP = URLSet.getBaseCodeUrl() + "skr/api/v1/infoflow/gettopitems";

    /**
     * 首页广告位
     */
    String URL_DATA_GET_STREM_HOME_BANNER_NEW = URLSet.getBaseCodeUrl() + "skr/api/v2/advertises/find";
    /**
     * 首页的五快快捷入口
     */
    String URL_DATA_GET_STREM_HOME_FIVE_ITEM_NEW = URLSet.getBaseCodeUrl() + "skr/api/v2/activities";

    /**
     * 推送统计
     */
    String URL_STATISTICS = URLSet.getBaseCodeUrl() + "skr/api/v1/common/putrecord";

    /**
     * 完善资料
     */
    String URL_UPDATA_INFO = URLSet.getBaseCodeUrl() + "skr/api/v1/profile";

    /**
     * 获取用户信息
     */
    String URL_USER_INFO = URLSet.getBaseCodeUrl() + "skr/api/v1/profile";

    /**
     * 签到分享图获取
     */
    String URL_SIGN_SHARE_IMG = URLSet.getBaseCodeUrl() + "tools/api/v1/signin";

    /**
     * 勋章预测
     */
    String URL_MEDAL_PREDICT = URLSet.getBaseCodeUrl() + "integral/api/v1/medal/state/predict";

    /**
     * 获取积分
     */
    String URL_DATA_POST_INTEGRALS = URLSet.getBaseCodeUrl() + "integral/api/v1/integrals/allinone";

    /**
     * 获取积分数
     */
    String URL_DATA_GET_INTEGRALS_NUM = URLSet.getBaseCodeUrl() + "integral/api/v1/integrals";

    /**
     * 获取积分数& 头部信息
     */
    String URL_DATA_GET_INTEGRALS_NUM_TATLE = URLSet.getBaseCodeUrl() + "integral/api/v1/integralstotal/getbystudentid";

    /**
     * 获取详细积分数
     */
    String URL_DATA_GET_INTEGRALS_NUM_LOG = URLSet.getBaseCodeUrl() + "integral/api/v1/integralslog/get";

    /**
     * 获取状态
     */
    String URL_DATA_GET_INTEGRALS_EVENT_STATE = URLSet.getBaseCodeUrl() + "integral/api/v1/integralsstatus/get";
    /**
     * 获取积分商城的值
     */
    String URL_DATA_GET_INTEGRALS_SHOPING = URLSet.getBaseCodeUrl() + "integral/api/v1/consume/shopurl";
    /**
     * 提交完善资料
     */
    String URL_DATA_POST_UPDATA_INFO = URLSet.getBaseCodeUrl() + "integral/api/v1/completeinfo/updatebaseinfo";

    
    /**
     * 批量提交课程观看记录
     */
    String URL_VIDEO_STATS_BATCH_REQ = URLSet.getBaseCodeUrl() + "cabourg/v1/front/study/batch/save";
    /**
     * 直播倒计时单个
     */
    String URL_DATA_GET_LIVE = URLSet.getBaseCodeUrl() + "apidea/Zhibo";
    /**
     * 直播所有信息
     */
    String URL_DATA_HOME_POST_LIVE = URLSet.getBaseCodeUrl() + "skr/api/v1/infoflow/gettopitemsandlivehometwo";
    /**
     * 直播列表
     */
    String URL_DATA_GET_LIVE_HOME = URLSet.getBaseCodeUrl() + "skr/api/v1/infoflow/getlivehometwo";
    /**
     * 获取回放地址
     */
    String URL_DATA_GET_CALLBACK = URLSet.getBaseCodeUrl() + "apidea/Zhibo";

    /**
     * 专题列表
     */
    String URL_DATA_GET_SPECIAL_LIST = URLSet.getBaseCodeUrl() + "uranus/gaodunapp/zhibo/getallspecialtopics";

    /**
     * 专题详情
     */
    String URL_DATA_GET_SPECIAL_SINGLE = URLSet.getBaseCodeUrl() + "uranus/gaodunapp/zhibo/getonespecialtopics";
    /**
     * 关注页面的课程列表
     */
    String URL_DATA_GET_PROJECT_LIST = URLSet.getBaseCodeUrl() + "apidea/Zhibo";
    /**
     * 推荐的相关课程
     */
    String URL_DATA_GET_INTEREST_PROJECT = URLSet.getBaseCodeUrl() + "skr/api/v1/project/getcategoryprojects";
    /**
     * 提交标签
     */
    String URL_DATA_POST_SET_PROJECT = URLSet.getBaseCodeUrl() + "skr/api/v1/project/setusertags";

    // 兴趣标签
    /**
     * 获取相关标签
     */
    String URL_DATA_GET_INTEREST_TAG = URLSet.getBaseCodeUrl() + "redang/api/v1/app/tags/get";
    /**
     * 提交添加的相关标签
     */
    String URL_DATA_POST_SET_TAG = URLSet.getBaseCodeUrl() + "redang/api/v1/app/tags/set";
    /**
     * 获取App位置
     */
    String URL_DATA_GET_APP_POSITION = URLSet.getBaseCodeUrl() + "skr/api/v1/appconfig";

    /**
     * 发现页的选项
     */
    String URL_DATA_GET_FIND_HEADER = URLSet.getBaseCodeUrl() + "skr/api/v1/integration/adverandactandexam";
    /**
     * 机试页面的teacher列表
     */
    String URL_DATA_GET_TEACHER_LIST = URLSet.getBaseCodeUrl() + "skr/api/v1/teacher/find";

    /**
     * 课程直播列表
     */
    String URL_DATA_GET_COURSE_LIVE = URLSet.getBaseCodeUrl() + "uranus/gaodunapp/zhibo/getrecommentlis";

    /**
     * The codes start at 0, so each name is one above its value: ONE is 0 and ELEVEN is 10.
     * Renumbering a code changes the netcode stored by every request built with it.
     */
    short ONE = 0;// 首页发现
    short TWO = 1;// 首页发现更多
    short THREE = 2;// 首页顶部
    short FOUR = 3;// 首页直播
    short FIVE = 4;// 首页直播更多
    short SIX = 5;// 我的积分
    short SEVEN = 6;// 积分详细
    short EIGHT = 7;// 我的资料信息
    short NINE = 8;// 修改资料
    short TEN = 9;// 融云Token
    short ELEVEN = 10;// 统计添加标签
    /**
     * OTHER stands apart from the run of 0 to 10, so it equals none of the numbered codes.
     */
    short OTHER = 99;
}
