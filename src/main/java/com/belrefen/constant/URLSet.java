/*
 * Collects the app's endpoint strings. host() builds each base address, choosing a test or
 * pre-release prefix from AppConfig flags, and static final constants append a path to one of the
 * bases: apidea controllers (the request's act parameter picks the operation), gateway services,
 * and pages on the web host. Helpers build image, video, web-login and token values, and the
 * set*Arg methods fill a request map with the common parameters through UrlSet.setDefParam.
 */
package com.belrefen.constant;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.belrefen.account.model.Customer;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.tiku.util.pub.Md5Encrypt;

import java.util.Map;

/**
 * 接口地址类。apidea 接口（按 act 区分操作）在 getBaseUrlNew() 下，网关接口在 getBaseCodeUrl() 下。
 * The constants are built once when the class loads, from AppConfig.IS_T / IS_PRE at that moment.
 */
public class URLSet {

	// ---------- apidea (act) ----------
	public static final String ACCOUNT_URL_MEMBER = getBaseUrlNew() + "Members";
	/**
	 * Same address as ACCOUNT_URL_MEMBER; requests differ only by their act parameter.
	 */
	public static final String ACCOUNT_URL_MODIFY_USER_INFO = getBaseUrlNew() + "Members";
	public static final String ALI_INFORM_PATH = getBaseUrlNew() + "Pay/alipayNotifyUrl";
	/**
	 * AuthCodeTask posts here with act "sendMessage".
	 */
	public static final String BASE_URL_GET_MENBERS = getBaseUrlNew() + "Members/index";
	public static final String BASE_URL_LEARN_SPACE = getBaseUrlNew() + "NsLearningSpace/index";
	public static final String BASE_URL_COURSE_CENTER = getBaseUrlNew() + "NsCourseCenter/index";
	/**
	 * Feedback, bottom icons and version check share the Set controller and differ by act.
	 */
	public static final String FEEDBACK_URL = getBaseUrlNew() + "Set";
	public static final String URL_BOTTOM_ICON = getBaseUrlNew() + "Set";
	public static final String URL_UPDATE_VERSION = getBaseUrlNew() + "Set";
	public static final String URL_ANSWER_QUESTION = getBaseUrlNew() + "Dayi";
	public static final String URL_FAQ_EVALUTE = getBaseUrlNew() + "Dayi";
	public static final String URL_BASE_EP = getBaseUrlNew() + "Ep";
	public static final String URL_BASE_EXAM_DATE = getBaseUrlNew() + "ExamDate";
	/**
	 * Same controller as URL_BASE_EXAM_DATE.
	 */
	public static final String URL_EXAM_DATE_LIST = getBaseUrlNew() + "ExamDate";
	public static final String URL_BASE_INTEREST = getBaseUrlNew() + "Project";
	public static final String URL_BASE_ORDER = getBaseUrlNew() + "Order";
	/**
	 * Same controller as URL_BASE_ORDER.
	 */
	public static final String URL_ORDER_DETAIL = getBaseUrlNew() + "Order";
	public static final String URL_PRESONAL_ORDER_NEW = getBaseUrlNew() + "Pay";
	public static final String URL_BASE_QR = getBaseUrlNew() + "Qr";
	/**
	 * Same address as URL_BASE_QR.
	 */
	public static final String URL_BASE_QR_NEW = getBaseUrlNew() + "Qr";
	public static final String URL_BASE_START_PAGE = getBaseUrlNew() + "StartPage";
	public static final String URL_CARD = getBaseUrlNew() + "Card";
	public static final String URL_COINLOG = getBaseUrlNew() + "Coin";
	public static final String URL_COUPON = getBaseUrlNew() + "Coupon";
	/**
	 * These five constants share the Course controller and differ only by act.
	 */
	public static final String URL_COURSE = getBaseUrlNew() + "Course";
	public static final String URL_REC_COURSE = getBaseUrlNew() + "Course";
	public static final String URL_ZERO_COURSE = getBaseUrlNew() + "Course";
	public static final String URL_KE_GET_TIME = getBaseUrlNew() + "Course";
	public static final String URL_KE_LOG = getBaseUrlNew() + "Course";
	public static final String URL_COURSE_LEARNING = getBaseUrlNew() + "CourseLearning";
	public static final String URL_GET_CALENDAR_ZHIBO = getBaseUrlNew() + "Zhibo";
	public static final String URL_MY_BOOKING = getBaseUrlNew() + "Booking";
	public static final String URL_OPTION_NOTICE = getBaseUrlNew() + "Notice";
	/**
	 * The three Tiku constants share one address.
	 */
	public static final String URL_TIKU = getBaseUrlNew() + "Tiku";
	public static final String URL_TIKU_AD = getBaseUrlNew() + "Tiku";
	public static final String URL_RE_DO = getBaseUrlNew() + "Tiku";
	public static final String URL_TASK_COURSE = getBaseUrlNew() + "Task";

