/*
 * Holds the action names and URLs used by the live-stream requests. The action names go into a
 * request's parameter map, and the full URLs are built from the base URL that URLSet provides.
 */
package com.belrefen.zhibo.roomlist.request;

import com.belrefen.constant.URLSet;

/**
 * 直播请求的接口
 */
public final class ZbUrlSet extends URLSet {

	/**直播主页*/
	public static final String ACT_LIVE_HOME = "liveHome";
	public static final String ACT_BBBLIVE = "bbbLiveUrl";
	/**我的直播*/
	public static final String ACT_LIST_MY_ZHIBO = "getMyLiveList";
	/**直播信息*/
	public static final String LIVE_INFO = "getLiveInfo";
	/**预约 */
	public static final String LIVE_ORDER = "bespeakLive";
	/**直播列表*/
	public static final String LIVE_LIST_V4 = "getListLive";
	/**我的直播V1*/
	public static final String MY_LIVE = "listMyLiveV1";

	/**
	 * Both derived URLs are static finals, so they are computed once, when the class is first
	 * initialised, from whatever getBaseUrlNew returns at that moment.
	 */
	public static final String URL_MINE_ZHIBO = getBaseUrlNew() + "Zhibo";
	public static final String BASE_URL_GET_LIVE = getBaseUrlNew() + "Zhibo/bespeakLive";
	public static final String ZHIBO_DEFAULT_LIVE = "http://api.edu-live.example/Public/images/default_live.png";

	public static final String LIVE_PIC_URL = "http://v.edu-live.example/Live/getLiveUploadPic";

}
