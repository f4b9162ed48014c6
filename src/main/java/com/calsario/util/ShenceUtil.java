/*
 * Reports article and live-stream interactions to ShenCeStatistics. Each article helper builds a
 * ShenCe from the item id, a title or comment text, an event name, a page type and a numeric code,
 * and sends it with shenCeArticle. Each one also queues a tag-1 record in AppStatisticsUtil
 * through newStart, using 1000 plus that code, so 101 becomes 1101. Live helpers only build a
 * ShenCe from title, activity id and event name, plus the channel in one case, and send it with
 * shenCeLive. They keep no local record.
 */
package com.calsario.util;

import com.belrefen.account.pub.ShenCeStatistics;
import com.calsario.bean.ShenCe;

public class ShenceUtil {

	public static void AppArticleDisplay(String tid,String title){
		ShenCe sc = new ShenCe(tid,title,"AppArticleDisplay","首页",101);
		ShenCeStatistics.shenCeArticle(sc);
		AppStatisticsUtil.getApp().newStart(1101, tid);
	}


	public static void  AppArticleClick(String tid,String title){
		ShenCe sc = new ShenCe(tid,title,"AppArticleClick","首页",102);
		ShenCeStatistics.shenCeArticle(sc);
		AppStatisticsUtil.getApp().newStart(1102,tid);
	}

	public static void AppArticleView(String tid,String title){
		ShenCe sc = new ShenCe(tid,title,"AppArticleView","咨询详情页",104);
		ShenCeStatistics.shenCeArticle(sc);
		AppStatisticsUtil.getApp().newStart(1104,tid);
	}

	public static void AppArticleShare(String tid,String title){
		ShenCe sc = new ShenCe(tid,title,"AppArticleShare","咨询详情页",106);
		ShenCeStatistics.shenCeArticle(sc);
		AppStatisticsUtil.getApp().newStart(1106,tid);
	}
	/**
	 * type 0 marks a like on the article, 1 on an article comment, and any other value on a
	 * comment reply. The event name sent is AppLike, and both codes, 107 and 1107, are the same
	 * for all three.
	 */
	public static void AppArticleLike(String tid,String title,int type){
		ShenCe sc = new ShenCe(tid,title,"AppLike","咨询详情页",107);
		if(type==0){
			sc.likeObject = "article";
		}else if(type==1){
			sc.likeObject = "articleComment";
		}else{
			sc.likeObject = "commentReply";
		}
		ShenCeStatistics.shenCeArticle(sc);
		AppStatisticsUtil.getApp().newStart(1107,tid);

	}

	/**
	 * tag 0 marks a comment on the article, with codes 108 and 1108. Any other tag marks a reply
	 * to a comment, with codes 113 and 1113. The three-argument constructor takes no page type or
	 * code, so both are set on the object before the send at the end.
	 */
	public static void AppComment(String tid,String content,int tag){
		ShenCe sc = new ShenCe(tid,content,"AppComment");
		sc.appPageType = "咨询详情页";
		if(tag==0){
			sc.eventCode = 108;
			sc.commentObject = "articleComment";
			AppStatisticsUtil.getApp().newStart(1108,tid);
		}else{
			sc.eventCode = 113;
			sc.commentObject = "commentReply";
			AppStatisticsUtil.getApp().newStart(1113,tid);
		}
		ShenCeStatistics.shenCeArticle(sc);
	}

	public static void AppArticleCollect(String tid,String title){
		ShenCe sc = new ShenCe(tid,title,"AppArticleCollect","咨询详情页",110);
		ShenCeStatistics.shenCeArticle(sc);
		AppStatisticsUtil.getApp().newStart(1110,tid);
	}
	public static void AppArticleCancelCollect(String tid,String title){
		ShenCe sc = new ShenCe(tid,title,"AppArticleCancelCollect","咨询详情页",116);
		ShenCeStatistics.shenCeArticle(sc);
		AppStatisticsUtil.getApp().newStart(1116,tid);
	}

	/**
	 * 直播详情页预览
	 * @param title
	 * @param activityId
     */
	public static void appLiveView(String title, String activityId){
		// Live helpers pass the title first and the activity id second, whereas the article
		// helpers pass the id first.
		ShenCe shenCe = new ShenCe(title, activityId, "AppLiveView");
		ShenCeStatistics.shenCeLive(shenCe);
	}


	/**
	 * 点击预约
	 * @param title
	 * @param activityId
     */
	public static void appLiveReserve(String title, String activityId){
		ShenCe shenCe = new ShenCe(title, activityId, "AppLiveReserve");
		ShenCeStatistics.shenCeLive(shenCe);
	}

	/**
	 * 预约成功后分享
	 * @param title
	 * @param activityId
     */
	public static void appLiveReserveShare(String title, String activityId){
		ShenCe shenCe = new ShenCe(title, activityId, "AppLiveReserveShare");
		ShenCeStatistics.shenCeLive(shenCe);
	}

	/**
	 * 精彩回放
	 * @param title
	 * @param activityId
     */
	public static void appLivePlayback(String title, String activityId){
		ShenCe shenCe = new ShenCe(title, activityId, "AppLivePlayback");
		ShenCeStatistics.shenCeLive(shenCe);
	}

	/**
	 * 开播后分享
	 * @param title
	 * @param activityId
     */
	public static void appLiveShare(String title, String activityId){
		ShenCe shenCe = new ShenCe(title, activityId, "AppLiveShare");
		ShenCeStatistics.shenCeLive(shenCe);
	}

	/**
	 * 进入领取优惠券
	 * @param title
	 * @param activityId
     */
	public static void appLiveWatch(String title, String activityId){
		ShenCe shenCe = new ShenCe(title, activityId, "AppLiveWatch");
		ShenCeStatistics.shenCeLive(shenCe);
	}

	/**
	 * 直播咨询
	 * @param title
	 * @param activityId
     */
	public static void appLiveConsult(String title, String activityId){
		ShenCe shenCe = new ShenCe(title, activityId, "AppLiveConsult");
		ShenCeStatistics.shenCeLive(shenCe);
	}

	/**
	 * 分享通道统计
	 * @param title
	 * @param activityId
	 * @param channel
     */
	public static void appLiveShareChannel(String title, String activityId, String channel){
		// In this four-argument constructor the channel comes before the event name.
		ShenCe shenCe = new ShenCe(title, activityId, channel, "AppLiveShareChannel");
		ShenCeStatistics.shenCeLive(shenCe);
	}
}
