package com.calsario.util;

import java.io.Serializable;

/***
 * 数据采集相关事件定义
 * 
 */
public class Event implements Serializable {

	// app开启事件 
	public final static int EVENT_START_APP = 100;
	// app关闭事件
	public final static int EVENT_STOP_APP = 101;
	// 分享事件
	public final static int EVENT_SHARE = 102;
	// 开始文章学习
	public final static int EVENT_START_ARTICLE = 103;
	// 结束文章学习
	public final static int EVENT_STOP_ARTICLE = 104;
	// 签到
	public final static int EVENT_SIGN = 105;
	// 开始视频学习
	public final static int EVENT_START_VIDEO = 106;
	// 结束视频视频学习
	public final static int EVENT_STOP_VIDEO = 107;
	// 进入
	public final static int EVENT_INTO = 116;
	// 离开
	public final static int EVENT_LEAVE = 117;
	// 是否打开通知
	public final static int EVENT_IS_OPEN_NOTIFICATION = 109;
	
}
