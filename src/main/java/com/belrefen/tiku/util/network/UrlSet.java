/*
 * Builds the server endpoint URLs and fills in the shared request parameters. The host is picked
 * from the AppConfig flags IS_T and IS_PRE. The URL constants are joined with that host once, when
 * the class is initialized. setDefParam puts the source, student, session and version fields into
 * a caller's map. When an operation is given, it also adds act and an MD5 token computed by
 * getIdeaToken from the same session, operation and student values.
 */
package com.belrefen.tiku.util.network;

import android.text.TextUtils;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.util.pub.Md5Encrypt;

import java.util.Map;

/**
 * 接口地址类
 */
public final class UrlSet {

	/**
	 * Like every URL constant here, this is fixed when the class loads, so a later change to the
	 * AppConfig flags does not alter it.
	 */
	public static final String URL_MEMBER = getBaseUrl() + "Members";

	public static final String URL_SETTING = getBaseUrl() + "Set";

	public static final String URL_CARE = getBaseUrl() + "Care";

	public static final String URL_PAY = getBaseUrl() + "Pay";
	public static final String ALI_INFORM_PATH = getBaseUrl() + "Pay/alipayNotifyUrl";

	public static final String URL_TIKU = getBaseUrl() + "Tiku";

	public static final String URL_NOTE = getBaseUrl() + "Note";

	public static final String URL_HOME = getBaseUrl() + "Other";

	public static final String URL_GETSUBJECT = getBaseUrl() + "Project";

	public static final String URL_DAKA = getBaseUrl() + "Sign";

	public static final String URL_SYSINFO = getBaseUrl() + "QuestionBank";

	public static final String ZHIBO_URL_BASE = getBaseUrl() + "Zhibo";

	/**
	 * This one is built on the live host from getBasePlayUrl, not the API host.
	 */
	public static final String BASE_URL_GET_APPLAY = getBasePlayUrl() + "index/applaying/";

	/**
	 * This holds the same value as URL_TIKU.
	 */
	public static final String URL_GET_KNOWLEDGE_POINT = getBaseUrl() + "Tiku";

	public static final String PARAM_QUESTION_ID = "question_id";
	public static final String PARAM_STUDENT = "student_id";
	public static final String PARAM_SESSION = "session_id";
	public static final String PARAM_TOKEN = "token";
	public static final String PARAM_PROJECT = "project_id";
	public static final String PARAM_SUBJECT = "subject_id";
	public static final String PARAM_SOURCE = "source";
	public static final String PARAM_ACT = "act";
	public static final String PARAM_NUM = "num";
	public static final String PARAM_TYPE = "type";
	public static final String PARAM_ICID = "icid";
	public static final String PARAM_COURSE_ID = "course_id";
	public static final String PARAM_PDID = "pdid";
	public static final String PARAM_PAPER_ID = "paper_id";
	public static final String PARAM_ITEM_ID = "item_id";
	public static final String PARAM_SUBMIT_ITEM = "do_item_record";
	public static final String PARAM_PAGENUM = "page_num";
	public static final String PARAM_ETYPE = "etype";
	public static final String PARAM_VERSION = "version";
	public static final String PARAM_IS_DEL = "isdel";

	public static final String PARAM_ERROR_TYPE = "error_type";
	public static final String PARAM_ERROR_STRING = "error_string";

	public static final String KEY_APP_VERSION = "appVersion";
	public static final String KEY_APP_VERSION_NAME = "appVersionName";
	public static final String KE_VIDEO_PREFIX = "http://union.bokecc.com/file/YOUR_CC_USER_ID/";

	/**
	 * If IS_T is false, the production host is used whatever IS_PRE says; if IS_T is true, IS_PRE
	 * picks between the pre and t hosts. The trailing slash lets a path be appended directly.
	 */
	public static final String getBaseUrl() {
		String BASE_URL;
		if (AppConfig.IS_T) {
			if (AppConfig.IS_PRE) {
				BASE_URL = "http://pre.api.example/";
			} else {
				BASE_URL = "http://t.api.example/";
			}
		} else {
			BASE_URL = "http://api.example/";
		}
		return BASE_URL;
	}


	/**
	 * Makes the same three-way choice as getBaseUrl, but for the live host.
	 */
	public static final String getBasePlayUrl() {
		String BASE_URL;
		if (AppConfig.IS_T) {
			if (AppConfig.IS_PRE) {
				BASE_URL = "http://pre.live.example/";
			} else {
				BASE_URL = "http://t.live.example/";
			}
		} else {
			BASE_URL = "http://live.example/";
		}
		return BASE_URL;
	}

	/**
	 * The hashed text is ordered salt, session, operation, student. A null or empty session or
	 * operation adds nothing, while an empty student becomes "0". For example, session "abc",
	 * operation "login" and no student hash the salt followed by "abclogin0".
	 */
	public static final String getIdeaToken(String studentId, String sessionId, String operation) {
		String str = "YOUR_TOKEN_SALT" + (TextUtils.isEmpty(sessionId) ? "" : sessionId) + (TextUtils.isEmpty(operation) ? "" : operation) + (TextUtils.isEmpty(studentId) ? "0" : studentId);
		return Md5Encrypt.getMD5Str(str);
	}

	/**
	 * Entries already in the map under these keys are overwritten. A null operation leaves act and
	 * token out.
	 */
	public static final void setDefParam(Map<String, String> param, String operation) {
		// The "" + concatenation turns the numeric student id into its decimal text. The token
		// below is computed from this exact string.
		String studentId = "" + Customer.me().getStudentId();
		String sessionId = Customer.me().getSessionId();
		param.put(UrlSet.PARAM_SOURCE, "2");
		param.put(UrlSet.PARAM_STUDENT, studentId);
		param.put(UrlSet.PARAM_SESSION, sessionId);

		setDefVersionArg(param);

		if (operation != null) {
			param.put(UrlSet.PARAM_ACT, operation);
			param.put(UrlSet.PARAM_TOKEN, getIdeaToken(studentId, sessionId, operation));
		}
	}

	/**
	 * String.valueOf turns a null version name into the text "null" rather than leaving the value
	 * empty.
	 */
	private static final void setDefVersionArg(Map<String, String> params) {
		params.put(KEY_APP_VERSION, String.valueOf(Customer.me().getAppVersion()));
		params.put(KEY_APP_VERSION_NAME, String.valueOf(Customer.me().getVersionName()));
	}
	
	/**
	 * videoId must not be null, because trim would throw. For example, " ab12 " gives the prefix
	 * followed by "ab12.mp4".
	 */
	public static final String getCCVideoUrl( String videoId ){
		String viewUrl = KE_VIDEO_PREFIX + videoId.trim() + ".mp4" ;
		return viewUrl ;
	}
}
