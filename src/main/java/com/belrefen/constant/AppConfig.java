/*
 * Holds global app switches and timing values. The flags that are not final (debug mode,
 * statistics, test and preview addresses, support QQ) can be changed at run time, while the rest
 * are fixed. getHostPrefix reads IS_T and IS_PRE on each call, so changing them later changes the
 * prefix it returns.
 */
package com.belrefen.constant;

public final class AppConfig {

	/** 是否测试模式 */
	public static boolean IS_DEBUGMODE = true;
	/** 是否开启友盟统计 */
	public static boolean HAS_UMENG = true;
	/** 课程/模拟题目是否需要全部下载 */
	public static final boolean ALL_DOWNLOAD = false;


	/** 地址是否是测试 */
	public static boolean IS_T = false;
	/** 地址是否是预览 */
	public static boolean IS_PRE = false;

	/** 微信相关参数*/
	public static final String GDWX3 = "2";
	public static final String WEIXIN_APP_ID = "WEIXIN_APP_ID_PLACEHOLDER"; //微信公众号
	/** 客服 QQ */
	public static String GDWX_QQ = "4000000001";
	/**
	 * 获取服务地址前缀
	 */
	public final static String getHostPrefix() {
		// IS_PRE counts only when IS_T is true: both true gives "pre-", IS_T alone gives "t-", and
		// IS_T false gives an empty prefix.
		return IS_T ? IS_PRE ? "pre-" : "t-" : "";
	}

	/** 是否开启倍速 */
	public static final boolean IS_BEISU_OPEN = true;

	/** 成都下载地址是否用内网地址 */
	public static final boolean IS_DOWNLOAD_TEST_URL = false;
	/** 直播地址是否用内网 */
	public static final boolean IS_LIVE_TEST_URL = false;
	/** 是否打开标签模式 */
	public static final boolean OPEN_TAG = true;

	/** 是和否开课程启快视频播放 */
	public static final boolean FAST_KE_DETIAL = false;

	// 快速下载 慢一点时间
	public static final boolean UI_HOME_FASTER = false;
	// 定时器刷新UI时间间隔
	public static final long SHOW_TIME = 500L;
	// 定时器同步数据库数据 时间间隔
	public static final long FIX_TIME = 300000L;

	public static final int PERIOD_CHECK_SYNC_TIME = 1;

	public static final int STATISTICS_COUNT = 50;
	/**
	 * 倍速播放 2周
	 */
	public static final long LIMIT_PLAY_DUR = 1209600;

	/** 首页轮播图播放时间 */
	public static final int PAGE_CHANGE_TIME = 4000;
}
