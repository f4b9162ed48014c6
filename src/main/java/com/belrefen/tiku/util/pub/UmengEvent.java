/*
 * Sends analytics events through MobclickAgent, but only when AppConfig.HAS_UMENG is set;
 * otherwise every method does nothing. The constants are event ids, attribute keys and attribute
 * values. onEventSprint and onEventAccount wrap a single type attribute and hand it to onEvent.
 * onEvent and onEventValue add the current hour and the app version name to the attributes before
 * sending. onEventValue also passes a numeric value.
 */
package com.belrefen.tiku.util.pub;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.belrefen.constant.AppConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UmengEvent {


	/**
	 * 抽取常用的属性值
	 */
	public static final String PARAM_TYPE = "type";
	public static final String PARAM_TIME = "time";

	/**
	 * 冲刺 进入考试
	 */
	public static final String SPRINT_VIP = "vip";
	public static final String SPRINT_SMART = "smart";
	public static final String SPRINT_ZUJUAN = "zujuan";
	public static final String SPRINT_ZHENTI = "zhenti";
	public static final String EVENT_SPRINT = "Sprint";


	public static final String TYPE_QQ = "qq";
	public static final String TYPE_WEIXIN = "weixin";
	public static final String TYPE_WEIBO = "weibo";
	public static final String TYPE_LOGIN = "login";
	public static final String TYPE_REGISTER = "register";
	public static final String TYPE_FIND_PASSWD = "findPassword";

	/**
	 * 注册&&登录
	 */
	public static final String EVENT_ACCOUNT = "AccountStats";
	/**
	 * 读取话题积分
	 */
	public static final String EVENT_VALUE_TOTAL_INCOME = "TotalIncome";
	/**
	 * 日历签到
	 */
	public static final String EVENT_DAILY_CHECK = "DailyCheck";
	/**
	 * 购买
	 */
	public static final String EVENT_BUY = "Buy";


	public static final String EVENT_REPORT = "Report";

	/**
	 * 我的直播
	 */
	public static final String EVENT_LIVE = "Live";

	/**
	 * 排行榜
	 */
	public static final String EVENT_RANK_LIST = "RankList";

	/**
	 * 二维码
	 */
	public static final String EVENT_QRCODE = "PageQRCode";

	public static final String EVENT_TK_MOCK_LIST = "homeTkMockList";
	public static final String EVENT_TK_MOCK_LIST_MCOK = "tkMockList";
	public static final String EVENT_TK_MOCK_LIST_EXAM = "tkExamList";

	public static final String EVENT_TK_FREE = "tkFree";
	public static final String EVENT_TK_FREE_DETAILS = "tkFreeDetails";
	public static final String EVENT_TK_FREE_CREATE_PAPER = "tkFreeCreatePaper";

	/**
	 * 发起提问
	 */
	public static final String EVENT_Q_A = "Q_A";

	public static final String EVENT_SHARE_TOPIC = "ShareTopic";

	public static final String PARAM_VERSION = "version";

	public static final String EVENT_LAUNCH = "Launch";

	public static final String PARAM_TOPIC_ID = "topicId";
	public static final String PARAM_TOPIC_TITLE = "topicTitle";
	public static final String PARAM_SUBJECT_NAME = "subjectName";
	public static final String EVENT_READ_TOPIC = "ReadTopic";// 话题点击

	public static final String EVENT_READ_PDF = "ReadPDF";

	public static final String EVENT_CONSULT_FROM_QQ = "ConsultFromQQ";

	public static final String EVENT_SELECT_SUBJECT = "SelectSubject";
	public static final String EVENT_SET_COUNT_DOWN = "SetCountDown";



	/**
	 * 冲刺 测试/进入考试/学习报告
	 */
	public static final void onEventSprint(Context context, String type) {
		if (AppConfig.HAS_UMENG) {
			Map<String, String> params = new ArrayMap<>();
			params.put(PARAM_TYPE, type);
			onEvent(context, EVENT_SPRINT, params);
		}
	}


	/**
	 * type carries values such as TYPE_QQ, TYPE_LOGIN or TYPE_REGISTER.
	 */
	public static final void onEventAccount(Context context, String type) {
		if (AppConfig.HAS_UMENG) {
			Map<String, String> m = new ArrayMap<>();
			m.put(PARAM_TYPE, type);
			onEvent(context, EVENT_ACCOUNT, m);
		}
	}


	public static final void onEvent(Context context, String eventId) {
		if (AppConfig.HAS_UMENG) {
			// Passes a null map, so the three-argument overload creates one.
			onEvent(context, eventId, null);
		}
	}

	public static final void onEvent(Context context, String eventId, Map<String, String> param) {
		if (AppConfig.HAS_UMENG) {
			// A caller's map is changed in place: the time and version keys are added or
			// overwritten. An unmodifiable map would throw UnsupportedOperationException here.
			Map<String, String> m = param;
			if (m == null) {
				m = new ArrayMap<>();
			}
			// The time attribute comes from the current epoch seconds formatted with the pattern
			// HH, and it is recomputed on every event.
			m.put(PARAM_TIME, Utils.timeFormat(System.currentTimeMillis() / 1000, "HH").toString());
			m.put(PARAM_VERSION, Utils.getVersionName(context));
			MobclickAgent.onEvent(context, eventId, m);
		}
	}

	/**
	 * <P>
	 * event,统计账号为积分值积分情
	 * <P>
	 *
	 * @param context
	 * @param eventId
	 * @param value
	 */
	public static final void onEventValue(Context context, String eventId, int value) {
		if (AppConfig.HAS_UMENG) {
			// Passes a null map, so the four-argument overload creates one.
			onEventValue(context, eventId, null, value);
		}
	}


	/**
	 * <P>
	 * event,统计账号为积分值积分情况
	 * <P>
	 *
	 * @param context
	 * @param eventId
	 * @param param
	 * @param value
	 */
	public static final void onEventValue(Context context, String eventId, Map<String, String> param, int value) {
		if (AppConfig.HAS_UMENG) {
			// Adds the same time and version attributes as onEvent, again changing a caller's map
			// in place, before the value is sent with the event.
			Map<String, String> m = param;
			if (m == null) {
				m = new ArrayMap<>();
			}
			m.put(PARAM_TIME, Utils.timeFormat(System.currentTimeMillis() / 1000, "HH").toString());
			m.put(PARAM_VERSION, Utils.getVersionName(context));
			MobclickAgent.onEventValue(context, eventId, m, value);
		}
	}
}
