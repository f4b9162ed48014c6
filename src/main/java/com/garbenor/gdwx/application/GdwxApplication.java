/*
 * Holds app-wide state for all screens, partly in static fields read without an instance and
 * partly in instance fields reached through getInstance. onCreate runs once per process: it stores
 * this object for getInstance, registers a push-notification click handler that opens the
 * message's custom payload in WebViewActivity, and initializes the shared ImageLoader. Screens
 * exchange data such as subjectId, qList, isChecks and the screen size through these fields.
 * Activities collected in the lazily built activitys list are finished by exit, which then ends
 * the process.
 */
package com.garbenor.gdwx.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.garbenor.gdwx3.WebViewActivity;
import com.garbenor.gdwx.cosnt.AppConfig;
import com.garbenor.gdwx.model.Question;
import com.garbenor.gdwx.model.Subject;
import com.garbenor.utils.GdwxUtils;

import java.util.ArrayList;
import java.util.List;

public class GdwxApplication extends Application {

	public static boolean isScrolling = false;

	private int width;
	private String name;
	private static int state;
	private String apkName;// apk下载到本地的名字
	public static boolean welcomeActivity = true;
	private ArrayList<Activity> activitys;
	private String recDownApkName;

	private static boolean isChangeExSdCard = false;
	/**
	 * Screen width and height stay 0 until their setters run, so readers must allow for 0 before
	 * then.
	 */
	private static int screemWidth = 0;
	private static int screemHight = 0;

	private static boolean mFlag = false;

	// 当前学科
	public static String subjectId = "1";
	public static ArrayList<Boolean> isChecks = new ArrayList<Boolean>();
	private List<Subject> subjectList = null;

	/**
	 * 做题页面
	 */
	public static List<Question> qList = new ArrayList<Question>();

	public static int playTimes = 1;

	public static String projectId = "1";

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first, so that getInstance returns this platform-created object rather than
		// building a new one.
		sInstance = this;

		getStatistics();

		PushAgent mPushAgent = PushAgent.getInstance(this);

		// 点击推送通知时用 WebViewActivity 打开自定义消息中的地址
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				// The push message's custom payload is the page's address, unchanged.
				WebViewActivity.startMe(getApplicationContext(), WebViewActivity.FM_ID_PUB_WEB, msg.custom, "");
			}
		};
		// The handler opens pages with the application context from the enclosing class, not the
		// context passed in.
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
		// 初始化使用UIL
		initImageLoader();

	}

	/**
	 * 初始化UIL
	 */
	private void initImageLoader() {
		// 创建默认的ImageLoader配置参数
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(this);

		// 初始化ImageLoader
		ImageLoader.getInstance().init(configuration);
	}

	/**
	 * The list is created on first call. Activities added through it are the ones exit finishes.
	 */
	public ArrayList<Activity> getActivitys() {
		if (activitys == null) {
			activitys = new ArrayList<Activity>();
		}
		return activitys;
	}

	public String getRecDownApkName() {
		return recDownApkName;
	}

	public void setRecDownApkName(String recDownApkName) {
		this.recDownApkName = recDownApkName;
	}

	public static boolean isChangeExSdCard() {
		return isChangeExSdCard;
	}

	public static void setChangeExSdCard(boolean isChangeExSdCard) {
		GdwxApplication.isChangeExSdCard = isChangeExSdCard;
	}

	public List<Subject> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(List<Subject> subjectList) {
		this.subjectList = subjectList;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public static int getState() {
		return state;
	}

	public static void setState(int state) {
		GdwxApplication.state = state;
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public static boolean getWelcomeActivity() {
		return welcomeActivity;
	}

	/**
	 * Reads AppConfig.statistics, which is mutable, so the result follows any change made at run
	 * time.
	 */
	public static boolean getStatistics() {
		return AppConfig.statistics;
	}

	public static void setmFlag(boolean flag) {
		GdwxApplication.mFlag = flag;
	}

	public static boolean getmFlag() {
		return GdwxApplication.mFlag;
	}

	public static int getScreemWidth() {
		return screemWidth;
	}

	public static void setScreemWidth(int screemWidth) {
		GdwxApplication.screemWidth = screemWidth;
	}

	public static int getScreemHight() {
		return screemHight;
	}

	public static void setScreemHight(int screemHight) {
		GdwxApplication.screemHight = screemHight;
	}

	// 单例模式中获取唯一的实例
	private static GdwxApplication sInstance = null;

	/**
	 * Returns the instance stored by onCreate. It constructs a new object only when none has been
	 * stored yet.
	 */
	public static GdwxApplication getInstance() {
		if (sInstance == null) {
			sInstance = new GdwxApplication();
		}
		return sInstance;
	}

	// 退出程序
	public void exit() {
		// activitys stays null until getActivitys is first called, so both null and empty mean
		// there is nothing to finish.
		if (activitys != null && activitys.size() > 0) {
			for (Activity activity : activitys) {
				activity.finish();
			}
		}
		// Called after every collected activity has been finished. Status 0 ends the whole
		// process.
		System.exit(0);
	}

}
