/*
 * Holds shared constants: broadcast action names, status flags exchanged as strings, int screen
 * and question codes, and storage paths. Nothing here is computed, so code that reads these fields
 * compares them against other values. A value is only unique inside its group, so the same literal
 * means different things depending on which field a caller compares it with.
 */
package com.ixberix.constant;

public class Constant   {
	
	// Broadcast
	public static final String LOGIN="login";
	/**
	 * A broadcast sender and receiver match only when they use the same string, so changing a
	 * value here changes what both sides send and listen for.
	 */
	public static final String REG_BTN="register";
	public static final String HANDLE_PROCESS="handleProcess";
	public static final String HANDLE_EXCEPTION="handleException";
	public static final String HANDLE_FINISH="handleFinish";
	public static final String HANDLE_DELETE="handleDelete";
	public static final String HANDLE_STATUS="handleStatus";
	public static final String UPDATE_NEW_VERSION="updateNewVersion";
	public static final String EXIT="exitApp";
	public static final String REG_SUCCEED="registerSucceed";
	public static final String OTHER_LOGIN="OtherLogin";
	public static final String FORGOT_PWD_ACTIVITY="ForgotPwdActivity";
	public static final String UPDATE_INFO_ACTIVITY="UpdateUserInfoActivity";
	public static final String MYEVA_ACTIVITY="MyEvaluationActivity";
	public static final String REG_ACTIVITY="RegisterActivity";
	public static final String SETTING_ACTIVITY="SettingActivity";
	public static final String MAIN_ACTIVITY="MainActivity";
	public static final String BORADCAST_ACTION="action";
	public static final String BORADCAST_INTENT="intent";
	public static final String BIND_PHONE="BindPhone";
	public static final String FEED_BACK="feed_back";
	
	// CP Broadcast
	
	public static final String ACT_ADD_LIVE="wk_special_live";
	public static final String ACT_ALL_LIVE="wk_rec_live";
	public static final String ACT_GET_ORDER="wk_myreserve_live";
	public static final String ACT_GET_COLLECT="wk_mycollect_live";
	public static final String ACT_COLLECT_LIST="wk_collection_list";
	public static final String  ACT_SCAN_LIST="wk_scan_list";
	public static final String  ACT_MY_PAPER="cp_my_paper";
	
	public static final String DOWNLOAD_CONDITION="downloadCondition";
	
	/**
	 * Live list types are the strings "1" and "2", not ints, so compare them with equals.
	 */
	public static final String TYPE_REC_LIVE="1";//推荐直播
	public static final String TYPE_END_LIVE="2";//往期回顾
	
	public static final String POSITION = "position";
	
	//是否预约和收藏
	public static final String IS_NOT_ORDER = "2";//未预约
	/**
	 * Order and collect flags share literals: "1" means yes and "2" means no for both, so only the
	 * field being read tells which flag a value is.
	 */
	public static final String IS_ORDER = "1";//已预约
	public static final String IS_NOT_COLLECT = "2";//未收藏
	public static final String IS_COLLECT = "1";//收藏
	
	public static final String TYPE_IS_EXIST="0";
	public static final String TYPE_INEXISTENCE="1";
	public static final String TYPE_NONE_CLASS="2";
	
	//已预约直播学习类型
	public static final String IS_BACK = "1";//返回
	/**
	 * IS_BACK and NO_BACK use "1" and "0", while the live states below run "1" to "3" for not
	 * started, live and ended; LIVE_NOT_START has the same value as IS_BACK.
	 */
	public static final String NO_BACK = "0";//非返回
	public static final String LIVE_NOT_START="1";//直播未开始
	public static final String LIVE_LIVING="2";//直播中	
	public static final String LIVE_END="3";//直播已结束
	
	
	public static final String WRONG_QUESTION="2";

	//直播等待
	public static final String ADD_ORDER_LIVE="1";//预约
	/**
	 * Both the add and the get pairs use "1" for order and "2" for collect.
	 */
	public static final String ADD_COLLECT_LIVE="2";//收藏直播
	public static final String GET_ORDER_LIVE="1";//获取预约
	public static final String GET_COLLECT_LIVE="2";//获取收藏
	
	//编辑个人资料
	public static final String EDIT_PWD="1";//修改密码
	/**
	 * The EDIT_ and MODIFY_ pairs hold identical values, so either pair matches the same input.
	 */
	public static final String EDIT_PHONE_NUMBER="2";//修改手机号
	
	//修改密码
	public static final String MODIFY_PWD="1";//修改密码
	public static final String MODIFY_PHONE_NUMBER="2";//修改手机号
	
	
	public static final String WEIKE_CONTEXT = "weike";	//微课全局静态变量
	/**
	 * WEIKE states run "1" to "3" like the live states, and WEIKE_COLLECT_CANCEL and
	 * WEIKE_COLLECTED reuse "2" and "1".
	 */
	public static final String WEIKE_NOT_START = "1";//未开始
	public static final String WEIKE_LEARNING = "2";//学习中
	public static final String WEIKE_LEARN_OVER = "3";//已经结束
	public static final String WEIKE_COLLECT_CANCEL="2";
	public static final String WEIKE_COLLECTED="1";//已收藏
	
	public static final String CP_CONTEXT = "cp";//cp全局静态变量
	