	// ---------- 账号 (gateway sso) ----------
	public static final String BASE_URL_LOGIN = getBaseCodeUrl() + "sso/login";
	/**
	 * Account calls go to the gateway's sso service, not to the apidea host.
	 */
	public static final String BASE_URL_SMS_LOGIN = getBaseCodeUrl() + "sso/smslogin";
	public static final String URL_BASE_SEND_CODE = getBaseCodeUrl() + "sso/sendmessage";
	/**
	 * Differs from BASE_URL_GET_MENBERS by host and path even though the names are almost the
	 * same.
	 */
	public static final String BASE_URL_GET_MENBERSS = getBaseCodeUrl() + "sso/getuserinfo";
	public static final String URL_BASE_SIGN_IN = getBaseCodeUrl() + "sso/register";
	public static final String URL_BASE_FORGRT_PASSWORD = getBaseCodeUrl() + "sso/resetpassword";
	public static final String URL_BASE_GDSSID = getBaseCodeUrl() + "sso/gdssid";
	public static final String BASE_URL_GET_TOKEN = getBaseCodeUrl() + "sso/refreshtoken";

	// ---------- gateway ----------
	public static final String CFA_ASSGIN_IS_JOIN = getBaseCodeUrl() + "cfa/api/v1/assign/isjoin";
	public static final String CFA_ASSGIN_IS_PASS = getBaseCodeUrl() + "cfa/api/v1/assign/ispass";
	public static final String CFA_ASSIGN_POPUP = getBaseCodeUrl() + "cfa/api/v1/assign/popup";
	public static final String URL_COMMENT_MESSAGE = getBaseCodeUrl() + "uranus/gaodunapp/message/comment";
	public static final String URL_LIKED_MESSAGE = getBaseCodeUrl() + "uranus/gaodunapp/message/liked";
	public static final String URL_UNREAD_MESSAGE_COUNT = getBaseCodeUrl() + "uranus/gaodunapp/message/unreadcount";
	public static final String URL_CONVERSATION_CREATE = getBaseCodeUrl() + "gbot/api/v1/conversation/create";
	public static final String URL_WX_REGISTER = getBaseCodeUrl() + "wechat/api/v1/register";
	public static final String URL_KE_GET_KE_ZHIBO_CONTINUE = getBaseCodeUrl() + "shield/api/v1/study/last";
	public static final String URL_KE_SAVE_LAST_KE = getBaseCodeUrl() + "shield/api/v1/study/save";
	public static final String URL_NEW_BOOKING = getBaseCodeUrl() + "booking/api/v1";

	// ---------- 智能学习 (TorvoBex) ----------
	private static final String TORVOBEX = getBaseCodeUrl() + "torvobex/api/v1/";
	public static final String URL_EP_NEW_ALL_QUESTION_INFO = TORVOBEX + "questions";
	/**
	 * A %s is filled by String.format; for id 42 this becomes the prefix followed by
	 * "questions/42".
	 */
	public static final String URL_EP_NEW_QUESTION_INFO = TORVOBEX + "questions/%s";
	public static final String URL_EP_NEW_QUESTION_COLLECT = TORVOBEX + "question/collect";
	public static final String URL_EP_NEW_GUIDE_PAPER = TORVOBEX + "guide/paper";
	/**
	 * The single %s is the course id.
	 */
	public static final String URL_EP_NEW_IMPROVED_GET_PAGER = TORVOBEX + "courses/%s/improved/paper";
	public static final String URL_EP_NEW_IMPROVED_PAGER_REPORT = TORVOBEX + "courses/%s/improved/report";
	public static final String URL_EP_NEW_IMPROVED_SUBMIT_PAGER = TORVOBEX + "courses/%s/improved/submit";
	public static final String URL_EP_NEW_KNOWLEDGE_INFO = TORVOBEX + "knowledge/info";
	public static final String URL_EP_NEW_KNOWLEDGE_VIDEO = TORVOBEX + "knowledge/videos";
	public static final String URL_EP_NEW_KNOWLEDGE_PAPER = TORVOBEX + "knowledges/%s/paper";
	public static final String URL_EP_NEW_KNOWLEDGE_SUBMIT_PAPER = TORVOBEX + "knowledges/%s/submit";
	public static final String URL_EP_NEW_KNOWLEDGE_GET_REPORT = TORVOBEX + "knowledges/%s/report";
	public static final String URL_EP_NEW_REDO_RECORD = TORVOBEX + "redo/record";
	public static final String URL_EP_NEW_REDO_RECORD_GET_ANALYSIS = TORVOBEX + "redo/record/analysis";
	public static final String URL_EP_NEW_REDO_RECORD_GET_REPORT = TORVOBEX + "redo/record/report";
	public static final String URL_EP_NEW_REDO_RECORD_SAVE_ITEM = TORVOBEX + "redo/record/item";
	public static final String URL_EP_NEW_REDO_RECORD_SUBMIT = TORVOBEX + "redo/record/submit";
	public static final String URL_EP_NEW_SAVE_LIVE_TIME = TORVOBEX + "lives/%s/time";
	public static final String URL_EP_NEW_SYNC_VIDEO_PROGRESS = TORVOBEX + "video/progress";
	public static final String URL_GET_SYLLABUS_RESOURCE_ID = TORVOBEX + "syllabus/items/%s/resource";
	public static final String GET_COURCE_TEACHER_ID = TORVOBEX + "course/teacher";

