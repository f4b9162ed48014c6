/*
 * Shared constants: activity names, button tags, status codes, screen indices and storage paths.
 * Code compares them by value, so a stored or transmitted value breaks if its constant changes.
 * Many constants reuse the same small numbers or strings, which means a value is only meaningful
 * within its own group.
 */
package com.garbenor.gdwx.cosnt;

public class Cosnt {

	// 根目录跟xml中的子目录
	public static final String R_ACTIVITY = "RegisterActivity";
	public static final String FA_ACTIVITY = "ForgotPasswordActivity";
	public static final String UPDATE_INFO_ACTIVITY = "UpdateUserInfoActivity";

	// 根目录中的Button的Tag
	public static final String EDIT_BTN = "editBtn";
	public static final String DOWNLOAD_BUTTON = "downloadButton";
	public static final String DOWNLOAD_CONDITION = "downloadCondition";

	// 子目录中的Button的Tag(Activity中的Button,即R目录下的Button的Tag)
	public static final String REG_BTN = "register";
	public static final String REG_SUCCEED = "registerSucceed";

	public static final String UPDATE_NEW_VERSION = "updateNewVersion";

	public static final String COURSE_SERIES = "courseSeries";

	public static final String HANDLE_DELETE = "handleDelete";
	public static final String HANDLE_STATUS = "handleStatus";
	public static final String HANDLE_PROCESS = "handleProcess";
	public static final String HANDLE_FINISH = "handleFinish";
	public static final String HANDLE_EXCEPTION = "handleException";

	// orglogin Tag
	public static final String LOGIN = "login";
	public static final String OTHER_LOGIN = "OtherLogin";
	/**
	 * Starts with a slash, so it is appended directly to a storage root path.
	 */
	public static final String FILE_URL = "/Android/data/com.garbenor.gdwx3/";

	public static final String CONTINUE_COURSE = "continueCourse";
	public static final String NONSUPPORT_TESTING = "nonsupportTesting";
	public static final String TEST_COURSE = "testListenCourse";
	public static final String COURSE_COMMENT = "courseComment";
	public static final String FEED_BACK = "feedBack";
	public static final String MAKING_A_CALL = "call";
	public static final String PHONE_NUM = "4000000002";
	public static final String EXIT = "exitApp";

	/* CommonActivity 常用方法 */

	public static final int BTN_DOWNLOADING = 0; // 正在等等下载按钮的显示
	public static final int BTN_IS_DOWNLOAD = 1; // 文件等待下载按钮的显示

	public static final String IS_NOT_BIG = "0"; // 是否显示描述
	public static final String IS_BIG = "1"; // 是否显示描述

	// TaskActivity中的常量
	public static final String IS_NOT_TASK = "0"; // 不是任务
	public static final String IS_NOT_LISTEN = "0";

	public static final int ALL_PROJECT = 4; // 全部项目
	public static final int COURSE_DIRES = 5;

	public static final String COLLECT = "3";

	/**
	 * The matching "1" string means yes for the app-course and listen flags.
	 */
	public static final String IS_APP = "1"; // 是APP课程
	public static final String IS_LISTEN = "1";
	public static final String PURCHASE_NOT = "0";
	public static final String GDWX3 = "17";

	public static final String ACCA = "1";
	/**
	 * Download progress codes in order: 0 none, 1 downloading, 2 done.
	 */
	public static final int NULL = 0;
	public static final int DLOADING = 1;
	public static final int DONE = 2;

	public static final int SEEN_COURSE = 2;
	public static final int OUT_OF_DATE_COURSE = 3;

	/**
	 * Main screen indices run from 0 to 4. KNOWLEDGE_POINT_ACTIVITY reuses 2, so check a value
	 * against the group it belongs to.
	 */
	public static final int My_COURSE_ACTIVITY = 0;
	public static final int NOOPSYCHE_ACTIVITY = 1;
	public static final int MY_DOWN_ACTIVITY = 2;
	public static final int MORE_ACTIVITY = 3;
	public static final int MYCHOOSE_ACTIVITY = 4;
	public static final int KNOWLEDGE_POINT_ACTIVITY = 2;// 章节测试的知识点
	public static final int FRAGMENT_FRIST = 1;//我的课程跳转到章节测试的fragment
	
	public static final String CMA = "2";
	
	public static final String AES_PWD="AES_PASSWORD_PLACEHOLDER";
	public static final String COLLECT_DO_NOT = "1";
	
	/**
	 * Here 1 means not expired and 0 means expired, the reverse of the 0/1 order of the download
	 * codes.
	 */
	public static final int IS_NOT_PAST = 1;
	public static final int IS_PAST = 0;
	
	public static final String TYPE_INEXISTENCE="1";
	
	/**
	 * 文件路径
	 */
	public static final String  IMG_CATCH_URL="Android/data/com.garbenor.gdwx/ImgCach";
	
}
