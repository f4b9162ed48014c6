/*
 * Lists the event ids sent to the Umeng analytics SDK and one helper that reports an event. Each
 * constant's value is the text the analytics service receives. The Java field name is only a
 * handle, and for a few ids it differs from the value. Callers pass one of these constants to
 * onEvent, which forwards it to MobclickAgent only while AppConfig.HAS_UMENG is true.
 */
package com.belrefen.constant;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Description:umeng统计event类
 */
public class UmentEventName {

    /**
     * 友盟上传事件id，事件id：event id 在网站上查看时看到的英文标识
     */
    public static final String xintuijianzhibo = "xintuijianzhibo";//首页-推荐直播

    /**
     * Counts openings of the live-detail page.
     */
    public static final String open_live_detail_count = "open_live_detail_count";//直播统计

    public static final String click_ke_faq = "click_ke_faq";//常见问题

    public static final String xinwanshangerenziliao = "xinwanshangerenziliao";//完善个人资料

    public static final String xinshengchengriqian = "xinshengchengriqian";//生成日签

    //个人中心
    public static final String click_mine_headImg = "click_mine_headImg";//个人中心-头像

    /**
     * Its sibling click_home_sign also marks a sign-in but is a separate id, so the two are
     * counted apart.
     */
    public static final String xinqiandao = "xinqiandao";//签到

    public static final String xinriqianfenxiang = "xinriqianfenxiang";// 个人中心-日签分享成功

    public static final String xinyaoqinghaoyou = "xinyaoqinghaoyou";//个人中心-邀请好友

    public static final String xinxinrenlibao = "xinxinrenlibao";//个人中心-新人礼包

    public static final String xinguankanzhibojifen = "xinguankanzhibojifen";// 首页-活动/公告-观看直播积分活动

    public static final String xinkechengzhongxin = "xinkechengzhongxin";//首页-课程中心

    public static final String click_mine_message = "click_mine_message";//个人中心-消息

    public static final String xinpindao = "xinpindao";//首页-频道

    public static final String click_ke_details_kefu = "click_ke_details_kefu";//課詳情-点击客服

    public static final String click_integral_shop = "click_integral_shop";// 積分座 - 點擊積分商城

    public static final String click_integral_centre = "click_integral_centre";//積分座 - 點擊積分中心

    public static final String click_sign_info = "click_sign_info";//積分中心 - 點擊積分說明 - 保留

    public static final String xinzhibopindao = "xinzhibopindao";//直播-直播/频道列表-进入留言

    public static final String xinhuandengpian = "xinhuandengpian";//直播-计划列表-进入轮播图

    /**
     * These four question-bank ids have no description; their prefixes show where the tap happens:
     * home, knowledge, intelligent question, own practice.
     */
    public static final String click_home_tiku = "click_home_tiku";

    public static final String click_tiku_knowledge = "click_tiku_knowledge";

    public static final String click_tiku_Intelligence_question = "click_tiku_Intelligence_question";

    public static final String click_tiku_my_practice = "click_tiku_my_practice";

    public static final String click_zb_detail = "click_zb_detail";//首页-直播-点击预约

    public static final String yuyuechenggongfenxiang = "yuyuechenggongfenxiang";//直播预约成功的分享

    public static final String fenxiangzhibo = "fenxiangzhibo";//直播间-点击分享

    public static final String click_zb_calendar_order = "click_zb_calendar_order";//日历预约直播

    public static final String click_home_donwload = "click_home_donwload";//首页下载中心

    public static final String click_home_message = "click_home_message";//首页消息中心

    public static final String click_home_ke_more = "click_home_ke_more";//首页-更多课

    public static final String click_home_faq = "click_home_faq";//首页faq

    /**
     * The value sent is "Click_QRCode", not the field name, so reports must be searched under that
     * text.
     */
    public static final String click_myke_qrcode = "Click_QRCode";//首页"点击二维码"

    public static final String click_home_countdown = "click_home_countdown";//首页，点击我的考试按钮

    public static final String click_home_zb_more = "click_home_zb_more";//首页-直播-更多

    public static final String click_market_zb_trailer_list = "click_market_zb_trailer_list";//直播频道预告列表

    public static final String click_market_zb_playback = "click_market_zb_playback";//直播频道回放列表

    public static final String click_market_zb_next = "click_market_zb_next";//直播频道轮播图下一张

    public static final String click_market_hot_ke = "click_market_hot_ke";//直播频道关联热销课程

    /**
     * Marked as kept in the original note; it is still a valid id and can be sent.
     */
    public static final String click_myke_message = "click_myke_message";//我的课程-班级消息 -保留

    public static final String click_zb_details_order = "click_zb_details_order";//直播详情页面-立即预约按钮

    public static final String click_zb_calendar_details = "click_zb_calendar_details";//直播日历页面预约直播点击直播计划

    public static final String click_zb_calendar_mine = "click_zb_calendar_mine";//日历预约直播我的预约点击预约直播

    public static final String click_ke_details_buy = "click_ke_details_buy";//立即购买

    public static final String click_mine_collect = "click_mine_collect";//我的收藏

    public static final String click_mine_study_card = "click_mine_study_card";//学习卡

    public static final String click_mine_study_coupon = "click_mine_study_coupon";//优惠券

    public static final String click_mine_roast = "click_mine_roast";//吐槽

    public static final String click_mine_questionnaire = "click_mine_questionnaire";//问卷调查

    public static final String click_mine_high_praise = "click_mine_high_praise";//给予好评

    public static final String click_mine_old_personaltrainer = "click_mine_old_personaltrainer";//老教练

    public static final String click_mine_new_personaltrainer = "click_mine_new_personaltrainer";//新教练

    public static final String click_mine_about_belrefen = "click_mine_about_belrefen";//关于

    /**
     * Despite the click prefix, the note says it records a check of whether the course is already
     * bought.
     */
    public static final String click_isbuy = "click_isbuy";//判断是否已購買

    public static final String click_ke_continue = "click_ke_continue";//课程-点击继续学习

    public static final String click_ke_other_study = "click_ke_other_study";//课程-前往其他课程学习

    public static final String click_ke_mine_download = "click_ke_mine_download";//去我的下载

    public static final String click_home_sign = "click_home_sign";//签到

    public static final String click_mine_setting = "click_mine_setting";//设置

    /**
     * Opening and closing notifications share the same note but use two ids, so each action is
     * counted separately.
     */
    public static final String click_mine_open_notification = "click_mine_open_notification";//点击跳转

    public static final String click_mine_close_notification = "click_mine_close_notification";//点击跳转

    /**
     * The field name says click_home_continue, but the value sent is "Click_Continue_Study",
     * unlike click_ke_continue, which is reported under its own name.
     */
    public static final String click_home_continue = "Click_Continue_Study";//点击继续学习

    public static final String click_mine_interest = "click_mine_interest";//点击兴趣

    public static final String click_mine_order = "click_mine_order";//点击订单

    public static final String click_mine_medal = "click_mine_medal";//点击勋章

    /**
     * The only id written in upper case; analytics ids are compared as exact text, so the case
     * must be kept.
     */
    public static final String CLICK_SHARE_MEDAL =  "CLICK_SHARE_MEDAL";//勋章分享


    /**
     * When HAS_UMENG is false the call does nothing and reports nothing, so callers need no check
     * of their own.
     */
    public static void onEvent(Context context, String eventId) {
        if (AppConfig.HAS_UMENG) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

}