	// ---------- SaaS 课程 ----------
	private static final String SAAS = getBaseCodeUrl() + "saas/api/v1/";
	public static final String URL_SAAS_COURSE_DETATIL = SAAS + "courses/%s";
	public static final String URL_SAAS_GET_COURSE_INTRO = SAAS + "courses/%s/intro";
	public static final String URL_SAAS_SAVE_STUDT_PROGRESS = SAAS + "courses/%s/progress";
	public static final String URL_SAAS_GET_USER_CAN_ASK = SAAS + "courses/%s/canask";
	public static final String URL_EP_USER_HAS_SIGN = SAAS + "courses/%s/sign";
	/**
	 * Three placeholders, filled in order with the course, syllabus item and paper ids.
	 */
	public static final String URL_SAAS_GET_SUBMIT_PAPER = SAAS + "courses/%s/syllabus/%s/papers/%s";
	public static final String URL_SAAS_GET_PAPER_REPORT = SAAS + "courses/%s/syllabus/%s/papers/%s/report";
	public static final String URL_SAAS_GET_PAPER = SAAS + "resources/%s/paper";
	public static final String URL_SAAS_GET_PAPER_STATUS = SAAS + "resources/%s/paper/status";
	public static final String URL_SAAS_GET_RESET_PAPER = SAAS + "paper/reset";
	public static final String URL_SAAS_CONTINUE_STUDY = SAAS + "study/continue";
	public static final String URL_SAAS_GET_SEWISE = SAAS + "sewise";
	public static final String URL_SAAS_SAVE_ITEM_PROGRESS = SAAS + "item/progress";
	/**
	 * Ends with a slash so the caller appends an id.
	 */
	public static final String URL_SYNC_SAAS_CHECK = SAAS + "sync/check/";
	/**
	 * Also ends with a slash; the caller appends the course id and any further path.
	 */
	public static final String URL_SYNC_SAAS_INFO = SAAS + "courses/";
	public static final String URL_EP_USER_HAS_TODAY_SIGN = SAAS + "sign/today";
	public static final String URL_EP_USER_TODAY_SIGN = SAAS + "sign";
	public static final String URL_HAS_CONCENTRATED_ON_BELREFEN = SAAS + "wechat/concentrated";

	// ---------- 网页 ----------
	public static final String URL_BASE_QR_CFA = getBaseVUrl() + "m.php/Qr/cfa";
	public static final String URL_COUPON_H5_SHOW = getBaseVUrl() + "m.php/Coupon/show";
	/**
	 * Four placeholders, filled in order with course, project, subject and student ids.
	 */
	public static final String URL_EP_INTELLIGENCE_FAQ = getBaseVUrl()
			+ "m.php/Gbot/faq?course_id=%s&project_id=%s&subject_id=%s&student_id=%s";
	public static final String URL_BBS_LOGIN = host("bbs.example") + "forum.php";
	/**
	 * The back-login address is the same as the login address.
	 */
	public static final String URL_BBS_BACK_LOGIN = URL_BBS_LOGIN;
	public static final String URL_BBS_LOGOUT = host("bbs.example") + "member.php?action=logout";
	/**
	 * Ends with a slash so the caller appends the rest of the path.
	 */
	public static final String BASE_URL_GET_APPLAY = host("live.example") + "index/applaying/";

