/*
 * Gathers shared constants (page and state codes, course and player types, download file
 * extensions and paths, UI colours) plus small helpers that build download file names from ids and
 * add or strip a player prefix on play ids. Several codes share a value, such as 1 for
 * FRAGMENT_FRIST, FRAGMENT_FIND and DONE_JUMP, and 4 for EP_CHOOSE_SECTION, EP_NOT_START,
 * ALL_PROJECT and GD_SAAS, so a value alone does not tell those names apart.
 */
package com.belrefen.constant;

import com.belrefen.util.TextUtil;

public final class Const {

	/** 直播 */
	public static final int ZHIBO = 0;
	
	// --------------------提示或收藏信息参数--------------------------------------------
	public static final String REGIST = "regist";
	public static final String FORGET_PWD = "FORGET";
	public static final String MODIFY_PHONE="modifyMobile";
	public static final String BIND_PHONE="bindPhone";
	public static final String BIND_OTHER_PHONE="bindOtherPhone";


	public static final String ACCA = "1"; // 项目常量
	public static final String DEVICE_TYPE = "1"; // 设备标示

	// --------------页面idx----------------------------
	public static final int FRAGMENT_MINE = 0;// 我模块

	/**
	 * 首页
	 */
	public static final int FRAGMENT_FRIST = 1;

	/**
	 * 发现页
	 */
	public static final int FRAGMENT_FIND = 1;
	public static final int FRAGMENT_MARKET = 2;
	public static final int FRAGMENT_STUDY_SPACE = 3;
	public static final int DONE_JUMP = 1;// 直接跳转

	public static final String PPT_EXT = ".ppt";// 在线书扩展名

	// ---------------下载相关-------------------------------
	// 当前状态
	public static final int NULL = -1;
	/**
	 * NULL at -1 lies outside 1 to 3, so it cannot be taken for any of these download states.
	 */
	public static final int DLOADING = 1; // 缓存中
	public static final int DONE = 2; // 已下载
	public static final int ONGOING = 3; // 下载中
	// 文件扩展名
	public static final String EXT_MINKE = ".ke";
	public static final String EXT_MINKE_INFO = ".fo";
	public static final String EXT_MINZB = ".zb";
	/**
	 * 课程 练习
	 */
	public static final String EXT_MINSUM = ".sum";
	/**
	 * 课程 动画 描述信息
	 */
	public static final String EXT_IMG_INFO = "bottom.imgs";
	/**
	 * 广告条 图片Url缓存 路径
	 */
	public static final String IMG_CATCH_URL = "/Android/data/com.garbenor.gdwx3/ImgCach";
	/**
	 * 已下载文件地针对SDCard
	 */
	public static final String FILE_URL = "/Android/data/com.garbenor.gdwx3/";

	public final static String KEY_TARGET_FM = "TO";// 点播/直播 下载列表tag
	public final static String KEY_TARGET_ARGS = "args";

	/**
	 * Appends the extension to the decimal id, e.g. 42 gives "42.ke"; the two helpers below differ
	 * only in the extension they use.
	 */
	public static String getKeFileName(long value) {
		return String.valueOf(value) + EXT_MINKE;
	}

	public static String getGliveInfoFileName(long value) {
		return String.valueOf(value) + EXT_MINKE_INFO;
	}

	public static String getZbFileName(long value) {
		return String.valueOf(value) + EXT_MINZB;
	}
	
	/** 默认不加密 */
	public static final int NOT_ENCYPT_CC = -1;
	/** 默认不加密 */
	public static final int NOT_ENCYPT_GD = 0;
	/** 加密 */
	public static final int ENCYPT_YES = 1;
	
	
	/**
	 * 是否加密
	 */
	public static final boolean isEncypt(int encyptState) {
		// Only a positive state counts as encrypted, so NOT_ENCYPT_CC (-1) and NOT_ENCYPT_GD (0)
		// both give false and ENCYPT_YES gives true.
		return encyptState > 0 ? true : false;
	}
	
	/**
	 * 是否来自gd
	 */
	public static final boolean isFromGd(int from) {
		// Any value of 0 or more gives true; only negative values such as -1 give false.
		return from > -1 ? true : false;
	}

	// ---------------课程类型---------------------------------------------
	/** 全部 */
	public static final int ALL_PROJECT = 4;
	/** 课程类型:全部 */
	public static final int GD_NORMAL_CLASS = 0;
	/** 1.课程类型:点播课 */
	public static final int GD_EP_CLASS = 1;
	/** 课程类型:直播课 */
	public static final int GD_ZB_CLASS = 2;
	/** 课程类型:glive直播课 */
	public static final int GD_GLIVE = 3;
	/** 课程类型:saas */
	public static final int GD_SAAS = 4;
	/** 课程类型:ep2 */
	public static final int GD_EP2 = 5;

