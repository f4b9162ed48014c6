/*
 * Keeps the current user's sign-in state in memory and decides when to show the sign-in dialog.
 * init loads today's status and the day counters, and it must run before signGo will do anything.
 * signGo applies its guards and, when they pass, builds a new SignDialogUtil bound to the given
 * activity, root view and callback. The date markers are stored in shared preferences through
 * SharderManager, so the "shown today" and "signed today" checks outlast the in-memory singleton.
 * clear resets the counters, wipes the stored sign date and marks the state uninitialised.
 */
package com.altetra.widget;

import android.app.Activity;
import android.view.View;

import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.TimeUtil;
import com.garbenor.gdwx3.GdwxApplication;

/**
 * 签到
 */
public class SignApp {

	private static SignApp share;
	private boolean isInit ;
	public static final  int AUTO_SIGN = 0;//自动签到
	public static final  int MANU_SIGN = 1;//手动签到
	private boolean isAutoSign;

	public SignApp() {
		isInit = false;
		isAutoSign = false;
		todaySignStatus = false;
		isHintSign = true;
	}

	/**
	 * Lazily creates one shared instance; nothing in this class resets share.
	 */
	public static SignApp getSignSingle() {
		if (share == null) {
			share = new SignApp();
		}
		return share;
	}

	public void init(boolean todaySignStatus, int accumulateSignDay,int continueSignDay) {
		isInit = true;
		this.todaySignStatus = todaySignStatus;
		this.continueSignDay = continueSignDay;
		this.accumulateSignDay = accumulateSignDay;
	}

	private int accumulateSignDay;

	private int continueSignDay;

	/**
	 * 签到对话框
	 */
	private SignDialogUtil signDialogUtil;
	/**
	 * Guards in order: not initialised; auto sign already run; auto sign when today is signed;
	 * hints off. A manual sign skips the two auto checks. isAutoSign is set only here and cleared
	 * only by the constructor, so auto sign runs once per instance.
	 */
	public void signGo(Activity mContext, View root, int sign, SignDialogUtil.SignCallback callback) {
		if (!isInit()) return;
		if (sign == SignApp.AUTO_SIGN && isAutoSign) return;
		//今日已签到不做处理
		if (sign == SignApp.AUTO_SIGN && todaySignStatus) return;
		if (!isHintSign()) return; // 提示开关关闭时不弹出
		if (sign == SignApp.AUTO_SIGN) {
			isAutoSign = true;
			// Stores the date-and-student marker, so isShowSignDialogByDateAndStudentId returns
			// false for the rest of that day for this student.
			setSignDialogShowDateWithStudentId();
		}
		// Each call replaces the previous dialog reference, so dismiss reaches only the latest
		// dialog.
		signDialogUtil = new SignDialogUtil(mContext);
		signDialogUtil.setCallback(callback);
		signDialogUtil.setRootView(root);
		signDialogUtil.init();
	}
	public void dismiss(){
		if (signDialogUtil != null) signDialogUtil.dismiss();
	}

	public boolean isInit() {
		return isInit;
	}

	//---------------------------------------------------设置是否可以提示-----------------------------------
	private boolean isHintSign = true;
	public boolean isHintSign() {
		return isHintSign;
	}

	public void setHintSign(boolean hintSign) {
		isHintSign = hintSign;
	}

	//-------------------------------------------------get and set-------------------------------

	/**今日是否签到*/
	private boolean todaySignStatus = false;

	/**获取今日是否签到*/
	public boolean isTodaySign() {
		return todaySignStatus;
	}

	/**设置今日是否签到*/
	public void setTodaySignStatus(boolean todaySignStatus) {
		this.todaySignStatus = todaySignStatus;
	}

	/**获取累积签到天数*/
	public int getAccumulateSignDay() {
		return accumulateSignDay;
	}

	/**返回连续签到的第几周*/
	public int getContinueSignWeek() {
		// A streak of 7 days signed today gives week 1, because 7 % 7 == 0 and 7 / 7 = 1. Unsigned
		// it gives 7 / 7 + 1 = 2, and 8 days gives 2 either way.
		if(todaySignStatus){
			if(getContinueSignDay() % 7 == 0){
				return getContinueSignDay() / 7;
			}
		}
		return getContinueSignDay() / 7 + 1;
	}

	/**获取连续签到天数*/
	public int getContinueSignDay() {
		return continueSignDay;
	}

	/**
	 * Raises both counters by one and leaves todaySignStatus and totalIntegral unchanged.
	 */
	public void add(){
		accumulateSignDay ++;
		continueSignDay ++;
	}

	private int totalIntegral;

	/**获取签到增加的积分*/
	public int getTotalIntegral() {
		return totalIntegral;
	}

	/**签到增加的积分*/
	public void setTotalIntegral(int totalIntegral) {
		this.totalIntegral = totalIntegral;
	}

	/**签到成功增加的积分*/
	public void addTotalIntegral(int totalIntegral) {
		this.totalIntegral += totalIntegral;
	}

	public void clear() {
		// init sets isInit to true, so it is reset to false afterwards. totalIntegral, isHintSign
		// and isAutoSign keep their values.
		init(false, 0, 0);
		// Only the sign date is cleared; the dialog-shown marker stays in preferences.
		SharderManager.setSharedPreData(GdwxApplication.getInstance(), "SIGN_DATE", "");
		isInit = false;
	}

	private String getValue() {
		// Built as the "yyyy-MM-dd" formatted date, an underscore, then the student id.
		return TimeUtil.getSystemCurrentTime("yyyy-MM-dd") + "_" + Customer.me().getStudentId();
	}

	//记录签到对话框显示的日期和学员id
	public void setSignDialogShowDateWithStudentId() {
		SharderManager.setSharedPreData(GdwxApplication.getInstance(), "SIGN_DIALOG_SHOW_DATE_WITH_STUDENTID", getValue());
	}

	//当天该学员未显示过签到对话框时返回true
	public boolean isShowSignDialogByDateAndStudentId() {
		String lastShowDateAndStudentId = SharderManager.getSharedPreData(GdwxApplication.getInstance(), "SIGN_DIALOG_SHOW_DATE_WITH_STUDENTID", "");
		return !lastShowDateAndStudentId.equals(getValue());
	}

	//记录签到时间以便判断是否需要提示签到
	public void recordSignDate() {
		SharderManager.setSharedPreData(GdwxApplication.getInstance(), "SIGN_DATE",
				TimeUtil.getSystemCurrentTime("yyyy-MM-dd"));
	}

	/**
	 * 上次记录的签到日期不是今天时返回true
	 */
	public boolean isNextDay() {
		String lastSignDate = SharderManager.getSharedPreData(GdwxApplication.getInstance(), "SIGN_DATE", "");
		String currDate = TimeUtil.getSystemCurrentTime("yyyy-MM-dd");
		// A null current date or any stored value that differs, including the "" left by clear,
		// counts as a new day.
		return currDate == null || !currDate.equals(lastSignDate);
	}
}