	/**
	 * Activity kinds 1 to 4 overlap the calendar pair below, which is 0 and 1, so the value 1
	 * alone does not say which set it came from.
	 */
	public static final int GROUP_ACTIVITY = 4;// 分组
	public static final int KNOWLEDGE_POINT_ACTIVITY = 2;// 知识点
	public static final int NOOPSYCHE_ACTIVITY = 1; //模拟考试
	public static final int PASTEXAM_ACTIVITY = 3; //历年真题
	public static final int WEIKE_CALENDAR = 0;//课程日历
	public static final int CP_CALENDAR = 1;//课程日历
	
	public static final String SECRET = "YOUR_SECRET";//密匙
	/**
	 * FILE_URL starts and ends with a slash while IMG_CATCH_URL has neither, so the two cannot be
	 * appended to a root directory the same way.
	 */
	public static final String FILE_URL = "/Android/data/weike/";//配置文件路径
	public static final String IMG_CATCH_URL = "Android/data/weike/ImgCache";
	
	public static final String AES_PWD="YOUR_AES_PASSWORD";//密码
	
	public static final String D_URL = "http://union.bokecc.com/file/YOUR_CC_USER_ID/";//下载地址
	
	/**
	 * CONFIG_FILE is an absolute path under a package-named directory, while CONFIG_IN_SD is a
	 * bare name.
	 */
	public static final String CONFIG_FILE = "/Android/data/com.ixberix.weikecpa/config.txt";//中断下载路径
	public static final String CONFIG_IN_SD = "config";//中断下载路径
	/**
	 * Answer results are "1" right, "2" wrong and "3" subjective; WRONG has the same value as
	 * WRONG_QUESTION.
	 */
	public static final String RIGHT = "1";//答对
	public static final String WRONG = "2";//答错
	public static final String SUBJECTIVE = "3";//主观题
	
	public static final String NO_DOES = "0";//未做题
	public static final String FINISH_EXAM = "1";
	
	/**
	 * Int codes from 9 upward; the CP codes stop at 26, and VIEW_TASK_ALL_ERROR and
	 * VIEW_TASK_MY_EXCISE continue at 28 and 29.
	 */
	public static final int VIEW_EXERCISE_HISTORY = 9;
	public static final int ATV_HISTORY_ANALYSIS = 10;
	public static final int BTN_CONTINUE = 11;
	public static final int BTN_AGAIN = 12;
	public static final int ATV_EX_REPORT = 13;
	public static final int VIEW_ERROR_EXER = 14;//查看错题练习
	
	//  ChoiceQuestionTypeAty
	public static final int BTN_MOLD_ERROR = 15;
	public static final int BTN_MOLD_ALL = 16;
	public static final int VIEW_COLLECT = 17;//查看收藏练习
	public static final int VIEW_ERROR_FIF = 18;//错题去除
	public static final int VIEW_COLLECT_FIF = 19;//收藏去除
	
	//CP使用返回码
	public static final int VIEW_CP_START = 20;	//栏目首页
	public static final int VIEW_CP_ANALYSIS = 21;//解析
	public static final int VIEW_CP_REPORT = 22;//解析报告
	public static final int VIEW_CP_ANALYSIS_ALL = 23;//按试卷解析
	public static final int VIEW_CP_COLLECT = 24;//收藏
	public static final int VIEW_CP_ERROR_EXER = 25; //错题练习
	public static final int VIEW_TASK_ERROR_EXER = 26; //任务错题练习
	/**
	 * Question types run 1 to 5, and QT_COMPREHENSIVE and ATV_CHOOSE_QUESTION_TYPE are both 5, so
	 * one switch cannot list both as separate cases.
	 */
	public static final int QT_SINGLE = 1;//单选题
	public static final int QT_MULTIPLE = 2;	//多选题
	public static final int QT_JUDGE = 3;//判断题
	public static final int QT_SHORT_ANSWER = 4;	//简答题
	public static final int QT_COMPREHENSIVE = 5;	//综合题
	public static final int ATV_CHOOSE_QUESTION_TYPE = 5;	//选择题型
	public static final int ATV_CORRECT = 6;	//纠错
	public static final int BTN_EXAM_ERROR = 7;	//错题练习
	public static final int BTN_EXAM_ALL = 8;	//全部解析
	/**
	 * TK_COLLECT reverses the usual pattern: here "2" means collect and "1" means remove, while
	 * COLLECT_CP uses "1" for collect.
	 */
	public static final String TK_COLLECT = "2";	//收藏
	public static final String TK_COLLECT_DO_NOT = "1";	//去除收藏
	public static final String COLLECT_CP = "1";
	public static final String COLLECT_CP_CANCEL = "2";
	
	public static final String WRONG_QUESTION_CANCLE = "1";
	public static final String MY_EXER_ERROR = "3";
	public static final String MY_EXER_COLLECT = "2";
	
	/**
	 * CP progress states are the ints 1 to 3, not strings like most flags above.
	 */
	public static final int CP_NOT_DONE=1;//未完成
	public static final int CP_UNFINISHED=2;//完成中
	public static final int CP_FINISHED=3;//完成
	
	/**
	 * Base-package flag: "1" when downloaded, "0" when not.
	 */
	public static final String HAVE_BASE = "1";//已下载基础包
	public static final String NO_BASE = "0";//未下载基础包
	
	public static final int VIEW_TASK_ALL_ERROR = 28;
	public static final int VIEW_TASK_MY_EXCISE = 29;
}