	// ------------- 播放状态-----------------------------

	public final static int FROM_CC_COURSE = 0;
	public final static int FROM_CC_ZHIBO = 1;
	public final static int FROM_GD_COURSE = 2;
	public final static int FROM_GD_ZHIBO = 3;
    public final static int FROM_CC_SAAS = 5; // cc的saas

    // ------------cc播放对应名称-------------------
    public static final String DOWNLOAD_CC = "ccplay_";
    // ------------sewise播放对应名称-------------------
    public static final String DOWNLOAD_SEWISE = "sewise_";

    /**
     * When TextUtil.isEmpty reports sewiseId empty, the result is "ccplay_" plus vid; otherwise it
     * is "sewise_" plus sewiseId and vid is not used. For example, vid "abc" with no sewise id
     * gives "ccplay_abc".
     */
    public static String setPlayId(String vid,String sewiseId) {
		String tempVid = "";
        if(TextUtil.isEmpty(sewiseId)) {
            tempVid = DOWNLOAD_CC + vid;
        } else {
            tempVid = DOWNLOAD_SEWISE + sewiseId;
        }
        return tempVid;
	}

	/**
	 * Undoes setPlayId by removing either prefix, e.g. "ccplay_abc" gives "abc". replaceAll
	 * removes every occurrence anywhere in the string, not only at the start; the prefixes hold
	 * only letters and underscores, so they match literally. A value that TextUtil.isEmpty reports
	 * empty comes back unchanged.
	 */
	public static String getPlayId(String vid) {
		if (!TextUtil.isEmpty(vid)) {
			if (vid.contains(DOWNLOAD_CC)) {
				vid = vid.replaceAll(DOWNLOAD_CC, "");
			}
			if(vid.contains(DOWNLOAD_SEWISE)){
				vid = vid.replaceAll(DOWNLOAD_SEWISE, "");
			}
		}
		return vid;
	}

	/**
	 * Builds the same string as setPlayId but takes sewiseId first, so callers must mind the
	 * argument order.
	 */
	public static String getFileName(String sewiseId, String vid) {
		String fileName = "";
		if(TextUtil.isEmpty(sewiseId)) {
			fileName = DOWNLOAD_CC + vid;
		} else {
			fileName = DOWNLOAD_SEWISE + sewiseId;
		}
		return fileName;
	}

	/** 动画播放文件名 */
	public static final String EXT_ATYIMG = ".img";
	/** 动画底部图片放大缩小文件夹标识 */
	public static final String STR_COUNT = "count";

	/** 课程基础信息图片放大缩小标识 */
	public static final String STR_IMG = "img";
	/** 课程基础信息图片放大名称 */
	public static final String STR_NAME = "name";
	/** 无视频播放 */
	public static final int IS_FAQ_STUDY_VIDEO = 11;

	// -------------课程 状态-点播列表用
	/** 未开始 */
	public static final int STATE_WAIT_LEANR = 0;
	/** 学习中 */
	public static final int STATE_LEANRING = 1;
	/** 学完了 */
	public static final int STATE_FINISH = 2;

	// -----------------课程类型--------------------------
	/** 点播 */
	public static final int TYPE_NORMAL = 0;
	/** 视频 */
	public static final int TYPE_FAQ_VIDEO = 1;
	/** 题库 */
	public static final int TYPE_FAQ_TIKU = 2;
	/** 课程 */
	public static final int TYPE_FAQ_COURSE = 3;
	/** 直播 */
	public static final int TYPE_LIVING = 4;
	/** 优惠劵 */
	public static final int TYPE_COUPON = 20;
	/** EP课程 */
	public static final int TYPE_KE_EP = 30;

	// -----------------是否过期 课程--------------------
	/** 是过期课程 */
	public static final int OUT_OF_DATE_COURSE = 3;
	/** 否 */
	public static final int IS_NOT_PAST = 1;
	/** 是否浏览过 */
	public static final int SEEN_COURSE = 2;
	// --------------------------------------------------

	// ---------------清缓存相关时间-------------------
	/** 启动页显示时间 */
	public static final int TIME_SPLASHWAIT = 2000;
	/** 双击间隔时间 */
	public static final int TIME_DOUBLECLICK = 300;
	/** 下载成功用于打印码 */
	public static final int SUCESS = 100;
	public static final String IS_NOT_APP = "0";
	/** 下载到手机存储 */
	public static final int STORAGE_PHONE = 0;
	/** 下载sdcrad */
	public static final int STORAGE_SDCARD = 1;

