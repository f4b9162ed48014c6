/*
 * Holds one coupon's validity window, code, project description, price threshold and discount, all
 * set through setters. Two boolean views come from stored ints: the time-valid flag is decided
 * when it is set, and isUsed is computed from the use count on each call.
 */
package com.belrefen.option.model;

public class CouponBean{
	private long startTime;
	private long endTime;
	private boolean isTimeValid;// 是否在有效时间内
	private int usecnt;// 优惠券是否使用过
	private String couponCode;
	private String projDesc;

	private int needPrice;
	private int offerPrice;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public boolean isTimeValid() {
		return isTimeValid;
	}

	public void setTimeValid(int type) {
		// Only a code of 1 stores true; 0, 2 or any other value stores false.
		isTimeValid = type == 1;
	}

	public boolean isUsed() {
		// Any positive count means used: usecnt 3 gives true, while 0 or a negative count gives
		// false.
		return usecnt > 0;
	}

	public int getUsecnt() {
		return usecnt;
	}

	public void setUsecnt(int usecnt) {
		this.usecnt = usecnt;
	}

	public String getProjDesc() {
		return projDesc;
	}

	public void setProjDesc(String projDesc) {
		this.projDesc = projDesc;
	}

	public int getNeedPrice() {
		return needPrice;
	}

	public void setNeedPrice(int needPrice) {
		this.needPrice = needPrice;
	}

	public int getOfferPrice() {
		return offerPrice;
	}

	public void setOfferPrice(int offerPrice) {
		this.offerPrice = offerPrice;
	}

}
