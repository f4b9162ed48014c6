/*
 * Static helpers that read and write one private SharedPreferences file, plus the key names used
 * with it. Every getter and setter opens that file through getSharedPreferences, so SP_NAME picks
 * the file for all of them. Each setter writes with commit, which blocks the calling thread until
 * the value is on disk. The AES getter and setter store and read plain strings exactly as
 * getSharedPreData and setSharedPreData do.
 */
package com.garbenor.gdwx.sharder;

import android.content.Context;
import android.content.SharedPreferences;

public class SharderManager {
	// 这里主要保存 外字段的sharedPre
	
	public static SharedPreferences getSharedPreferences(Context mContext){
		// MODE_PRIVATE keeps the file readable only by this app's own user id; the file is looked
		// up again on every call.
		return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}
	
	
	public static String getAESSharedPreData(Context mContext,String getObj,String defaultValue){
		return getSharedPreferences(mContext).getString(getObj,defaultValue);
	}
	public static void setAESSharedPreData(Context mContext ,String saveObj,String value){
		// commit writes synchronously on the caller's thread, so calling this from the UI thread
		// waits for disk I/O.
		getSharedPreferences(mContext).edit().putString(saveObj, value).commit();
	}
	public static void setSharedPreDataInt(Context mContext, String saveObj, int value){
		getSharedPreferences(mContext).edit().putInt(saveObj, value).commit();
	}
	
	public static void setSharedPreData(Context mContext ,String saveObj,String value){
		getSharedPreferences(mContext).edit().putString(saveObj, value).commit();
	}
	public static void setSharedPreDataBoolean(Context mContext ,String saveObj,Boolean flag){
		// The flag is a boxed Boolean, so passing null throws NullPointerException when it is
		// unboxed for putBoolean.
		getSharedPreferences(mContext).edit().putBoolean(saveObj, flag).commit();
	}
	
	public static String getSharedPreData(Context mContext,String getObj,String defaultValue){
		return getSharedPreferences(mContext).getString(getObj,defaultValue);
	}
	
	
	// 返回boolean值
	public static Boolean getSharedPreDataBoolean(Context mContext,String getObj,Boolean flag){
		// The default is unboxed as well, so a null default throws even when the key exists.
		return getSharedPreferences(mContext).getBoolean(getObj,flag);
	}
	
	
	// 用户资料
	public static final String BIRTHMONTH = "birthmonth";
	/**
	 * Key names for the stored user profile; only the strings matter, and changing one orphans
	 * values already saved under the old name.
	 */
	public static final String BIRTHYEAR = "birthyear";
	public static final String EDUCATION_ID = "educationId";
	public static final String INTEREST = "interest";
	public static final String INTEREST_ID = "interestId";
	public static final String NICK_NAME = "name";
	public static final String PIC = "userImg";
	public static final String PROJECT_LIST = "ProjectList";
	public static final String SEX_ID = "sexId";
	public static final String STATE_ID = "stateId";

	public static String PROJECT_ID_COURSE = "course_project_id";// 选择的projectID
	public static String PROJECT_ID = "projectId";// 选择的projectID
	
	
	public static String VideoCacheUrl= "video_url";
	public static String GdwxUid = "belrefenUid";// 用户uid
	/**
	 * Not final, so assigning a new value here redirects every later read and write to a different
	 * preferences file.
	 */
	public static String SP_NAME = "gdwx";// SharedPreferences 文件名
	public static String USER_MAIL = "mail";// 登陆邮箱，兼容用户名
	public static String ACCOUNT = "account"; // 登陆之前账号，未登录默认为班主任账号
	public static String SUBJECT_LIST = "subject_list"; // 选择的任务科目
	
	public static String USER_PHONE = "user_phone";// 设置界面显示电话号码
	public static String PWD_STRENGTH = "pwdStrength";// 密码强度

	public static String RESOLUTION = "resolution";// 分辨率

	public static String PASS_IF_SHOW = "pass_if_show";//学生密码是否可见
	public static String UID = "uid";
	public static String VID = "vid";
	public static String SUBJECT_ID_COURSE = "course_subject_id";// 上课页面用的科目id
	public static String SUBJECT_ID = "subjectId";// 选择的科目ID

	public static String HELP = "help";//用来判断是否第一次进入


	public static String SESSION_ID = "sessionId";
	public static String MEMBERSID = "membersId";
	public static String SESSION_ID_MD5 = "sessionIdMd5";// 加密后的session
	public static String WIFI_STATE = "wifi_STATE";
	public static String USERID_MD5UID = "UserMd5UidMIEI";
	public static String PHONE_GDWX = "schoolePhoneNum";// 班主任电话号码
	public static String LOGIN_DATE = "login_date";// 登陆时间，为了下次判断是否是同一天
	public static String STUDENT_ID = "studentId";// 学生ID
	public static String USER_PWD = "user_pwd";// 登陆密码
	public static String KEEP_PLAYING = "keep_playing";// 是否onstop暂停
	public static String SCAN_ANSWER = "scan_answer";// 记录练习题答案
	public static String NO_FINISH_TK = "no_finish_tk";// 答题中断保存该节tk的id

	public static String UPDATE_MESSAGE = "updateMessage";
	public static String IS_SHOW_TK = "ishowtk";// 是否显示实用技巧
}
