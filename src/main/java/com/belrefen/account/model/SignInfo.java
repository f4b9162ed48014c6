/*
 * Carries one sign-in record, namely its date, a status code, and total and consecutive day
 * counts, through plain accessors.
 */
package com.belrefen.account.model;

public class SignInfo {

	private String signDate; // 签到日期
	private int status; // 签到状态
	private int signTotalDay; // 总签到天数
	private int continueSignDay;// 连续签到天数

	public String getSignDate() {
		return signDate;
	}

	public void setSignDate(String signDate) {
		this.signDate = signDate;
	}

	/**
	 * Reports signed only when the stored code equals 1; 0 or any other code reads as false.
	 */
	public boolean getStatus() {
		return status == 1;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSignTotalDay() {
		return signTotalDay;
	}

	public void setSignTotalDay(int signTotalDay) {
		this.signTotalDay = signTotalDay;
	}

	public int getContinueSignDay() {
		return continueSignDay;
	}

	public void setContinueSignDay(int continueSignDay) {
		this.continueSignDay = continueSignDay;
	}

}