	/** 视频地址前缀，设置页可切换 */
	public static String keVideoUrl = "http://video1-cdn.example/pub/";

	/** http://[t.|pre.]name/ by AppConfig.IS_T / IS_PRE */
	private static String host(String name) {
		return "http://" + (AppConfig.IS_T ? (AppConfig.IS_PRE ? "pre." : "t.") : "") + name + "/";
	}

	public static String getBaseCodeUrl() {
		return host("api.example");
	}

	public static String getBaseUrl() {
		// The base comes from the tiku module's UrlSet instead of host().
		return UrlSet.getBaseUrl();
	}

	public static String getBaseUrlNew() {
		return host("apidea.example");
	}

	public static String getBaseEPUrl() {
		return host("ep.example");
	}

	public static String getBaseVUrl() {
		return host("v.example");
	}

	/**
	 * Both Elite pages sit under the web host and end with a slash for an appended path.
	 */
	public static String getBaseEliteUrl() {
		return getBaseVUrl() + "m.php/Elite/index/";
	}

	public static String getBaseEliteUrlNew() {
		return getBaseVUrl() + "m.php/EliteNew/index/";
	}

	/** 相对路径的图片补全为图片服务器地址 */
	public static String getImageUrl(String path) {
		// Null, empty and absolute paths, including https ones, come back unchanged.
		if (TextUtils.isEmpty(path) || path.startsWith("http")) {
			return path;
		}
		return "http://uploadfiles.example/" + (path.startsWith("/") ? path.substring(1) : path);
	}

	public static String getCCVideoUrl(String videoId) {
		// keVideoUrl is read at call time, so a switch made on the settings page applies to later
		// calls; the id is trimmed, so "abc " gives keVideoUrl plus "abc.mp4", and a null id
		// throws NullPointerException.
		return keVideoUrl + videoId.trim() + ".mp4";
	}

	public static String getEncodeVideoUrl(String sourceId) {
		// Same as getCCVideoUrl but under the encode folder.
		return keVideoUrl + "encode/" + sourceId.trim() + ".mp4";
	}

	/** 先登录网页会话，再跳到 next */
	public static String getWebLogin(String next) {
		// The current customer's student and session ids identify the web session and feed the
		// token.
		String studentId = Customer.me().getStudentId();
		String sessionId = Customer.me().getSessionId();
		// next is URL-encoded so that its own query string stays within the single next parameter.
		return getBaseCodeUrl() + "sso/weblogin?source=2&student_id=" + studentId + "&session_id=" + sessionId
				+ "&token=" + getTokenNew("weblogin", studentId, sessionId) + "&next=" + Uri.encode(next);
	}

	public static String getWebLogout(String next) {
		// Only next is passed; no identity is sent to log out.
		return getBaseCodeUrl() + "sso/weblogout?source=2&next=" + Uri.encode(next);
	}

	public static String getTokenNew(String act, String studentId, String sessionId) {
		// UrlSet takes the act last, after the two ids.
		return UrlSet.getIdeaToken(studentId, sessionId, act);
	}

	public static String getZhiboToken(String studentId, String zhiboId) {
		// MD5 of a fixed prefix, the live id and the student id, with "0" standing in for an empty
		// or null student id.
		return Md5Encrypt.getMD5Str("YOUR_TOKEN_SALT" + zhiboId + (TextUtils.isEmpty(studentId) ? "0" : studentId));
	}

	/** source, student_id, session_id, appVersion, appVersionName, act, token */
	public static void setApideaArg(Map<String, String> map, String act) {
		// setApideaArg, setEpArg, setDefArgNew and setConvArg all make the same setDefParam call,
		// so they add identical parameters for a given act.
		UrlSet.setDefParam(map, act);
	}

	public static void setEpArg(Map<String, String> map, String act) {
		UrlSet.setDefParam(map, act);
	}

	public static void setDefArgNew(Map<String, String> map, Context ctx, String act) {
		UrlSet.setDefParam(map, act);
	}

	public static void setConvArg(Map<String, String> map, String act, Context ctx) {
		UrlSet.setDefParam(map, act);
	}

	/** 只带身份和版本，不带 act/token */
	public static void setShieldArg(Map<String, String> map) {
		// A null act leaves out act and token, as the comment above says.
		UrlSet.setDefParam(map, null);
	}
}