	// 根据数据库弄状态图标
	/** 关闭课堂才出现- 暂停 */
	public static final int EP_AUDITION = 5;
	/** 3.报名了不过时的点播课-开始学习 */
	public static final int EP_CHOOSE_SECTION = 4;
	/** 1.未报名的点播课-免费试听 */
	public static final int EP_DONT_SHOW = 0;
	/** 锁住-变黑 */
	public static final int EP_LOCK = 6;
	public static final String KEY_PUSH = "pmsg";
	public static final String KEY_ARGS_INTENT = "arg";
	public static final int EP_DONE = 2;
	/** 2.即将开课-即将开启课程 */
	public static final int EP_NOT_START = 4;

	public static final String ENCODING_UTF8 = "utf8";

	public final static String VIDEO_SD = "SD";// 分辨率:标清
	public final static String VIDEO_HD = "HD";// 分辨率:高清
	public final static String VIDEO_LD = "LD";// 分辨率:流畅

	public static final int MY_FAV_COURSE = 6;

	public static final int COURSE_DIRES = 5;

	/** 云讲堂独立页标识 */
	public final static short REQ_GET_SWEISE = 0x01;

	/** 广告页下载标识 */
	public final static short REQ_GET_SWEISE_DOWNLOAD = 0x02;

	/** 从广告页获取视频源 */
	public final static short REQ_GET_VIDEO_SOURCE = 0x03;

	/** SaaS课堂独立页标识 */
	public final static short REQ_GET_SWEISE_SAAS = 0x04;

    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"; // 支付宝

	/** 视频非倍速 */
	public static final String VIDEO_NO_BEISU = "2";
	/** 视频倍速 */
	public static final String VIDEO_BEISU = "1";

	/** 课程详情界面页面数 */
	public static final int COURSE_INFO_MARKET = 7;

	public static final String GDWX_PHONE_NUMBER = "4000000000";

	/**
	 * 正式
	 */
	public static final int DEBUG_FORMAL = 0;
	/**
	 * 预览
	 */
	public static final int DEBUG_PRE = 1;
	/**
	 * 测试
	 */
	public static final int DEBUG_T = 2;

	/**
	 * Colours are packed ARGB ints; the leading ff makes each one fully opaque.
	 */
	public static final int CLR_BTN_NORMAL = 0xff76c88d;
	public static final int CLR_BTN_HILINE = 0xff076400;
	public static final int CLR_BTN_PRESSED = 0xff4dbb6c;
	public static final int CLR_BTN_DISABLE = 0xffb9b9b9;
	public static final int CLR_TXT_INBTN = 0xffffffff;
	public static final int CLR_ORDER_PAY_SUCCESS = 0xff75ca8e;
	public static final int CLR_ORDER_YET_CANCEL = 0xff666666;
	public static final int CLR_ORDER_PRICE = 0xffffb458;

	/**
	 * CLR_BG_GEN_CELL, CLR_BG_GEN_VIEW and CLR_BG_AVATAR are all opaque white.
	 */
	public static final int CLR_BG_GEN_LIST = 0xfff2f2f2;
	public static final int CLR_BG_GEN_CELL = 0xffffffff;
	public static final int CLR_BG_GEN_VIEW = 0xffffffff;
	public static final int CLR_BG_GEN_CELLPRESS = 0xffe6e6e6;
	public static final int CLR_BG_AVATAR = 0xffffffff;
	public static final int CLR_BG_NOTI = 0xffd31e1e;
	public static final int CLR_OPT_NORMAL = 0xff484848;
	public static final int CLR_OPT_HILINE = 0xff76c88d;
	public static final int CLR_GEN_SHADOW_TITLE_BG = 0xff44654d;
	public static final int CLR_BORDER_INLIST = 0xff76c88d;
	public static final int CLR_BORDER_INTITLE = 0xffffffff;
	public static final int CLR_LIST_DIVIDER = 0xffd4d4d4;
	public static final int CLR_TXT_HINT_INLIST = 0xff999999;

	/**
	 * Same value as CLR_BTN_NORMAL, CLR_OPT_HILINE and CLR_BORDER_INLIST.
	 */
	public static final int CLR_GEN_TITLEBG = 0xFF76c88d;

	/** 头像上传 传进服务器的参数名 */
	public static final String UPLOAD_AVATOR = "avatr_name";

}
